/*
 * Downloads one URL into a local file on the calling thread and reports to a DownFileProcess.
 * start opens the connection and reports onFailure with the HTTP code and message for anything but
 * 200. Otherwise it streams the body to localPath, calls loading after each chunk and calls
 * onSuccess with the file at the end. Any IOException is reported as onFailure with code -1, and
 * the connection is disconnected in every case.
 */
package com.peldelia.emp.client.core.component.downfile;

import com.peldelia.emp.client.core.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到本地路径，在调用的线程中执行
 */
public class DownFile {
    private final String url;
    private final String localPath;
    private final DownFileProcess process;

    public DownFile(BaseActivity context, String url, String localPath, DownFileProcess process) {
        this.url = url;
        this.localPath = localPath;
        this.process = process;
    }

    public void start() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            // Only 200 counts as success; a 404 reports onFailure(404, "Not Found") and writes no
            // file.
            if (code != HttpURLConnection.HTTP_OK) {
                process.onFailure(code, conn.getResponseMessage());
                return;
            }
            // This is -1 when the server sends no length, so count can stay -1 while current
            // grows.
            int count = conn.getContentLength();
            File file = new File(localPath);
            // Creates any missing directories; localPath must have a parent directory.
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int current = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // Called after every chunk, so a 25-byte body that arrives in one read gives
                    // loading(25, 25).
                    process.loading(count, current);
                }
            }
            process.onSuccess(file);
        } catch (IOException e) {
            process.onFailure(-1, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
