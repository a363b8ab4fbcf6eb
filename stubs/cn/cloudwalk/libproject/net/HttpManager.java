/*
 * Stand-in for the CloudWalk SDK's face server client: it posts the face info, app id and secret
 * as a form to the given server address on its own thread, and hands back the JSON reply.
 */
package cn.cloudwalk.libproject.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpManager {

    public interface DataCallBack {
        void requestFailure(String errorMsg);

        void requestSucess(JSONObject result);
    }

    public static void cwFaceSerLivess(final String server, final String appId, final String appSecret,
                                       final String faceInfo, final DataCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(server).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    String body = "app_id=" + URLEncoder.encode(appId, "UTF-8") + "&app_secret="
                            + URLEncoder.encode(appSecret, "UTF-8") + "&param=" + URLEncoder.encode(faceInfo, "UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            reply.write(buffer, 0, n);
                        }
                    }
                    callBack.requestSucess(new JSONObject(reply.toString("UTF-8")));
                } catch (IOException | JSONException e) {
                    callBack.requestFailure(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }
}
