// Stand-in for the Adjust SDK's (ad attribution) deferred deep link callback.
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeferredDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
