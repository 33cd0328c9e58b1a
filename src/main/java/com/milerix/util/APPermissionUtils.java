package com.milerix.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class APPermissionUtils
{
	/**
	 * @return true if the app holds the permission
	 */
	public static boolean isPermissionGranted(Context context, String permission)
	{
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
