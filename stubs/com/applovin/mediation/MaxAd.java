// Stand-in for an AppLovin MAX ad (see com.applovin.mediation.ads.AdServer).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();

    String getNetworkName();

    double getRevenue();
}
