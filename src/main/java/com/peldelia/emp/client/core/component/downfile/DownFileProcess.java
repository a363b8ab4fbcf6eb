/*
 * Callbacks from DownFile, run on the downloading thread: loading per chunk, then onSuccess or
 * onFailure.
 */
package com.peldelia.emp.client.core.component.downfile;

import java.io.File;

/**
 * 下载过程的回调
 */
public interface DownFileProcess {
    void onSuccess(File file);

    void onFailure(int code, String msg);

    void loading(int count, int current);
}
