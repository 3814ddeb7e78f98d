/*
 * Six unit positions, top, bottom and four corners, with no behaviour.
 */
package com.telrivan.skillbox.CircleProgressView;

public enum UnitPosition {

    TOP,
    BOTTOM,
    LEFT_TOP,
    RIGHT_TOP,
    LEFT_BOTTOM,
    RIGHT_BOTTOM
}
