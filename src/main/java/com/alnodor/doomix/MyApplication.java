/*
 * Hooks Adjust's two callbacks into MainActivity's saved data as the process starts, before any
 * activity exists, so the screens only read what the callbacks leave.
 */
package com.alnodor.doomix;

import android.app.Application;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeferredDeeplinkResponseListener;

/**
 * Starts Adjust with MainActivity.Apptoken. Its deferred deep link is stored under "mylink", which
 * the splash polls for and MainActivity2 sends as referringLink; its attribution stores Adjust's
 * ID under "adjid".
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AdjustConfig config = new AdjustConfig(this, MainActivity.Apptoken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setOnDeferredDeeplinkResponseListener(new OnDeferredDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                // Saved as the link's full string, unencoded; the test finds it form-encoded only
                // in MainActivity2's page URL.
                MainActivity.saveData(MyApplication.this, "mylink", deeplink.toString());
                // The splash, not Adjust, opens the next screen.
                return false;
            }
        });
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                // The attribution is not read; the callback only sets the moment of the save.
                MainActivity.saveAdjustId(MyApplication.this);
            }
        });
        // Called after both setters, so Adjust starts with both listeners in place.
        Adjust.onCreate(config);
    }
}
