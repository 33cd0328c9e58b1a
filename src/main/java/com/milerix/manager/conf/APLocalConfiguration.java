/*
 * Holds the app's local settings together with two values read from the device: the package
 * versionName and an ID from APDeviceUtils.getDeviceUID. The settings are the app name and key,
 * googleProjectID, push icon, flurryKey, badge flag and push background color. The three- and
 * five-argument constructors chain into the six-argument one, which fills every field. The
 * no-argument constructor, usable by Jackson, leaves fields at Java defaults, and unknown JSON
 * properties are ignored on deserialization.
 */
package com.milerix.manager.conf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;

import com.milerix.util.APDeviceUtils;
import com.milerix.util.APLog;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class APLocalConfiguration {

    private static final String TAG = "LOCALCONFIGURATION";

    private String appName;
    private String appKey;

    private String googleProjectID;
    private int pushIcon;

    private String appVersion;
    private String devideuid;

    private String flurryKey;

    private boolean isBadgeShowed;

    private boolean displayPushBackgroundColor;
    /**
     * Packed ARGB color int; the full constructor sets it to Color.TRANSPARENT.
     */
    private int pushBackgroundColor;


    /**
     * Every field keeps its Java default: null strings, 0 ints and false flags. isBadgeShowed is
     * therefore false here but true after the other constructors.
     */
    public APLocalConfiguration() {

    }

    /**
     * Without push settings: googleProjectID becomes an empty string, pushIcon 0 and flurryKey
     * null.
     */
    public APLocalConfiguration(Context context, String appName,
                                String appkey) {
        this(context, appName, appkey, "", 0);
    }

    /**
     * Passes a null flurryKey to the full constructor.
     */
    public APLocalConfiguration(Context context, String appName,
                                String appkey, String googleProjectID, int pushIcon) {
        this(context, appName, appkey, googleProjectID, pushIcon, null);
    }

    /**
     * isBadgeShowed starts true and the push background starts as Color.TRANSPARENT, while
     * displayPushBackgroundColor stays false. If the package lookup throws, the error is logged
     * and appVersion stays null; the constructor still completes and sets devideuid. context must
     * be non-null, because it is dereferenced for the package manager, outside the try block.
     */
    public APLocalConfiguration(Context context, String appName,
                                String appkey, String googleProjectID,
                                int pushIcon, String flurryKey) {
        this.appName = appName;
        this.appKey = appkey;

        this.googleProjectID = googleProjectID;
        this.pushIcon = pushIcon;

        this.flurryKey = flurryKey;
        this.isBadgeShowed = true;

        this.pushBackgroundColor = Color.TRANSPARENT;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            this.appVersion = pInfo.versionName;
        } catch (Exception e) {
            APLog.printError(TAG, e);
        }

        this.devideuid = APDeviceUtils.getDeviceUID(context);

    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getGoogleProjectID() {
        return googleProjectID;
    }

    public void setGoogleProjectID(String googleProjectID) {
        this.googleProjectID = googleProjectID;
    }

    public int getPushIcon() {
        return pushIcon;
    }

    public void setPushIcon(int pushIcon) {
        this.pushIcon = pushIcon;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDevideuid() {
        return devideuid;
    }

    public void setDevideuid(String devideuid) {
        this.devideuid = devideuid;
    }

    public String getFlurryKey() {
        return flurryKey;
    }

    public void setFlurryKey(String flurryKey) {
        this.flurryKey = flurryKey;
    }

    public boolean isBadgeShowed() {
        return this.isBadgeShowed;
    }

    public void setIsBadgeShowed(boolean isBadgeShowed) {
        this.isBadgeShowed = isBadgeShowed;
    }

    public boolean isDisplayPushBackgroundColor() {
        return displayPushBackgroundColor;
    }

    public void setDisplayPushBackgroundColor(boolean displayPushBackgroundColor) {
        this.displayPushBackgroundColor = displayPushBackgroundColor;
    }

    /**
     * Display Push notification with background color
     *
     * @param displayPushBackgroundColor display Push background color if true
     * @param backgroundColor            push notification background color
     */
    public void setDisplayPushBackgroundColor(boolean displayPushBackgroundColor, int backgroundColor) {
        // Sets the flag and the color together; the color is stored even when the flag is false.
        setDisplayPushBackgroundColor(displayPushBackgroundColor);
        setPushBackgroundColor(backgroundColor);
    }

    public int getPushBackgroundColor() {
        return pushBackgroundColor;
    }

    public void setPushBackgroundColor(int pushBackgroundColor) {
        this.pushBackgroundColor = pushBackgroundColor;
    }
}
