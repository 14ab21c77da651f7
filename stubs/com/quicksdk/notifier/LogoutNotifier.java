/*
 * Stand-in for the QuickSDK logout notifier: the callbacks that the game overrides.
 */
package com.quicksdk.notifier;

public interface LogoutNotifier {

    void onSuccess();

    void onFailed(String code, String msg);
}
