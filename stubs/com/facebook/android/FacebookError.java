// Stand-in for the Facebook Android SDK (com.facebook.android): nothing leaves the machine; see README.
package com.facebook.android;

/**
 * An error that Facebook answered with.
 */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
