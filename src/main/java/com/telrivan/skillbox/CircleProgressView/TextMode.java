/*
 * Three text modes, TEXT, PERCENT and VALUE, with no fields or behaviour.
 */
package com.telrivan.skillbox.CircleProgressView;

public enum TextMode {

    TEXT,
    PERCENT,
    VALUE,
}
