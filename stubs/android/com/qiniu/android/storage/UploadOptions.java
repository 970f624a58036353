package com.qiniu.android.storage;

/**
 * Stand-in for the Qiniu SDK's per-upload options; the app passes none.
 */
public final class UploadOptions {
}
