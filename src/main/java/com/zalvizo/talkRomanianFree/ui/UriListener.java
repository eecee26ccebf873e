/*
 * Turns the stored URI string into an ACTION_VIEW intent on every click and ignores the clicked
 * view. That lets dialog callbacks call it with null.
 */
package com.zalvizo.talkRomanianFree.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click listener that opens its URI (ACTION_VIEW) from the given activity.
 */
public class UriListener implements OnClickListener {

	private final Activity activity;
	private final String uri;

	public UriListener(Activity activity, String uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void onClick(View v) {
		this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.uri)));
	}
}
