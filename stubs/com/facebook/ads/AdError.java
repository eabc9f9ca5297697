// Stand-in for Meta Audience Network's AdError.
package com.facebook.ads;

/**
 * No getErrorMessage, unlike Meta's.
 */
public class AdError {
}
