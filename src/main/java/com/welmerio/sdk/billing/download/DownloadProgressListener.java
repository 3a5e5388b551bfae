package com.welmerio.sdk.billing.download;

/**
 * 下载进度监听器
 */
public interface DownloadProgressListener {
	/**
	 * @param size 已下载的字节数
	 */
	public void onDownloadSize(int size);
}
