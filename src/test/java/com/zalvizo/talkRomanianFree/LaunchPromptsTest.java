/*
 * Drives TalkFree's launch counter through its SharedPreferences and checks which dialog each
 * launch shows: the Facebook dialog on the facebookTrigger launch, the rate dialog on the
 * rateTrigger launch, and none otherwise. setLaunches puts the count one short of a trigger, so
 * the next launch shows that prompt. launch tells a new dialog apart by comparing ShadowDialog's
 * latest dialog before and after setup. setUp clears Facebook.POSTS and MasterXml's cached
 * instance, so each test starts fresh.
 */
package com.zalvizo.talkRomanianFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.android.Facebook;
import com.zalvizo.talkRomanianFree.phrases.MasterXml;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchPromptsTest {

	private Resources r;
	private ActivityController<TalkFree> controller;

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(MasterXml.class, "instance", null);
		Facebook.POSTS.clear();
		this.r = RuntimeEnvironment.getApplication().getResources();
	}

	/** TalkFree keeps its launch count in its own preferences, named after the activity */
	private static void setLaunches(int launches) {
		// commit writes synchronously, so the count is stored before the next launch reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("TalkFree", Context.MODE_PRIVATE).edit()
				.putInt("appLaunches", launches).commit();
	}

	/** launches TalkFree and returns the dialog that this launch shows, or null */
	private Dialog launch() {
		Dialog before = ShadowDialog.getLatestDialog();
		this.controller = Robolectric.buildActivity(TalkFree.class).setup();
		Dialog latest = ShadowDialog.getLatestDialog();
		// This is an identity comparison: if setup showed no dialog, the latest dialog is still
		// the one from before.
		return (latest == before) ? null : latest;
	}

	@Test
	public void launchCountShowsFacebookThenRateOnTheirLaunchesAndStopsAfterBoth() {
		int facebookTrigger = this.r.getInteger(R.integer.facebookTrigger);
		int rateTrigger = this.r.getInteger(R.integer.rateTrigger);
		// Runs one launch past the later trigger to show that no prompt repeats. For example,
		// triggers of 3 and 5 give launches 1 to 6, with a prompt only on 3 and on 5.
		for (int launch = 1; launch <= Math.max(facebookTrigger, rateTrigger) + 1; launch++) {
			Dialog shown = launch();
			if (launch == facebookTrigger) {
				// The Facebook dialog is recognised by its publish button, and the rate dialog by
				// being an AlertDialog.
				assertNotNull(shown.findViewById(R.id.facebookPublishButton));
			}
			else if (launch == rateTrigger) {
				assertTrue(shown instanceof AlertDialog);
			}
			else {
				assertNull("launch " + launch, shown);
			}
			// Each activity is torn down before the next launch, so every pass starts a new
			// TalkFree that reads the stored count.
			this.controller.pause().stop().destroy();
		}
		// The extra launch leaves the count at the later trigger, not one above it.
		assertEquals(Math.max(facebookTrigger, rateTrigger), this.controller.get().getPreferences(Context.MODE_PRIVATE)
				.getInt("appLaunches", 0));
	}

	@Test
	public void rateOpensMarketAndTheOtherButtonOnlyCloses() {
		// One short of rateTrigger, so this launch is the rate launch.
		setLaunches(this.r.getInteger(R.integer.rateTrigger) - 1);
		AlertDialog rate = (AlertDialog) launch();
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog button clicks go through a handler, so the main looper is idled before the
		// started activity is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(this.controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(this.r.getString(R.string.marketUri), opened.getDataString());

		// Set again because the launch above has already moved the count past the trigger.
		setLaunches(this.r.getInteger(R.integer.rateTrigger) - 1);
		rate = (AlertDialog) launch();
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rate.isShowing());
		// Null means the negative button started nothing.
		assertNull(shadowOf(this.controller.get()).getNextStartedActivity());
	}

	@Test
	public void facebookPublishPostsTheTypedMessageAndCancelPostsNothing() throws Exception {
		setLaunches(this.r.getInteger(R.integer.facebookTrigger) - 1);
		Dialog cancelled = launch();
		cancelled.findViewById(R.id.facebookCancelButton).performClick();
		// Cancel only dismisses; the final check on POSTS shows that it posted nothing.
		assertFalse(cancelled.isShowing());

		setLaunches(this.r.getInteger(R.integer.facebookTrigger) - 1);
		Dialog facebook = launch();
		((EditText) facebook.findViewById(R.id.facebookPublishMessage)).setText("Salut!");
		facebook.findViewById(R.id.facebookPublishButton).performClick();
		// post toasts from a worker thread through runOnUiThread, so the test sleeps and idles the
		// main looper until a toast appears, for at most 1000 × 10 ms = 10 s.
		for (int i = 0; i < 1000 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(this.r.getString(R.string.facebookSuccess), ShadowToast.getTextOfLatestToast());
		// Exactly one post: the cancelled dialog added nothing, and Publish added the typed text.
		assertEquals(Arrays.asList("Salut!"), Facebook.POSTS);
	}
}
