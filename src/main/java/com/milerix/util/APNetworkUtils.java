/*
 * Reports the active network through static helpers that each query the connectivity service
 * afresh. getConnectionType sorts the network into four labels, and getSpeedConnection refines
 * only the "mobile" label into a generation.
 */
package com.milerix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class APNetworkUtils
{
	private static NetworkInfo getActiveNetwork(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated as no network.
		return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
	}

	/**
	 * @return true if a network is connected
	 */
	public static boolean isConnected(Context context)
	{
		NetworkInfo networkInfo = getActiveNetwork(context);
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * @return "wifi", "mobile", "other" or "none"
	 */
	public static String getConnectionType(Context context)
	{
		NetworkInfo networkInfo = getActiveNetwork(context);

		// A network that exists but is not connected counts as "none", the same as no network at
		// all.
		if (networkInfo == null || !networkInfo.isConnected())
			return "none";
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			return "wifi";
		if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			return "mobile";
		return "other";
	}

	/**
	 * @return the connection's generation on a mobile network ("2G", "3G", "4G"), else its type
	 */
	public static String getSpeedConnection(Context context)
	{
		String type = getConnectionType(context);

		if (!"mobile".equals(type))
			return type;

		// Only reached on a connected mobile network, so the second lookup is expected to return a
		// network again.
		switch (getActiveNetwork(context).getSubtype())
		{
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		// Every other subtype, the unknown ones included, counts as "3G": EDGE gives "2G", LTE
		// "4G", HSPA "3G".
		default:
			return "3G";
		}
	}
}
