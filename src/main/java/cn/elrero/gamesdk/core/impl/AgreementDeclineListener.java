/*
 * Handles the cancel button of the agreement dialog, and what a decline means depends on the
 * privacy type AgreementRequestCallback built it with. Type 1 stores a refusal. Any other type is
 * stored and reported as consent with code 0, like the confirm button.
 */
package cn.elrero.gamesdk.core.impl;

import android.view.View;

import cn.elrero.gamesdk.base.utils.MMKVUtils;
import cn.elrero.gamesdk.core.ui.dialog.AgreementDialog;

class AgreementDeclineListener implements View.OnClickListener {

    final AgreementRequestCallback requestCallback;
    final int privacyType;
    final AgreementDialog dialog;

    AgreementDeclineListener(AgreementRequestCallback requestCallback, int privacyType, AgreementDialog dialog) {
        this.requestCallback = requestCallback;
        this.privacyType = privacyType;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        MMKVUtils.getInstance().agreementKV.encode("first_open", false);
        // With type 1, the code is -2 when forceExit is set, and no privacy log is sent. Otherwise
        // the refusal is logged and the code is -1. On the next checkAgreement, a stored refusal
        // goes back to the server only when force_exit was true.
        if (privacyType == 1) {
            MMKVUtils.getInstance().agreementKV.encode("status", false);
            requestCallback.bridge.agreementGranted = false;

            AnalyticsBridge.onRequestAgreement(false);
            if (requestCallback.bridge.forceExit) {
                requestCallback.callback.onResult(-2, "不同意协议");
            } else {
                requestCallback.bridge.reportAgreementLog(requestCallback.activity, privacyType, false);
                requestCallback.callback.onResult(-1, "不同意协议");
            }
        } else {
            MMKVUtils.getInstance().agreementKV.encode("status", true);
            requestCallback.bridge.agreementGranted = true;

            AnalyticsBridge.onRequestAgreement(true);
            requestCallback.bridge.reportAgreementLog(requestCallback.activity, privacyType, true);
            requestCallback.callback.onResult(0, "不同意协议");
        }
        dialog.dismiss();
    }

}
