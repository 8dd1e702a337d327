/*
 * Shows a web page in a centered dialog with a close icon and a GIF loading indicator that is
 * hidden when a page finishes. Pages can call back through SdkJsImpl, registered under the name
 * "jimiJS", and its results arrive in jsCallback. Codes 1000 and 1001 go to a main-looper handler
 * that dismisses the dialog or steps back, and 1002 opens an external intent URI. The constructor
 * must inflate and set the content view before initWebView, because that method looks up views
 * inside it.
 */
package cn.elrero.gamesdk.core.ui.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.elrero.gamesdk.core.internal.IJsCallback;
import cn.elrero.gamesdk.core.network.SdkJsImpl;
import cn.yyxx.support.AppUtils;
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.device.DeviceInfoUtils;
import cn.yyxx.support.hawkeye.ToastUtils;
import cn.yyxx.support.ui.GifView;

import java.net.URISyntaxException;

public class ServiceDialog extends Dialog implements View.OnClickListener {
    private Context context = null;
    private String url = "";
    private View contentView;
    private WebView webView;
    private GifView loadingView;
    /**
     * handler is declared below but only read when onResult runs after construction, so the field
     * order is harmless. Codes other than 1000, 1001 and 1002 are ignored.
     */
    private final IJsCallback jsCallback = new IJsCallback() {
        @Override
        public void onResult(int code, String data) {
            switch (code) {
                case 1000:
                case 1001:
                    // Going through the main-looper handler lets dismiss and back navigation run
                    // on the UI thread, whatever thread calls onResult.
                    handler.sendEmptyMessage(code);
                    break;
                case 1002:
                    openScheme(data);
                    break;
            }
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // 1000 dismisses only while the dialog is showing. 1001 goes through onBackPressed, so
            // it steps back in web history before it closes the dialog.
            switch (msg.what) {
                case 1000:
                    if (ServiceDialog.this.isShowing()) {
                        ServiceDialog.this.dismiss();
                    }
                    break;
                case 1001:
                    ServiceDialog.this.onBackPressed();
                    break;
            }
        }
    };

    public ServiceDialog(Context context, String url) {
        super(context);
        this.url = url;
        this.context = context;
        initContentView(context);
        initWebView(context);
    }

    /**
     * Pausing stops the GIF animation itself, not just its visibility. A second call only repeats
     * the same two settings.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setPaused(true);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void initContentView(Context context) {
        // Window setup runs before setContentView because requestWindowFeature cannot be used once
        // content is set.
        setCanceledOnTouchOutside(false); // 设置窗口外点击无效
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout and view ids are resolved by name at runtime through ResUtils, so renaming
        // those resources breaks the lookups.
        contentView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_service_dialog", "layout"), null);
        setContentView(contentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
        }
    }

    private void openScheme(String urlPath) {
        // An empty path launches a fixed package by name if it is installed. Otherwise it shows a
        // toast asking the user to install it.
        if (TextUtils.isEmpty(urlPath)) {
            if (AppUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq"));
            } else {
                ToastUtils.toastInfo(context, "请先安装QQ");
            }
        } else {
            try {
                // URI_INTENT_SCHEME parses the full intent: syntax. Adding BROWSABLE and clearing
                // the component and selector means the intent resolves only from its action, data
                // and categories. A parse error or a missing handler activity is printed and
                // otherwise ignored.
                Intent intent = Intent.parseUri(urlPath, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                context.startActivity(intent);
            } catch (URISyntaxException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void initWebView(Context context) {
        // The container is found through the dialog and the other views through contentView. Both
        // lookups work because the content view is already set.
        FrameLayout contentLayout = findViewById(ResUtils.getResId(context, "qs_core_webview_container", "id"));
        // 网页
        webView = contentView.findViewById(ResUtils.getResId(context, "qs_core_webview", "id"));
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.addJavascriptInterface(new SdkJsImpl(jsCallback), "jimiJS");
        ImageView cancelIv = contentView.findViewById(ResUtils.getResId(context, "qs_core_iv_close", "id"));
        // onClick reads this tag and casts it to int, so it must stay an Integer.
        cancelIv.setTag(1001);
        cancelIv.setOnClickListener(this);

        // gif
        loadingView = new GifView(context);
        loadingView.setGifResource(ResUtils.getResId(context, "qs_core_loading_img2", "drawable"));
        contentLayout.addView(loadingView);

        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持内容重新布局
        settings.setSupportZoom(true); //支持缩放
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setBuiltInZoomControls(false); //隐藏原生的缩放控件
        settings.setUseWideViewPort(true); //使用宽视口
        settings.setSupportMultipleWindows(false); //不支持多窗口

        settings.setAppCacheEnabled(true); //开启H5(APPCache)缓存功能
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //一律不从缓存中取
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();

        // 加载链接
        if (DeviceInfoUtils.isNetworkConnected(context))
            webView.loadUrl(url);
        else
            webView.loadDataWithBaseURL(null, "网络异常,请检查重试", "text/html; charset=UTF-8", "UTF-8", null);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 网页加载完成时调用，隐藏加载动画
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load rather than proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // Only http/https links are taken over, and only once the view has back history.
                // Then, if the hit test reports a real target such as a tapped link, the url is
                // loaded here and true is returned. With no history, no hit result, or an
                // UNKNOWN_TYPE hit, false lets the WebView load the url itself. Other schemes also
                // return false.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (view.canGoBack()) {
                        if (hitTestResult == null) {
                            return false;
                        } else if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;
                        } else {
                            view.loadUrl(url);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Walks back through the page history first and closes the dialog only when no history is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // Every view using this listener must carry an Integer tag. Only the close icon, tagged
        // 1001, is registered, and it dismisses the dialog only while it is showing.
        int id = (int) v.getTag();
        if (id == 1001) {
            if (ServiceDialog.this.isShowing()) {
                ServiceDialog.this.dismiss();
            }
        }
    }
}
