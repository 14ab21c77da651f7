/*
 * Stand-in for the QuickSDK account-switch notifier: the callbacks that the game overrides.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {

    void onSuccess(UserInfo userInfo);

    void onFailed(String code, String msg);

    void onCancel();
}
