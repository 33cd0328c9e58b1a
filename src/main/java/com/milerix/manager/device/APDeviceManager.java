/*
 * Collects hardware, OS, app, locale, carrier and device-state details into an ordered string map
 * and posts it to the SDK devices endpoint. The context overload builds the map and passes it to
 * the two-argument overload, which wraps any map in an SDK-flagged string request for APWSManager.
 * Each group of values is read in its own try block, so a failing lookup drops or defaults only
 * that group. APDevice components and state are serialized to JSON text with Jackson and sent as
 * single string values.
 */
package com.milerix.manager.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.milerix.MileRixModuleManagerBase;
import com.milerix.manager.device.bean.APDevice;
import com.milerix.manager.ws.APWSManager;
import com.milerix.manager.ws.wsrequest.APWSStringRequest;
import com.milerix.util.APLog;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.TimeZone;

public class APDeviceManager extends MileRixModuleManagerBase {

    public static void sendDeviceInformations(Context pContext) {

        // LinkedHashMap keeps parameters in insertion order; re-putting an existing key, as the
        // fallback below does, replaces the value but keeps its first position.
        LinkedHashMap<String, String> postParam = new LinkedHashMap<String, String>();

        TelephonyManager telephonyManager = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);

        postParam.put("manufacturer", Build.MANUFACTURER);
        postParam.put("model", Build.MODEL);
        postParam.put("name", Build.DEVICE);
        postParam.put("os", "android");
        postParam.put("os_version", Build.VERSION.RELEASE);
        postParam.put("sdkversion", "4.0.0");
        try {
            // getRawOffset is in milliseconds and ignores daylight saving; a zone at UTC+1 gives
            // 3600000, sent as "3600".
            postParam.put("fuseau", String.valueOf(TimeZone.getDefault().getRawOffset() / 1000));//in seconds
        } catch (Exception e) {
        }

        try {
            postParam.put("appversion", getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
            postParam.put("appname", getLocalConfiguration().getAppName());
        } catch (Exception e) {
            // Both keys are overwritten here, so if the version lookup succeeded but the app name
            // lookup failed, the real version is still replaced by "N/A".
            postParam.put("appversion", "N/A");
            postParam.put("appname", "N/A");
            APLog.printAPLog(APLog.Type.WARN, APDeviceManager.class, "Can't get app informations");
        }

        try {
            postParam.put("lang", getContext().getResources().getConfiguration().locale.getLanguage());
            // If the language lookup throws, this line never runs and no carrier key is sent; a
            // null telephonyManager also lands in the catch below.
            postParam.put("carrier", telephonyManager.getNetworkOperatorName());
        } catch (Exception e) {
            APLog.printAPLog(APLog.Type.WARN, APDeviceManager.class, "Can't get lang or carrier");
        }

        APDevice lDevice = APDevice.getCurrent(pContext);
        try {
            postParam.put("deviceumachine", lDevice.getManufacturer() + " / " + lDevice.getModel());
            postParam.put("devicename", lDevice.getName());
            postParam.put("deviceversion", lDevice.getModelVersion());
        } catch (Exception e) {
            APLog.printAPLog(APLog.Type.WARN, APDeviceManager.class, "Can't get devicename");
        }

        String strJsonValue = null;
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // The whole components object becomes one JSON string under a single form key, not
            // separate parameters.
            strJsonValue = objectMapper.writeValueAsString(lDevice.getComponents());
            postParam.put("components", strJsonValue);
        } catch (JsonProcessingException e) {
            APLog.printAPLog(APLog.Type.WARN, APDeviceManager.class, "Can't get components");
        }

        try {
            strJsonValue = objectMapper.writeValueAsString(lDevice.getCurrentState());
            postParam.put("current_state", strJsonValue);
        } catch (JsonProcessingException e) {
            APLog.printAPLog(APLog.Type.WARN, APDeviceManager.class, "Can't get current state");
        }

        sendDeviceInformations(APWSManager.HttpMethod.POST, postParam);
    }

    public static void sendDeviceInformations(final APWSManager.HttpMethod pHttpMethod, LinkedHashMap<String, String> pPostParam) {
        APWSStringRequest lAPWSStringRequest = new APWSStringRequest(pHttpMethod, "/v4/sdk/devices/");
        lAPWSStringRequest.setPostParams(pPostParam);
        lAPWSStringRequest.setIsSdkRequest(true);

        APWSManager.doRequest(lAPWSStringRequest);
    }

}
