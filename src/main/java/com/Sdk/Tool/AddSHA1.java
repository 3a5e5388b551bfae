package com.Sdk.Tool;

import java.security.MessageDigest;

/**
 * SHA-1 of a text, used to sign the requests sent to the CBMP server.
 */
public class AddSHA1 {
	/**
	 * Returns the SHA-1 of the UTF-8 bytes of str as lowercase hex, or "" if no digest is
	 * available.
	 */
	public static String Sha1(String str)
	{
		StringBuilder hex = new StringBuilder();
		try{
			// A failure in getInstance or getBytes is only logged, and the empty builder is
			// returned.
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(str.getBytes("UTF-8"));
			for (byte b : digest)
			{
				// The mask turns each signed byte into 0 to 255, so every byte prints as exactly
				// two digits, e.g. 0x0f as "0f".
				hex.append(String.format("%02x", b & 0xff));
			}
		}catch(Exception e)
		{
			LogUtil.e("AddSHA1", SysUtils.getLineInfo()+e.getMessage());
		}
		return hex.toString();
	}
}
