package com.zenrotix.n3d;

/**
 * Callback handed to ISdkManager.showPrivacyPolicy. No member is called on it.
 */
public interface IPolicyCallback {
}
