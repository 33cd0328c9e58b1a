package com.milerix.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class APNotificationsUtils
{
	/**
	 * @return true if the user lets the app show notifications
	 */
	public static boolean isNotificationEnabled(Context context)
	{
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}
}
