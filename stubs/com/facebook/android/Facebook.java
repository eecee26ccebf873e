// Stand-in for the Facebook Android SDK (com.facebook.android): nothing leaves the machine; see README.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in completes at once; a post to a wall is kept here and answered with its new id.
 */
public class Facebook {

	/**
	 * the messages posted so far, the n-th with id "n"
	 */
	public static final List<String> POSTS = new ArrayList<String>();

	/**
	 * Told how the sign-in ended.
	 */
	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		listener.onComplete(new Bundle());
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		// the sign-in has completed in authorize: no result is pending
	}

	/**
	 * answers a POST to a feed with the new post's id, anything else with an error, as JSON
	 */
	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
		// Unlike the SDK, which sends any Graph request over HTTP, here only a POST to a path
		// ending in /feed succeeds.
		if (!"POST".equals(httpMethod) || !graphPath.endsWith("/feed")) {
			return "{\"error\":{\"message\":\"unsupported request\"}}";
		}
		synchronized (POSTS) {
			POSTS.add(parameters.getString("message"));
			return "{\"id\":\"" + POSTS.size() + "\"}";
		}
	}
}
