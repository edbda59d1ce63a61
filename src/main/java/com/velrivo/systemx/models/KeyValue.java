package com.velrivo.systemx.models;

/**
 * One row of a list: the label's string id, the value shown under it, and the string id of the
 * text that explains it in the row's dialog.
 */
public class KeyValue {
    private int key;
    private String value;
    private int info;

    public KeyValue(int key, String value, int info) {
        this.key = key;
        this.value = value;
        this.info = info;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getInfo() {
        return info;
    }
}
