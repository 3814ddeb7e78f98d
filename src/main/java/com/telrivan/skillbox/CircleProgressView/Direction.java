package com.telrivan.skillbox.CircleProgressView;

/**
 * Code that switches on this enum must handle both CW and CCW.
 */
public enum Direction {

    //Clockwise -> ตามเข็มนาฬิกา / Counterclockwise -> ทวนเข็มนาฬิกา
    CW, CCW
}
