/*
 * Prefixes every log message with the subclass's getTag value, so tag GoogleLogin and message init
 * log as "GoogleLogin, init".
 */
package com.jz.overseasdk.platform;

import com.jz.overseasdk.util.KuLog;

public abstract class BaseSdkLogger  {

    public abstract String getTag();
    public void logDebug(String msg) {
        KuLog.d(getTag()+", "+msg);
    }

    public void logError(String msg) {
        KuLog.e(getTag()+", "+msg);
    }

    public void logInfo(String msg) {
        KuLog.i(getTag()+", "+msg);
    }
}
