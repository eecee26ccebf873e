/*
 * Launches Info under Robolectric, clicks its views and reads the started intents from the shadow
 * activity. Two buttons start a chooser that wraps an ACTION_SEND mail, several open ACTION_VIEW
 * URIs from string resources, and a grid built from the moreApps array holds one icon-and-label
 * cell per app. setUp builds a new Info for every test.
 */
package com.zalvizo.talkRomanianFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	private Info info;

	@Before
	public void setUp() {
		this.info = Robolectric.buildActivity(Info.class).setup().get();
	}

	/** the mail inside the chooser that a click on the view starts */
	private Intent mailOf(int viewId) {
		this.info.findViewById(viewId).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees the next started
		// activity.
		Intent chooser = shadowOf(this.info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail itself travels inside the chooser as its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		return mail;
	}

	private String opened() {
		Intent opened = shadowOf(this.info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		return opened.getDataString();
	}

	@Test
	public void tellaFriendMailsSubjectAndBodyWithAppNameAndHttpUri() {
		Intent mail = mailOf(R.id.tellaFriendButton);
		assertEquals(this.info.getString(R.string.tellaFriendSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body is given as the failure message, so a failed check prints it.
		assertTrue(body, body.contains(this.info.getString(R.string.app_name)));
		assertTrue(body, body.contains(this.info.getString(R.string.httpUri)));
	}

	@Test
	public void feedbackMailsFeedbackToWithTheAppInTheSubject() {
		Intent mail = mailOf(R.id.feedbackButton);
		// EXTRA_EMAIL is an array of recipients; exactly one, feedbackTo, is expected.
		assertArrayEquals(new String[] { this.info.getString(R.string.feedbackTo) },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(this.info.getString(R.string.app_name)));
	}

	@Test
	public void linksOpenTheirUris() {
		// Each pair is a view id and the string resource of the URI that a click on that view must
		// open.
		int[][] links = { { R.id.voteButton, R.string.marketUri }, { R.id.buyFullButton, R.string.fullVersionUri },
				{ R.id.visitFacebookButton, R.string.facebookUri }, { R.id.donateButton, R.string.donateUri },
				{ R.id.allAppsButton, R.string.headerUri } };
		for (int[] link : links) {
			// opened() consumes the intent, so each pass checks only its own click.
			this.info.findViewById(link[0]).performClick();
			assertEquals(this.info.getString(link[1]), opened());
		}
	}

	@Test
	public void moreAppsGridHasACellPerAppInRowsOfColumsMoreApps() {
		String[] apps = this.info.getResources().getStringArray(R.array.moreApps);
		int columns = this.info.getResources().getInteger(R.integer.columsMoreApps);
		ViewGroup grid = (ViewGroup) this.info.findViewById(R.id.moreApps);
		// The number of rows is the ceiling of apps divided by columns. For example, 7 apps in 3
		// columns give (7 + 3 - 1) / 3 = 3 rows, the last holding one cell.
		assertEquals((apps.length + columns - 1) / columns, grid.getChildCount());
		for (int i = 0; i < apps.length; i++) {
			// App i sits in row i / columns at position i % columns; with 3 columns, app 4 is in
			// row 1 at cell 1.
			ViewGroup cell = (ViewGroup) ((ViewGroup) grid.getChildAt(i / columns)).getChildAt(i % columns);
			// Each name in moreApps is itself the name of an array resource whose item 0 is the
			// label and item 1 the URI.
			String[] details = this.info.getResources().getStringArray(
					this.info.getResources().getIdentifier(apps[i], "array", this.info.getPackageName()));
			ImageButton icon = (ImageButton) cell.getChildAt(0);
			// The icon must come from the drawable named after the app in lower case plus "icon".
			// getIdentifier gives 0 when no such drawable exists, which fails this match.
			assertEquals(this.info.getResources().getIdentifier(apps[i].toLowerCase() + "icon", "drawable",
					this.info.getPackageName()), shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertEquals(details[0], ((TextView) cell.getChildAt(1)).getText().toString());
			icon.performClick();
			assertEquals(details[1], opened());
		}
	}
}
