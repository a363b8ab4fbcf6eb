/*
 * Runs face liveness checks through two SDKs and reports each outcome to the page as an
 * EventManager callback. startFaceRecognition makes sure the camera permission is granted, then
 * realStartFaceRecognition copies the request parameters into instance fields, configures a
 * Bulider with server settings, liveness actions and callbacks, and launches LiveStartActivity.
 * The isHackerDetect flag decides whether captured faces go on to a server check or the local
 * verdict is accepted. startAliFaceRecognition is independent: it hands a verify token to
 * CloudRealIdentityTrigger and maps the audit result to success or failure events.
 */
package com.peldelia.emp.client.core.component.bridge;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.cloudwalk.libproject.Bulider;
import cn.cloudwalk.libproject.LiveStartActivity;
import cn.cloudwalk.libproject.callback.FrontDetectCallback;
import cn.cloudwalk.libproject.callback.FrontLiveCallback;
import cn.cloudwalk.libproject.callback.InitializeCallBack;
import cn.cloudwalk.libproject.net.HttpManager;
import cn.cloudwalk.libproject.net.ServerConfig;
import cn.cloudwalk.libproject.util.Base64Util;
import cn.cloudwalk.libproject.util.FileUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.permissions.AbstractPermissionHandler;
import com.peldelia.emp.client.uitl.JsonUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 人脸识别相关api
 */

public class CWFaceSDKApiBridge extends BaseBridge {
    // 人脸识别授权码
    private String myAuthCodeStr = null;
    // 活体时长
    private String myLivessTime = null;
    // 活体动作个数
    private String myLivessNumber = null;
    // 服务器参数
    private String myIpAdress = null;
    private String myAppId = null;
    private String myAppSecret = null;
    // 结果页控制
    private boolean myIsShowResultView = true;
    // 是否进行服务端活体检测
    private boolean myIsHackerDetect = true;

    //临时文件存放路径
    private final String publicFilePath;

    /**
     * The temp directory is created in the constructor, so the path later handed to
     * setPublicFilePath already exists when liveness starts.
     */
    public CWFaceSDKApiBridge(BaseActivity context) {
        super(context);
        publicFilePath = FileUtil.getPackageFileBaseDir(getContext()) + File.separator + "chinaPost" +
                File.separator + "cloudwalk" + File.separator + "_FaceLive";
        FileUtil.mkDir(publicFilePath);
    }

    /**
     * Below API 23 permissions are granted at install time, so the check and request only happen
     * on newer releases.
     */
    public void startFaceRecognition(final JSONObject param) {

        // 相机权限的请求码及说明
        AbstractPermissionHandler pCallback = new AbstractPermissionHandler(722, 514) {
            @Override
            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {

                // Only this handler's own request code is handled, and only grantResults[0]
                // decides; CAMERA is first in the requested array. On denial nothing starts and no
                // event is sent.
                if (requestCode == getRequestCode()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        realStartFaceRecognition(param);
                    }
                }

            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the camera is checked, but camera and external-storage write are requested
            // together; pCallback resumes the flow.
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                context.requestGroupPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, pCallback);
            } else {
                realStartFaceRecognition(param);
            }
        } else {
            realStartFaceRecognition(param);
        }


    }

    /**
     * 云从人脸识别
     * @param jsonObject
     */
    public void realStartFaceRecognition(JSONObject jsonObject) {
        // Every call overwrites these fields from the request, replacing whatever an earlier call
        // on this instance stored.
        myIpAdress = JsonUtil.getJsonString(jsonObject, "ipAdress");
        myAuthCodeStr = JsonUtil.getJsonString(jsonObject, "authCodeStr");
        myLivessTime = JsonUtil.getJsonString(jsonObject, "livessTime");
        myLivessNumber = JsonUtil.getJsonString(jsonObject, "livessNumber");
        myAppId = JsonUtil.getJsonString(jsonObject, "appId");
        myAppSecret = JsonUtil.getJsonString(jsonObject, "appSecret");

        // The flags change only when their key is present, and the match is exact: "1" or "true"
        // gives true, while "0", "false" or "TRUE" gives false. An absent key keeps the current
        // value, true on a fresh instance.
        String tempShowResultView = JsonUtil.getJsonString(jsonObject, "isShowResultView");
        if (tempShowResultView != null) {
            if (tempShowResultView.equals("1") || tempShowResultView.equals("true")) {
                myIsShowResultView = true;
            } else {
                myIsShowResultView = false;
            }
        }

        String tempHackerDetect = JsonUtil.getJsonString(jsonObject, "isHackerDetect");
        if (tempHackerDetect != null) {
            if (tempHackerDetect.equals("1") || tempHackerDetect.equals("true")) {
                myIsHackerDetect = true;
            } else {
                myIsHackerDetect = false;
            }
        }

        // Both values are later parsed with Integer.parseInt, so a non-numeric string throws
        // NumberFormatException before the activity is launched.
        if (myLivessTime == null) {
            myLivessTime = "8";
        }
        if (myLivessNumber == null) {
            myLivessNumber = "3";
        }

        // The same address, app id and secret also feed HttpManager.cwFaceSerLivess in the
        // server-check branch.
        ServerConfig serverConfig = new ServerConfig();
        serverConfig.setFaceServer(myIpAdress);
        serverConfig.setFaceAppid(myAppId);
        serverConfig.setFaceAppSecret(myAppSecret);

        // 活体动作id列表
        ArrayList<Integer> liveList = new ArrayList<>();
        liveList.add(1000);
        liveList.add(1001);
        liveList.add(1004);

        final Bulider bulider = new Bulider();
        bulider.setServerConfig(serverConfig);
        bulider.setLicence(myAuthCodeStr);
        bulider.setEnterGuidePage(false);
        bulider.setInitializeCallBack(new InitializeCallBack() {
            @Override
            public void onInitializeSuccess() {

            }

            @Override
            public void onInitializeFail(Throwable throwable) {
                // Initialization failure reports the fixed code "20007" as the failure message;
                // success emits nothing.
                EventManager.callBack(getContext(), "onCWFaceRecognitionFailed", "20007", "");
            }
        });


        if (myIsHackerDetect) {
            bulider.setFrontLiveFace(new FrontLiveCallback() {
                @Override
                public void onFrontLivessFinished(byte[] bestface, String bestInfo, byte[] nextface, String nextInfo, byte[] clipedBestface, boolean isLive) {
                    // Both images and both info strings must be present and non-empty; otherwise
                    // the builder gets 6 and this branch sends no page event.
                    if (bestface != null && bestInfo != null && !TextUtils.isEmpty(bestInfo) && nextface != null && nextInfo != null && !TextUtils.isEmpty(nextInfo)) {
                        String imgBestBase64 = Base64Util.encode(bestface);
                        String imgNextBase64 = Base64Util.encode(nextface);
                        // With best image encoded as B1, info "a", next image B2 and info "b", the
                        // payload is "B1,a_B2,b".
                        String strFaceInfo = imgBestBase64 + "," + bestInfo + "_" + imgNextBase64 + "," + nextInfo;
                        if (isLive) {
                            // A request failure hands 9, 9 to the builder and sends no page event.
                            HttpManager.cwFaceSerLivess(myIpAdress, myAppId, myAppSecret, strFaceInfo, new HttpManager.DataCallBack() {
                                @Override
                                public void requestFailure(String errorMsg) {
                                    bulider.setFaceLiveResult(getContext(), 9, 9);
                                }

                                @Override
                                public void requestSucess(org.json.JSONObject result) {
                                    // extInfo stays 0 when the reply has no integer extInfo. The
                                    // value is passed to the builder as is, and only 1 sends the
                                    // success event, whose message is fixed text rather than face
                                    // data.
                                    int extInfo = 0;
                                    try {
                                        extInfo = result.getInt("extInfo");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    bulider.setFaceLiveResult(getContext(), 10, extInfo);
                                    if (extInfo == 1) {
                                        EventManager.callBack(getContext(), "onCWFaceRecognitionSuccess", "认证成功", "");
                                    }
                                }
                            });

                        } else {
                            bulider.setFaceResult(getContext(), 6, 0, "", "");
                        }
                    } else {
                        bulider.setFaceResult(getContext(), 6, 0, "", "");
                    }
                }
            });
        } else {
            bulider.setLicence(myAuthCodeStr).setFrontLiveFace(new FrontLiveCallback() {
                @Override
                public void onFrontLivessFinished(byte[] bestface, String bestInfo, byte[] nextface, String nextInfo, byte[] clipedBestface, boolean isLive) {
                    if (bestface != null && bestInfo != null && !TextUtils.isEmpty(bestInfo) && nextface != null && nextInfo != null && !TextUtils.isEmpty(nextInfo)) {
                        if (isLive) {
                            String imgBestBase64 = Base64Util.encode(bestface);
                            String imgNextBase64 = Base64Util.encode(nextface);
                            String strFaceInfo = imgBestBase64 + "," + bestInfo + "_" + imgNextBase64 + "," + nextInfo;
                            // In local mode the builder gets 5 and the page receives the encoded
                            // face string itself as the success message.
                            bulider.setFaceResult(getContext(), 5, 0, "", "");
                            EventManager.callBack(getContext(), "onCWFaceRecognitionSuccess", strFaceInfo, "");
                        } else {
                            // A non-live verdict sets 6 without an event, unlike the
                            // incomplete-data case below, which also sends faceFail.
                            bulider.setFaceResult(getContext(), 6, 0, "", "");
                        }
                    } else {
                        bulider.setFaceResult(getContext(), 6, 0, "", "");
                        EventManager.callBack(getContext(), "onCWFaceRecognitionFailed", "faceFail", "");
                    }
                }
            });
        }
        // In both modes, detection failure and user cancellation report faceFail and faceCancel;
        // the success hook does nothing.
        bulider.setFrontDetectCallback(new FrontDetectCallback() {
            @Override
            public void onLivenessSuccess(byte[] bestFace, byte[] nextFace, byte[] clipedBestFace, String faceInfo) {

            }

            @Override
            public void onLivenessFail(int errorCode) {
                EventManager.callBack(getContext(), "onCWFaceRecognitionFailed", "faceFail", "");
            }

            @Override
            public void onLivenessCancel() {
                EventManager.callBack(getContext(), "onCWFaceRecognitionFailed", "faceCancel", "");
            }
        });
        bulider.isFrontHack(true);
        bulider.isServerLive(myIsHackerDetect);
        bulider.isResultPage(myIsShowResultView);
        bulider.setPublicFilePath(publicFilePath);
        // setLiveTime chains onto the builder returned by setLives, and startActivity comes last
        // so the launch follows every setting above.
        bulider.setLives(liveList, Integer.parseInt(myLivessNumber), true, false, Bulider.liveLevel)
                .setLiveTime(Integer.parseInt(myLivessTime));
        bulider.startActivity(getContext(), LiveStartActivity.class);
    }

    /**
     * 阿里人脸识别
     * @param jsonObject
     */
    public void startAliFaceRecognition(JSONObject jsonObject) {
        // Only the token is read; the fields used by the other flow are left untouched.
        String verifyToken = JsonUtil.getJsonString(jsonObject, "verifyToken");

        CloudRealIdentityTrigger.startVerifyByNative(getContext(), verifyToken, new ALRealIdentityCallback() {
            @Override
            public void onAuditResult(ALRealIdentityResult auditResult, String code) {

                // AUDIT_FAIL and AUDIT_NOT append the SDK code to the message, so code "X" gives
                // "faceFailX" or "faceCancelX"; any other result sends no event.
                if (auditResult == ALRealIdentityResult.AUDIT_PASS) {
                    EventManager.callBack(getContext(), "onAliFaceRecognitionSuccess", "认证成功", "");

                } else if (auditResult == ALRealIdentityResult.AUDIT_FAIL) {
                    EventManager.callBack(getContext(), "onAliFaceRecognitionFailed", "faceFail" + code, "");
                } else if (auditResult == ALRealIdentityResult.AUDIT_NOT) {
                    EventManager.callBack(getContext(), "onAliFaceRecognitionFailed", "faceCancel" + code, "");
                }
            }
        });


    }


}
