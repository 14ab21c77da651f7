/*
 * Stand-in for the QuickSDK sign-in and payment SDK, which no registry serves: keeps the
 * notifiers. The SDK's sign-in page and account-switch menu are not rebuilt; the player's side
 * completes a sign-in or a switch by handing a UserInfo to the notifier that it gets here.
 */
package com.quicksdk;

import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {

    /** The log tag under which everything that reaches the SDK is written. */
    public static final String TAG = "QuickSDK";

    private static final QuickSDK instance = new QuickSDK();

    private LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;

    public static QuickSDK getInstance() {
        return instance;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier switchAccountNotifier) {
        this.switchAccountNotifier = switchAccountNotifier;
    }

    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }
}
