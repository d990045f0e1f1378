// Stand-in for the rewarded-video ad SDK entry point com.bytedance.sdk.openadsdk.TTAdSdk (the SDK
// is not served by any registry here). No ad service is contacted: the manager only hands out
// local TTAdNative loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final AdManager MANAGER = new AdManager();

    private TTAdSdk() {
    }

    public static AdManager getAdManager() {
        return MANAGER;
    }

    /** Creates ad loaders. */
    public static final class AdManager {
        private AdManager() {
        }

        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }
}
