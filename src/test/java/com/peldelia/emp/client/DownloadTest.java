/*
 * Drives the WebView's download listener against a local HTTP server. Its /files/ context answers
 * 404 for paths ending in missing.txt and otherwise 200 with the body "content of <path>", adding
 * an attachment filename of report.pdf for .pdf paths. Script callbacks record each loading,
 * success and failure event in an array, so each test compares the joined events with what was
 * saved, opened or requested.
 */
package com.peldelia.emp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.manager.ResourceManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** A page link handed to the download listener, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private BaseActivity activity;

    @Before
    public void serveFiles() throws Exception {
        server = App.server();
        server.createContext("/files/", exchange -> {
            // Counts requests so the test can show that the negative button fetches nothing.
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            // The body length sets the expected events: "content of /files/get.pdf" is 25 bytes,
            // giving loading 25 25, and the notes.txt path gives 27.
            byte[] body = ("content of " + path).getBytes();
            if (path.endsWith("missing.txt")) {
                // Length -1 means no body, so the client sees 404 with the message Not Found.
                exchange.sendResponseHeaders(404, -1);
            } else {
                if (path.endsWith(".pdf")) {
                    exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"report.pdf\"");
                }
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        activity = App.start("https://example.com/");
        // Global functions with these names receive the download events, and each records its
        // arguments in the order it receives them.
        App.js(activity, "events = [];"
                + "function webViewloading(total, received) { events.push('loading ' + total + ' ' + received) }"
                + "function webViewonSuccess(name) { events.push('success ' + name) }"
                + "function webViewonFailure(message, code) { events.push('failure ' + message + ' ' + code) }");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String download(String path, int button) throws Exception {
        DownloadListener listener = App.shadow(activity).getDownloadListener();
        // Only the URL matters here; user agent, content disposition and MIME type are empty and
        // the length is 0.
        listener.onDownloadStart(App.address(server) + path, "", "", "", 0);
        // The listener is expected to ask with a dialog, and the chosen button decides whether
        // anything is downloaded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        if (button == AlertDialog.BUTTON_POSITIVE) { // until the file is opened, or the failure reported
            // Waits for either of the two ways a download ends: an opening Intent is started or a
            // failure is recorded.
            App.await(() -> shadowOf(activity).peekNextStartedActivity() != null || App.js(activity, "events.join()").contains("failure"));
        }
        // splice(0) empties the array while reading it, so the next download starts with no
        // events.
        return App.js(activity, "events.splice(0).join()");
    }

    @Test
    public void downloadsReportsAndOpensEachFile() throws Exception {
        // The saved name comes from Content-Disposition rather than the URL's get.pdf.
        assertEquals("loading 25 25,success report.pdf", download("/files/get.pdf", AlertDialog.BUTTON_POSITIVE));
        File report = new File(ResourceManager.getDownLoadDir(), "report.pdf");
        assertEquals("content of /files/get.pdf", new String(Files.readAllBytes(report.toPath())));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(report), open.getData());
        assertEquals("application/pdf", open.getType());

        // Without Content-Disposition the URL's last segment names the file, and its extension
        // gives the type.
        assertEquals("loading 27 27,success notes.txt", download("/files/notes.txt", AlertDialog.BUTTON_POSITIVE));
        assertEquals("text/plain", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void missingFileReportsFailureAndNoDownloadsNothing() throws Exception {
        assertEquals("failure Not Found 404", download("/files/missing.txt", AlertDialog.BUTTON_POSITIVE));
        assertNull(shadowOf(activity).getNextStartedActivity());
        requests.set(0);
        // The negative button must produce no events and send no request to the server.
        assertEquals("", download("/files/other.txt", AlertDialog.BUTTON_NEGATIVE));
        assertEquals(0, requests.get());
    }
}
