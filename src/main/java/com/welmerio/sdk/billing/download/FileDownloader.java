/*
 * Downloads a URL into a file with several threads: the constructor requires a 200 answer with a
 * positive length and picks the target path. download presizes the file, gives each thread one
 * byte range, joins them all, then rethrows a failed range's IOException. downloadSize is shared
 * by the threads, and it is updated and reported under the downloader's lock.
 */
package com.welmerio.sdk.billing.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程文件下载器：文件按线程数分成字节区间，各线程用Range请求下载自己的区间
 */
public class FileDownloader {
	private static final String TAG = "FileDownloader";

	private URL url;
	/**保存的文件*/
	private File saveFile;
	private int threadNum;
	private int fileSize;
	/**已下载的字节数*/
	private int downloadSize = 0;
	private IOException error;

	/**
	 * 连接下载地址并取得文件大小
	 * @param context 上下文
	 * @param downloadUrl 下载地址，文件名取最后一个'/'之后的部分
	 * @param fileSaveDir 保存目录，不存在时创建
	 * @param threadNum 下载线程数
	 */
	public FileDownloader(Context context, String downloadUrl, File fileSaveDir, int threadNum) throws IOException {
		this.url = new URL(downloadUrl);
		this.threadNum = threadNum;
		if (!fileSaveDir.exists()) {
			fileSaveDir.mkdirs();
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		conn.connect();
		int code = conn.getResponseCode();
		fileSize = conn.getContentLength();
		conn.disconnect();
		// getContentLength gives -1 when the length is unknown, so such answers are refused.
		if (code != HttpURLConnection.HTTP_OK || fileSize <= 0) {
			throw new IOException("server response " + code + ", size " + fileSize);
		}
		// The name is everything after the last '/', a query string included.
		saveFile = new File(fileSaveDir, downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
		Log.i(TAG, "file size:" + fileSize + " save to:" + saveFile);
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 开始下载，全部线程完成后返回；每下载一段数据，listener收到当前已下载的总字节数
	 */
	public void download(final DownloadProgressListener listener) throws Exception {
		downloadSize = 0;
		error = null;
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		// Presizing lets every thread seek to its own offset and write without waiting for the
		// others.
		file.setLength(fileSize);
		file.close();
		// Ceiling division: 10 bytes over 3 threads gives blocks of 4 and ranges 0-3, 4-7, 8-9.
		// threadNum must be positive, since 0 throws ArithmeticException here.
		int block = (fileSize + threadNum - 1) / threadNum;
		Thread[] threads = new Thread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			final int start = i * block;
			final int end = Math.min(fileSize, start + block) - 1;
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						downloadRange(start, end, listener);
					} catch (IOException e) {
						Log.i(TAG, "range " + start + "-" + end + " failed:" + e.getMessage());
						// Only the last failure is kept; the others are just logged.
						error = e;
					}
				}
			});
			threads[i].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		if (error != null) {
			throw error;
		}
	}

	private void downloadRange(int start, int end, DownloadProgressListener listener) throws IOException {
		// A range is empty when there are more threads than bytes: 2 bytes over 3 threads leaves
		// the third range as 2-1.
		if (start > end) {
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		// A server that ignores Range and answers 200 fails the range.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			throw new IOException("server response " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		// Each thread opens its own handle; rwd writes the content through to storage on every
		// write.
		RandomAccessFile file = new RandomAccessFile(saveFile, "rwd");
		file.seek(start);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			file.write(buffer, 0, len);
			synchronized (this) {
				downloadSize += len;
				listener.onDownloadSize(downloadSize);
			}
		}
		file.close();
		in.close();
		conn.disconnect();
	}
}
