// Stand-in for the Adjust SDK's (ad attribution) attribution.
package com.adjust.sdk;

/**
 * Empty, unlike Adjust's, which carries network and campaign.
 */
public class AdjustAttribution {
}
