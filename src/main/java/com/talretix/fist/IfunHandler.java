/*
 * Bridges calls from the Lua game scripts to the QuickSDK login, payment and role-reporting
 * services. Static entry points post a message with a code (0 login, 1 pay, 2 report) to a new
 * handler bound to the main looper, so handleMessage runs the SDK calls on the UI thread. SDK
 * results go back to Lua on the GL thread through stored Lua function handles. Static fields link
 * the calls: a login or account switch stores the encoded token that getParamJson returns, and
 * doReportUserInfo stores the role JSON that doPayment reads, so a role must be reported before a
 * purchase.
 */
package com.talretix.fist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class IfunHandler extends Handler {

    //登录回调接口
    public static int loginCallback;

    /**
     * Raw role JSON from the last successful doReportUserInfo. doPayment rebuilds the SDK role
     * info from it, so it stays null until a role is reported.
     */
    private static String userInfo;
    /**
     * URL-encoded SDK token from the last login or account-switch success. It is null before
     * either has happened.
     */
    private static String token;

    //账户切换回调接口
    public static int switchAccountCallback;

    /**
     * The looper decides which thread handleMessage runs on. Every static entry point passes the
     * main looper.
     */
    public IfunHandler(Looper looper) {
        super(looper);
    }

    /**
     * Dispatches on the code set by the static senders. Any other code is ignored, and msg.obj
     * must be a String.
     */
    public void handleMessage(Message msg) {

        int resp = msg.what;
        String jsonStr = (String) msg.obj;
        if (resp == 0) {
            doLogin();
        } else if (resp == 1) {
            doPayment(jsonStr);
        } else if (resp == 2) {
            doReportUserInfo(jsonStr);
        }
    }


    /**
     * The Lua handle is stored before the message is posted, so it is already set when the SDK
     * login notifier fires.
     */
    public static void login(int loginCallback) {
        // A new handler is built on every call; all of them share the main looper's queue, so
        // requests run in the order they were posted.
        IfunHandler handler = new IfunHandler(AppActivity.instance.getMainLooper());
        IfunHandler.loginCallback = loginCallback;
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = "";
        handler.sendMessage(msg);
    }

    public static void buy(String jsonStr) {
        IfunHandler handler = new IfunHandler(AppActivity.instance.getMainLooper());
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = jsonStr;
        handler.sendMessage(msg);
    }

    public static void reportUserInfo(String jsonStr) {
        IfunHandler handler = new IfunHandler(AppActivity.instance.getMainLooper());
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = jsonStr;
        handler.sendMessage(msg);
    }

    //请保留此接口
    public static String getVersion() {
        // Returned unchanged when the package lookup fails. Otherwise it holds the "version"
        // meta-data entry from the manifest.
        String value = "";
        try {
            ApplicationInfo info = AppActivity.instance.getPackageManager().getApplicationInfo(AppActivity.instance.getPackageName(), PackageManager.GET_META_DATA);
            value = info.metaData.getString("version");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Unlike the other entry points, this calls doLogout directly rather than posting a message.
     * doLogout itself moves the work to the GL thread.
     */
    public static void logout() {
        IfunHandler handler = new IfunHandler(AppActivity.instance.getMainLooper());
        handler.doLogout();

    }

    /**
     * Only records the Lua handle. Both the SDK logout notifier and the account-switch notifier
     * registered in doLogin call it.
     */
    public static void switchAccount(int switchCallback) {

        IfunHandler.switchAccountCallback = switchCallback;

    }

    public static String getParamJson() {
        return token;
    }


    /**
     * The notifiers are registered before User.login is called, so no SDK result can arrive
     * without a listener. The logout and switch listeners exist only after the first login
     * request.
     */
    public void doLogin() {
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                // The Lua bridge is called on the GL thread, because SDK notifiers may fire on
                // another thread.
                AppActivity.instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // UID and token are URL-encoded, so the Lua side receives them
                            // percent-escaped, e.g. a space becomes "+".
                            final String userid = URLEncoder.encode(userInfo.getUID(), "UTF-8");
                            token = URLEncoder.encode(userInfo.getToken(), "UTF-8");
                            final String channelId = URLEncoder.encode(String.valueOf(Extend.getInstance().getChannelType()),"UTF-8");


                            JSONObject jobj = new JSONObject();
                            jobj.put("username", userid);
                            jobj.put("gameid", AppActivity.productCode);
                            // channelid is always sent as 0. The real channel type goes only into
                            // the nested paramJson as "sdk".
                            jobj.put("channelid", 0);
                            jobj.put("logintype", AppActivity.loginType);


                            JSONObject jsondata = new JSONObject();
                            jsondata.put("sdk", channelId);//渠道ID
                            jsondata.put("app", AppActivity.productCode);
                            // paramJson is stored as a string, not a nested object, so Lua gets
                            // escaped JSON such as "{\"sdk\":\"5\",\"app\":...}" and must decode
                            // it a second time.
                            jobj.put("paramJson", jsondata.toString());


                            // The Lua function is called with the full login payload. An encoding
                            // or JSON error is only printed, and Lua is never called.
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallback, jobj.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            // Login failure and cancel do nothing, so the Lua login callback receives no reply in
            // those cases.
            @Override
            public void onFailed(String code, String msg) {
            }

            @Override
            public void onCancel() {
            }
        });

        // An SDK-side logout is reported to Lua through the switch-account handle with an empty
        // string. Lua must tell it apart from a switch, which sends a full payload.
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onSuccess() {

                AppActivity.instance.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(switchAccountCallback, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onFailed(String code, String msg) {
            }


        });

        // An account switch builds the same payload as a login and replaces the stored token, but
        // it is sent to the switch-account handle.
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                AppActivity.instance.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            final String userid = URLEncoder.encode(userInfo.getUID(), "UTF-8");
                            token = URLEncoder.encode(userInfo.getToken(), "UTF-8");
                            final String channelId = URLEncoder.encode(String.valueOf(Extend.getInstance().getChannelType()),"UTF-8");


                            JSONObject jobj = new JSONObject();
                            jobj.put("username", userid);
                            jobj.put("gameid", AppActivity.productCode);
                            jobj.put("channelid", 0);
                            jobj.put("logintype", AppActivity.loginType);

                            JSONObject jsondata = new JSONObject();
                            jsondata.put("sdk", channelId);//渠道ID
                            jsondata.put("app", AppActivity.productCode);
                            jobj.put("paramJson", jsondata.toString());
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(switchAccountCallback, jobj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onFailed(String code, String msg) {
            }

            @Override
            public void onCancel() {

            }
        });


        // Starts the SDK login UI. The outcome arrives only through the notifiers registered
        // above.
        User.getInstance().login(AppActivity.instance);

    }

    public void doLogout() {

        AppActivity.instance.runOnGLThread(new Runnable() {
            public void run() {

                try {
                    // Runs on the GL thread. The SDK's logout notifier then calls the
                    // switch-account handle.
                    User.getInstance().logout(AppActivity.instance);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    public void doPayment(String jsonStr) {
        try {
            // Needs the role JSON saved by a prior doReportUserInfo. A parse error or any missing
            // key throws, ends in the catch at the bottom, and no payment starts.
            JSONObject jsonObj = new JSONObject(userInfo);
            String roleId = jsonObj.getString("roleId");
            String roleName = jsonObj.getString("roleName");
            String roleLevel = jsonObj.getString("roleLevel");
            String roleVipLevel = jsonObj.getString("roleVipLevel");
            String roleCreatTime = jsonObj.getString("roleCreatTime");
            String balance = jsonObj.getString("balance");
            String realmId = jsonObj.getString("realmId");
            String realmName = jsonObj.getString("realmName");
            String clubName = jsonObj.getString("clubName");
            String combat = jsonObj.getString("combat");

            GameRoleInfo info = new GameRoleInfo();
            info.setGameRoleID(roleId);
            info.setGameRoleName(roleName);
            info.setVipLevel(roleVipLevel);
            info.setGameUserLevel(roleLevel);
            info.setRoleCreateTime(roleCreatTime);
            info.setServerID(realmId);
            info.setServerName(realmName);
            info.setGameBalance(balance);
            info.setPartyName(clubName);
            info.setGameRolePower(combat);
            // Fields the game does not provide are filled with the string "0".
            info.setPartyId("0");
            info.setGameRoleGender("0");
            info.setPartyRoleId("0");
            info.setPartyRoleName("0");
            info.setProfessionId("0");
            info.setProfession("0");
            info.setFriendlist("0");


            // Every order key is required, because getString throws on a missing key and that
            // aborts the payment.
            JSONObject orderJson = new JSONObject(jsonStr);
            String productid = orderJson.getString("productid");
            String money = orderJson.getString("orderAmount");
            String cpdata = orderJson.getString("cpdata");
            String cpOrderNumber = orderJson.getString("cpOrderNumber");
            String serverId = orderJson.getString("serverId");
            // required field, value is not used
            orderJson.getString("notifyUrl");


            // orderAmount is divided by 100 and truncated toward zero, e.g. "650" gives 6.5 and
            // then an amount of 6. A non-numeric value throws and aborts the payment.
            Double dmoney = Double.parseDouble(money) / 100;
            int priceInt = dmoney.intValue();

            // serverId and cpOrderNumber go to the SDK as an extras JSON string, to be returned
            // with the payment result.
            JSONObject jsondata = new JSONObject();
            jsondata.put("serverId", serverId);
            jsondata.put("cpOrderNumber", cpOrderNumber);
            String spJson = jsondata.toString();


            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(cpOrderNumber);
            orderInfo.setGoodsName(cpdata);
            orderInfo.setCount(1);
            orderInfo.setAmount(priceInt);
            orderInfo.setGoodsID(productid);
            orderInfo.setGoodsDesc(cpdata);
            orderInfo.setExtrasParams(spJson);


            // The pay notifier is replaced on every purchase, and its callbacks are empty, so
            // payment results are not passed back to Lua.
            QuickSDK.getInstance().setPayNotifier(
                    new PayNotifier() {
                        @Override
                        public void onSuccess(String sdkOrderID, String cpOrderID,
                                              String extrasParams) {

                        }

                        @Override
                        public void onFailed(String cpOrderID, String code, String msg) {

                        }

                        @Override
                        public void onCancel(String cpOrderID) {

                        }
                    });

            // Starts the SDK payment with both the order and the role data rebuilt from the last
            // report.
            Payment.getInstance().pay(AppActivity.instance, orderInfo, info);


        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    public void doReportUserInfo(String jsonStr) {
        try {

            // Uses the same required keys that doPayment later reads back from the stored copy, so
            // a report missing any key is rejected here before it is stored.
            JSONObject jsonObj = new JSONObject(jsonStr);
            String roleId = jsonObj.getString("roleId");
            String roleName = jsonObj.getString("roleName");
            String roleLevel = jsonObj.getString("roleLevel");
            String roleVipLevel = jsonObj.getString("roleVipLevel");
            String roleCreatTime = jsonObj.getString("roleCreatTime");
            String balance = jsonObj.getString("balance");
            String realmId = jsonObj.getString("realmId");
            String realmName = jsonObj.getString("realmName");
            String clubName = jsonObj.getString("clubName");
            String combat = jsonObj.getString("combat");

            // When "status" is absent, the code takes the status 6 path.
            int status = 6;
            if (jsonObj.has("status"))
                status = jsonObj.getInt("status");


            GameRoleInfo info = new GameRoleInfo();
            info.setGameRoleID(roleId);
            info.setGameRoleName(roleName);
            info.setVipLevel(roleVipLevel);
            info.setGameUserLevel(roleLevel);
            info.setRoleCreateTime(roleCreatTime);
            info.setServerID(realmId);
            info.setServerName(realmName);
            info.setGameBalance(balance);
            info.setPartyName(clubName);
            info.setGameRolePower(combat);
            info.setPartyId("0");
            info.setGameRoleGender("0");
            info.setPartyRoleId("0");
            info.setPartyRoleName("0");
            info.setProfessionId("0");
            info.setProfession("0");
            info.setFriendlist("0");


            // Status 6 sends the role to the SDK with the flag true; status 3 or 5 sends it with
            // false. Any other status skips the SDK call, but the JSON is still stored below.
            if (status == 6) {
                User.getInstance().setGameRoleInfo(AppActivity.instance, info, true);
            } else if (status == 3 || status == 5) {
                User.getInstance().setGameRoleInfo(AppActivity.instance, info, false);
            }


            // Stored only after parsing succeeded, so a malformed report leaves the previous role
            // data in place for doPayment.
            userInfo = jsonStr;


        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }
}
