package com.velrivo.systemx.models;

/**
 * One camera parameter: its display name and the value the driver reports.
 */
public class CameraValue {
    private String name;
    private String value;

    public CameraValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
