/*
 * Download listener for progress updates, completion and errors carrying a path.
 */
package com.talrerix.dms.common;

public interface DownloadCallBack {

	public void onError(String imgpath);

	public void onCompleted();

	public void onProgress(int progress);
}
