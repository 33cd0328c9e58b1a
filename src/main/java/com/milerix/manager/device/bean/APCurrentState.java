/*
 * Jackson-mapped snapshot of device state: timezone, connectivity, battery, memory and disk levels
 * as strings, and bluetooth and nfc flags. Named fields map to snake_case JSON keys, while any key
 * without a matching field is collected into a side map on reading and written back as top-level
 * keys on writing. Null fields are left out of the output, so only values that were set are sent.
 */
package com.milerix.manager.device.bean;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "timezone",
    "connectivity",
    "battery_level",
    "memory_level",
    "disk_level",
    "bluetooth_active",
    "nfc_active"
})
public class APCurrentState {

    @JsonProperty("timezone")
    private String timezone;
    @JsonProperty("connectivity")
    private APConnectivity connectivity;
    @JsonProperty("battery_level")
    private String batteryLevel;
    @JsonProperty("memory_level")
    private String memoryLevel;
    @JsonProperty("disk_level")
    private String diskLevel;
    @JsonProperty("bluetooth_active")
    private Boolean bluetoothActive;
    @JsonProperty("nfc_active")
    private Boolean nfcActive;
    // JsonIgnore keeps the map itself from appearing as an "additionalProperties" key; its entries
    // reach the JSON only through the any-getter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The timezone
     */
    @JsonProperty("timezone")
    public String getTimezone() {
        return timezone;
    }

    /**
     * 
     * @param timezone
     *     The timezone
     */
    @JsonProperty("timezone")
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * 
     * @return
     *     The connectivity
     */
    @JsonProperty("connectivity")
    public APConnectivity getConnectivity() {
        return connectivity;
    }

    /**
     * 
     * @param connectivity
     *     The connectivity
     */
    @JsonProperty("connectivity")
    public void setConnectivity(APConnectivity connectivity) {
        this.connectivity = connectivity;
    }

    /**
     * 
     * @return
     *     The batteryLevel
     */
    @JsonProperty("battery_level")
    public String getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * 
     * @param batteryLevel
     *     The battery_level
     */
    @JsonProperty("battery_level")
    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * 
     * @return
     *     The memoryLevel
     */
    @JsonProperty("memory_level")
    public String getMemoryLevel() {
        return memoryLevel;
    }

    /**
     * 
     * @param memoryLevel
     *     The memory_level
     */
    @JsonProperty("memory_level")
    public void setMemoryLevel(String memoryLevel) {
        this.memoryLevel = memoryLevel;
    }

    /**
     * 
     * @return
     *     The diskLevel
     */
    @JsonProperty("disk_level")
    public String getDiskLevel() {
        return diskLevel;
    }

    /**
     * 
     * @param diskLevel
     *     The disk_level
     */
    @JsonProperty("disk_level")
    public void setDiskLevel(String diskLevel) {
        this.diskLevel = diskLevel;
    }

    /**
     * 
     * @return
     *     The bluetoothActive
     */
    @JsonProperty("bluetooth_active")
    public Boolean getBluetoothActive() {
        return bluetoothActive;
    }

    /**
     * 
     * @param bluetoothActive
     *     The bluetooth_active
     */
    @JsonProperty("bluetooth_active")
    public void setBluetoothActive(Boolean bluetoothActive) {
        this.bluetoothActive = bluetoothActive;
    }

    /**
     * 
     * @return
     *     The nfcActive
     */
    @JsonProperty("nfc_active")
    public Boolean getNfcActive() {
        return nfcActive;
    }

    /**
     * 
     * @param nfcActive
     *     The nfc_active
     */
    @JsonProperty("nfc_active")
    public void setNfcActive(Boolean nfcActive) {
        this.nfcActive = nfcActive;
    }

    // Jackson flattens this map's entries into the enclosing object, so an entry "os" -> "x" is
    // written as "os":"x" beside timezone and the rest. The live map is returned, so changes made
    // through it are serialized too.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each incoming key with no matching property; a repeated name replaces
    // the earlier value, as this is a plain map put.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
