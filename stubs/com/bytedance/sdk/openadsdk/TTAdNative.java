// Stand-in for the rewarded-video ad SDK loader com.bytedance.sdk.openadsdk.TTAdNative (the SDK is
// not served by any registry here). Loading answers at once, on the caller's thread, with a blank
// ad: onRewardVideoAdLoad(ad), then onRewardVideoCached() and onRewardVideoCached(ad).
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    TTAdNative() {
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd();
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached();
        listener.onRewardVideoCached(ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
