/*
 * Jackson-mapped holder for per-component device descriptions, each group a string-keyed map of
 * arbitrary values. Camera and gps are maps of named sub-maps, and the constructor seeds camera
 * with back and front entries. Getters hand out the live maps, so callers fill entries in place,
 * and serialization writes every group except those set to null.
 */
package com.milerix.manager.device.bean;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * NON_NULL drops only groups set to null; an empty map is still written as {}. The order list
 * omits "device", so Jackson writes it after the eight listed groups.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "screen",
    "camera",
    "gps",
    "battery",
    "memory",
    "disk",
    "bluetooth",
    "nfc"
})
public class APComponents {

    @JsonProperty("device")
    private Map<String, Object> device = new HashMap<String, Object>();
    @JsonProperty("screen")
    private Map<String, Object> screen = new HashMap<String, Object>();
    @JsonProperty("camera")
    private Map<String,Map<String,Object>> camera = new HashMap<String,Map<String,Object>>();
    @JsonProperty("gps")
    private Map<String,Map<String,Object>> gps = new HashMap<String,Map<String,Object>>();
    @JsonProperty("battery")
    private Map<String,Object> battery = new  HashMap<String,Object>();
    @JsonProperty("memory")
    private Map<String,Object> memory = new HashMap<String,Object>();
    @JsonProperty("disk")
    private Map<String,Object> disk = new HashMap<String,Object>();
    @JsonProperty("bluetooth")
    private Map<String,Object> bluetooth = new HashMap<String,Object>();
    @JsonProperty("nfc")
    private Map<String,Object> nfc = new HashMap<String,Object>();

    public static final String CAMERA_BACK = "back";
    public static final String CAMERA_FRONT = "front";



    /**
     * Creates the components with empty back and front camera entries.
     */
    public APComponents() {
        // Seeding both keys lets callers write getCamera().get(CAMERA_BACK).put(...) without a
        // null check; the keys are "back" and "front".
        camera.put(getCameraBack(), new HashMap<String, Object>());
        camera.put(getCameraFront(), new HashMap<String, Object>());
    }



    /**
     *
     * @return String
     */
    public static String getCameraBack() {
        return CAMERA_BACK;
    }

    public static String getCameraFront() {
        return CAMERA_FRONT;
    }


    /**
     *
     * @return
     * The device
     */
    public Map<String, Object> getDevice() {
        return device;
    }

    /**
     *
     * @param device
     * The device
     */
    public void setDevice(Map<String, Object>  device) {
        // Setters swap the whole map reference; passing null makes NON_NULL leave that group out
        // of the JSON entirely.
        this.device = device;
    }

    /**
     *
     * @return
     * The screen
     */
    public Map<String, Object>  getScreen() {
        return screen;
    }

    /**
     *
     * @param screen
     * The screen
     */
    public void setScreen(Map<String, Object>  screen) {
        this.screen = screen;
    }

    /**
     *
     * @return
     * The camera
     */
    public Map<String,Map<String, Object>> getCamera() {
        return camera;
    }

    /**
     *
     * @param camera
     * The camera
     */
    public void setCamera(Map<String,Map<String, Object>> camera) {
        // Replacing the map drops the seeded back and front entries unless the new map carries
        // them.
        this.camera = camera;
    }

    /**
     *
     * @return
     * The gps
     */
    public Map<String,Map<String, Object>> getGps() {
        return gps;
    }

    /**
     *
     * @param gps
     * The gps
     */
    public void setGps(Map<String,Map<String, Object>> gps) {
        this.gps = gps;
    }

    /**
     *
     * @return
     * The battery
     */
    public Map<String, Object>  getBattery() {
        return battery;
    }

    /**
     *
     * @param battery
     * The battery
     */
    public void setBattery(Map<String, Object>  battery) {
        this.battery = battery;
    }

    /**
     *
     * @return
     * The memory
     */
    public Map<String, Object>  getMemory() {
        return memory;
    }

    /**
     *
     * @param memory
     * The memory
     */
    public void setMemory(Map<String, Object>  memory) {
        this.memory = memory;
    }

    /**
     *
     * @return
     * The disk
     */
    public Map<String, Object>  getDisk() {
        return disk;
    }

    /**
     *
     * @param disk
     * The disk
     */
    public void setDisk(Map<String, Object>  disk) {
        this.disk = disk;
    }

    /**
     *
     * @return
     * The bluetooth
     */
    public Map<String, Object>  getBluetooth() {
        return bluetooth;
    }

    /**
     *
     * @param bluetooth
     * The bluetooth
     */
    public void setBluetooth(Map<String, Object>  bluetooth) {
        this.bluetooth = bluetooth;
    }

    /**
     *
     * @return
     * The nfc
     */
    public Map<String, Object>  getNfc() {
        return nfc;
    }

    /**
     *
     * @param nfc
     * The nfc
     */
    public void setNfc(Map<String, Object>  nfc) {
        this.nfc = nfc;
    }

}
