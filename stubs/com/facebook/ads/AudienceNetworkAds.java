// Stand-in for Meta Audience Network's SDK start: there is no ad network to reach.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Empty here; Meta's starts the SDK.
     */
    public static void initialize(Context context) {
    }
}
