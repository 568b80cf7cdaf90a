// Stand-in for GameAnalytics' ad actions (see GameAnalytics).
package com.gameanalytics.sdk;

public enum GAAdAction {
    RewardReceived, FailedShow
}
