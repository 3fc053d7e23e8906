/*
 * Loads the ku_sdk_config.json asset once into a map of lowercased keys to string values and
 * serves lookups from it. Typed getters parse the IDs and fall back to 0 when parsing fails. The
 * instance is created on first use, and until initConfigParam succeeds every lookup returns an
 * empty string.
 */
package com.jz.overseasdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.SdkHelperUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * @description 配置信息
 */
public class KuConfigManager {

    // 用于存放json文件内容
    private HashMap<String, String> configParams = null;
    private static KuConfigManager instance = null;

    // 新建实例
    public static KuConfigManager getInstance() {
        if (instance == null) {
            instance = new KuConfigManager();
        }
        return instance;
    }


    /**
     * Hard-coded; the config has no effect on it.
     */
    public boolean getSdkIsDebug()
    {  //sdk是否为调试模式
       return false;
    }

    // 读取配置文件
    public boolean initConfigParam(Context appContext) {
        try {

            String configFileName = "ku_sdk_config.json";
            byte[] fileData = SdkHelperUtils.readAssetBytes(appContext, configFileName);

            // A second call still reads the asset, but returns true without re-parsing and keeps
            // the first map.
            if (configParams != null) {
                return true;
            }

            if (fileData == null) {
                return false;
            }

            // Decoded with the platform default charset.
            String jsonContent = new String(fileData);
            if (TextUtils.isEmpty(jsonContent)) {
                return false;
            }

            // Malformed JSON throws here; the error is logged and the method returns false with
            // the map still null.
            JSONObject jsonObj = new JSONObject(jsonContent);

            // 将key转为小写字符串，kuLogLevel -- kuloglevel
            configParams = new HashMap<>();

            Iterator<String> iterator = jsonObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns numbers and booleans into text, so a JSON value of 1001 is
                // stored as "1001".
                String valueStr = jsonObj.optString(key);
                // Keys that differ only in case collide, and whichever is iterated last wins.
                configParams.put(key.toLowerCase(Locale.US), valueStr);
            }

            return true;

        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
        return false;
    }

    // 通过key获取参数值
    public String getConfigParam(String key) {
        if (instance != null && configParams != null) {
            // Lookups ignore case because both sides are lowercased. An absent key returns null,
            // unlike the empty string returned when the config is not loaded.
            return configParams.get(key.toLowerCase(Locale.US));
        } else {
            return "";
        }
    }


    // 获取GameID
    public int getGameID() {
        int gameID = 0;
        try {
            String gameCode = getConfigParam("ku_sdk_gameid");
            // A missing key, an empty value or text such as "12a" throws NumberFormatException,
            // which is logged and leaves the result at 0.
            gameID = Integer.parseInt(gameCode);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
        return gameID;
    }

    // 获取SubGameID
    public int getSubGameID() {
        int subGameID;
        try {
            String subGameIDStr = getConfigParam("ku_sdk_subgameid");
            subGameID = Integer.parseInt(subGameIDStr);
        } catch (Exception e) {
            subGameID = 0;
            KuLog.e(e.getMessage(), e);
        }
        return subGameID;
    }

    // 获取gameSDK地址
    public String getGameSDKRegionUrl() {
        String url = "";
        try {
            url = getConfigParam("ku_sdk_url");
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
        return url;
    }

    // 获取apikey
    public String getApiKey() {
        String apikey = "";
        try {
            apikey = getConfigParam("ku_sdk_apikey");
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
        return apikey;
    }
}
