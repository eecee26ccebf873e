// Stand-in for the Google AdMob SDK (com.google.ads): no ad network is reached; see README.
package com.google.ads;

/**
 * The size of an ad.
 */
public final class AdSize {

	/**
	 * Carries no width or height here, unlike the SDK's 320×50 banner.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
