/* Stand-in for the CloudWalk SDK's liveness result callback. */
package cn.cloudwalk.libproject.callback;

public interface FrontLiveCallback {
    void onFrontLivessFinished(byte[] bestface, String bestInfo, byte[] nextface, String nextInfo,
                               byte[] clipedBestface, boolean isLive);
}
