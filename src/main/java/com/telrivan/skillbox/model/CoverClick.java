/*
 * A list item with no data of its own; it carries only type code 0.
 */
package com.telrivan.skillbox.model;

public class CoverClick extends BaseElibraryItem {

    public CoverClick() {
        super(0);
    }
}
