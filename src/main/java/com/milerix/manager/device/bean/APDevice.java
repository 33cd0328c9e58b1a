/*
 * Builds a snapshot of the device for the server in one static call, getCurrent. It fills the
 * build identifiers, then the components maps (feature presence, screen, battery technology,
 * memory and disk totals), then the current state (timezone, network, battery, memory and disk
 * levels, bluetooth and NFC). Each probe that can be missing or can throw is guarded, so a failure
 * leaves only that value unset and the rest of the snapshot is still returned. The push settings
 * keep their defaults here: no token, enabled, display level 1.
 */
package com.milerix.manager.device.bean;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.milerix.util.APNetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The device as the SDK describes it to the server: maker, model, its components, its current
 * state and its push settings
 */
public class APDevice {

    private String manufacturer;
    private String model;
    private String name;
    private String modelVersion;
    /**
     * These three are created with the object and have no setters, so getCurrent fills them in
     * place and their getters never return null.
     */
    private APComponents components = new APComponents();
    private APCurrentState currentState = new APCurrentState();
    private Push push = new Push();

    /**
     * Reads the device that the app runs on
     */
    public static APDevice getCurrent(Context context) {
        APDevice device = new APDevice();
        device.manufacturer = Build.MANUFACTURER;
        device.model = Build.MODEL;
        device.name = Build.DEVICE;
        device.modelVersion = Build.DISPLAY;

        PackageManager packageManager = context.getPackageManager();
        APComponents components = device.components;
        // The maker and model are copied into the components too, so the components part carries
        // them on its own.
        components.getDevice().put("manufacturer", device.manufacturer);
        components.getDevice().put("model", device.model);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        components.getScreen().put("width", metrics.widthPixels);
        components.getScreen().put("height", metrics.heightPixels);
        components.getScreen().put("density", metrics.densityDpi);
        components.getCamera().get(APComponents.getCameraBack()).put("present", packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA));
        components.getCamera().get(APComponents.getCameraFront()).put("present", packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT));
        // GPS and network location are each stored as their own small map holding a "present"
        // flag, unlike the cameras, where the flag goes into the map already held for each camera.
        components.getGps().put("gps", present(packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)));
        components.getGps().put("network", present(packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK)));
        components.getBluetooth().put("present", packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH));
        components.getNfc().put("present", packageManager.hasSystemFeature(PackageManager.FEATURE_NFC));

        APCurrentState state = device.currentState;
        state.setTimezone(TimeZone.getDefault().getID());
        APConnectivity connectivity = new APConnectivity();
        connectivity.setType(APNetworkUtils.getConnectionType(context));
        connectivity.setSpeed(APNetworkUtils.getSpeedConnection(context));
        state.setConnectivity(connectivity);

        // Registering a null receiver for this sticky broadcast returns the last battery intent
        // without subscribing to anything; it is null when no such broadcast has been sent yet.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            components.getBattery().put("technology", battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The level is turned into a percentage with integer division: level 45 on scale 50
            // gives 45 * 100 / 50 = "90", level 2 on scale 3 gives "66". A scale of zero or below
            // is replaced by 100, so the division can never be by zero.
            state.setBatteryLevel(String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100)));
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // The total is stored with the components and the available amount, in bytes as text,
            // with the current state.
            components.getMemory().put("total", memoryInfo.totalMem);
            state.setMemoryLevel(String.valueOf(memoryInfo.availMem));
        }

        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            // Sizes are block count times block size, in bytes: 1000 blocks of 4096 bytes give
            // 4096000. The long variants keep large partitions from overflowing an int.
            components.getDisk().put("total", statFs.getBlockCountLong() * statFs.getBlockSizeLong());
            state.setDiskLevel(String.valueOf(statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong()));
        } catch (Exception e) {
            // no readable data partition: the disk stays unknown
        }

        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            state.setBluetoothActive(bluetoothAdapter != null && bluetoothAdapter.isEnabled());
        } catch (Exception e) {
            // without the bluetooth permission, its state stays unknown
        }

        try {
            // A null adapter, meaning the device has no NFC, is reported as inactive rather than
            // unknown.
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
            state.setNfcActive(nfcAdapter != null && nfcAdapter.isEnabled());
        } catch (Exception e) {
            // no NFC service: its state stays unknown
        }

        return device;
    }

    /**
     * Wraps one flag as {"present": value}, the shape used for the GPS entries.
     */
    private static Map<String, Object> present(boolean present) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("present", present);
        return map;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public APComponents getComponents() {
        return components;
    }

    public APCurrentState getCurrentState() {
        return currentState;
    }

    public Push getPush() {
        return push;
    }

    /**
     * The push settings of the device: its registration token, whether pushes are shown, and how
     * (0: not shown)
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Push {

        /**
         * Left out of the JSON while null, because of NON_NULL; the two primitive fields below are
         * always written.
         */
        @JsonProperty("token")
        private String token;
        @JsonProperty("enabled")
        private boolean enabled = true;
        /**
         * Starts at 1 so that a new device shows pushes; 0 means they are not shown.
         */
        @JsonProperty("display_level")
        private int displayLevel = 1;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getDisplayLevel() {
            return displayLevel;
        }

        public void setDisplayLevel(int displayLevel) {
            this.displayLevel = displayLevel;
        }
    }
}
