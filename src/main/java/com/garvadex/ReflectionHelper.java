/*
 * Logs each Lua call, then invokes the bridge's static callLuaGlobalFunctionWithString with the
 * function name and one comma-joined argument string. A missing bridge class ends in a warning;
 * any other failure, including one thrown inside the bridge method, is logged as an error and
 * never reaches the caller.
 */
package com.garvadex;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Hands results to the game's Lua through the engine's Java bridge, which is found by reflection.
 * Without the engine the call is only logged.
 */
public class ReflectionHelper {
    private static String Tag = "ReflectionHelper";

    public static void callLua(String function, Object... args) {
        // Arguments become one comma-separated string: ("f", 5, "ab") sends 5,ab, and no arguments
        // send an empty string.
        String value = TextUtils.join(",", args);
        Log.i(Tag, "callLua " + function + "(" + value + ")");
        try {
            Class<?> bridge = Class.forName("org.cocos2dx.lib.Cocos2dxLuaJavaBridge");
            Method method = bridge.getMethod("callLuaGlobalFunctionWithString", String.class, String.class);
            method.invoke(null, function, value);
        } catch (ClassNotFoundException e) {
            Log.w(Tag, "no Lua bridge, " + function + " not handed on");
        } catch (Exception e) {
            Log.e(Tag, "callLua " + function, e);
        }
    }
}
