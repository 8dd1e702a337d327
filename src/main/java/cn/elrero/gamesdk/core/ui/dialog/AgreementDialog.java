/*
 * A non-cancelable dialog wraps an HTML fragment in a minimal UTF-8 page and shows it in a WebView
 * anchored at the bottom of the screen, two thirds of the screen width wide. Its back icon steps
 * through web history and is shown only when there is history to return to. The cancel and confirm
 * buttons are public fields that the dialog never wires itself, so callers attach their own
 * listeners after construction.
 */
package cn.elrero.gamesdk.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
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
import android.widget.Button;
import android.widget.ImageView;

import cn.yyxx.support.DensityUtils;
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.device.DeviceInfoUtils;

public class AgreementDialog extends Dialog {

    private ImageView backView = null;
    private WebView webView = null;

    /**
     * These fields are null until initContent runs during construction, and they are assigned from
     * the inflated layout.
     */
    public Button btnCancel = null;
    public Button btnConfirm = null;

    public AgreementDialog(Context context, String agreement) {
        super(context);

        // With both settings off, neither an outside touch nor the back key dismisses the dialog,
        // so it closes only through actions the caller wires to the buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The no-title feature is requested here, before initContent calls setContentView, because
        // Android does not allow window features to change once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initContent(context, agreement);
    }

    /**
     * Does nothing when the WebView is missing or has no history.
     */
    private void goBack() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    private void initContent(final Context context, String content) {
        // The fragment is appended without escaping, so any markup in it is rendered as HTML. The
        // viewport meta fixes the scale at 1.0 and disables user zoom.
        StringBuilder contentSB = new StringBuilder();

        contentSB.append("<html>");
        contentSB.append("<head>");
        contentSB.append("<meta http-equiv='content-type' content='text/html; charset=utf-8'>");
        contentSB.append("<meta charset='utf-8' content='1'>");
        contentSB.append("<meta name='viewport' content='initial-scale=1.0, maximum-scale=1.0, user-scalable=no'>");
        contentSB.append("</head>");
        contentSB.append("<body>");
        contentSB.append(content);
        contentSB.append("</body>");
        contentSB.append("</html>");

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(ResUtils.getResId(context, "qs_core_agreement_dialog", "layout"), null);

        setContentView(dialogView);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        if (lp != null) {
            lp.gravity = Gravity.BOTTOM;
            // Width is two thirds of element 0 with integer division, so 1080 gives 720. The
            // height is left as the layout defines it.
            lp.width = DensityUtils.getHeightAndWidth(context)[0] * 2 / 3;
        }

        backView = dialogView.findViewById(ResUtils.getResId(context, "qs_core_iv_back", "id"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        btnCancel = dialogView.findViewById(ResUtils.getResId(context, "qs_core_btn_cancel", "id"));

        btnConfirm = dialogView.findViewById(ResUtils.getResId(context, "qs_core_btn_confirm", "id"));

        webView = dialogView.findViewById(ResUtils.getResId(context, "qs_core_webview", "id"));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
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
        // LOAD_NO_CACHE makes pages reached from links come from the network, even with app cache
        // enabled above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();

        // The agreement text is local, yet it is shown only when a network is connected. When
        // offline, a plain error message replaces it.
        if (DeviceInfoUtils.isNetworkConnected(context)) {
            webView.loadDataWithBaseURL("", contentSB.toString(), "text/html; charset=UTF-8", "UTF-8", "");
        } else {
            webView.loadDataWithBaseURL(null, "网络异常,请检查重试", "text/html; charset=UTF-8", "UTF-8", null);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Visibility is recomputed after every page, so the back icon appears only after a
                // link has been followed and hides again at the first page.
                if (view.canGoBack()) {
                    backView.setVisibility(View.VISIBLE);
                } else {
                    backView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An http or https link is loaded explicitly and consumed only when history exists
                // and the hit test type is known. Otherwise false lets the WebView handle the URL,
                // which covers the first navigation and redirects.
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
}
