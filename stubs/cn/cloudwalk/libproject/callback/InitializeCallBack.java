/* Stand-in for the CloudWalk SDK's licence initialisation callback. */
package cn.cloudwalk.libproject.callback;

public interface InitializeCallBack {
    void onInitializeSuccess();

    void onInitializeFail(Throwable throwable);
}
