/*
 * Receives the server's agreement settings for checkAgreement and then does one of three things:
 * shows the agreement dialog, grants consent directly, or records a refusal. On the dialog path,
 * AgreementAcceptListener and AgreementDeclineListener take over. They share this object's bridge,
 * activity and callback and answer the game later.
 */
package cn.elrero.gamesdk.core.impl;

import android.app.Activity;
import android.text.TextUtils;

import cn.elrero.gamesdk.base.ICallback;
import cn.elrero.gamesdk.base.utils.MMKVUtils;
import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.ui.dialog.AgreementDialog;

import org.json.JSONException;
import org.json.JSONObject;

class AgreementRequestCallback implements IRequestCallback {

    final SdkBridgeImpl bridge;
    final Activity activity;
    final ICallback callback;


    AgreementRequestCallback(SdkBridgeImpl bridge, Activity activity, ICallback callback) {
        this.bridge = bridge;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResponse(ResultInfo resultInfo) {
        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
            try {
                JSONObject object = new JSONObject(resultInfo.data);
                // getInt and getString throw JSONException when a key is missing or has the wrong
                // type, which sends the response to the refusal path below.
                int isOpenPrivacy = object.getInt("is_open_privacy");
                String content = object.getString("content");
                bridge.forceExit = object.getInt("force_exit") == 1;
                // Persisted so that checkAgreement on a later launch can decide, without a
                // request, whether a stored refusal is final.
                MMKVUtils.getInstance().agreementKV.encode("force_exit", bridge.forceExit);

                // Example: is_open_privacy 2 shows the dialog and returns without calling back
                // yet, while 0 skips the dialog and grants consent with code 0.
                if (isOpenPrivacy == 1 || isOpenPrivacy == 2) { // need to show agreement dialog
                    AgreementDialog agreementDialog = new AgreementDialog(activity, content);
                    agreementDialog.btnCancel.setOnClickListener(new AgreementDeclineListener(this, isOpenPrivacy, agreementDialog));
                    agreementDialog.btnConfirm.setOnClickListener(new AgreementAcceptListener(this, isOpenPrivacy, agreementDialog));
                    agreementDialog.show();
                    return;
                } else {
                    MMKVUtils.getInstance().agreementKV.encode("first_open", false);
                    // grant agreement
                    MMKVUtils.getInstance().agreementKV.encode("status", true);
                    bridge.agreementGranted = true;

                    AnalyticsBridge.onRequestAgreement(true);
                    bridge.reportAgreementLog(activity, isOpenPrivacy, true);
                    callback.onResult(0, "没开启协议开关");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // deny agreement
        MMKVUtils.getInstance().agreementKV.encode("first_open", false);
        // Reached on a failed response, empty data or bad JSON. The refusal is stored and
        // agreementGranted cleared, yet the callback still gets code 0.
        MMKVUtils.getInstance().agreementKV.encode("status", false);
        bridge.agreementGranted = false;

        AnalyticsBridge.onRequestAgreement(false);
        callback.onResult(0, "网络异常");
    }

}
