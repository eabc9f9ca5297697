// Stand-in for Meta Audience Network's banner sizes.
package com.facebook.ads;

public enum AdSize {
    /**
     * Only this size, unlike Meta's.
     */
    BANNER_HEIGHT_50
}
