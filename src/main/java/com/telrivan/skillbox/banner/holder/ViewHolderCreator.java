package com.telrivan.skillbox.banner.holder;

/**
 * Makes a fresh page holder each time the banner needs a new page.
 */
public interface ViewHolderCreator<T> {
    T createHolder();
}
