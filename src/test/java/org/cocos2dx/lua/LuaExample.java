/*
 * Runs the whole flow once against AppActivity. The login and switch callbacks are registered as
 * ids 1 and 2, then the player signs in, a role is reported, an order is bought, the account is
 * switched and the player logs out. Setting ShadowLog.stream to System.out prints each log line as
 * it is written. The console therefore shows Lua calls as "id value" among the SDK lines and the
 * printed values.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.talretix.fist.IfunHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's example, not a test: Robolectric starts AppActivity, this plays the Lua scripts and
 * the player, and the log shows what reaches Lua and the SDK. Run it with mvn test -Dtest=LuaExample.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaExample {

    @Test
    public void play() {
        Robolectric.setupActivity(AppActivity.class);
        ShadowLog.stream = System.out;
        System.out.println("version: " + IfunHandler.getVersion());

        IfunHandler.login(1);
        IfunHandler.switchAccount(2);
        // Idling here lets what login and switchAccount queued run before the login notifier is
        // taken from QuickSDK.
        shadowOf(Looper.getMainLooper()).idle();
        QuickSDK.getInstance().getLoginNotifier().onSuccess(new UserInfo("player@1", "token+1"));
        System.out.println("paramJson: " + IfunHandler.getParamJson());

        IfunHandler.reportUserInfo("{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"9\",\"roleVipLevel\":\"2\","
                + "\"roleCreatTime\":\"1700000000\",\"balance\":\"50\",\"realmId\":\"s3\",\"realmName\":\"North\","
                + "\"clubName\":\"Owls\",\"combat\":\"800\",\"status\":6}");
        IfunHandler.buy("{\"productid\":\"gem60\",\"orderAmount\":\"1999\",\"cpdata\":\"60 gems\","
                + "\"cpOrderNumber\":\"cp42\",\"serverId\":\"s3\",\"notifyUrl\":\"http://localhost/notify\"}");
        shadowOf(Looper.getMainLooper()).idle();

        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("player@2", "token+2"));
        System.out.println("paramJson: " + IfunHandler.getParamJson());
        // Logout answers through callback 2, with an empty value.
        IfunHandler.logout();
    }
}
