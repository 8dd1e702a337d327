/*
 * Dialog holding a WebView that loads the given page, with an optional loading GIF shown over it
 * until a page finishes. Pages call into Java through the object registered as jimiJS. Its
 * callback picks an action by result code: codes that act on this dialog (close, back, turntable)
 * are posted to a main-thread handler, and the others run at once on the calling thread. The
 * constructor sets up the window first, because initWebView looks up views inside the content view
 * that initWindow inflates. The dialog closes itself on code 1000, after a successful logout,
 * after opening the turntable, or on back press when the WebView has no history.
 */
package cn.elrero.gamesdk.core.impl.floating;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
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
import android.widget.FrameLayout;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.impl.AnalyticsBridge;
import cn.elrero.gamesdk.core.impl.SdkBridgeImpl;
import cn.elrero.gamesdk.core.internal.IJsCallback;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.network.SdkJsImpl;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.yyxx.support.AppUtils;
import cn.yyxx.support.DensityUtils;
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.device.DeviceInfoUtils;
import cn.yyxx.support.encryption.Md5Utils;
import cn.yyxx.support.hawkeye.ToastUtils;
import cn.yyxx.support.scheduler.ScheduledWorker;
import cn.yyxx.support.ui.GifView;

import java.io.File;
import java.net.URISyntaxException;

public class FloatingWebDialog extends Dialog{
    private WebView webView;
    private GifView gifView;
    /**
     * Kept so the turntable dialog opens with the same orientation.
     */
    private boolean landscape;

    private String url;
    private String gifUrl;
    private View contentView;

    /**
     * Unlisted codes are ignored. 1000 and 1001 are sent as bare codes, and 1008 carries its
     * result string as the message object for use as the turntable url.
     */
    private final IJsCallback jsCallback=new IJsCallback() {
        @Override
        public void onResult(int code, String result) {
            switch (code){
                case 1000://关闭礼包中心
                case 1001://返回
                    handler.sendEmptyMessage(code);
                    break;
                case 1002://打开qq
                    launchQq(getContext(), result);
                    break;
                case 1003://打开微信
                    launchWeChat(getContext());
                    break;
                case 1004://打开第三方链接
                    openExternalUrl(getContext(), result);
                    break;
                case 1007://退出登录
                    logout();
                    break;
                case 1008://转盘界面
                    Message message=Message.obtain();
                    message.what=code;
                    message.obj=result;
                    handler.sendMessage(message);
                    break;
            }
        }
    };

    /**
     * Bound to the main looper because dismiss, onBackPressed and WebView calls must run on the UI
     * thread, while JavaScript interface callbacks arrive on another thread. For 1008,
     * msg.obj.toString() needs a non-null result.
     */
    private final Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1000://关闭
                    if(isShowing()){
                        dismiss();
                    }
                    break;//1000退出
                case 1001:
                    onBackPressed();
                    break;//1001返回
                case 1008://转盘
                    String  url=msg.obj.toString();
                    openTurntable(getContext(),url);
                    break;
            }
        }
    };


    /**
     * initWindow casts context to Activity, so the context passed in must be an Activity.
     */
    public FloatingWebDialog(Context context,String url,String gifUrl,boolean isLandscape) {
        super(context);

        this.url = url;
        this.gifUrl = gifUrl;
        this.landscape = isLandscape;
        initWindow(context, isLandscape);
        initWebView(context);
    }

    /**
     * 关闭gif动画
     */
    private void hideLoadingGif() {
        // gifView stays null when gifUrl didn't end with ".gif", hence the check.
        if(gifView != null) {
            gifView.setPaused(true);
            gifView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化WebView
     *
     * @param context context
     */
    @SuppressLint({"JavascriptInterface", "setjavascriptenabled"})
    private void initWebView(Context context) {
        // The dialog's findViewById works here because initWindow has already called
        // setContentView.
        FrameLayout containerFl= findViewById(ResUtils.getResId(context, "qs_core_webview_container", "id"));
        webView =this.contentView.findViewById(ResUtils.getResId(context, "qs_core_webview", "id"));
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Registered before any page loads, so scripts on the first page can already call jimiJS.
        webView.addJavascriptInterface(new SdkJsImpl(this.jsCallback), "jimiJS");

        // Only a url ending in ".gif", with the dot, gets a loading view. It uses the cached file
        // named by the MD5 of gifUrl when present and a bundled drawable otherwise. gifUrl must be
        // non-null.
        if (gifUrl.endsWith(".gif")){
            String fileName= Md5Utils.encodeByMD5(gifUrl);
            File file=new File(context.getExternalFilesDir("image").getAbsolutePath()+File.separator+fileName);
            gifView=new GifView(context);

            if (file.exists()){
                gifView.setGifResource(file);
            }else {
                gifView.setGifResource(ResUtils.getResId(context,"qs_core_loading_img2","drawable"));
            }

            containerFl.addView(gifView);
        }

        WebSettings webSettings = webView.getSettings();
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
        // LOAD_NO_CACHE makes each load go to the network instead of using cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(context.getDir("databases",  Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(context.getDir("geolocation",  Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();

        // When offline, a plain text page is shown instead; finishing it also fires
        // onPageFinished, which hides the GIF.
        if (DeviceInfoUtils.isNetworkConnected(context)) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, "网络异常,请检查重试", "text/html; charset=UTF-8", "UTF-8", null);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for any finished page, so the loading GIF goes away after the first one and
                // stays hidden.
                hideLoadingGif();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            // Returns false, so the WebView loads the url itself, in every case but one. If an
            // http or https url arrives while there is back history and the hit test type is
            // known, e.g. a tapped link, it is loaded through loadUrl and true is returned.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hit = view.getHitTestResult();
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (view.canGoBack()) {
                        if (hit != null) {
                            if (hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                                return false;
                            } else {
                                view.loadUrl(url);
                                return true;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }

                return false;
            }
        });
    }

    /**
     * 打开QQ
     *
     * @param context context
     * @param url     url
     */
    private void launchQq(Context context, String url) {
        Logger.d("launcherMobileQQ , url : " + url);

        // An empty url or the bare scheme opens the installed package's launch intent. Any other
        // url is parsed as an intent URI; clearing component and selector and adding BROWSABLE
        // makes it resolve like a link from a browser rather than aimed at a named component.
        if (TextUtils.isEmpty(url) || "mqqwpa://".equals(url)) {
            if (AppUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                context.startActivity(intent);
            } else {
                ToastUtils.toastInfo(context, "请先安装QQ");
            }
        } else {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                context.startActivity(intent);
            } catch (URISyntaxException | ActivityNotFoundException e) {
                // A bad URI or a missing handler only prints the stack trace; the user sees
                // nothing.
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化窗口
     *
     * @param context context
     */
    private void initWindow(Context context, boolean isLandscape) {
        // Touching outside closes the dialog. The transparent background lets the inflated layout
        // define the visible area.
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must come before setContentView, because a window feature can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

       this.contentView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_floating_center", "layout"), null);
        setContentView(this.contentView);

        // Removing decor padding and laying out full-screen under the system bars lets the content
        // reach the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Short-edge cutout mode exists only from API 28, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        if (params != null) {
            // Landscape gives full height and half the display width on the start edge, e.g.
            // 1200px on a 2400px-wide display. Portrait gives full width and half the height,
            // aligned to the bottom.
            if (isLandscape) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.width = DensityUtils.getDisplayWidth((Activity) context) / 2;
                params.gravity = Gravity.START;//对齐方式
            } else {
                params.height = DensityUtils.getDisplayHeigth((Activity) context) / 2;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
            }
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Without a registered logout callback no request is made, since both outcomes report
        // through it.
        if (SdkBridgeImpl.sFloatLogoutCallback == null )return;

        SdkRequest.getInstance().accountLogout(getContext(), new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {

                // On code 0, login info is reset, the game is told, the ball is hidden, the
                // scheduled worker is cancelled, analytics is notified and the dialog closes. Any
                // other code only reports -1.
                if (resultInfo.code == 0) {
                    SdkBackLoginInfo.getInstance().reset();
                    SdkBridgeImpl.sFloatLogoutCallback.onResult(0, "账号登出成功");
                    FloatingManager.getInstance().hide();
                    ScheduledWorker scheduledWorker = SdkBridgeImpl.sScheduledWorker;
                    if (scheduledWorker != null) {
                        scheduledWorker.cancel();
                    }

                    AnalyticsBridge.onLogout(getContext());
                    if(isShowing()){
                        dismiss();
                    }
                } else {
                    SdkBridgeImpl.sFloatLogoutCallback.onResult(-1, "账号登出失败");
                }
            }
        });
    }


    /**
     * 打开微信
     *
     * @param context context
     */
    private void launchWeChat(Context context) {
        Logger.d("launcherWeChat");
        // Opens the package's launch intent, or shows a toast asking to install it when the
        // package is missing.
        if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            context.startActivity(intent);
        } else {
            ToastUtils.toastInfo(getContext(), "请先安装微信");
        }
    }


    /**
     * 打开第三方链接
     *
     * @param context  context
     * @param url      url
     */
    private void openExternalUrl(Context context, String url) {
        // Hands the url to any app that can view it; when no app can, the error is only printed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开转盘界面
     * @param context
     */
    private void openTurntable(Context context,String url) {
        Logger.d("openTurnable, url: "+url);
        // The turntable opens in a new dialog with the same orientation, and this one is dismissed
        // so the two don't stack.
        WebDialog webDialog=new WebDialog(context,url,landscape);
        webDialog.show();
        dismiss();
    }


    @Override
    public void onBackPressed() {
        // Back steps through WebView history first and closes the dialog only at the first page;
        // code 1001 from the page takes the same path.
        if(webView.canGoBack()){
            webView.goBack();//返回上一页面
        }else{
            dismiss(); //退出Dialog
        }
    }
}
