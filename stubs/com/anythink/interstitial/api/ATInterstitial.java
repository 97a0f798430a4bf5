/*
 * Stand-in for the AnyThink/TopOn ad SDK's ATInterstitial. This host has no ad network: load()
 * reports onInterstitialAdLoadFail, no ad is ever ready, and show() shows nothing.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) listener.onInterstitialAdLoadFail(new AdError("no ad network: placement " + placementId + " has no fill"));
    }

    public boolean isAdReady() {
        return false;
    }

    public void show(Activity activity) {
    }
}
