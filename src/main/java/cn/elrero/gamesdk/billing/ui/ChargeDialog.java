package cn.elrero.gamesdk.billing.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.billing.PayCallback;
import cn.elrero.gamesdk.core.internal.IJsCallback;
import cn.elrero.gamesdk.core.network.SdkJsImpl;
import cn.yyxx.support.AppUtils;
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.device.DeviceInfoUtils;
import cn.yyxx.support.encryption.Md5Utils;
import cn.yyxx.support.hawkeye.ToastUtils;
import cn.yyxx.support.ui.GifView;

import java.io.File;
import java.net.URISyntaxException;

/**
 * 加载充值界面的对话框
 */
public class ChargeDialog extends Dialog implements View.OnClickListener, DialogInterface.OnKeyListener {
    private Context context;
    private View contentView;
    private String url;
    /**
     * Receives 0 when the flow is finished or closed, -1 for a failed payment, and 1 with text for
     * notices from the page.
     */
    private PayCallback callback;
    /**
     * Created only when imageUrl ends in .gif, and null otherwise, which hideGif checks.
     */
    private GifView gifView;
    private String imageUrl;

    /**
     * setupWindow must run before setupWebView, because setupWebView looks up views inside the
     * contentView that setupWindow inflates.
     */
    public ChargeDialog(Context context, String url, String imageUrl, PayCallback callback) {
        super(context);
        this.url = url;
        this.context = context;
        this.callback = callback;
        this.imageUrl = imageUrl;
        setupWindow(context);
        setupWebView(context);
        setOnKeyListener(this);
    }

    private void hideGif() {
        if (gifView != null) {
            gifView.setPaused(true);
            gifView.setVisibility(View.GONE);
        }
    }

    private void setupWindow(Context context) {
        //不能点击窗口外，取消窗口显示
        setCanceledOnTouchOutside(false);
        //去除窗口背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置窗口显示的视图
        LayoutInflater inflater = LayoutInflater.from(context);
        // The no-title feature is requested above this line because window features must be
        // requested before content is set. The layout is found by name through ResUtils.
        contentView = inflater.inflate(ResUtils.getResId(context, "qs_core_charge_dialog",
                "layout"), null);
        setContentView(contentView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp != null) {
            // WRAP_CONTENT on both axes with CENTER gravity lets the inflated layout decide the
            // dialog's size and places it in the middle.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
        }
    }

    private void openUrl(String url) {
        Logger.d("url : " + url);
        if (!TextUtils.isEmpty(url) && !"mqqwpa://".equals(url)) {
            Intent i;
            try {
                i = parseBrowsableIntent(url);
                context.startActivity(i);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else {
            if (AppUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq"));
            } else {
                ToastUtils.toastInfo(context, "请先安装QQ");
            }
        }
    }

    private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
        // Parses the URL with URI_INTENT_SCHEME and then adds CATEGORY_BROWSABLE and clears the
        // component and selector. As a result, only activities that accept browsable intents can
        // receive it, whatever the URI names.
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    private void openWeChat() {
        if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
        } else {
            ToastUtils.toastInfo(context, "请先安装微信");
        }
    }

    /**
     * Action 1000 is posted to handler, which runs on the main looper, instead of dismissing here,
     * so the dismiss happens on the main thread whichever thread SdkJsImpl calls from. Codes not
     * listed are ignored.
     */
    private final IJsCallback jsCallback = new IJsCallback() {
        @Override
        public void onResult(int action, String data) {
            switch (action) {
                case 1000: /*关闭充值界面*/
                    handler.sendEmptyMessage(action);
                    break;
                case 1002: /*打开QQ*/
                    openUrl(data);
                    break;
                case 1003: /*打开微信*/
                    openWeChat();
                    break;
                case 1005: /*支付结果*/
                    // Only the exact string "1" counts as success. Null, empty or any other value,
                    // such as "0", reports -1.
                    if (!TextUtils.isEmpty(data) && data.equals("1")) {
                        callback.onResult(0, "支付流程完成");
                    } else {
                        callback.onResult(-1, "支付失败");
                    }
                    break;
                case 1006: /*提示信息*/
                    // An empty notice is dropped without a callback.
                    if (!TextUtils.isEmpty(data)) {
                        callback.onResult(1, data);
                    }
                    break;
            }
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // isShowing prevents a second dismiss when 1000 arrives after the dialog is already
            // closed.
            if (msg.what == 1000 && isShowing()) {
                dismiss();
            }
        }
    };


    private void setupWebView(final Context context) {

        FrameLayout container = findViewById(ResUtils.getResId(context, "qs_core_webview_container", "id"));
        final WebView wvContent = contentView.findViewById(ResUtils.getResId(context, "qs_core_webview", "id"));

        wvContent.setVerticalScrollBarEnabled(true);
        wvContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The page's script reaches jsCallback through the jimiJS name, which needs the JavaScript
        // setting enabled below.
        wvContent.addJavascriptInterface(new SdkJsImpl(jsCallback), "jimiJS");

        ImageView imgClose = contentView.findViewById(ResUtils.getResId(context, "qs_core_iv_close", "id"));
        // onClick checks for tag 1001 to recognise this close button.
        imgClose.setTag(1001);
        imgClose.setOnClickListener(this);

        // The gif is used only for .gif image URLs. It loads a file named by the MD5 of the URL
        // from the external image folder if that file exists, and otherwise loads the bundled
        // qs_core_loading_img drawable.
        if (imageUrl.endsWith(".gif")) {

            String fileName = Md5Utils.encodeByMD5(imageUrl);

            File gifFile = new File(context.getExternalFilesDir("image")
                    .getAbsolutePath() + File.separator + fileName);
            gifView = new GifView(context);
            if (gifFile.exists()) {
                gifView.setGifResource(gifFile);
            } else {
                gifView.setGifResource(ResUtils.getResId(context, "qs_core_loading_img", "drawable"));
            }

            container.addView(gifView);
        }

        WebSettings webSettings = wvContent.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
        // Without a network connection, a short inline message is loaded in place of the payment
        // URL.
        if (DeviceInfoUtils.isNetworkConnected(context)) {
            wvContent.loadUrl(url);
        } else {
            wvContent.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }

        wvContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading gif is hidden once a page finishes loading.
                hideGif();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error cancels that load, so the page is not shown over that connection.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(url);
                // Returning true stops the WebView from loading a URL that was handed to another
                // app. Returning false lets the WebView load it itself. If WeChat is missing, the
                // inline message is loaded and false is returned.
                if (url.startsWith("weixin://wap/pay")) {
                    if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
                        try {
                            Intent i = parseBrowsableIntent(url);
                            view.getContext().startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        wvContent.loadData("请先安装微信", "text/html; charset=UTF-8", null);
                        return false;
                    }
                } else if (url.startsWith("alipays://")) {
                    try {
                        Intent i = parseBrowsableIntent(url);
                        view.getContext().startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // The cast expects an Integer tag, which the only view registered with this listener, the
        // close button, carries.
        if ((Integer) v.getTag() ==
                1001) {/*关闭充值界面*/
            if (isShowing()) {
                dismiss();
            }
            if (callback != null) {
                // Closing with the button reports the same code 0 and message as a successful
                // payment result from the page.
                callback.onResult(0, "支付流程完成");
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Runs for every key event the dialog receives, reporting code 0 each time. Returning
        // false leaves default handling in place, so the back key can still cancel the dialog.
        callback.onResult(0, "支付流程完成");
        return false;
    }
}
