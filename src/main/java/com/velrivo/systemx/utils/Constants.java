package com.velrivo.systemx.utils;

/**
 * Units appended to sensor readings.
 */
public class Constants {
    public static final String DEGREE = "\u00B0";
    public static final String MICRO_TESLA = " \u00B5T";
}
