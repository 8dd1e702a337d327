// Stand-in for a carrier one-key sign-in SDK's login screen callback.
package com.xuanwu.jiyansdk.ui;

import com.xuanwu.jiyansdk.utils.JiYanException;

public interface LoginActivityCallback {

    void clickedSwitchAccountButton();

    void clickedCloseButton();

    void aExceptionOccurred(JiYanException e);

    void oneClickLoginCompletion(String token);
}
