// Stand-in for Meta Audience Network's Ad.
package com.facebook.ads;

/**
 * No methods, unlike Meta's Ad with destroy.
 */
public interface Ad {
}
