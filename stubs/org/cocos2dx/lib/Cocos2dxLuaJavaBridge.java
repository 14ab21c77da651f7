/*
 * Stand-in for the Cocos2d-x engine's Lua bridge. The Lua side is not here, so each call is written
 * to the Android log under the tag "Cocos2dxLuaJavaBridge" as the function id and the value.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "Cocos2dxLuaJavaBridge";

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, luaFunctionId + " " + value);
    }
}
