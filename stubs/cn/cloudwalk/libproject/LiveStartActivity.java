/*
 * Stand-in for the CloudWalk SDK's liveness camera screen. The SDK's licence cannot be checked
 * here, so this stand-in always refuses it: it reports onInitializeFail and finishes.
 */
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.os.Bundle;

public class LiveStartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bulider.initializeCallBack.onInitializeFail(new SecurityException("licence refused: " + Bulider.licence));
        finish();
    }
}
