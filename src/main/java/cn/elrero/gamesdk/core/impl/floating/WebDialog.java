/*
 * Shows a web page in a borderless dialog and lets the page's scripts control it through a bridge
 * object registered as "jimiJS". The constructor first inflates the layout and sizes the window,
 * then finds the WebView in that layout, configures it and starts loading the URL. Bridge calls
 * arrive through jsCallback, which forwards close and back codes to a main-thread Handler. That
 * handler either dismisses the dialog or calls onBackPressed, which steps back in the page history
 * and closes the dialog only when no history is left.
 */
package cn.elrero.gamesdk.core.impl.floating;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.elrero.gamesdk.core.internal.IJsCallback;
import cn.elrero.gamesdk.core.network.SdkJsImpl;
import cn.yyxx.support.DensityUtils;
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.device.DeviceInfoUtils;

/**
 * Dialog hosting a WebView that page scripts can call through the "jimiJS" bridge. The isLandscape
 * flag decides its size and position.
 */
public class WebDialog extends Dialog {

    /**
     * Content view inflated in setupWindow. setupWebView looks up the WebView inside it, so
     * setupWindow has to run first or this is still null.
     */
    private View layoutView;
    private WebView webView;
    /**
     * Read once in setupWebView to start the load; it is not read again afterwards.
     */
    private String url;

    /**
     * Receives codes from the SdkJsImpl bridge. Only 1000, 1001 and 1009 are posted to the handler
     * as empty messages whose what is the code. Every other code, and every callbackInfo string,
     * is dropped here.
     */
    private final IJsCallback jsCallback = new IJsCallback() {
        @Override
        public void onResult(int type, String callbackInfo) {
            switch (type) {
                case 1000:
                case 1001:
                case 1009:
                    handler.sendEmptyMessage(type);
                    break;
            }
        }
    };

    /**
     * Bridge methods run on a WebView background thread, so dialog and WebView calls are posted
     * here to the main looper. Code 1000 dismisses only while the dialog is still showing. Code
     * 1001 goes through onBackPressed, so it steps back in page history before it would close the
     * dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (isShowing()) {
                        dismiss();
                    }
                    break;
                case 1001:
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * isLandscape only affects window size and gravity. The url is requested immediately if the
     * device reports a network connection.
     */
    public WebDialog(Context context, String url, boolean isLandscape) {
        super(context);
        this.url = url;
        setupWindow(context, isLandscape);
        setupWebView(context);
    }

    /**
     * Registers the bridge before any load, so the first page can already call jimiJS. It then
     * applies the settings, syncs cookies and loads either the url or an inline error text. The
     * WebViewClient is installed after the load request.
     */
    private void setupWebView(Context context) {
        webView = layoutView.findViewById(ResUtils.getResId(context, "qs_core_webview", "id"));
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.addJavascriptInterface(new SdkJsImpl(jsCallback), "jimiJS");

        WebSettings webSettings = webView.getSettings();
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //设置LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        //设置表单数据自动保存
        webSettings.setSaveFormData(true);
        //设置保存密码
        webSettings.setSavePassword(true);
        //设置是否支持缩放按钮
        webSettings.setBuiltInZoomControls(false);
        //设置内容大小自适应屏幕
        webSettings.setUseWideViewPort(true);
        //设置是否可以弹窗
        webSettings.setSupportMultipleWindows(false);
        //设置是否支持应用缓存
        webSettings.setAppCacheEnabled(true);
        //设置开启DOM存储功能
        webSettings.setDomStorageEnabled(true);
        //设置是否可以执行JS
        webSettings.setJavaScriptEnabled(true);
        //设置定位
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no practical cap on the app cache size.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置使用缓存的模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置应用缓存路径
        webSettings.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
        //开启数据库存储路径
        webSettings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
        //开启地理定位数据库路径
        webSettings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        //设置插件加载方式
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance has to come before getInstance, because getInstance throws if no instance
        // exists yet.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();

        // Without a connection, an inline HTML message with no base URL is shown instead, and url
        // is not requested at all.
        if (DeviceInfoUtils.isNetworkConnected(context)) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, "网络异常,请检查重试", "text/html; charset=UTF-8", "UTF-8", null);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时不继续加载
                sslErrorHandler.cancel();
            }

            // Schemes other than http: and https: return false, so the WebView handles them
            // itself. For http(s) with back history, a null hit test result or one of UNKNOWN_TYPE
            // also returns false; any other type loads the URL explicitly and returns true. With
            // no back history the method returns false.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    return false;
                }
                // 如果不是点击行为，则不跳转
                if (view.canGoBack()) {
                    if (hitTestResult == null) {
                        return false;
                    }
                    if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                        return false;
                    }
                    view.loadUrl(url);
                    return true;
                }

                return false;
            }
        });

    }


    /**
     * requestWindowFeature has to be called before setContentView, which is why the title is
     * removed before the layout is set. The decor padding is cleared and the layout flags let the
     * content extend behind the system bars.
     */
    private void setupWindow(Context context, boolean isLandscape) {
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_turnable", "layout"), null);
        setContentView(layoutView);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置刘海区域适配，P及其以上版本生效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        if (params != null) {
            // isLandscape centres the dialog. Height is element [1] minus 100 px and width is element
            // [0] halved, e.g. {2340, 1080} gives height 980 and width 1170. Otherwise the dialog
            // is full width and bottom-aligned, with height half of element [0], e.g. 1170.
            if (isLandscape) {
                params.height = DensityUtils.getHeightAndWidth(context)[1] - 100;
                params.width = DensityUtils.getHeightAndWidth(context)[0] / 2;
                params.gravity = Gravity.CENTER;
            } else {
                params.height = DensityUtils.getHeightAndWidth(context)[0] / 2;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
            }
        }

    }

    /**
     * Walks the WebView history first and closes the dialog only when there is nothing to go back
     * to. It serves both the system back key and bridge code 1001.
     */
    @Override
    public void onBackPressed() {

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }
}
