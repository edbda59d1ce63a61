/*
 * Bean holding four text facts about a device model. Firebase's getValue(DeviceData.class) fills
 * it through the setters and setValue writes it through the getters, so the property names are the
 * database's field names. It keeps the implicit no-argument constructor that this mapping needs.
 */
package com.velrivo.systemx.models;

/**
 * The device database's record of one device model, read and written through its getters and
 * setters.
 */
public class DeviceData {
    private String cpuModel;
    private String gpuModel;
    private String weight;
    private String display;

    public String getCpuModel() {
        return cpuModel;
    }

    public void setCpuModel(String cpuModel) {
        this.cpuModel = cpuModel;
    }

    public String getGpuModel() {
        return gpuModel;
    }

    public void setGpuModel(String gpuModel) {
        this.gpuModel = gpuModel;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
