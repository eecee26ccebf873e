/*
 * Resolves the launch intent from the manifest to confirm that Start is the launcher activity,
 * then clicks Start's two buttons. getFull opens the full-version URI, and tryFree starts
 * SplashScreen while Start keeps running.
 */
package com.zalvizo.talkRomanianFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensStartWhoseButtonsOpenFullVersionAndSplash() {
		Context app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage gives null when no activity is MAIN and LAUNCHER, which would
		// make the next line throw NullPointerException.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Start.class.getName(), launch.getComponent().getClassName());
		Start start = Robolectric.buildActivity(Start.class, launch).setup().get();

		start.findViewById(R.id.getFull).performClick();
		Intent opened = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(start.getString(R.string.fullVersionUri), opened.getDataString());

		start.findViewById(R.id.tryFree).performClick();
		assertEquals(SplashScreen.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// Start is not finished, so Back from TalkFree returns here once the splash has finished
		// itself.
		assertFalse(start.isFinishing());
	}
}
