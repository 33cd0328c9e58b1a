/*
 * Reads and writes single typed values in one shared preferences file, opened through the
 * application that MileRix holds. Each call opens the file again, so any of them needs MileRix to
 * have been started with an application first.
 */
package com.milerix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.milerix.MileRix;

/**
 * The SDK's preferences, in the file that fr.caldano.MileRix.APPREF names, so that the old layer
 * and the SDK share their values (push options...)
 */
public class APPrefUtils
{
	private static SharedPreferences getPreferences()
	{
		// getApplication returns null until reinitIfNeeded has stored an application, and the call
		// then throws a NullPointerException.
		return MileRix.getInstance().getApplication().getSharedPreferences(fr.caldano.MileRix.APPREF, Context.MODE_PRIVATE);
	}

	public static String readString(String key, String defaultValue)
	{
		return getPreferences().getString(key, defaultValue);
	}

	public static void writeString(String key, String value)
	{
		// Each write uses its own editor and commit, which saves to disk on the calling thread
		// before returning.
		getPreferences().edit().putString(key, value).commit();
	}

	public static int readInteger(String key, int defaultValue)
	{
		return getPreferences().getInt(key, defaultValue);
	}

	public static void writeInteger(String key, int value)
	{
		getPreferences().edit().putInt(key, value).commit();
	}

	public static long readLong(String key, long defaultValue)
	{
		return getPreferences().getLong(key, defaultValue);
	}

	public static void writeLong(String key, long value)
	{
		getPreferences().edit().putLong(key, value).commit();
	}

	public static boolean readBoolean(String key, boolean defaultValue)
	{
		return getPreferences().getBoolean(key, defaultValue);
	}

	public static void writeBoolean(String key, boolean value)
	{
		getPreferences().edit().putBoolean(key, value).commit();
	}
}
