/*
 * Shows a start screen with two image buttons: getFull gets a UriListener for the fullVersionUri
 * string, and tryFree starts the SplashScreen activity.
 */
package com.zalvizo.talkRomanianFree;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.zalvizo.talkRomanianFree.ui.UriListener;

public class Start extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		Resources r = getResources();
		ImageButton ib = (ImageButton) findViewById(R.id.getFull);
		ib.setOnClickListener(new UriListener(this, r.getString(R.string.fullVersionUri)));
		ib = (ImageButton) findViewById(R.id.tryFree);
		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start.this is needed because a plain this here would be the anonymous listener,
				// not a Context.
				startActivity(new Intent(Start.this,SplashScreen.class));
			}
		});
	}
}
