package com.milerix.util;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class APDeviceUtils
{
	
	/**
	 * Récupère l'identifiant unique de l'appareil
	 * @param ctx contexte de l'application
	 * @return identifiant unique de l'appareil
	 */
	public static String getDeviceUID(Context ctx) 
	{
		String deviceuid = null;
		if (deviceuid == null) {
			// if android.permission.READ_PHONE_STATE
			if (APPermissionUtils.isPermissionGranted(ctx, Manifest.permission.READ_PHONE_STATE)) 
			{
				final TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				deviceuid = telephonyManager.getDeviceId();
			}
			if ( deviceuid == null) 
			{
				deviceuid = generateDeviceId(ctx);
			}
		}
		return deviceuid;
	}
	
	/**
	 * Génère un UUID à partir de l'ANDROID_ID et de l'adresse MAC
	 * @return identifiant pour un périphérique
	 */
	private static String generateDeviceId(Context ctx) 
	{
		String macAddr = "";
		if(APPermissionUtils.isPermissionGranted(ctx, Manifest.permission.ACCESS_WIFI_STATE))
		{
			WifiManager wifiMan = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			macAddr = wifiInf.getMacAddress();
		}

		String androidId = "" + android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = null;
		if (androidId != null && macAddr != null) 
		{
			deviceUuid = new UUID(androidId.hashCode(), macAddr.hashCode());
		}
		return (deviceUuid == null) ? UUID.randomUUID().toString() : deviceUuid.toString();
	}
	
}
