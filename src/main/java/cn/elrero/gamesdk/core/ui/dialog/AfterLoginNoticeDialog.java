package cn.elrero.gamesdk.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.elrero.gamesdk.core.impl.SdkBridgeImpl;
import cn.elrero.gamesdk.core.internal.IJsCallback;
import cn.elrero.gamesdk.core.network.SdkJsImpl;
import cn.yyxx.support.DensityUtils;
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.device.DeviceInfoUtils;

/**
 * A dialog shows a remote page in a WebView. It sizes itself by screen orientation and exposes a
 * JavaScript bridge named "jimiJS" only while the page being loaded is on the same http or https
 * host as the dialog URL. Bridge results travel through jsCallback into a main-looper Handler,
 * where code 1000 dismisses the dialog. The constructor must run initWindow before initWebView,
 * because initWindow inflates the rootView that holds the WebView. Touches outside the dialog do
 * not close it, and the first back-key press is consumed.
 */
public class AfterLoginNoticeDialog extends Dialog implements DialogInterface.OnKeyListener {

    private View rootView = null;
    private WebView webView = null;

    /**
     * JavaScript interface methods run on a WebView background thread, so only the code is
     * forwarded as a message to the main-thread handler and data is dropped. The handler field is
     * read when onResult runs, after construction is finished.
     */
    private final IJsCallback jsCallback = new IJsCallback() {
        @Override
        public void onResult(int code, String data) {
            handler.sendEmptyMessage(code);
        }
    };

    // handle webView callback
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // Only code 1000 has an effect: it dismisses the dialog if it is still showing. Every
            // other code is ignored.
            switch (msg.what) {
                case 1000://close dialog
                    if (isShowing()) {
                        dismiss();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    public AfterLoginNoticeDialog(Context context, String dialogUrl) {
        super(context);

        initWindow(context);

        initWebView(context, dialogUrl);
    }

    private void initWindow(Context context) {
        setCanceledOnTouchOutside(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // requestWindowFeature must come before setContentView below, or Android refuses to change
        // the window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        rootView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_after_login_notice", "layout"), null);
        setContentView(rootView);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        if (lp != null) {
            // The size is taken from the two values that DensityUtils returns. In landscape, width
            // is half of element 0 and height is element 1 minus 150, so 2400 and 1080 give 1200
            // by 930. In portrait, width is element 0 minus 80 and height is half of element 1.
            if (SdkBridgeImpl.isLandscape) {
                // 横屏
                lp.width = DensityUtils.getHeightAndWidth(context)[0] / 2;
                lp.height = DensityUtils.getHeightAndWidth(context)[1] - 150;
            } else {
                // 竖屏
                lp.width = DensityUtils.getHeightAndWidth(context)[0] - 80;
                lp.height = DensityUtils.getHeightAndWidth(context)[1] / 2;
            }

            lp.gravity = Gravity.CENTER;
        }

        // 监听返回键
        setOnKeyListener(this);
    }

    private static boolean isSameHost(String baseUrl, String url) {
        if (baseUrl == null || url == null) {
            return false;
        }

        Uri baseUri = Uri.parse(baseUrl);
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }

        return baseUri.getHost() != null && baseUri.getHost().equalsIgnoreCase(uri.getHost());
    }

    /**
     * Called at both navigation and page-start time, so the bridge is added or removed for each
     * new URL before its page runs scripts.
     */
    private void updateJsInterface(WebView view, String dialogUrl, String url) {
        if (isSameHost(dialogUrl, url)) {
            view.addJavascriptInterface(new SdkJsImpl(jsCallback), "jimiJS");
        } else {
            view.removeJavascriptInterface("jimiJS");
        }
    }

    private void initWebView(final Context context, final String dialogUrl) {
        webView = rootView.findViewById(ResUtils.getResId(context, "qs_core_webview", "id"));
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(0x00000000);

        // add js interface
        webView.addJavascriptInterface(new SdkJsImpl(jsCallback), "jimiJS");

        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes each page load come from the network, even though app cache and
        // storage paths are set above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();

        // When offline, only a plain message is loaded with a null base URL, and dialogUrl is
        // never requested.
        if (DeviceInfoUtils.isNetworkConnected(context)) {
            webView.loadUrl(dialogUrl);
        } else {
            webView.loadDataWithBaseURL(null, "网络异常,请检查重试", "text/html; charset=UTF-8", "UTF-8", null);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                updateJsInterface(view, dialogUrl, url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                updateJsInterface(view, dialogUrl, url);

                WebView.HitTestResult hitTestResult = view.getHitTestResult();

                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (view.canGoBack()) {
                        if (hitTestResult == null) {
                            return false;

                        } else if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;
                        }

                        view.loadUrl(url);
                        return true;
                    }
                }

                return false;
            }
        });
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first down event of the back key is consumed, so back cannot close the dialog.
        // Repeated events and other keys return false and get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }

        return false;
    }
}
