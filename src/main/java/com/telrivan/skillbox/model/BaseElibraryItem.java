/*
 * Base for list items: each subclass passes a fixed int type code, which never changes after
 * construction.
 */
package com.telrivan.skillbox.model;

public class BaseElibraryItem {
    private int type;
    public BaseElibraryItem(int type) {
        this.type = type;
    }
    public int getType() {
        return type;
    }
}
