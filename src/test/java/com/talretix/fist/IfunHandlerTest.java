/*
 * Tests IfunHandler by calling its static entry points the way Lua does, then playing the player's
 * part by handing UserInfo objects to the notifiers that QuickSDK keeps. Results come back only
 * through the log. Lua calls appear as lines of the form "id value" under the bridge tag, and SDK
 * calls appear under QuickSDK.TAG; lastLua and sdkCalls read these lines. Each test begins in
 * start, which clears IfunHandler's statics, creates AppActivity and empties the log. login,
 * reportUserInfo and buy are each followed by idle, so work queued on the main looper has run
 * before the log is read.
 */
package com.talretix.fist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Drives IfunHandler as the Lua scripts do and reads what reaches Lua and the SDK from the log. */
@RunWith(RobolectricTestRunner.class)
public class IfunHandlerTest {

    /**
     * This is left without its closing brace so a test can append a status, as in ROLE +
     * ",\"status\":6}", or close it bare with ROLE + "}".
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"9\","
            + "\"roleVipLevel\":\"2\",\"roleCreatTime\":\"1700000000\",\"balance\":\"50\",\"realmId\":\"s3\","
            + "\"realmName\":\"North\",\"clubName\":\"Owls\",\"combat\":\"800\"";
    /**
     * This is a complete order; tests derive variants with replace, such as dropping the notifyUrl
     * pair.
     */
    private static final String ORDER = "{\"productid\":\"gem60\",\"orderAmount\":\"1999\",\"cpdata\":\"60 gems\","
            + "\"cpOrderNumber\":\"cp42\",\"serverId\":\"s3\",\"notifyUrl\":\"http://localhost/notify\"}";

    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // IfunHandler keeps the last login and role in statics, which outlive one test.
        for (String name : new String[] {"userInfo", "token"}) {
            // getDeclaredField finds the private statics by name and throws NoSuchFieldException
            // if either is renamed, which fails every test in start.
            Field field = IfunHandler.class.getDeclaredField(name);
            field.setAccessible(true);
            // A static field takes null as its receiver. Without this reset, a token left by an
            // earlier test would make getParamJson non-null before login.
            field.set(null, null);
        }
        // This runs onCreate, which stores the new activity in AppActivity.instance.
        activity = Robolectric.setupActivity(AppActivity.class);
        // The log is cleared after setup so it holds only lines caused by the test itself.
        ShadowLog.clear();
    }

    private static void idle() {
        // Runs every task queued on the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void signIn(String uid, String token) {
        // Lua callback id 7 means the login result arrives as a log line starting with "7 ".
        IfunHandler.login(7);
        // Idling before onSuccess lets whatever login queued on the main looper run before the
        // login notifier is fetched from QuickSDK.
        idle();
        QuickSDK.getInstance().getLoginNotifier().onSuccess(new UserInfo(uid, token));
    }

    private static String lastLua() {
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG);
        // When no line has the tag, size() - 1 is -1 and get throws IndexOutOfBoundsException, so
        // a missing Lua call fails the test.
        return calls.get(calls.size() - 1).msg;
    }

    private static List<String> sdkCalls(String prefix) {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(QuickSDK.TAG)) {
            // This is a plain prefix match: "pay" matches both "pay {...} role ..." and "pay
            // answered: unpaid", so tests that want only the order line pass "pay {".
            if (item.msg.startsWith(prefix)) {
                calls.add(item.msg);
            }
        }
        return calls;
    }

    private static void report(String json) {
        IfunHandler.reportUserInfo(json);
        idle();
    }

    private static void buy(String json) {
        IfunHandler.buy(json);
        idle();
    }

    @Test
    public void startsTheActivityAndReadsTheVersion() {
        assertSame(activity, AppActivity.instance);
        assertEquals("1.0.0", IfunHandler.getVersion());
    }

    @Test
    public void loginSendsTheUrlEncodedUserToLua() throws Exception {
        // Traced through the encoding: space becomes +, @ becomes %40 and + becomes %2B, giving
        // pl+ayer%401%2B2.
        signIn("pl ayer@1+2", "token");

        String call = lastLua();
        assertTrue(call.startsWith("7 "));
        // substring(2) drops the id and its space, which works only for one-digit ids such as 7.
        JSONObject json = new JSONObject(call.substring(2));
        assertEquals("pl+ayer%401%2B2", json.getString("username"));
        assertEquals(AppActivity.productCode, json.getString("gameid"));
        assertEquals(0, json.getInt("channelid"));
        assertEquals(AppActivity.loginType, json.getString("logintype"));
        // paramJson is a JSON string nested inside the message, so it is parsed a second time.
        JSONObject param = new JSONObject(json.getString("paramJson"));
        assertEquals("1", param.getString("sdk"));
        assertEquals(AppActivity.productCode, param.getString("app"));
    }

    @Test
    public void paramJsonIsNullUntilLoginThenTheUrlEncodedToken() {
        assertNull(IfunHandler.getParamJson());
        signIn("u1", "to ken@1+2");
        // The token is encoded like the username: "to ken@1+2" becomes "to+ken%401%2B2".
        assertEquals("to+ken%401%2B2", IfunHandler.getParamJson());
    }

    @Test
    public void switchAccountSendsTheNewUserToTheSwitchCallback() throws Exception {
        signIn("u1", "t1");
        IfunHandler.switchAccount(8);
        // Only the switch notifier fires here, so the message carries id 8, not the login id 7
        // that signIn registered.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u2", "t2"));

        String call = lastLua();
        assertTrue(call.startsWith("8 "));
        assertEquals("u2", new JSONObject(call.substring(2)).getString("username"));
        assertEquals("t2", IfunHandler.getParamJson());
    }

    @Test
    public void logoutSendsAnEmptyStringToTheSwitchCallback() {
        signIn("u1", "t1");
        IfunHandler.switchAccount(8);
        IfunHandler.logout();
        // Logout answers through the switch callback, and the value after "8 " is the empty
        // string.
        assertEquals("8 ", lastLua());
    }

    @Test
    public void reportSendsTheRoleForAStatusOf6() {
        report(ROLE + ",\"status\":6}");
        List<String> calls = sdkCalls("setGameRoleInfo");
        assertEquals(1, calls.size());
        // Status 6 passes true as isCreateRole, and roleId and roleName lead the fields as
        // gameRoleID and gameRoleName.
        assertTrue(calls.get(0).startsWith("setGameRoleInfo true {gameRoleID=r1, gameRoleName=Ann,"));
    }

    @Test
    public void buyPaysInWholeUnitsWithTheReportedRoleAndIsAnsweredUnpaid() {
        report(ROLE + "}");
        buy(ORDER);
        List<String> calls = sdkCalls("pay");
        // There are two lines: the order, then the unpaid answer that Payment.pay sends back
        // through the pay notifier.
        assertEquals(2, calls.size());
        String pay = calls.get(0);
        // orderAmount 1999 is paid as 19, so the amount is cut to whole units; rounding would give
        // 20.
        assertTrue(pay, pay.contains(" amount=19,"));
        // extrasParams is a JSON string with serverId before cpOrderNumber, both copied from the
        // order.
        assertTrue(pay, pay.contains("extrasParams={\"serverId\":\"s3\",\"cpOrderNumber\":\"cp42\"}"));
        assertTrue(pay, pay.contains("role {gameRoleID=r1,"));
        assertEquals("pay answered: unpaid", calls.get(1));
    }

    @Test
    public void reportStatusRules() {
        // Statuses 3 and 5 both report with isCreateRole false, while a report without a status
        // reports with true.
        report(ROLE + ",\"status\":3}");
        report(ROLE + ",\"status\":5}");
        report(ROLE + "}");
        List<String> calls = sdkCalls("setGameRoleInfo");
        assertEquals(3, calls.size());
        assertTrue(calls.get(0).startsWith("setGameRoleInfo false "));
        assertTrue(calls.get(1).startsWith("setGameRoleInfo false "));
        assertTrue(calls.get(2).startsWith("setGameRoleInfo true "));
    }

    @Test
    public void anOtherStatusSendsNothingButKeepsTheRoleForBuy() {
        // r1 occurs in ROLE only as roleId, so replace changes just that value, and the kept role
        // can be recognised in the pay line.
        report(ROLE.replace("r1", "r7") + ",\"status\":1}");
        assertEquals(0, sdkCalls("setGameRoleInfo").size());
        buy(ORDER);
        assertTrue(sdkCalls("pay {").get(0).contains("role {gameRoleID=r7,"));
    }

    @Test
    public void aReportWithAMissingFieldSendsNothingAndKeepsTheEarlierRole() {
        report(ROLE + "}");
        // This report has only roleId and status, so nothing is sent and buy still uses r1.
        report("{\"roleId\":\"r2\",\"status\":6}");
        assertEquals(1, sdkCalls("setGameRoleInfo").size());
        buy(ORDER);
        assertTrue(sdkCalls("pay {").get(0).contains("role {gameRoleID=r1,"));
    }

    @Test
    public void buyDoesNotPayBeforeAReportOrWithoutNotifyUrl() {
        // No role has been reported yet, so this buy must not pay.
        buy(ORDER);
        report(ROLE + "}");
        // A role now exists, but an order without notifyUrl must not pay either.
        buy(ORDER.replace(",\"notifyUrl\":\"http://localhost/notify\"", ""));
        assertEquals(0, sdkCalls("pay").size());
    }
}
