/*
 * Wraps the one-key phone login SDK in a lazily created singleton. init starts the SDK and clears
 * isAvailable if it reports an error. invokeOneKeyLogin refuses to run while that flag is false.
 * Otherwise it resets the SDK's static UI settings, records the operator type and opens the SDK
 * login screen. The screen's switch, close and error events go straight to the caller. A token
 * completion is packed into JSON and passed to LoginFlow.loginWithOneKey with the same callback.
 * cancelOneKeyLogin closes that screen.
 */
package cn.elrero.gamesdk.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.yyxx.support.ResUtils;

import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.GlobalAuthInfo;
import com.xuanwu.jiyansdk.ui.CustomUIConfig;
import com.xuanwu.jiyansdk.ui.LoginActivityCallback;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;
import com.xuanwu.jiyansdk.utils.NetworkInfo;
import com.xuanwu.jiyansdk.utils.OperatorType;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class OneKeyLoginImpl {

    /**
     * Starts true and is cleared only by an init error, so calls made before init has answered are
     * let through.
     */
    public AtomicBoolean isAvailable = new AtomicBoolean(true);
    /**
     * Written by configureUi and read in the completion callback, so it holds the operator
     * detected when the login screen was opened.
     */
    private String opType = "";

    private OneKeyLoginImpl() {}
    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static final class SingletonHolder {
        private static final OneKeyLoginImpl instance = new OneKeyLoginImpl();
    }

    public static OneKeyLoginImpl getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Application context) {
        AuthHelper.initJiYanSDK(context, new CompletionCallback() {
            @Override
            public <T> void handler(T result, JiYanException error) {
                if (error != null) {
                    isAvailable.set(false);
                    Logger.e("initJiYanSDK error, code: " + error.getCode() + ", msg: " + error.getMsg());
                } else {
                    Logger.d("initJiYanSdk success");
                }
            }
        });
    }

    private void configureUi(Context context) {
        // CustomUIConfig is global static state, so it is reset before each screen to drop
        // settings left from earlier calls.
        CustomUIConfig.reset();
        CustomUIConfig.defaultResFromRid = false;
        CustomUIConfig.isLandspace = true;
        CustomUIConfig.isPopupStyle = true;
        CustomUIConfig.landScapeLayoutType = CustomUIConfig.LandScapeLayoutType.CENTER;
        CustomUIConfig.logoImgID = ResUtils.getResId(context, "qs_quicklogin_icon", "drawable");
        CustomUIConfig.switchAccText = "切换其他登录方式";
        CustomUIConfig.clauseCheckState = false;
        CustomUIConfig.clauseArray = new LinkedHashMap<>();
        CustomUIConfig.clauseString = "登录注册代表同意{*}";

        // The operator string picks which agreement clause is shown; any value other than the
        // three known ones gets a generic clause.
        String operaType = OperatorType.getString(NetworkInfo.getOperatorType(context));
        opType = operaType;
        switch (operaType) {
            case "unicom":
                CustomUIConfig.clauseArray.put("『中国联通认证服务协议』", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true");
                break;
            case "telecom":
                CustomUIConfig.clauseArray.put("『中国电信认证服务协议』", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true");
                break;
            case "mobile":
                CustomUIConfig.clauseArray.put("『中国移动认证服务协议』", "https://wap.cmpassport.com/resources/html/contract.html");
                break;
            default:
                CustomUIConfig.clauseArray.put("『运营商认证服务协议』", "https://wap.cmpassport.com/resources/html/contract.html");
                break;
        }
    }

    public void invokeOneKeyLogin(Activity context, LoginFlow loginFlow, LoginResultCallback callback) {
        if (!isAvailable.get()) {
            callback.onResult(-1, "手机一键登录SDK还未初始化或初始化失败");
            return;
        }
        configureUi(context);
        AuthHelper.startLoginActivity(context, null, new LoginActivityCallback() {
            @Override
            public void clickedSwitchAccountButton() {
                // Codes 1 and 2 are not errors. They tell the caller the user chose another login
                // method or closed the screen.
                callback.onResult(1, "切换其他登录方式");
            }

            @Override
            public void clickedCloseButton() {
                callback.onResult(2, "取消一键登录");
            }

            @Override
            public void aExceptionOccurred(JiYanException exception) {
                Logger.e("aExceptionOccurred error, code: " + exception.getCode() + ", msg: " + exception.getMsg());
                callback.onResult(-1, "手机一键登录失败");
            }

            @Override
            public void oneClickLoginCompletion(final String token) {
                Logger.d("oneClickLoginCompletion");
                JSONObject object = new JSONObject();
                try {
                    object.put("token", token);
                    object.put("op_type", opType);
                    // An auth code is added only when the operator is "telecom"; other operators
                    // send an empty string.
                    object.put("auth_code", opType.equals("telecom") ? GlobalAuthInfo.getAuthCode() : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loginFlow.loginWithOneKey(context, object, callback);
            }
        });
    }

    public void cancelOneKeyLogin() {
        AuthHelper.closeLoginActivity();
    }
}
