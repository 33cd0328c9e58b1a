package com.milerix.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class APScreenUtils
{
	/**
	 * @return {width, height} of the screen in pixels
	 */
	public static int[] getScreenSize(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/**
	 * @return the screen size as "widthxheight"
	 */
	public static String getScreenSizeString(Context context)
	{
		int[] size = getScreenSize(context);
		return size[0] + "x" + size[1];
	}
}
