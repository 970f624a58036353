/*
 * Callback contract for receiving a progress value and a running transferred total.
 */
package com.talrerix.dms.domain.file;

/**
 * 进度监听
 */
public interface ProgressListener {
    void progress(Integer progress);
    void transferred(long sum);
}
