// Stand-in for the Facebook Android SDK (com.facebook.android): nothing leaves the machine; see README.
package com.facebook.android;

/**
 * An error of the sign-in dialog.
 */
public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
