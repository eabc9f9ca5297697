// Stand-in for the Adjust SDK (ad attribution): it reaches no attribution server. A deferred deep
// link comes only from a caller that, playing that server, hands it to the started config's listener.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

public class Adjust {

    private static String adid;
    private static AdjustConfig config;

    /** Starts Adjust: gives this device an id of its own making, then reports the attribution on the main thread. */
    public static void onCreate(final AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (adid == null) {
            // Made locally; Adjust's SDK gets the adid and the attribution from its servers, not
            // at start.
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adjustConfig.attributionListener.onAttributionChanged(new AdjustAttribution());
            }
        });
    }

    /** Adjust's id for this device, or null until Adjust has started. */
    public static String getAdid() {
        return adid;
    }

    /** Reads the Google ad id from Play services and hands it to the callback later, on the main thread. */
    public static void getGoogleAdId(Context context, final OnDeviceIdsRead onDeviceIdsRead) {
        String id = null;
        try {
            id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            id = null;
        }
        final String googleAdId = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onDeviceIdsRead.onGoogleAdIdRead(googleAdId);
            }
        });
    }
}
