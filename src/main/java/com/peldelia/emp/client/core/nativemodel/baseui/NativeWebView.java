/*
 * Wraps an Android WebView as a widget model. creatUi builds and configures the view and installs
 * the download listener, the JavaScript bridge and the page and chrome clients. render then reads
 * the widget's properties to load a URL, raw HTML or value, to set scaling, user agent and
 * background, and optionally to wipe cookies. Page, progress and download events are reported
 * through EventManager under the widget's model id followed by an event name, such as onFinished.
 * Cookies from the app's own cookie store are copied into the WebView before each http load and
 * again when a page finishes. creatUi must run before any other method, because nativeView stays
 * null until then.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.bridge.BaseCapacityBridge;
import com.peldelia.emp.client.core.component.downfile.DownFile;
import com.peldelia.emp.client.core.component.downfile.DownFileProcess;
import com.peldelia.emp.client.core.component.net.ConnCookie;
import com.peldelia.emp.client.core.component.net.imple.CookieStoreManager;
import com.peldelia.emp.client.core.javascriptEngine.IJavascriptEngine;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Tools;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;

/**
 * 
 * Title:简单封装的WebView组件
 */

public class NativeWebView extends BaseWidgetModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private WebView nativeView = null;
	/**
	 * Holds the scheme and host of the last http(s) navigation that went through the generic
	 * branch, as computed by getDomain. It stays null until that first happens.
	 */
	private String lastUrlDomain = null; // 用户关联页面的referer
	
	public NativeWebView(BaseActivity context) {
		super(context);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void creatUi() {
		nativeView = new WebView(context);
		setNativeWidget(nativeView);

		// WebView 基本设置
		WebSettings webSettings = nativeView.getSettings();
		webSettings.setAllowFileAccess(true); 
		webSettings.setDomStorageEnabled(true);  
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setBlockNetworkImage(false);  
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
		webSettings.setLoadsImagesAutomatically(true);  
		nativeView.getSettings().setGeolocationEnabled(true);
		nativeView.setHorizontalScrollBarEnabled(false);    
		nativeView.setVerticalScrollBarEnabled(false);    
		webSettings.setMinimumFontSize(1);
		webSettings.setMinimumLogicalFontSize(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}       

		nativeView.setDownloadListener(new MyWebViewDownLoadListener()); // 下载监听
		// Page scripts reach JavascriptHandler.execute through a global object with this name.
		nativeView.addJavascriptInterface(new JavascriptHandler(), "Emp"); // 注册Js回调Emp中的方法
		// The cast needs the view's context to be an Activity; the view is built from the
		// BaseActivity passed to the constructor.
		final Activity act = (Activity) nativeView.getContext();
		nativeView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) { // 页面加载完成
				super.onPageFinished(view, url);
				// Pages loaded from raw HTML through setLoadData have a data: URL with no host, so
				// no cookies are synced for them.
				if(url != null && !url.startsWith("data:text/html;")) {
					dealCookie(url); // 处理cookie
				}
				EventManager.callBack(act, getModelId() + "onFinished", ""); 
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
			}

			// 页面加载出错时调用
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);	
				// Listeners receive the error description as the event argument; the error code is
				// not passed on.
				EventManager.callBack(act, getModelId() + "onFailured", EventManager.getArgs(description)); 
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This method always returns true, so the WebView never navigates by itself. Every
				// branch either loads the URL explicitly or hands it to another app.
				if(url.startsWith("http:") || url.startsWith("https:")) {
					// For this one host, the Referer header is the domain recorded on an earlier
					// navigation. lastUrlDomain is left unchanged, and no cookie sync is done.
					if (url.startsWith("https://wx.tenpay.com")) {
						Map<String, String> extraHeaders = new HashMap<String, String>();
						extraHeaders.put("Referer", lastUrlDomain);
						view.loadUrl(url, extraHeaders);
					} else {
						lastUrlDomain = getDomain(url);
						// 如果http或https，使用内部的webview加载
						ConnCookie.syncToWebview(context, CookieStoreManager.getCookieStore(url), url);// 可返回的时候要设置一下cookie
						view.loadUrl(url);
					}
				} else if(url.startsWith("bdapp:")&&!isPkgInstalled("com.baidu.BaiduMap")) {
					launchAppDetail("com.baidu.BaiduMap");
				}else {
					// Any other scheme is offered to an external app. If no activity can handle
					// it, the WebView tries to load it and a toast asks the user to install the
					// client.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						getContext().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						view.loadUrl(url);
						Toast.makeText(getContext(), "请先安装客户端", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
		});
		
		nativeView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("位置信息");
				// The third argument of invoke is true in both branches, so the WebView remembers
				// the user's choice for this origin.
				builder.setMessage(origin+"想使用您当前位置").setCancelable(true)
						.setPositiveButton("允许", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								callback.invoke(origin, true, true);
							}
						}).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								callback.invoke(origin, false, true);
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
			// Progress arrives as 0 to 100 and is scaled to 0.0 to 1.0; for example, 45 is
			// reported as 0.45.
			@Override
			public void onProgressChanged(WebView view, int newProgress) {// 0-100
				// 设置进度
				EventManager.callBack(context, getModelId() + "onProgressChanged", newProgress / 100.0);
			}
			
			// Returning true claims the file request. The callback stored on the activity stays
			// pending until a result is delivered for the chooser started below.
			@Override
			public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams) {
				// 回调选择文件
				getContext().uploadMessageAboveL = filePathCallback; 
				openImageChooserActivity(); 
				return true;
			}
		});
	}
	
	private void openImageChooserActivity() {// 选择文件
		Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT); 
		getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
		getContentIntent.setType("image/*");
		// The request code 10025 identifies this chooser's result when the activity receives it.
		getContext().startActivityForResult(Intent.createChooser(getContentIntent,"Image Chooser"), 10025); // 带文件路径的回调
	}

	// 连接url，取得服务端给出的文件名
	
	private String getReallyFileName(String url) {
		// Starting from the URL means the URL itself is returned if connecting or reading throws.
		String filename = url; // 取不到时用地址中的文件名
		HttpURLConnection conn = null;
		if (url == null || url.length() < 1) {
			return null;
		}
		try {
			URL myURL = new URL(url);
			conn = (HttpURLConnection) myURL.openConnection();
			conn.connect();
			// Reading the response code forces the request to complete, so the headers and the
			// final URL after redirects are available.
			conn.getResponseCode();
			URL absUrl = conn.getURL();
			filename = conn.getHeaderField("Content-Disposition"); 
			if (filename != null && filename.contains("filename=")) { // 只取其中的文件名
				// Example: the header attachment; filename="a.pdf" gives "a.pdf", with its quotes
				// still in place; the download listener strips them later.
				filename = filename.substring(filename.indexOf("filename=") + "filename=".length());
			}
			if (filename == null || filename.length() < 1) {
				// absUrl is the URL after any redirects. getFile gives its path plus query, which
				// the caller cuts after the last slash.
				filename = absUrl.getFile(); 
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) { 
				conn.disconnect(); 
			}
		}
		return filename;
	}
	
	public class JavascriptHandler { // 利用该接口可以在网页中调用android的某些对象
		@JavascriptInterface
		public void execute(final String js) {
			// Bridge calls from page scripts do not arrive on the UI thread, so the work is posted
			// to it.
			getContext().runOnUiThread(new Runnable() { //in ui thread.
				@Override
				public void run() {
					// The check uses the page that is current when the Runnable runs, not the one
					// current when the call was made.
					if (!ResourceManager.isAppPage(nativeView.getUrl())) { // 只执行应用自己页面的脚本
						return;
					}
					IJavascriptEngine jsContext = null;
					if (context instanceof BaseActivity) { 
						jsContext = context.getJavascriptEngine();
					}
					jsContext.evaluate(js); 
				}
			});
		}
	}

	/**
	 * Copies the app's stored cookies for this URL into the WebView's cookie manager.
	 */
	private void dealCookie(String url) {
		CookieStore cookieStore = CookieStoreManager.getCookieStore(url);
		ConnCookie.syncToWebview(context, cookieStore, url);
	}

	@Override
	public void render() {
		super.render();
		// Each load call replaces the previous one, so when url, loadData and value are all set,
		// the value is what ends up shown.
		setBackgroundImage(getProperty("backgroundImage")); // 背景图片
		setUrl(getProperty("url")); // url优先级：本地、网络
		setLoadData(getProperty("loadData")); // loadData
		setValue(getProperty("value")); // value
		setScaleEnable(getProperty("enableScale")); // 是否可以缩放
		setUserAgent(getProperty("userAgent")); // setUserAgent表达式
		// Only the presence of the property matters; any value, even false, clears every cookie.
		if(getProperty("clearCookie")!=null){
			 clearAllCookie();
		}
	}

	private void setScaleEnable(String enableScale) {
		if (!Tools.isStrEmpty(enableScale)) {
			// parseBoolean gives false for anything other than "true" (ignoring case), which turns
			// the three zoom and viewport settings off.
			boolean temp = Boolean.parseBoolean(enableScale);
			nativeView.getSettings().setUseWideViewPort(temp);
			nativeView.getSettings().setLoadWithOverviewMode(temp);
			nativeView.getSettings().setBuiltInZoomControls(temp);
		}
	}

	public void setUrl(String url) {
		if (!Tools.isStrEmpty(url)) {
			// Values starting with http or / are resolved as remote addresses. Anything else is
			// treated as a local resource.
			if (url.startsWith("http") || url.startsWith("/")) { 
				setHttpUrl(ResourceManager.getRemoteSrc(url));
			} else {
				String resourcePathFromSrcForWebview = ResourceManager.getResourcePathFromSrcForWebview(url);
				// When no file exists at the resolved path once the file: prefix is removed, the
				// page is looked up among the bundled assets instead.
				if (!FileUtil.isFileExist(resourcePathFromSrcForWebview.replace("file:", ""))) { // is asset path
					resourcePathFromSrcForWebview = ResourceManager.convertWebviewHtmlToAssetPath(resourcePathFromSrcForWebview);
				}
				setLocalUrl(resourcePathFromSrcForWebview);
			}
		}
	}
	
	public String getUrl() {
		return nativeView.getUrl();
	}
	
	public String getTitle() {
		return nativeView.getTitle();
	}

	@Override
	public void setBackgroundImage(String value) {
		if (!Tools.isStrEmpty(value)) {
			setProperty("backgroundImage", value);
			nativeView.setBackgroundColor(Color.TRANSPARENT);
			// The background colour is made transparent first, so the drawable is not hidden
			// behind an opaque page colour.
			nativeView.setBackgroundDrawable(ImageUtil.bitmap2Drawable(ImageUtil.getBitmapFromSrc(value)));
		}
	}

	public void setHttpUrl(String url) {
		if(url != null) {
			// Cookies are synced before loading so that the first request already carries the
			// session.
			ConnCookie.syncToWebview(context, CookieStoreManager.getCookieStore(url), url);// 可返回的时候要设置一下cookie
			nativeView.loadUrl(url);
			setProperty("httpUrl", url);
		}
	}
	
	@SuppressLint("NewApi")
	public void setDebuggingEnabled(String value) {
		boolean flag = Boolean.parseBoolean(value);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// This setting is static, so it applies to every WebView in the process, not just this
			// one.
			WebView.setWebContentsDebuggingEnabled(flag);
		} else {
			Log.e("webview", "android version must be higher then KITKAT");
		}
	}

	@SuppressLint("NewApi")
	public void setAllowUniversalAccess(String value){
		boolean flag = Boolean.parseBoolean(value);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			nativeView.getSettings().setAllowUniversalAccessFromFileURLs(flag);
		} else {
			Log.e("webview", "android version must be higher then JELLY_BEAN_MR1");
		}
	}

	public void execute(String script) {
		// Runs the script in the current page by loading a javascript: URL; no result is returned.
		nativeView.loadUrl("javascript:" + script);
	}

	public void setLocalUrl(String url) {
		if(url != null) {
			nativeView.loadUrl(url);
			setProperty("localUrl", url);// 记录本地页面地址
		}
	}

	public void setLoadData(String data) {
		if(data != null && !"".equals(data)) {
			// The HTML is base64-encoded so that characters such as # and % are not read as URL
			// syntax by loadData.
			nativeView.loadData(Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
					"text/html; charset=UTF-8", "base64");
		}
	}

	public void stop() {
		nativeView.stopLoading();
	}

	public void refresh() {
		nativeView.reload();
	}

	public void goBack() {
		nativeView.goBack();
	}

	public void goForward() {
		nativeView.goForward();
	}

	public String canGoBack() {
		// The answer is returned as the string "true" or "false", not as a boolean.
		return nativeView.canGoBack() ? "true" : "false";
	}

	@Override
	public String getValue() {
		// Always null; the web content is not read back as a value.
		return null;
	}

	@Override
	public void setValue(String value) {
		if(value != null) {
			// A value starting with http is loaded as a page, and any other value as raw HTML. In
			// both cases the base class then records it.
			if(value.startsWith("http")) {
				setHttpUrl(value);
			}else {
				setLoadData(value);
			}
			super.setValue(value);
		}
	}

	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(final String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			// Downloading starts only after the user confirms; choosing the negative button does
			// nothing.
			new AlertDialog.Builder(context).setTitle("正在准备下载并打开文件").setMessage("确定吗？")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss(); 
					new Thread(new Runnable() {
						public void run() {
							// The filename lookup opens a network connection, so it runs on this
							// worker thread rather than the UI thread.
							final String remoteFilePath = getReallyFileName(url);
							// Example: a lookup result of "a.pdf"; keeps the text after the last
							// slash and drops quotes and semicolons, giving a.pdf.
							final String fileName = remoteFilePath
									.substring(remoteFilePath.lastIndexOf("/") + 1)
									.replace("\"", "")
									.replace(";", "");
							final String localPath = ResourceManager.getDownLoadDir() + fileName;
							DownFile downFile = new DownFile(context, url, localPath,
								new DownFileProcess() {
									@Override
									public void onSuccess(File file) {
										EventManager.callBack(context, getModelId() + "onSuccess", EventManager.getArgs(file.getName()));
										//自动的打开该文件
										BaseCapacityBridge baseCapacityBridge = new BaseCapacityBridge(context);
										// Once the download succeeds, the saved file is opened
										// automatically through the bridge, using its local path.
										baseCapacityBridge.openFile(
												JSONObject.parseObject(
												"{file:{filename:'" + localPath + "'}}"));
									}

									@Override
									public void onFailure(int code, String msg) {
										EventManager.callBack(context, getModelId() + "onFailure", msg, code);
									}
									
									@Override
									public void loading(int count, int current) {
										Log4j.debug("正在下载：" + count + " " + current);
										// Each progress report is passed to listeners as count and
										// current, in that order.
										EventManager.callBack(context, getModelId() + "loading", count, current);
									}
								});
							downFile.start();
						}
					}).start();
					Toast.makeText(context, "正在下载文件，请稍后", Toast.LENGTH_SHORT).show();
				}
			}).setNegativeButton("否", null).show();
		}
	}

	public String getDomain(String url) {
		int slashCount = 0;
		int domainEnd = 0;
		for(int i=0;i<url.length(); i++){
		   if(url.charAt(i)=='/'){
		       slashCount = slashCount+1;
		       if(slashCount==2){
		          continue;
		       }
		       if(slashCount ==3){
		           domainEnd = i;
		       }
		   }
		 }
		// When the URL has fewer than three slashes, domainEnd stays 0 and an empty string is
		// returned.
		String domain = url.substring(0,domainEnd);
		return domain;
	}

	public void clearAllCookie() {
		// Clears the app's own cookie store first, then the WebView's cookie manager, so neither
		// can restore the other's cookies.
		CookieStoreManager.clearAllCookie(); // 先清android的
		CookieSyncManager.createInstance(context); //再同步、持久化
		CookieManager cookieManager = CookieManager.getInstance();
		// On newer versions, removal is asynchronous and flush persists it. Older versions need an
		// explicit sync through CookieSyncManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.removeAllCookies(null);  //拿不到回调
			cookieManager.flush();
		} else {
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();//立即同步到flash
		}
	}

	/**
	 * 检查某一程序是否安装
	 */
	private boolean isPkgInstalled(String pkgName) {
		PackageInfo pi = null;
		try {
			// A missing package throws NameNotFoundException, which leaves pi null and makes the
			// method return false.
			pi = this.getContext().getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 调转到市场详情页面
	 */
	public void launchAppDetail(String appPkg) {
		try {
			// On matching devices, the vendor store is opened first. The code then still goes on
			// to launch the generic market intent.
			if(isSamsung()){
				goToSamsungappsMarket(appPkg);
			}
			// Each later match overwrites the earlier ones, so the last installed store in this
			// list is the one used.
			String marketPkg = "";
			if (isPkgInstalled("com.tencent.android.qqdownloader")) { // 应用宝
				marketPkg = "com.tencent.android.qqdownloader";
			}
			if (isPkgInstalled("com.huawei.appmarket")) { // 华为应用商店
				marketPkg = "com.huawei.appmarket";
			}
			if (isPkgInstalled("com.xiaomi.market")) { // 小米应用商店
				marketPkg = "com.xiaomi.market";
			}
			if (isPkgInstalled("com.qihoo.appstore")) { // 360手机助手
				marketPkg = "com.qihoo.appstore";
			}
			if (isPkgInstalled("com.baidu.appsearch")) { // 百度手机助手
				marketPkg = "com.baidu.appsearch";
			}
			if (isPkgInstalled("com.hiapk.marketpho")) { // 安卓市场
				marketPkg = "com.hiapk.marketpho";
			}
			if (isPkgInstalled("com.wandoujia.phoenix2")) { // 豌豆荚手机助手
				marketPkg = "com.wandoujia.phoenix2";
			}
			if (isPkgInstalled("cn.goapk.market")) { // 安智市场
				marketPkg = "cn.goapk.market";
			}
			Uri uri = Uri.parse("market://details?id=" + appPkg);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (!TextUtils.isEmpty(marketPkg)) {
				intent.setPackage(marketPkg);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void goToSamsungappsMarket(String packageName) {
		final Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName);
		Intent goToMarket = new Intent();
		goToMarket.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
		goToMarket.setData(uri);
		try {
			getContext().startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	public static boolean isSamsung() {
		String manufacturer = Build.MANUFACTURER;
		// The match ignores case and needs only a substring of the manufacturer name.
		if (manufacturer.toLowerCase().indexOf("samsung") != -1) {
			return true;
		} else {
			return false;
		}
	}

	public void setUserAgent(String userAgent) {
		if (!Tools.isStrEmpty(userAgent)) {
			String ua = nativeView.getSettings().getUserAgentString();
			// The text is appended to the current user agent, so calling this twice appends it
			// twice.
			nativeView.getSettings().setUserAgentString(ua + " " +userAgent);
		}
	}
}
