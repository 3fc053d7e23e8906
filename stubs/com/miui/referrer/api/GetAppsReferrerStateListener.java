// Stand-in for the Xiaomi GetApps install-referrer library's GetAppsReferrerStateListener, an
// optional dependency of AppsFlyer 6.9.0: AppsFlyer's class implementing it must load at init.
// AppsFlyer first looks for com.miui.referrer.api.GetAppsReferrerClient, which is absent here,
// so nothing calls this interface.
package com.miui.referrer.api;

/**
 * Declares no callbacks, unlike the library's listener.
 */
public interface GetAppsReferrerStateListener {
}
