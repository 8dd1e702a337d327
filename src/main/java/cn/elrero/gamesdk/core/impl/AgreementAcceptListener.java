/*
 * Handles the confirm button of the agreement dialog. It records consent both in agreementKV and
 * on the SdkBridgeImpl, reports it to analytics and the privacy log, answers the game callback
 * with code 0 and closes the dialog.
 */
package cn.elrero.gamesdk.core.impl;

import android.view.View;

import cn.elrero.gamesdk.base.utils.MMKVUtils;
import cn.elrero.gamesdk.core.ui.dialog.AgreementDialog;

class AgreementAcceptListener implements View.OnClickListener {

    final AgreementRequestCallback requestCallback;
    final int privacyType;
    final AgreementDialog dialog;


    AgreementAcceptListener(AgreementRequestCallback requestCallback, int privacyType, AgreementDialog dialog) {
        this.requestCallback = requestCallback;
        this.privacyType = privacyType;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Storing first_open false together with status true lets the next checkAgreement call
        // return code 0 at once, without asking the server.
        MMKVUtils.getInstance().agreementKV.encode("first_open", false);
        // grant agreement
        MMKVUtils.getInstance().agreementKV.encode("status", true);
        requestCallback.bridge.agreementGranted = true;

        AnalyticsBridge.onRequestAgreement(true);
        requestCallback.bridge.reportAgreementLog(requestCallback.activity, privacyType, true);
        requestCallback.callback.onResult(0, "同意协议");
        dialog.dismiss();
    }

}
