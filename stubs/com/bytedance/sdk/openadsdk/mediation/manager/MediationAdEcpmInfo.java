// Stand-in for the rewarded-video ad SDK type
// com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo (the SDK is not served by any
// registry here). Price info of a shown ad; the stand-in SDK never produces one.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationAdEcpmInfo {
    /** The eCPM as a decimal string. */
    String getEcpm();
}
