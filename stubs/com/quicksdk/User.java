/*
 * Stand-in for the QuickSDK user service: sign-in is only asked for here (the player's side answers
 * through QuickSDK's login notifier), logout answers the kept logout notifier, and role reports are
 * written to the log.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

public class User {

    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        Log.i(QuickSDK.TAG, "login asked");
    }

    public void logout(Activity activity) {
        Log.i(QuickSDK.TAG, "logout");
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i(QuickSDK.TAG, "setGameRoleInfo " + isCreateRole + " " + roleInfo);
    }
}
