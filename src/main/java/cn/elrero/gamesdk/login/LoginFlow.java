/*
 * Runs each login or registration request through the SdkRequest singleton while a loading dialog
 * is shown, then turns the server reply into shared login state. A successful reply (code 0 with
 * non-empty data) is parsed into the SdkBackLoginInfo singleton. It is then written into a session
 * with a method-specific loginType, saved through SessionUtils, and firstLogin is cleared. Both
 * callbacks then receive the outcome: resultCallback gets 0 and the user name, implCallback gets 0
 * and the full login JSON. On failure both get -1 with the server message or a default text.
 * registerUser chains into loginWithAccount after registering.
 */
package cn.elrero.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.elrero.gamesdk.core.entity.ComponentLoginConfig;
import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.entity.Session;
import cn.elrero.gamesdk.core.internal.IImplCallback;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.elrero.gamesdk.core.ui.dialog.ScaleLoadingDialog;
import cn.elrero.gamesdk.core.utils.SessionUtils;

import org.json.JSONObject;

public class LoginFlow {

    /**
     * Receives every outcome after the caller's callback, and gets the full login info JSON on
     * success.
     */
    private IImplCallback implCallback;
    private ComponentLoginConfig loginConfig;
    /**
     * A single dialog reference is shared by all requests, so whichever reply arrives first
     * dismisses the current dialog.
     */
    private ScaleLoadingDialog loadingDialog = null;
    public LoginFlow(IImplCallback implCb, ComponentLoginConfig config) {
        implCallback = implCb;
        loginConfig = config;
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any dialog still open is closed first so that a new request never leaves an untracked one on
     * screen. The new dialog uses the skin from the login config.
     */
    private void showLoading(Context context) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = new ScaleLoadingDialog(context, loginConfig.skin, "");
        loadingDialog.show();
    }

    public void loginAsGuest(Activity activity, LoginResultCallback resultCallback) {
        showLoading(activity);
        SdkRequest.getInstance().guestLogin(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                dismissLoading();
                // Both checks must pass: a zero code with empty data is still handled as a
                // failure.
                if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                    SdkBackLoginInfo.getInstance().initLoginInfo(result.data);

                    // Reusing the stored session for this openId keeps fields this method does not
                    // set, such as a saved password or phone number.
                    Session session = SessionUtils.getInstance().getSession(SdkBackLoginInfo.getInstance().openId);
                    if (session == null) {
                        session = new Session();
                    }
                    session.openId = SdkBackLoginInfo.getInstance().openId;
                    session.userName = SdkBackLoginInfo.getInstance().userName;
                    session.loginToken = SdkBackLoginInfo.getInstance().loginToken;
                    // Type 2 marks a guest session. Account login uses 1, mobile 3 and one-key 4,
                    // while autoLogin stores whatever type it is given.
                    session.loginType = 2;
                    SessionUtils.getInstance().saveSession(session);
                    SdkBackLoginInfo.getInstance().firstLogin = false;

                    // The caller's callback always runs before implCallback, with only the user
                    // name rather than the full JSON.
                    resultCallback.onResult(0, SdkBackLoginInfo.getInstance().userName);
                    implCallback.onResult(0, SdkBackLoginInfo.getInstance().toJsonString());
                } else {
                    // An empty server message is replaced by a default failure text so that both
                    // callbacks always receive readable text.
                    if (TextUtils.isEmpty(result.msg)) {
                        resultCallback.onResult(-1, "登录失败");
                        implCallback.onResult(-1, "登录失败");
                    } else {
                        resultCallback.onResult(-1, result.msg);
                        implCallback.onResult(-1, result.msg);
                    }
                }
            }
        });
    }

    /**
     * Logs in with a saved token. The caller passes loginType, so the session can keep the type of
     * the method that originally produced the token.
     */
    public void autoLogin(Activity activity, String token, final int loginType, LoginResultCallback resultCallback) {
        showLoading(activity);
        SdkRequest.getInstance().autoLogin(activity, token, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                dismissLoading();
                if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                    SdkBackLoginInfo.getInstance().initLoginInfo(result.data);

                    Session session = SessionUtils.getInstance().getSession(SdkBackLoginInfo.getInstance().openId);
                    if (session == null) {
                        session = new Session();
                    }
                    session.openId = SdkBackLoginInfo.getInstance().openId;
                    session.userName = SdkBackLoginInfo.getInstance().userName;
                    session.loginToken = SdkBackLoginInfo.getInstance().loginToken;
                    session.loginType = loginType;
                    SessionUtils.getInstance().saveSession(session);
                    SdkBackLoginInfo.getInstance().firstLogin = false;

                    resultCallback.onResult(0, SdkBackLoginInfo.getInstance().userName);
                    implCallback.onResult(0, SdkBackLoginInfo.getInstance().toJsonString());
                } else {
                    if (TextUtils.isEmpty(result.msg)) {
                        resultCallback.onResult(-1, "登录失败");
                        implCallback.onResult(-1, "登录失败");
                    } else {
                        resultCallback.onResult(-1, result.msg);
                        implCallback.onResult(-1, result.msg);
                    }
                }
            }
        });
    }

    public void loginWithAccount(Activity activity, final String userName, final String userPwd, final LoginResultCallback resultCallback) {
        showLoading(activity);
        SdkRequest.getInstance().accountLogin(activity, userName, userPwd, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                dismissLoading();
                if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                    SdkBackLoginInfo.getInstance().initLoginInfo(result.data);

                    Session session = SessionUtils.getInstance().getSession(SdkBackLoginInfo.getInstance().openId);
                    if (session == null) {
                        session = new Session();
                    }
                    session.openId = SdkBackLoginInfo.getInstance().openId;
                    // The session stores the typed user name and password rather than the name
                    // returned by the server. The callbacks still report the server's name.
                    session.userName = userName;
                    session.userPwd = userPwd;
                    session.loginToken = SdkBackLoginInfo.getInstance().loginToken;
                    session.loginType = 1;
                    SessionUtils.getInstance().saveSession(session);
                    SdkBackLoginInfo.getInstance().firstLogin = false;

                    resultCallback.onResult(0, SdkBackLoginInfo.getInstance().userName);
                    implCallback.onResult(0, SdkBackLoginInfo.getInstance().toJsonString());
                } else {
                    if (TextUtils.isEmpty(result.msg)) {
                        resultCallback.onResult(-1, "登录失败");
                        implCallback.onResult(-1, "登录失败");
                    } else {
                        resultCallback.onResult(-1, result.msg);
                        implCallback.onResult(-1, result.msg);
                    }
                }
            }
        });
    }

    public void loginWithMobile(Activity activity, final String mobile, String code, String requestId, final LoginResultCallback resultCallback) {
        showLoading(activity);
        SdkRequest.getInstance().mobileLogin(activity, mobile, code, "1", new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                dismissLoading();
                if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                    SdkBackLoginInfo.getInstance().initLoginInfo(result.data);

                    Session session = SessionUtils.getInstance().getSession(SdkBackLoginInfo.getInstance().openId);
                    if (session == null) {
                        session = new Session();
                    }
                    session.openId = SdkBackLoginInfo.getInstance().openId;
                    // The phone number is stored. userName is set only if a stored session for
                    // this openId already had one.
                    session.phoneNum = mobile;
                    session.loginToken = SdkBackLoginInfo.getInstance().loginToken;
                    session.loginType = 3;
                    SessionUtils.getInstance().saveSession(session);
                    SdkBackLoginInfo.getInstance().firstLogin = false;

                    resultCallback.onResult(0, SdkBackLoginInfo.getInstance().userName);
                    implCallback.onResult(0, SdkBackLoginInfo.getInstance().toJsonString());
                } else {
                    if (TextUtils.isEmpty(result.msg)) {
                        resultCallback.onResult(-1, "登录失败");
                        implCallback.onResult(-1, "登录失败");
                    } else {
                        resultCallback.onResult(-1, result.msg);
                        implCallback.onResult(-1, result.msg);
                    }
                }
            }
        });
    }

    public void loginWithOneKey(Activity activity, JSONObject loginData, final LoginResultCallback resultCallback) {
        showLoading(activity);
        SdkRequest.getInstance().oneKeyLogin(activity, loginData, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                dismissLoading();
                if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                    SdkBackLoginInfo.getInstance().initLoginInfo(result.data);

                    // A fresh Session is built instead of loading the stored one, so only openId,
                    // token and type are set on the session that gets saved.
                    Session session = new Session();
                    session.openId = SdkBackLoginInfo.getInstance().openId;
                    session.loginToken = SdkBackLoginInfo.getInstance().loginToken;
                    session.loginType = 4;
                    SessionUtils.getInstance().saveSession(session);
                    SdkBackLoginInfo.getInstance().firstLogin = false;

                    resultCallback.onResult(0, SdkBackLoginInfo.getInstance().userName);
                    implCallback.onResult(0, SdkBackLoginInfo.getInstance().toJsonString());
                } else {
                    if (TextUtils.isEmpty(result.msg)) {
                        resultCallback.onResult(-1, "一键登录失败");
                        implCallback.onResult(-1, "一键登录失败");
                    } else {
                        resultCallback.onResult(-1, result.msg);
                        implCallback.onResult(-1, result.msg);
                    }
                }
            }
        });
    }

    /**
     * A successful registration does not report to the callbacks itself. It starts an account
     * login with the same credentials, which shows its own dialog and delivers both callbacks.
     */
    public void registerUser(Activity activity, final String userName, final String userPwd, final LoginResultCallback resultCallback) {
        showLoading(activity);
        SdkRequest.getInstance().registerUser(activity, userName, userPwd, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                dismissLoading();
                if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                    // Log in with the new account right after a successful registration
                    loginWithAccount(activity, userName, userPwd, resultCallback);
                    // Marks the shared login info as coming from a registration.
                    SdkBackLoginInfo.getInstance().isReg = 1;
                } else {
                    if (TextUtils.isEmpty(result.msg)) {
                        resultCallback.onResult(-1, "注册失败");
                        implCallback.onResult(-1, "注册失败");
                    } else {
                        resultCallback.onResult(-1, result.msg);
                        implCallback.onResult(-1, result.msg);
                    }
                }
            }
        });
    }
}
