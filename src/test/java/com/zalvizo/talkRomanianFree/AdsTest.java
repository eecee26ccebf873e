/*
 * Checks TalkFree's ad area under Robolectric. When no ad is received, the full-version box shows
 * and opens its URI, and the header opens its own URI. A GPS fix is put on the ad request and
 * triggers another load until the activity is destroyed. Because AdView answers every loadAd with
 * onFailedToReceiveAd, the test counts those calls as loads.
 */
package com.zalvizo.talkRomanianFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdListener;
import com.google.ads.AdView;
import com.zalvizo.talkRomanianFree.phrases.MasterXml;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void parseMasterXmlAnew() {
		// Sets MasterXml's static instance to null by reflection, so each test parses master.xml
		// again instead of reusing the result of another test.
		ReflectionHelpers.setStaticField(MasterXml.class, "instance", null);
	}

	private static void assertOpens(TalkFree talk, int viewId, int uriId) {
		// performClick runs the listener synchronously, so the started intent is already recorded
		// when the shadow is asked for it.
		talk.findViewById(viewId).performClick();
		Intent opened = shadowOf(talk).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(talk.getString(uriId), opened.getDataString());
	}

	@Test
	public void noAdShowsTheFullVersionButton() {
		TalkFree talk = Robolectric.buildActivity(TalkFree.class).setup().get();
		// Relies on no ad ever arriving, since every load fails.
		assertEquals(View.VISIBLE, talk.findViewById(R.id.fullVersionContainer).getVisibility());
		assertOpens(talk, R.id.fullVersion, R.string.fullVersionUri);
	}

	@Test
	public void headerOpensHeaderUri() {
		TalkFree talk = Robolectric.buildActivity(TalkFree.class).setup().get();
		assertOpens(talk, R.id.header, R.string.headerUri);
	}

	@Test
	public void locationFixSetsLocationOnTheRequestAndLoadsTheAdAgainUntilDestroy() {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Enabled before setup, so the GPS provider is already available when TalkFree starts.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ActivityController<TalkFree> controller = Robolectric.buildActivity(TalkFree.class).setup();
		TalkFree talk = controller.get();
		// Assumes the AdView is the first child of adContainer.
		AdView adView = (AdView) ((ViewGroup) talk.findViewById(R.id.adContainer)).getChildAt(0);
		final AtomicInteger loads = new AtomicInteger();
		// A dynamic proxy implements all five AdListener methods at once, counts only
		// onFailedToReceiveAd and returns null, which suits their void returns. It replaces the
		// listener TalkFree set, so TalkFree's own callbacks no longer run.
		adView.setAdListener((AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(),
				new Class<?>[] { AdListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("onFailedToReceiveAd")) {
						loads.incrementAndGet();
					}
					return null;
				}));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// The latitude 44.43 is checked later against the location stored on the request.
		fix.setLatitude(44.43);
		fix.setLongitude(26.10);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(fix);
		// Location updates are delivered through the main looper, so it is idled before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(loads.get() > 0);
		// Reads AdView's private request field and AdRequest's private location field by
		// reflection, since neither exposes a getter.
		Location requested = ReflectionHelpers.getField(ReflectionHelpers.getField(adView, "request"), "location");
		assertEquals(44.43, requested.getLatitude(), 0);

		controller.pause().stop().destroy();
		// The counter is reset so that the final check counts only what happens after destroy: the
		// same fix again must cause no load.
		loads.set(0);
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, loads.get());
	}
}
