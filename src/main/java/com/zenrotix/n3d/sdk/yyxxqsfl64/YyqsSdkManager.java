/*
 * Turns the game's ISdkManager calls into calls on two SDKs: QSGameSdk for init, login, logout,
 * payment, role reports and activity lifecycle, and YLinkSdk for the support channel, text, image
 * and log upload, message history and verification status. Results go back to Unity through
 * SdkUnityFunction.CBUnity under fixed callback names, and most failure codes and JSON errors
 * produce no callback at all. onCreate must run first, because every QSGameSdk call that takes an
 * activity, and getGameChannelId, use the activity and context it stores rather than the ones
 * passed to each method. The isInit and isNeedLoginAfterInit flags let a login asked for before
 * initSdk wait for a successful init answer.
 */
package com.zenrotix.n3d.sdk.yyxxqsfl64;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.elrero.gamesdk.base.ICallback;
import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;
import cn.elrero.gamesdk.base.utils.ParamsUtils;
import cn.yyxx.ylink.core.ISendMessage;
import cn.yyxx.ylink.core.YLinkSdk;

import com.zenrotix.n3d.IPolicyCallback;
import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.SdkUnityFunction;
import com.zenrotix.n3d.activity.UnityMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class YyqsSdkManager implements ISdkManager {

    Bundle savedInstanceState;
    /**
     * Set by onCreate and used by every QSGameSdk call here that takes an activity, even where the
     * method receives its own _activity; null until onCreate runs.
     */
    Activity activity;
    /**
     * Set by onCreate; read only by getGameChannelId.
     */
    Context context;

    /**
     * Becomes true on the first initSdk call, before the SDK answers, and is never reset, so later
     * initSdk calls return at once and login goes straight to doLogin.
     */
    private boolean isInit =false;
    /**
     * Set when login is requested before initSdk; a successful init answer reads it and starts
     * the login.
     */
    private boolean isNeedLoginAfterInit =false;

    /**
     * Returned to Unity as sdk_appid in each login payload that carries an open id and a game
     * token.
     */
    private String gameAppid= "YOUR_SDK_APP_ID";

    @Override
    public void onCreate(Bundle _savedInstanceState, Activity _activity, Context _context) {
        savedInstanceState = _savedInstanceState;
        activity = _activity;
        context = _context;

        UnityMainActivity.log("YyqsSdkManager  onCreate" + _savedInstanceState);
    }

    @Override
    public void initSdk(Activity _activity, Context _context) {
        if (isInit){
            return;
        }

        isInit =true;

        QSGameSdk.getInstance().initialize(activity, true, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code==0){
                    SdkUnityFunction.CBUnity("InitSdkCallBack", "");
                    onqingshiFloatCenterLogout();
                    // A heartbeat that forces an exit tells the game to quit.
                    QSGameSdk.getInstance().onAuthExitGame(activity, new ICallback() {
                        @Override
                        public void onResult(int code, String msg) {
                            if (code == 0) {
                                doExit();
                            }
                        }
                    });
                    // A login asked before initSdk starts once the SDK is initialized.
                    if (isNeedLoginAfterInit){
                        doLogin();
                    }
                }
            }
        });
    }

    private void doLogin(){
        // Clearing the flag here means a request that this call handles is not replayed by a later
        // init answer.
        isNeedLoginAfterInit = false;
        QSGameSdk.getInstance().login(activity, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                // Only code 0 is handled; a malformed msg is caught below, and both cases send
                // nothing to Unity.
                if (code==0){
                    try {
                        JSONObject loginResult = new JSONObject(msg);
                        JSONObject json = new JSONObject();
                        // Both keys must be present for the payload to carry data; otherwise Unity
                        // still gets LoginSdkCallBack, but with an empty object. For example, a
                        // result of {"open_id":"u1","game_token":"t9"} yields sdk_appid set to
                        // gameAppid, sdk_openid u1 and sdk_game_token t9.
                        if (loginResult.has("open_id") && loginResult.has("game_token")) {
                            json.put("sdk_appid", gameAppid);
                            json.put("sdk_openid", loginResult.getString("open_id"));
                            json.put("sdk_game_token", loginResult.getString("game_token"));
                        }
                        SdkUnityFunction.CBUnity("LoginSdkCallBack", json.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void doExit(){
        // No QSGameSdk call is made here. exitGame, showExitDialog, onBackPressed, the back key
        // and the SDK's forced-exit answer all end in this one Unity message.
        SdkUnityFunction.CBUnity("SdkEitSuccessCallBack", "");
    }

    /**
     * Called from the successful init answer; its code-0 result sends the same empty
     * LogoutSdkCallBack that logout and switchAccount send.
     */
    public void onqingshiFloatCenterLogout() {
        // 悬浮窗内注销时通知游戏
        QSGameSdk.getInstance().onFloatCenterLogout(activity, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code==0){
                    SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
                }
            }
        });
    }

    @Override
    public void login(Activity _activity, Context _context, String _extras) {
        // Before initSdk the request is only remembered; a successful init answer starts it.
        if (!isInit){
            isNeedLoginAfterInit = true;
            return;
        }

        doLogin();
    }

    @Override
    public void exitGame() {

        doExit();
    }

    /**
     * Expects info to be a JSON object with string fields key and val, where val itself holds JSON
     * object text. Any parse failure is caught by the outer handler, which skips the second log
     * line.
     */
    void trackEvent(String info) {
        try {
            UnityMainActivity.log("trackEvent " + info );
            JSONObject tempjson = new JSONObject(info);
            String key = "";
            String val = "";
            // Absent fields keep their defaults instead of throwing.
            if (tempjson.has("key")) {
                key = tempjson.getString("key");
            }
            if (tempjson.has("val")) {
                val = tempjson.getString("val");
            }

            JSONObject tempvalJson = new JSONObject(val);
            JSONObject valjson = new JSONObject();
            try{
                if (tempvalJson.has("is_achieve")) {
                    valjson.put("is_achieve",tempvalJson.getString("is_achieve"));
                }

                if (tempvalJson.has("num")) {
                    valjson.put("num",tempvalJson.getString("num"));
                }

            }catch (JSONException e) {
                e.printStackTrace();
            }

            UnityMainActivity.log("trackEvent --log2  " + key);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logoutSuccess() {
        SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
    }

    @Override
    public boolean hasLogout() {
        return true;
    }

    @Override
    public void logout(Activity _activity, Context _context) {
        QSGameSdk.getInstance().logout(activity, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code==0){
                    SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
                }
            }
        });
    }

    @Override
    public boolean hasSwitchAccount() {
        return true;
    }

    @Override
    public void switchAccount(Activity _activity, Context _context) {
        QSGameSdk.getInstance().logout(activity, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code==0){
                    SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
                }
            }
        });
    }

    @Override
    public boolean hasExitDialog(Context _context) {
        return true;
    }

    @Override
    public void showExitDialog(Context _context) {
        doExit();
    }

    @Override
    public void payNew(Activity _activity, Context _context, String _info) {
        UnityMainActivity.log("payNew+++++" + _info);

        try {
            JSONObject json = new JSONObject(_info);
            String playerId = json.getString("playerId");
            String playerName = json.getString("playerName");
            String playerLevel = json.getString("playerLevel");
            // The VIP key here is playerVip, while roleInfoLog reads vipLevel.
            String vipLevel = json.getString("playerVip");
            String serverId = json.getString("serverId");
            String serverName = json.getString("serverName");
            double postAmount = json.getDouble("postAmount");
            String exchange = json.getString("exchange");
            String productId = json.getString("productId");
            String productName = json.getString("productName");
            String productDesc = json.getString("productDesc");
            String custom = json.getString("custom");
            String orderId = json.getString("orderId");
            String partyName = json.getString("partyName");
            String count = json.getString("count");
            String productType = json.getString("productType");
            String roleState = json.getString("roleState");
            String roleSex = json.getString("roleSex");
            String roleFight = json.getString("roleFight");

            // roleSex "1" maps to 男, "2" to 女, and any other value to 无; for example, "0" gives 无.
            String role_gender = "无";
            if ("1".equals(roleSex)){
                role_gender = "男";
            }else if ("2".equals(roleSex)){
                role_gender = "女";
            }
            // The balance sent to the SDK comes from the diamond key, which is also required.
            String roleBalance = json.getString("diamond");

            String r_reincarnationCount = "0";
            if (json.has("reincarnationCount")){
                 r_reincarnationCount = json.getString("reincarnationCount");
            }
            int[] orderSplit = new int[0]; //子订单分账数组
            if (json.has("orderSplit")){
                String orderSplitText = json.getString("orderSplit");
                if (orderSplitText != null && !"".equals(orderSplitText)){
                    String[] orderSplitParts = orderSplitText.split(",");
                    orderSplit = new int[orderSplitParts.length];
                    for (int it=0; it<orderSplitParts.length; ++it){
                        if (orderSplitParts[it].length() > 0){
                            orderSplit[it] = (int)(Double.parseDouble(orderSplitParts[it]) * 100);
                        }
                    }
                }
            }

            if (partyName != null){
                if ("".equals(partyName)){

                }
            }
            if (count != null){
                if ("".equals(count)){

                }
            }
            if (roleState != null){
                if ("".equals(roleState)){

                }
            }
            if (r_reincarnationCount != null){
                if ("".equals(r_reincarnationCount)){

                }
            }
            // Rounded to the nearest fen: 6.0 gives 600, 19.99 gives 1999.
            int money =  (int)Math.round(postAmount * 100); //单位：分
            QSChargeInfo qsChargeInfo = new QSChargeInfo();//初始化支付实体
            qsChargeInfo.setOpenId(playerId); //账号id
            qsChargeInfo.setServerNo(serverId);//服务器id
            qsChargeInfo.setServerName(serverName);//服务器名
            qsChargeInfo.setRoleId(playerId); //角色id
            qsChargeInfo.setRoleName(playerName);//角色名
            qsChargeInfo.setRoleLevel(playerLevel);//角色等级
            qsChargeInfo.setRoleGender(role_gender);//角色性别
            qsChargeInfo.setBalance(roleBalance);//货币余额
            qsChargeInfo.setPower(roleFight);//战力
            qsChargeInfo.setVipLevel(vipLevel);//VIP等级
            qsChargeInfo.setCpOrderId(orderId);//cp订单号
            qsChargeInfo.setProductName(productName);//商品名称
            qsChargeInfo.setProductId(productId);//商品ID
            // The amount is the whole number of fen from above, not the yuan value held in
            // postAmount.
            qsChargeInfo.setAmount(money);
            qsChargeInfo.setCpCallbackInfo(custom);//透传字段
            QSGameSdk.getInstance().charge(activity, qsChargeInfo, new ICallback() {
                @Override
                public void onResult(int code, String msg) {
                    if (code==0){
                        SdkUnityFunction.CBUnity("SDKPayResultCallBack", "");
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createRoleLog(Activity _activity, Context _context, String _info) {
        roleInfoLog(_context, "", _info,"1");
    }

    @Override
    public void enterSceneLog(Activity _activity, Context _context, String _info) {
        roleInfoLog(_context,"",_info,"2");
    }

    @Override
    public void roleLvUpgradeLog(Activity _activity, Context _context, String _info) {
        roleInfoLog(_context,"",_info,"3");
    }

    /**
     * Parses the role JSON, fills a QSRoleInfo and reports it by logtype. Every key read with
     * getString without a has check, from playerId to roleUTime, is required; a missing one is
     * caught below and nothing is reported. A logtype other than 1, 2 or 3 builds the object and
     * reports nothing.
     */
    void roleInfoLog(Context _context, String s1, String _info, String logtype) {
        try {
            JSONObject json = new JSONObject(_info);
            String playerId = json.getString("playerId");
            String playerName = json.getString("playerName");
            String roleType = json.getString("roleType");
            String playerLevel = json.getString("playerLevel");
            String vipLevel = json.getString("vipLevel");
            String roleSex = json.getString("roleSex");
            String roleCTime = json.getString("roleCTime");
            String partyName = json.getString("partyName");
            String serverId = json.getString("serverId");
            String serverName = json.getString("serverName");
            String diamond = json.getString("diamond");
            String custom = json.getString("custom");
            String roleState = json.getString("roleState");
            String roleFight = json.getString("roleFight");
            String roleUTime = json.getString("roleUTime");
            String role_party_id = null;
            if (json.has("partyId")){
                role_party_id = json.getString("partyId");
            }
            String roleFighting = null;
            if (json.has("roleFight")){
                roleFighting = json.getString("roleFight");
            }
            if (role_party_id != null){
                if ("".equals(role_party_id)){

                }
            }
            if (roleFighting != null){
                if ("".equals(roleFighting)){

                }
            }
            if (partyName != null){
                if ("".equals(partyName)){

                }
            }
            // The same gender mapping as in payNew: "1" gives 男, "2" gives 女, and anything else
            // gives 无.
            String role_gender = "无";
            if ("1".equals(roleSex)){
                role_gender = "男";
            }else if ("2".equals(roleSex)){
                role_gender = "女";
            }
            // 1创建角色
            // 2角色登入
            // 3角色等级提升
            if (roleState != null){
                if ("".equals(roleState)){

                }
            }
            String roleBalance =  "";
            if (json.has("charge")){
                roleBalance = json.getString("charge");
            }
            if (roleType != null){
                if ("".equals(roleType)){

                }
            }
            String extras = "";
            try {
                JSONObject ext = new JSONObject();
                String petLevel = "";
                if (json.has("petLevel")){
                    petLevel = json.getString("petLevel");
                }
                ext.put("pet_level", petLevel);
                extras = ext.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            QSRoleInfo qsRoleInfo = new QSRoleInfo();
            // The open id comes from the SDK's current login, not from the JSON; payNew instead
            // uses playerId.
            qsRoleInfo.setOpenId(QSGameSdk.getInstance().getCurrentOpenId());
            qsRoleInfo.setServerNo(serverId);
            qsRoleInfo.setServerName(serverName);
            qsRoleInfo.setRoleId(playerId);
            qsRoleInfo.setRoleName(playerName);
            qsRoleInfo.setRoleLevel(playerLevel);
            qsRoleInfo.setRoleGender(role_gender);
            // Balance and power come from diamond and roleFight, and ext gets the custom string
            // unchanged.
            qsRoleInfo.setBalance(diamond);
            qsRoleInfo.setPower(roleFight);
            qsRoleInfo.setVipLevel(vipLevel);
            qsRoleInfo.setRoleCTime(roleCTime);
            qsRoleInfo.setRoleLevelMTime(roleUTime);
            qsRoleInfo.setExt(custom);

            // Matching is on the string value, so logtype must be exactly "1", "2" or "3".
            switch (logtype) {
                // 创建角色后接着上报角色登入
                case "1":{
                    // Result codes from all three reports are ignored, and Unity gets no callback
                    // for them.
                    QSGameSdk.getInstance().roleCreate(activity, qsRoleInfo, new ICallback() {
                        @Override
                        public void onResult(int code, String msg) {


                        }
                    });
                }
                case "2":{
                    QSGameSdk.getInstance().roleLauncher(activity, qsRoleInfo, new ICallback() {
                        @Override
                        public void onResult(int code, String msg) {


                        }
                    });
                }
                break;
                case "3":{
                    QSGameSdk.getInstance().roleUpgrade(activity, qsRoleInfo, new ICallback() {
                        @Override
                        public void onResult(int code, String msg) {

                        }
                    });
                }
                break;
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void buyItemLog(String _info) {

    }

    @Override
    public void onStart() {
        // onStart through onRestart, together with onNewIntent and onActivityResult, pass the call
        // to QSGameSdk with the activity stored by onCreate.
        QSGameSdk.getInstance().onStart(activity);
    }

    @Override
    public void onStop() {
        QSGameSdk.getInstance().onStop(activity);
    }


    @Override
    public void onDestroy() {
        QSGameSdk.getInstance().onDestroy(activity);
    }


    @Override
    public void onResume() {
        QSGameSdk.getInstance().onResume(activity);
    }


    @Override
    public void onPause() {
        QSGameSdk.getInstance().onPause(activity);
    }


    @Override
    public void onRestart() {
        QSGameSdk.getInstance().onRestart(activity);
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }


    @Override
    public void onNewIntent(Intent data) {
        QSGameSdk.getInstance().onNewIntent(activity, data);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QSGameSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // A back press and the back key both end in doExit.
        doExit();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key to mark it handled after doExit; any other key returns
        // false and is left to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doExit();
            return true;
        }
        return false;
    }

    public void onLoadRealNameMsg(boolean isVerified, String birthday) {
        // GenerateJson gets the pairs key/SdkRealNameInfo, isIssm/"1" or "0" from isVerified, and
        // birthday as given. The result travels on the shared APICallback name, so Unity tells it
        // apart by the key value.
        String json = SdkUnityFunction.GenerateJson("key", "SdkRealNameInfo", "isIssm", isVerified ? "1" : "0", "birthday", birthday);
        UnityMainActivity.log("onLoadRealNameMsg+++++" + json);
        SdkUnityFunction.CBUnity("APICallback", json);
    }

    @Override
    public void onLoginVerifyed(Activity _activity, String _info) {
    }

    @Override
    public void showPrivacyPolicy(Activity _activity, IPolicyCallback _cb) {

    }

    @Override
    public void setAccessToken(String _token) {
        UnityMainActivity.log("onSetAccessToken+++++" + _token);
        // The token goes straight to YLinkSdk; no copy is kept here.
        YLinkSdk.getInstance().setAccessToken(_token);
    }

    @Override
    public void connectChannel(Activity _activity, Context _context) {
        // Unlike the QSGameSdk calls, this uses the _activity passed in. The raw result string
        // goes to Unity as ConnectChannelCallBack, and errors send nothing.
        YLinkSdk.getInstance().connectChannel(_activity, new cn.yyxx.ylink.core.ICallback() {
            @Override
            public void onResult(String result) {
                SdkUnityFunction.CBUnity("ConnectChannelCallBack", result);
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    @Override
    public void disconnectChannel(Context _context) {
        // Both outcomes are ignored, so Unity gets no callback for a disconnect.
        YLinkSdk.getInstance().disconnectChannel(_context, new cn.yyxx.ylink.core.ICallback() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onResult(String result) {
            }
        });
    }

    @Override
    public void sendText(Context _context, String _msg) {
        // Only the start and the result are logged; Unity gets no callback for a text send, and
        // progress and errors are dropped.
        YLinkSdk.getInstance().sendText(_context, _msg, new ISendMessage() {
            @Override
            public void onStart(String path) {
                UnityMainActivity.log("sendText " + "onStart " );
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(String result) {
                UnityMainActivity.log("sendText " + "onResult " );
            }

            @Override
            public void onError(String msg) {
            }
        });


    }

    @Override
    public void sendImage(Context _context) {
        // All outcomes use SendImageCallBack: first the path from onStart, then "success" or
        // "failure". A Unity handler must tell the path apart from those two status words.
        // Progress is ignored.
        YLinkSdk.getInstance().sendImage(_context, new ISendMessage() {
            @Override
            public void onStart(String path) {
                 UnityMainActivity.log("sendImage " + "onStart ,path: " + path );
                 SdkUnityFunction.CBUnity("SendImageCallBack", path);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(String result) {
                UnityMainActivity.log("sendImage " + "onResult" );
                SdkUnityFunction.CBUnity("SendImageCallBack", "success");
            }

            @Override
            public void onError(String msg) {
                SdkUnityFunction.CBUnity("SendImageCallBack", "failure");
            }
        });
    }

    @Override
    public void sendLog(Context _context, int days) {
        // The folder is the app's external files subfolder named logs, and days passes unchanged
        // to sendLogRecentDay.
        String fileFolderPath = _context.getExternalFilesDir("logs").getAbsolutePath();
        UnityMainActivity.log("log " + "fileFolderPath: " + fileFolderPath );
        // SendLogCallBack follows the same pattern as sendImage: the path from onStart, then
        // "success" or "failure". Progress is only logged.
        YLinkSdk.getInstance().sendLogRecentDay(_context, fileFolderPath, days, new ISendMessage() {
            @Override
            public void onStart(String path) {
                UnityMainActivity.log("log " + "fileFolderPathCb onStart: " + path );
                 SdkUnityFunction.CBUnity("SendLogCallBack", path);
            }

            @Override
            public void onProgress(int progress) {
                UnityMainActivity.log("log " + "fileFolderPathCb progress: " + progress );
            }

            @Override
            public void onResult(String result) {
                UnityMainActivity.log("log " + "fileFolderPathCb onResult: " + result );
                SdkUnityFunction.CBUnity("SendLogCallBack", "success");
            }

            @Override
            public void onError(String msg) {
                UnityMainActivity.log("log " + "fileFolderPathCb error: " + msg );
                SdkUnityFunction.CBUnity("SendLogCallBack", "failure");
            }
        });
    }

    @Override
    public void fetchHistoryMessage(Context _context, int pageIndex, int pageCount) {
        // pageIndex and pageCount pass through unchanged; the raw result string goes to Unity.
        YLinkSdk.getInstance().fetchHistoryMsg(_context, pageIndex, pageCount, new cn.yyxx.ylink.core.ICallback() {
            @Override
            public void onResult(String result) {
                SdkUnityFunction.CBUnity("FetchHistoryMessageCallBack", result);
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    @Override
    public void fetchCsInfo(Context _context) {
        // The raw fetchKfInfo result goes to Unity as FetchCsInfoCallBack, and errors send
        // nothing.
        YLinkSdk.getInstance().fetchKfInfo(_context, new cn.yyxx.ylink.core.ICallback() {
            @Override
            public void onResult(String result) {
                SdkUnityFunction.CBUnity("FetchCsInfoCallBack", result);
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    @Override
    public void fetchVerifyStatus(Context _context) {
        UnityMainActivity.log("onfetchVerifyStatus+++ " );
        // Both verify-status methods pass the raw YLinkSdk result on, as FetchVerifyStatusCallBack
        // here and UpdateVerifyStatusCallBack in updateVerifyStatus, and drop errors.
        YLinkSdk.getInstance().fetchVerifyStatus(_context , new cn.yyxx.ylink.core.ICallback() {
            @Override
            public void onResult(String result) {
                UnityMainActivity.log("fetchVerifyStatus onresult+++ " + result);
                SdkUnityFunction.CBUnity("FetchVerifyStatusCallBack", result);
            }

            @Override
            public void onError(String msg) {
            }
        });
    }



    @Override
    public void updateVerifyStatus(Context _context) {
        YLinkSdk.getInstance().updateVerifyStatus(_context, new cn.yyxx.ylink.core.ICallback() {
            @Override
            public void onResult(String result) {
                SdkUnityFunction.CBUnity("UpdateVerifyStatusCallBack", result);
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    @Override
    public boolean hasChannelCenter(Context _context) {
        return false;
    }

    @Override
    public void openChannelCenter(Context _context) {

    }

    @Override
    public void api(String _key, String _info) {

    }

    @Override
    public String getGameChannelId(){
        // Uses the context stored by onCreate, which is null before onCreate runs.
        return ParamsUtils.getQsGcpId(context);
    }

    @Override
    public String getChannelParameter1() {
        // The two channel parameters and query return fixed values with no lookup.
        return "";
    }

    @Override
    public String getChannelParameter2() {
        return "";
    }

    @Override
    public String query(String key, String info) {
        return "";
    }

}
