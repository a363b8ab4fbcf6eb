/* Stand-in for the JiaXin customer-service SDK's chat screen: a plain activity. */
package com.jxccp.ui.view;

import android.app.Activity;

public class JXInitActivity extends Activity {
}
