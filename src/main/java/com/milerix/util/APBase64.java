package com.milerix.util;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Base64 of the web services' protocol: UTF-8 text, standard alphabet with padding, no line break
 */
public class APBase64
{
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String encodeStrtoStr(String value)
	{
		return Base64.encodeToString(value.getBytes(UTF_8), Base64.NO_WRAP);
	}

	public static String DecodeStrToStr(String value) throws IOException
	{
		try
		{
			return new String(Base64.decode(value, Base64.DEFAULT), UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			throw new IOException("Bad Base64: " + value, e);
		}
	}
}
