// Stand-in for the rewarded-video ad SDK class com.bytedance.sdk.openadsdk.TTRewardVideoAd (the SDK
// is not served by any registry here). A blank ad: showing it reports onAdShow then onAdClose to
// the interaction listener (if set); its mediation manager has no price (getShowEcpm() is null)
// and destroy() does nothing.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

public class TTRewardVideoAd {
    private static final MediationManager MEDIATION_MANAGER = new MediationManager();

    private RewardAdInteractionListener interactionListener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener listener = interactionListener;
        if (listener != null) {
            listener.onAdShow();
            listener.onAdClose();
        }
    }

    public MediationManager getMediationManager() {
        return MEDIATION_MANAGER;
    }

    /** Mediation data of the ad: no price is known here. */
    public static final class MediationManager {
        private MediationManager() {
        }

        public MediationAdEcpmInfo getShowEcpm() {
            return null;
        }

        public void destroy() {
        }
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }
}
