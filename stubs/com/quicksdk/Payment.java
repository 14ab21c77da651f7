/*
 * Stand-in for the QuickSDK billing service: writes the order and the role to the log and answers
 * unpaid through the kept pay notifier. It never takes a payment.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {

    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i(QuickSDK.TAG, "pay " + orderInfo + " role " + roleInfo);
        Log.i(QuickSDK.TAG, "pay answered: unpaid");
        QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "-1", "unpaid");
    }
}
