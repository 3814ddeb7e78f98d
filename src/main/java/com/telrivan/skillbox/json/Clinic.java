package com.telrivan.skillbox.json;

/**
 * Reply of the clinic list request for one region. The app only passes its entries around as a
 * list and reads none of their values.
 */
public class Clinic {

    public static class ResultBean {
    }
}
