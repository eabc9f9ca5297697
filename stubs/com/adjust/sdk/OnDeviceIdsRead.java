// Stand-in for the Adjust SDK's (ad attribution) callback for device ids.
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
