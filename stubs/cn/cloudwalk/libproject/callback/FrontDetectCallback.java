/* Stand-in for the CloudWalk SDK's detection callback. */
package cn.cloudwalk.libproject.callback;

public interface FrontDetectCallback {
    void onLivenessSuccess(byte[] bestFace, byte[] nextFace, byte[] clipedBestFace, String faceInfo);

    void onLivenessFail(int errorCode);

    void onLivenessCancel();
}
