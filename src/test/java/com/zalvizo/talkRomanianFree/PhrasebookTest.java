/*
 * Checks the phrasebook flow under Robolectric against the packaged master.xml and assets. It
 * covers the path from Start through the splash to TalkFree, the category and phrase button rows,
 * playing a phrase's wav, switching categories, opening Info, and labels in the device language
 * with English where a translation is missing. rows and button read the button grid by text. Every
 * test first clears MasterXml's cached instance, so parsing starts over.
 */
package com.zalvizo.talkRomanianFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvizo.talkRomanianFree.phrases.MasterXml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhrasebookTest {

	@Before
	public void parseMasterXmlAnew() {
		ReflectionHelpers.setStaticField(MasterXml.class, "instance", null);
	}

	/** the texts of the buttons in each row of the group */
	static List<List<String>> rows(Activity activity, int groupId) {
		// Returns one list of texts per row in layout order, for example [[Basics, Numbers, Info]]
		// for a single row of three; every child of a row is cast to Button.
		List<List<String>> rows = new ArrayList<List<String>>();
		ViewGroup group = (ViewGroup) activity.findViewById(groupId);
		for (int r = 0; r < group.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) group.getChildAt(r);
			List<String> texts = new ArrayList<String>();
			for (int b = 0; b < row.getChildCount(); b++) {
				texts.add(((Button) row.getChildAt(b)).getText().toString());
			}
			rows.add(texts);
		}
		return rows;
	}

	static Button button(Activity activity, int groupId, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches a case-insensitive substring and the first match is taken, so
		// a text with no match throws IndexOutOfBoundsException.
		activity.findViewById(groupId).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return (Button) found.get(0);
	}

	private TalkFree launch() {
		return Robolectric.buildActivity(TalkFree.class).setup().get();
	}

	@Test
	public void tryFreeSplashParsesMasterXmlThenOpensTalkFreeOnFirstAllowedCategory() throws Exception {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		start.findViewById(R.id.tryFree).performClick();
		// The splash is built from the intent that Start recorded, as the system would start it.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, shadowOf(start).getNextStartedActivity())
				.setup().get();
		Intent next = null;
		// Parsing runs on SplashScreen's own thread, so the test waits up to 10 s, idling the main
		// looper so that the posted startActivity can run.
		for (int i = 0; i < 1000 && next == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(TalkFree.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// A progress above zero shows the listener reached the bar during parsing.
		assertTrue(((ProgressBar) splash.findViewById(R.id.progress)).getProgress() > 0);

		TalkFree talk = Robolectric.buildActivity(TalkFree.class, next).setup().get();
		// The first category's phrases come sorted by label: Hello, No, Thank you.
		assertEquals(Arrays.asList("Hello", "No", "Thank you"), rows(talk, R.id.phrasesViewGroup).get(0));
	}

	@Test
	public void mainScreenShowsAllowedCategoriesInfoLastAndSortedPhraseRows() {
		TalkFree talk = launch();
		// Basics is disabled because it is the current category, and Info comes last.
		assertEquals(Arrays.asList(Arrays.asList("Basics", "Numbers", "Info")), rows(talk, R.id.categoriesViewGroup));
		assertFalse(button(talk, R.id.categoriesViewGroup, "Basics").isEnabled());
		assertTrue(button(talk, R.id.categoriesViewGroup, "Numbers").isEnabled());
		// Four Basics phrases fill a row of three and then a row of one.
		assertEquals(Arrays.asList(Arrays.asList("Hello", "No", "Thank you"), Arrays.asList("Yes")),
				rows(talk, R.id.phrasesViewGroup));
	}

	@Test
	public void phraseTapPlaysItsWavAndShowsTheForeignPhrase() throws Exception {
		TalkFree talk = launch();
		// an asset's data source is told by its offset in the package
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		// The transform keys a descriptor by its offset, so TalkFree's data source and helloSource
		// compare equal.
		AssetFileDescriptor hello = talk.getAssets().openFd("basics/hello.wav");
		DataSource helloSource = DataSource.toDataSource(hello.getFileDescriptor(), hello.getStartOffset(),
				hello.getLength());
		// Registers media info for that source (100 ms duration, no preparation delay); without
		// it, ShadowMediaPlayer rejects the data source.
		ShadowMediaPlayer.addMediaInfo(helloSource, new ShadowMediaPlayer.MediaInfo(100, 0));

		button(talk, R.id.phrasesViewGroup, "Hello").performClick();

		// mediaPlayer is a private field of TalkFree, read by reflection.
		MediaPlayer player = ReflectionHelpers.getField(talk, "mediaPlayer");
		assertEquals(helloSource, shadowOf(player).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// The foreign text shows in the same view that later shows the category title.
		assertEquals("Bună ziua", ((TextView) talk.findViewById(R.id.foreignPhraseTextView)).getText().toString());
	}

	@Test
	public void categoryTapShowsItsPhrasesAndTitleAndInfoOpensInfo() {
		TalkFree talk = launch();
		button(talk, R.id.categoriesViewGroup, "Numbers").performClick();
		// A category tap writes a title into the foreign phrase view, swaps in that category's
		// phrases and moves the disabled state to that category.
		assertEquals("Category: Numbers", ((TextView) talk.findViewById(R.id.foreignPhraseTextView)).getText().toString());
		// The labels are not in plain string order, which would give 1, 10, 2.
		assertEquals(Arrays.asList(Arrays.asList("1", "2", "10")), rows(talk, R.id.phrasesViewGroup));
		assertFalse(button(talk, R.id.categoriesViewGroup, "Numbers").isEnabled());
		assertTrue(button(talk, R.id.categoriesViewGroup, "Basics").isEnabled());

		button(talk, R.id.categoriesViewGroup, "Info").performClick();
		assertEquals(Info.class.getName(), shadowOf(talk).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "de")
	public void deviceLanguageTitlesAndLabelsShowWithEnglishWhereMissing() {
		TalkFree talk = launch();
		// Under the de qualifier, titles and labels come from German strings. A label without a
		// translation stays English (Info), and sorting follows the shown labels: Danke, Hallo,
		// Ja, then Nein.
		assertEquals(Arrays.asList(Arrays.asList("Grundlagen", "Zahlen", "Info")), rows(talk, R.id.categoriesViewGroup));
		assertEquals(Arrays.asList(Arrays.asList("Danke", "Hallo", "Ja"), Arrays.asList("Nein")),
				rows(talk, R.id.phrasesViewGroup));
		button(talk, R.id.categoriesViewGroup, "Zahlen").performClick();
		// The title prefix is localised too.
		assertEquals("Kategorie: Zahlen", ((TextView) talk.findViewById(R.id.foreignPhraseTextView)).getText().toString());
		assertEquals(Arrays.asList(Arrays.asList("1", "2", "10")), rows(talk, R.id.phrasesViewGroup));
	}
}
