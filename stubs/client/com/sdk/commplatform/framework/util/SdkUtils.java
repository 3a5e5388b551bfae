package com.sdk.commplatform.framework.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the channel SDK's file utility: copies the SDK file, the app's raw resource of that
 * name, to the app's storage, where Commplatform loads it from.
 */
public class SdkUtils {
	private static String sdkLoadPath;

	public static void init(Context context, String fileName)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException {
		int id = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
		File sdkFile = new File(context.getDir("sdk", Context.MODE_PRIVATE), fileName + ".apk");
		InputStream in = context.getResources().openRawResource(id);
		OutputStream out = new FileOutputStream(sdkFile);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.close();
		in.close();
		sdkLoadPath = sdkFile.getAbsolutePath();
	}

	public static String getSdkLoadPath() {
		return sdkLoadPath;
	}
}
