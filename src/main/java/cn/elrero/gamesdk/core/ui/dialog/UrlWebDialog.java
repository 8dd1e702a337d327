/*
 * Builds a borderless, untitled, centred dialog from the named layout, sizes it from the screen
 * dimensions and orientation, and loads the url in its WebView when the device is online. Page
 * script reaches the dialog through the jimiJS bridge. Its codes pass through jsCallback to
 * handler on the main looper. The close icon, code 1000, code 1001 and the back key each end in
 * dismissal or in a step back through the page's history.
 */
package cn.elrero.gamesdk.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.elrero.gamesdk.core.impl.SdkBridgeImpl;
import cn.elrero.gamesdk.core.internal.IJsCallback;
import cn.elrero.gamesdk.core.network.SdkJsImpl;
import cn.yyxx.support.DensityUtils;
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.device.DeviceInfoUtils;

/**
 * Shared body of the URL dialogs (privacy, forget password, heartbeat, login notice): a WebView
 * loading the url, the "jimiJS" bridge (1000 closes, 1001 goes back) and the close icon.
 */
class UrlWebDialog extends Dialog {

    /**
     * Kept so initWebView can find the WebView inside the inflated layout after setContentView.
     */
    private final View rootView;
    private WebView webView;

    // Bridge calls arrive on the WebView JavaBridge thread, so they are handled on the main looper.
    private final IJsCallback jsCallback = new IJsCallback() {
        @Override
        public void onResult(int code, String data) {
            // handler is read only when the page calls, so it is already assigned even though it
            // is declared below; the code becomes msg.what.
            handler.sendEmptyMessage(code);
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // The isShowing check keeps a repeated close request from dismissing a dialog
                    // that is already gone.
                    if (isShowing()) {
                        dismiss();
                    }
                    break;
                case 1001:
                    // Goes through onBackPressed, so the page steps back in its own history before
                    // the dialog closes.
                    onBackPressed();
                    break;
                // Any code other than 1000 and 1001 is ignored.
                default:
                    break;
            }
        }
    };

    UrlWebDialog(Context context, String url, String layoutName) {
        super(context);
        // Only the close icon, the back key or the page can close it, not a tap outside.
        setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        rootView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, layoutName, "layout"), null);
        setContentView(rootView);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp != null) {
            // Example: if getHeightAndWidth returns {1920, 1080}, landscape gives 960 by 930 and
            // portrait gives 1840 by 540.
            if (SdkBridgeImpl.isLandscape) {
                lp.width = DensityUtils.getHeightAndWidth(context)[0] / 2;
                lp.height = DensityUtils.getHeightAndWidth(context)[1] - 150;
            } else {
                lp.width = DensityUtils.getHeightAndWidth(context)[0] - 80;
                lp.height = DensityUtils.getHeightAndWidth(context)[1] / 2;
            }
            lp.gravity = Gravity.CENTER;
        }

        ImageView closeIv = rootView.findViewById(ResUtils.getResId(context, "qs_core_iv_close", "id"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        initWebView(context, url);
    }

    private void initWebView(Context context, String url) {
        webView = rootView.findViewById(ResUtils.getResId(context, "qs_core_webview", "id"));
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Exposes SdkJsImpl to page script under the name jimiJS; its calls end in jsCallback.
        webView.addJavascriptInterface(new SdkJsImpl(jsCallback), "jimiJS");

        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Every load bypasses the cache, so the page is fetched fresh each time the dialog opens.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView.
                return false;
            }
        });

        // When offline, a fixed notice text is shown in place of the page and the url is never
        // requested.
        if (DeviceInfoUtils.isNetworkConnected(context)) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, "网络异常,请检查重试", "text/html; charset=UTF-8", "UTF-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's history; it closes the dialog only on the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }
}
