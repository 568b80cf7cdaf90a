// Stand-in for an AppLovin MAX error (see com.applovin.mediation.ads.AdServer).
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;
    private final String waterfall;

    public MaxError(int code, String message, String waterfall) {
        this.code = code;
        this.message = message;
        this.waterfall = waterfall;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The waterfall here is a String, whereas MAX returns a MaxAdWaterfallInfo object.
     */
    public String getWaterfall() {
        return waterfall;
    }
}
