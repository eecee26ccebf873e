// Stand-in for the Google AdMob SDK (com.google.ads): no ad network is reached; see README.
package com.google.ads;

import android.location.Location;

/**
 * A request for an ad, which keeps the location it is given.
 */
public class AdRequest {

	/**
	 * why no ad came
	 */
	public enum ErrorCode {
		NO_FILL
	}

	private Location location;

	public AdRequest setLocation(Location location) {
		this.location = location;
		return this;
	}
}
