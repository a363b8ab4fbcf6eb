/*
 * Stand-in for the CloudWalk face-liveness SDK's builder (no registry serves the SDK): it keeps
 * each setting and callback where LiveStartActivity finds them, and the face results it is set.
 */
package cn.cloudwalk.libproject;

import android.content.Context;
import android.content.Intent;

import cn.cloudwalk.libproject.callback.FrontDetectCallback;
import cn.cloudwalk.libproject.callback.FrontLiveCallback;
import cn.cloudwalk.libproject.callback.InitializeCallBack;
import cn.cloudwalk.libproject.net.ServerConfig;

import java.util.List;

public class Bulider {
    public static int liveLevel = 1;

    public static ServerConfig serverConfig;
    public static String licence;
    public static boolean enterGuidePage;
    public static InitializeCallBack initializeCallBack;
    public static FrontLiveCallback frontLiveCallback;
    public static FrontDetectCallback frontDetectCallback;
    public static boolean frontHack;
    public static boolean serverLive;
    public static boolean resultPage;
    public static String publicFilePath;
    public static List<Integer> lives;
    public static int liveCount;
    public static boolean livesRandom;
    public static boolean livesRepeat;
    public static int livesLevel;
    public static int liveTime;
    // 最近一次设置的人脸结果
    public static int[] faceResult;
    public static int[] faceLiveResult;

    public void setServerConfig(ServerConfig config) {
        serverConfig = config;
    }

    public Bulider setLicence(String value) {
        licence = value;
        return this;
    }

    public void setEnterGuidePage(boolean value) {
        enterGuidePage = value;
    }

    public void setInitializeCallBack(InitializeCallBack callBack) {
        initializeCallBack = callBack;
    }

    public void setFrontLiveFace(FrontLiveCallback callback) {
        frontLiveCallback = callback;
    }

    public void setFrontDetectCallback(FrontDetectCallback callback) {
        frontDetectCallback = callback;
    }

    public void isFrontHack(boolean value) {
        frontHack = value;
    }

    public void isServerLive(boolean value) {
        serverLive = value;
    }

    public void isResultPage(boolean value) {
        resultPage = value;
    }

    public void setPublicFilePath(String path) {
        publicFilePath = path;
    }

    public Bulider setLives(List<Integer> list, int count, boolean random, boolean repeat, int level) {
        lives = list;
        liveCount = count;
        livesRandom = random;
        livesRepeat = repeat;
        livesLevel = level;
        return this;
    }

    public void setLiveTime(int time) {
        liveTime = time;
    }

    public void startActivity(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
    }

    public void setFaceResult(Context context, int result, int code, String info, String extra) {
        faceResult = new int[]{result, code};
    }

    public void setFaceLiveResult(Context context, int result, int extInfo) {
        faceLiveResult = new int[]{result, extInfo};
    }
}
