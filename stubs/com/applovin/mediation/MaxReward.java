// Stand-in for an AppLovin MAX reward; the app reads nothing from it.
package com.applovin.mediation;

public interface MaxReward {
}
