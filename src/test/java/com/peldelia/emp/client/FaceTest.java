/*
 * Drives the face-recognition bridge from page script and checks what reaches the page and the
 * liveness builder. The setup starts the app and defines global page callbacks that push text into
 * a page-level events array. call runs a bridge method with a JSON string, and events drains that
 * array, so each assertion sees only what arrived since the last read. Settings and callbacks end
 * up in static Bulider fields and CloudRealIdentityTrigger fields. Tests read those fields after a
 * bridge call, then invoke the stored callbacks by hand to play the result of a recognition.
 */
package com.peldelia.emp.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.peldelia.emp.client.core.BaseActivity;
import com.sun.net.httpserver.HttpServer;

import cn.cloudwalk.libproject.Bulider;
import cn.cloudwalk.libproject.LiveStartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

/** Face recognition through the bridge joint, with the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    /**
     * Order matters here. assertArrayEquals compares this array with the request in order, and
     * every grant-result array below is indexed in parallel: index 0 is camera and index 1 is
     * storage.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private BaseActivity activity;

    @Before
    public void start() throws Exception {
        activity = App.start("https://example.com/");
        // The callbacks are globals, so the bridge can reach them by name. Because events is reset
        // in every setup, tests cannot see each other's events.
        App.js(activity, "events = [];"
                + "function onCWFaceRecognitionSuccess(message) { events.push('success ' + message) }"
                + "function onCWFaceRecognitionFailed(message) { events.push('failed ' + message) }"
                + "function onAliFaceRecognitionSuccess(message) { events.push('ali success ' + message) }"
                + "function onAliFaceRecognitionFailed(message) { events.push('ali failed ' + message) }");
    }

    private void call(String method, String json) {
        // The JSON is placed between single quotes with no escaping, so a JSON argument must not
        // contain a single quote or a backslash.
        App.js(activity, "callBridge('CWFaceSDKApiBridge', '" + method + "', '" + json + "')");
    }

    private String events() {
        // splice(0) removes and returns every entry, so a second read gives only newer events.
        // join() separates entries with commas, which is why the expected strings are
        // comma-joined; an empty list gives "".
        return App.js(activity, "events.splice(0).join()");
    }

    private boolean liveStarted() { // past the permission request's own intent
        // getNextStartedActivity consumes the queue. A true result leaves later intents for the
        // next check, while a false result has drained the queue completely.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(LiveStartActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cameraPermissionGatesRecognition() {
        call("startFaceRecognition", "{}");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The test expects exactly this request code and this permission list; the code's meaning
        // is not asserted.
        assertEquals(722, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // The results are traced as follows. Code 722 with camera denied starts nothing. Code 1 is
        // ignored even though everything is granted. Code 722 with camera granted but storage
        // denied does start the screen, so only the first result is decisive, and only under code
        // 722.
        activity.onRequestPermissionsResult(722, PERMISSIONS, new int[]{DENIED, GRANTED});
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{GRANTED, GRANTED});
        assertFalse(liveStarted());
        activity.onRequestPermissionsResult(722, PERMISSIONS, new int[]{GRANTED, DENIED});
        assertTrue(liveStarted());

        // Once camera is already granted, the second call starts the liveness screen with no
        // onRequestPermissionsResult step.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call("startFaceRecognition", "{}");
        assertTrue(liveStarted());
    }

    @Test
    public void settingsReachTheBuilderAndTheLicenceRefuses() {
        call("realStartFaceRecognition", "{\"ipAdress\":\"http://127.0.0.1:8080/face\",\"authCodeStr\":\"code\","
                + "\"appId\":\"id\",\"appSecret\":\"secret\",\"isShowResultView\":\"0\",\"isHackerDetect\":\"true\"}");
        // authCodeStr becomes the licence. Since livessTime and livessNumber are absent, the time
        // and count take the values 8 and 3.
        assertEquals("http://127.0.0.1:8080/face id secret code 8 3", String.join(" ", Bulider.serverConfig.faceServer,
                Bulider.serverConfig.faceAppid, Bulider.serverConfig.faceAppSecret, Bulider.licence)
                + " " + Bulider.liveTime + " " + Bulider.liveCount);
        // isShowResultView "0" turns the result page off. isHackerDetect "true" turns server
        // detection on, and the second call shows that "0" turns it off.
        assertTrue(Bulider.serverLive && !Bulider.resultPage);
        Intent live = shadowOf(activity).getNextStartedActivity();
        // Creating the activity from the captured intent runs its onCreate, which reports an
        // initialisation failure through Bulider.initializeCallBack. The bridge passes that on to
        // the page as "failed 20007".
        assertTrue(Robolectric.buildActivity(LiveStartActivity.class, live).create().get().isFinishing());
        assertEquals("failed 20007", events());

        call("realStartFaceRecognition", "{\"livessTime\":\"5\",\"livessNumber\":\"2\",\"isHackerDetect\":\"0\"}");
        assertEquals("5 2", Bulider.liveTime + " " + Bulider.liveCount);
        // isShowResultView is absent this time and the result page comes back on, so only an
        // explicit "0" hides it.
        assertTrue(!Bulider.serverLive && Bulider.resultPage);
    }

    @Test
    public void liveResultsWithAndWithoutServerDetection() throws Exception {
        HttpServer server = App.server();
        // The handler reads reply on each request, so the loop can change the answer between
        // rounds. posted keeps the body of the last request that arrived.
        AtomicReference<String> reply = new AtomicReference<>("{\"extInfo\":1}");
        AtomicReference<String> posted = new AtomicReference<>();
        server.createContext("/face", exchange -> {
            posted.set(new String(exchange.getRequestBody().readAllBytes()));
            byte[] body = reply.get().getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        call("realStartFaceRecognition", "{\"ipAdress\":\"" + App.address(server) + "/face\",\"appId\":\"id\","
                + "\"appSecret\":\"secret\",\"isHackerDetect\":\"1\"}");
        // Each expected string is faceLiveResult as result, then extInfo. Round 0 replies extInfo
        // 1 and gives "10 1". Round 1 replies extInfo 2 and gives "10 2". Round 2 stops the server
        // so the post fails, which gives "9 9".
        String[] expected = {"10 1", "10 2", "9 9"};
        for (int i = 0; i < expected.length; i++) {
            if (i == 1) {
                reply.set("{\"extInfo\":2}");
            } else if (i == 2) {
                server.stop(0);
            }
            // The result is cleared first so that the await below waits for this round's result
            // instead of matching the previous round's.
            Bulider.faceLiveResult = null;
            Bulider.frontLiveCallback.onFrontLivessFinished(new byte[]{1, 2, 3}, "b1", new byte[]{4, 5, 6}, "n1", null, true);
            // The reply arrives on another thread, so the test polls instead of asserting straight
            // away.
            App.await(() -> Bulider.faceLiveResult != null);
            assertEquals(expected[i], Bulider.faceLiveResult[0] + " " + Bulider.faceLiveResult[1]);
            // Only the first round, extInfo 1, sends the page a success event. The other two
            // rounds send nothing.
            assertEquals(i == 0 ? "success 认证成功" : "", events());
        }
        // Each image is base64-encoded and followed by its info text: {1,2,3} gives AQID and
        // {4,5,6} gives BAUG. The two pairs are joined by "_", then the whole string is
        // form-encoded.
        assertEquals("app_id=id&app_secret=secret&param=" + URLEncoder.encode("AQID,b1_BAUG,n1", "UTF-8"), posted.get());

        // With detection off, the same face data goes straight to the page as a success event
        // carrying that joined string, with no post. A liveness failure becomes "failed faceFail"
        // without its code, and a cancel becomes "failed faceCancel".
        call("realStartFaceRecognition", "{\"isHackerDetect\":\"0\"}");
        Bulider.frontLiveCallback.onFrontLivessFinished(new byte[]{1, 2, 3}, "b1", new byte[]{4, 5, 6}, "n1", null, true);
        Bulider.frontDetectCallback.onLivenessFail(3);
        Bulider.frontDetectCallback.onLivenessCancel();
        assertEquals("success AQID,b1_BAUG,n1,failed faceFail,failed faceCancel", events());
    }

    @Test
    public void aliAuditResults() {
        call("startAliFaceRecognition", "{\"verifyToken\":\"token-1\"}");
        assertEquals("token-1", CloudRealIdentityTrigger.verifyToken);
        // AUDIT_PASS sends the fixed success text, while AUDIT_FAIL and AUDIT_NOT send faceFail or
        // faceCancel with the second argument appended.
        CloudRealIdentityTrigger.callback.onAuditResult(ALRealIdentityResult.AUDIT_PASS, "1");
        CloudRealIdentityTrigger.callback.onAuditResult(ALRealIdentityResult.AUDIT_FAIL, "2");
        CloudRealIdentityTrigger.callback.onAuditResult(ALRealIdentityResult.AUDIT_NOT, "3");
        assertEquals("ali success 认证成功,ali failed faceFail2,ali failed faceCancel3", events());
    }
}
