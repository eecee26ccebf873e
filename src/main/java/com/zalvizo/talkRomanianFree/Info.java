/*
 * Builds an information screen. onCreate inflates the layout, fills the moreApps container with a
 * grid of app tiles through initMoreApps, then wires each button. Some buttons get a UriListener
 * built from a URI string resource, and the others get inline listeners that send a mail intent
 * through a chooser. The field r holds the Resources fetched at the start of onCreate;
 * initMoreApps and the listeners read it, so it must be assigned before initMoreApps runs. Each
 * tile's title, link and icon are resources looked up by name at run time.
 */
package com.zalvizo.talkRomanianFree;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvizo.talkRomanianFree.ui.UriListener;

public class Info extends Activity {

	private Resources r;
	private final boolean hasDonateButton = true; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		
		r = getResources();
		initMoreApps();
		
		Button b = (Button) findViewById(R.id.tellaFriendButton);
		b.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The body resource takes format arguments, here filled with the app name and the
				// httpUri string.
				String s = r.getString(R.string.tellaFriendSubject);
				String m = r.getString(R.string.tellaFriendBody, 
						r.getString(R.string.app_name),
						r.getString(R.string.httpUri));
				Intent mailer = new Intent(Intent.ACTION_SEND);
				mailer.setType("plain/text");
				mailer.putExtra(Intent.EXTRA_SUBJECT, s);
				// No recipient is set, so the user picks one in the mail app; the feedback mail
				// sets EXTRA_EMAIL as a one-element array because that extra takes a String array.
				mailer.putExtra(Intent.EXTRA_TEXT, m);
				// createChooser makes the system show a picker of apps that can handle the send
				// intent.
				startActivity(Intent.createChooser(mailer, "Send mail..."));
			}
    	});
		final String uri = r.getString(R.string.marketUri);
		b = (Button) findViewById(R.id.voteButton);
		b.setOnClickListener(new UriListener(this, uri));
		b = (Button) findViewById(R.id.buyFullButton);
		b.setOnClickListener(new UriListener(this, r.getString(R.string.fullVersionUri)));
		b = (Button) findViewById(R.id.visitFacebookButton);
		b.setOnClickListener(new UriListener(this, r.getString(R.string.facebookUri)));
		b = (Button) findViewById(R.id.feedbackButton);
		b.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String s = r.getString(R.string.feedbackSubject, r.getString(R.string.app_name));
				String to = r.getString(R.string.feedbackTo);
				Intent mailer = new Intent(Intent.ACTION_SEND);
				mailer.setType("plain/text");
				mailer.putExtra(Intent.EXTRA_SUBJECT, s);
				mailer.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
				startActivity(Intent.createChooser(mailer, "Send mail..."));
			}
    	});
		// The donate control is an ImageButton rather than a Button, hence the different cast.
		ImageButton ib = (ImageButton) findViewById(R.id.donateButton);
		ib.setOnClickListener(new UriListener(this, r.getString(R.string.donateUri)));
		b = (Button) findViewById(R.id.allAppsButton);
		b.setOnClickListener(new UriListener(this, r.getString(R.string.headerUri)));
	}
	
	/**
	 * Lays the moreApps entries out in rows of columsMoreApps tiles. With five names and two
	 * columns, full rows are added when i reaches 2 and 4, and the last row, holding one tile, is
	 * added after the loop.
	 */
	private void initMoreApps(){
		LinearLayout moreApps = (LinearLayout) findViewById(R.id.moreApps);
		LinearLayout row = new AppRow(this);
		// array of app names:
		String[] apps = r.getStringArray(R.array.moreApps);
		int columns = r.getInteger(R.integer.columsMoreApps);
		for (int i=0;i < apps.length; i++){
			// The i != 0 test keeps an empty first row from being added; a columns value of zero
			// would make the modulo throw ArithmeticException once a second name is reached.
			if (i != 0 && (i % columns) == 0){ //add new row
				moreApps.addView(row);
				row = new AppRow(this);
			}
			String app = apps[i];
			// Each name must match an array resource; getIdentifier returns 0 if there is none,
			// and getStringArray then fails.
			final int id = r.getIdentifier(app, "array", getPackageName());
			// array of app's details [title, uri]:
			final String[] app_details = r.getStringArray(id);
			// The named array must hold at least two items, the title first and then the URI.
			final String title = app_details[0];
			final String uri = app_details[1];
			// The drawable is found by the lowercased name plus "icon", so an entry Chess maps to
			// chessicon.
			final String icon = app.toLowerCase() + "icon";
			
			LinearLayout appView = new LinearLayout(this);
			appView.setOrientation(LinearLayout.VERTICAL);
			appView.setGravity(Gravity.CENTER);
			appView.setLayoutParams(
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			
			ImageButton btn = new ImageButton(this);
			btn.setLayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// Two columns get 30 pixels of side padding instead of 10, making each tile wider.
			if (columns == 2)
				btn.setPadding(30, 10, 30, 10);
			else
				btn.setPadding(10, 10, 10, 10);
			btn.setBackgroundColor(Color.TRANSPARENT);
			btn.setImageResource(r.getIdentifier(icon, "drawable", getPackageName()));
			btn.setOnClickListener(new UriListener(this, uri));
			
			TextView tv = new TextView(this);
			tv.setLayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setText(title);
			// appView is vertical, so the icon stacks above the title in the order added.
			appView.addView(btn);
			appView.addView(tv);
			row.addView(appView);
		}
		// Adds the last row only if it received tiles; an empty moreApps array leaves nothing
		// added.
		if (row.getChildCount() > 0)
			moreApps.addView(row);
	}
}
