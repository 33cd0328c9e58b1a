/*
 * Computes MD5 digests as lowercase hex strings, either from raw bytes or from an object's Java
 * serialization, and returns null on failure.
 */
package com.milerix.util;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class APHashUtil
{
	public static String encryptToMd5(byte[] input)
	{
		String md5 = null;
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(input);
			byte[] myMessageDigest = digest.digest();
			StringBuffer md5Hash = new StringBuffer();
			for (int i = 0; i < myMessageDigest.length; i++)
			{
				// Masking with 0xFF turns signed bytes into 0..255, and the loop pads each value
				// to two digits; for example, byte 10 gives 0a and byte -1 gives ff.
				String conv = Integer.toHexString(0xFF & myMessageDigest[i]);
				while (conv.length() < 2)
				{
					conv = "0" + conv;
				}
				md5Hash.append(conv);
			}
			md5 = md5Hash.toString();
		}
		catch (NoSuchAlgorithmException e){}
		
		return md5;
	}
	
	public static String encryptToMd5(Object object)
	{
		String md5 = null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out;
		try
		{
			out = new ObjectOutputStream(bytes);
			// Any exception, such as an object that is not serializable, leaves the result null.
			out.writeObject(object);
			md5 = encryptToMd5(bytes.toByteArray());
		}
		catch (Exception e){}

		return md5;
	}
}
