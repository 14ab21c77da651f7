/*
 * Publishes the running activity in the static instance once onCreate has run, replacing any
 * earlier one, and holds productCode and loginType, which the login JSON carries to Lua.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity, which Android starts first. IfunHandler reaches it through instance.
 */
public class AppActivity extends Cocos2dxActivity {

    public static AppActivity instance;

    //产品编号
    public static String productCode = "ccyjx";

    //登录类型
    public static String loginType = "quicksdk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
}
