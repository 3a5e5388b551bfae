/*
 * Copies an asset, through GlobalData.mContext, into a "res" directory beside the app's files
 * directory, and can set a file to mode 700 with chmod. copyAsserFile returns false without doing
 * anything when the context has not been set.
 */
package com.welmerio.sdk.billing.utils;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Tools
{
	private static final String TAG = Tools.class.getSimpleName();
	
	// assets文件 --> file
	public static boolean copyAsserFile(String fromFixname, String toName)
	{
		boolean ret = false;
		if (GlobalData.mContext != null)
		{
			// The parent of getFilesDir() plus "res". For example, files dir /data/data/pkg/files
			// gives /data/data/pkg/res.
			String gameDir = GlobalData.mContext.getFilesDir().getParent() + File.separator + "res";
			File tempGameDir = new File(gameDir);
			if (!tempGameDir.exists())
			{
				if (tempGameDir.mkdirs())
				{
					Log.i(TAG, "***********");
				}
				else
				{
					Log.i(TAG, "****3333*******");
				}
			}
			// toName may contain subfolders; their directories are created below. Any existing
			// file is deleted first, so the copy starts empty.
			File gameFile = new File(gameDir + File.separator + toName);
			if (gameFile.exists())
			{
				gameFile.delete();
			}
			InputStream ins = null;
			BufferedOutputStream o = null;
			if (!gameFile.getParentFile().exists())
			{
				gameFile.getParentFile().mkdirs();
			}
			try
			{
				ins = GlobalData.mContext.getAssets().open(fromFixname);
				gameFile.createNewFile();
				// A 1 MiB (1048576-byte) buffer, used both for output buffering and for each read
				// chunk. Copying stops when read returns 0 or -1.
				o = new BufferedOutputStream(new FileOutputStream(gameFile), 1048576);
				byte b[] = new byte[1048576];
				int n = ins.read(b, 0, 1048576);
				while (n > 0)
				{
					o.write(b, 0, n);
					n = ins.read(b, 0, 1048576);
				}
				o.flush();
				ins.close();
				o.close();
				// Returns true only after every read, write and close succeeded. An IOException is
				// logged and gives false. The finally block closes again, which is harmless after
				// a successful close.
				ret = true;
			} catch (IOException e)
			{
				Log.i(TAG, gameDir + "/" + fromFixname + " file error:" + e.getMessage());
			} finally
			{
				try
				{
					if (ins != null) ins.close();
					if (o != null) o.close();
				} catch (IOException e)
				{
				}
			}
		}
		return ret;
	}

	static public void setFileAccess(File gameFile)
	{
		if (gameFile.exists())
		{
			try
			{
				// Runs chmod as a separate process without waiting for it. Failures are ignored,
				// and a missing file is skipped.
				Runtime.getRuntime().exec(new String[] { "chmod", "700", gameFile.getAbsolutePath() });
			} catch (IOException e)
			{
			}
		}
	}

}
