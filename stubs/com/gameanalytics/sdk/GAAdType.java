// Stand-in for GameAnalytics' ad types (see GameAnalytics).
package com.gameanalytics.sdk;

public enum GAAdType {
    RewardedVideo, Interstitial, Banner
}
