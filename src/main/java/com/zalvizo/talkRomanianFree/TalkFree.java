package com.zalvizo.talkRomanianFree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvizo.talkRomanianFree.phrases.Category;
import com.zalvizo.talkRomanianFree.phrases.MasterXml;
import com.zalvizo.talkRomanianFree.phrases.Phrase;
import com.zalvizo.talkRomanianFree.ui.ButtonRow;
import com.zalvizo.talkRomanianFree.ui.DialogBuilder;
import com.zalvizo.talkRomanianFree.ui.UriListener;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

/**
 * Main screen. It shows one row group of category buttons and one of phrase buttons for the active
 * category. Tapping a phrase plays its wav from assets and shows the foreign text.
 */
public class TalkFree extends Activity {
	
	private static final String DEBUG_TAG = "TalkFree";
	
	private MediaPlayer mediaPlayer;
	private LinearLayout categoriesViewGroup, phrasesViewGroup;
	private LayoutInflater inflater;
	private MasterXml masterXml;
	private Category activeCategory;
	/**
	 * text view for displaying the foreign language phrase:
	 */
	private TextView foreignPhraseTextView;
	
	private SharedPreferences preferences;
	private DialogBuilder builder;
	
	private int appLaunches = 0;
	private int facebookTrigger;
	private int rateTrigger;
	
	/** listener for location updates to the ad; removed on destroy */
	private LocationListener locationListener;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.preferences = this.getPreferences(MODE_PRIVATE);
		this.inflater = LayoutInflater.from(this);
		this.setContentView(R.layout.main);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		this.foreignPhraseTextView = (TextView) this.findViewById(R.id.foreignPhraseTextView);
		
		// set on click action for header image:
		ImageButton imageButton = (ImageButton) this.findViewById(R.id.header);
		imageButton.setOnClickListener(new UriListener(this, this.getResources().getString(R.string.headerUri)));
		
		// initialize media player:
		this.initMediaPlayer();
		
		this.builder = new DialogBuilder(this);
		
		// set on click action for button:
		Button fullVersionButton = (Button) this.findViewById(R.id.fullVersion);
		fullVersionButton.setOnClickListener(new UriListener(this, this.getResources()
				.getString(R.string.fullVersionUri)));
		
		this.initAd();
		this.checkAppLaunches();
	}
	
	/**
	 * init method for buttons in onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Only the first call parses master.xml; later calls return the same instance and ignore
		// the listener argument. The "info" category is always appended last, so index 0 below
		// exists even if parsing found nothing.
		this.masterXml = MasterXml.getInstance(this, null);
		Assert.assertNotNull("masterXml is null!", this.masterXml);
		// Every resume returns to the first category, dropping any category chosen before the
		// pause.
		this.initButtons(this.masterXml.getCategories().get(0));
	}
	
	private void checkAppLaunches() {
		// One more launch is counted on each onCreate, e.g. stored 4 gives 5. onPause stops saving
		// once the count passes both triggers.
		this.appLaunches = this.preferences.getInt("appLaunches", 0) + 1;
		this.facebookTrigger = this.getResources().getInteger(R.integer.facebookTrigger);
		this.rateTrigger = this.getResources().getInteger(R.integer.rateTrigger);
		// Java assert statements only run when assertions are enabled. If both triggers are equal,
		// the else-if below shows only the Facebook dialog.
		assert this.rateTrigger != this.facebookTrigger;
		
		Log.d(TalkFree.DEBUG_TAG, "appLaunches: " + this.appLaunches);
		
		Dialog dialog = null;
		
		// if the appLaunches equals the trigger for Facebook:
		if (this.appLaunches == this.facebookTrigger) {
			dialog = this.builder.createFacebookDialog();
			dialog.show();
		}
		// if the appLaunches equals the trigger for Rate:
		else if (this.appLaunches == this.rateTrigger) {
			dialog = this.builder.createRateDialog();
			dialog.show();
		}
	}
	
	/**
	 * will be called after the facebook authorisation
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The builder created in onCreate handles the Facebook authorization result.
		this.builder.authorizeCallback(requestCode, resultCode, data);
	}
	
	/**
	 * Phrase buttons are built first, then category buttons. The category buttons are rebuilt so
	 * that the newly active category is the disabled one.
	 */
	public void initButtons(Category category) {
		this.activeCategory = category;
		this.initPhraseButtons();
		this.initCategoryButtons();
	}
	
	/**
	 * initializes media player for playing audio
	 */
	private void initMediaPlayer() {
		try {
			this.mediaPlayer = new MediaPlayer();
			if (this.mediaPlayer == null) {
				throw new RuntimeException("mediaplayer is null");
			}
		}
		catch (RuntimeException e) {
			Log.d(TalkFree.DEBUG_TAG, "RuntimeException: " + e.getMessage());
		}
	}
	
	/**
	 * init phrase buttons depending on active category
	 */
	private void initPhraseButtons() {
		// linear layout for every button row:
		LinearLayout phraseButtonRow;
		/**
		 * count var; used within the loop to create a new ButtonRow after a certain number of buttons was created
		 */
		int i;
		
		Assert.assertNotNull("activeCategory is null!", this.activeCategory);
		
		if (this.phrasesViewGroup == null) {
			// get layout objects:
			this.phrasesViewGroup = (LinearLayout) this.findViewById(R.id.phrasesViewGroup);
		}
		
		// Old rows must go, or switching categories would stack the new rows under the previous
		// ones.
		if (this.phrasesViewGroup.getChildCount() > 0) {
			// the button rows can be removed:
			this.phrasesViewGroup.removeAllViews();
		}
		
		// This listing only logs a missing or empty folder. Buttons are still built from the
		// parsed phrases below.
		try {
			// try to open assets folder containing all audio files:
			String[] audioFiles = this.getAssets().list(this.activeCategory.getName());
			if ((audioFiles == null) || (audioFiles.length == 0)) {
				throw new RuntimeException("no phrase files found in assets for category: "
						+ this.activeCategory.getName());
			}
		}
		catch (IOException e) {
			Log.d(TalkFree.DEBUG_TAG, "IOException: " + e.getMessage());
		}
		catch (RuntimeException e) {
			Log.d(TalkFree.DEBUG_TAG, "RuntimeException: " + e.getMessage());
		}
		
		// temporary map for buttons that should be added to the user interface:
		final Map<String, Button> buttonMap = new HashMap<String, Button>();
		// A phrase whose asset cannot be opened gets no button.
		for (final Phrase phrase : this.activeCategory.getPhrases()) {
			try {
				// check if audio file is really in assets folder:
				this.getAssets().open(phrase.getFileName()).close();
			}
			catch (IOException e) {
				Log.d(TalkFree.DEBUG_TAG, phrase.getFileName() + " FILE NOT FOUND");
				continue;
			}
			
			Button phraseButton = (Button) this.inflater.inflate(R.layout.phrase_button, null);
			this.setLayoutParams(phraseButton);
			
			phraseButton.setText(phrase.getLabel());
			phraseButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TalkFree.this.playAudio(phrase.getFileName());
					TalkFree.this.foreignPhraseTextView.setText(phrase.getPhrase());
				}
			});
			
			// Keyed by label: a later phrase with the same label replaces the earlier one, so only
			// one button remains.
			buttonMap.put(phrase.getLabel(), phraseButton);
		}
		
		// copy all keys from map for sorting list:
		ArrayList<String> buttonNames = new ArrayList<String>(buttonMap.keySet());
		
		// sort phrase names:
		Collections.sort(buttonNames, new Comparator<String>() {
			
			@Override
			public int compare(String object1, String object2) {
				int result;
				
				if (TalkFree.this.activeCategory.getName().equals("numbers")) {
					try {
						result = (new Integer(object1)).compareTo(Integer.parseInt(object2));
					}
					catch (NumberFormatException e) {
						result = object1.compareTo(object2);
					}
				}
				else {
					result = object1.compareTo(object2);
				}
				
				return result;
			}
			
		});
		
		// create new instance of customized button row:
		phraseButtonRow = new ButtonRow(this);
		// Must be at least 1. With zero, the modulo below throws ArithmeticException as soon as a
		// second button is placed.
		int columsPhrases = this.getResources().getInteger(R.integer.columsPhrases);
		
		/**
		 * loop over buttonMap to generate button layout:
		 */
		for (i = 0; i < buttonNames.size(); i++) {
			// A row is flushed before every columsPhrases-th button, e.g. 7 buttons in 3 columns
			// give rows of 3, 3 and 1.
			if (i != 0) {
				if ((i % columsPhrases) == 0) {
					this.phrasesViewGroup.addView(phraseButtonRow);
					phraseButtonRow = new ButtonRow(this);
				}
			}
			Button phraseButton = buttonMap.get(buttonNames.get(i));
			phraseButtonRow.addView(phraseButton);
		}
		
		// after loop we also must add the last reference to the linear layout:
		if (phraseButtonRow.getChildCount() > 0) {
			this.phrasesViewGroup.addView(phraseButtonRow);
		}
	}
	
	/**
	 * plays an audio file
	 * 
	 * @param audioFile
	 *            : String containing the file name like 'audio_1.wav'
	 */
	private void playAudio(final String audioFile) {
		// Stop and reset return the player to idle, which setDataSource requires; a new tap
		// restarts playback.
		try {
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
			}
			
			this.mediaPlayer.reset();
			AssetFileDescriptor descriptor = this.getAssets().openFd(audioFile);
			// The asset descriptor points into the APK file, so offset and length are needed to
			// select just this file. openFd fails with an IOException for compressed assets.
			this.mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
					descriptor.getLength());
			descriptor.close();
			this.mediaPlayer.prepare();
			this.mediaPlayer.start();
		}
		catch (IOException e) {
			Log.d(TalkFree.DEBUG_TAG, "IOException: " + e.getMessage());
		}
		catch (IllegalStateException e) {
			Log.d(TalkFree.DEBUG_TAG, "IllegalStateException: " + e.getMessage());
		}
		catch (IllegalArgumentException e) {
			Log.d(TalkFree.DEBUG_TAG, "IllegalArgumentException: " + e.getMessage());
		}
	}
	
	/**
	 * Builds the category rows. The active category's button is disabled.
	 */
	private void initCategoryButtons() {
		Assert.assertNotNull("activeCategory is null!", this.activeCategory);
		
		if (this.categoriesViewGroup == null) {
			// get layout objects:
			this.categoriesViewGroup = (LinearLayout) this.findViewById(R.id.categoriesViewGroup);
		}
		
		if (this.categoriesViewGroup.getChildCount() > 0) {
			// the layout tree can be removed:
			this.categoriesViewGroup.removeAllViews();
		}
		
		// linear layout for every button row:
		LinearLayout categoriesButtonRow = new ButtonRow(this);
		int columsCategories = this.getResources().getInteger(R.integer.columsCategories);
		
		// add buttons to linear layout:
		for (int i = 0; i < this.masterXml.getCategories().size(); i++) {
			// A new row starts only once, at index columsCategories, so all later buttons share
			// the second row. For example, 8 categories in 3 columns give rows of 3 and 5.
			if (i == columsCategories) {
				// new ButtonRow after x(=columCategories) buttons:
				this.categoriesViewGroup.addView(categoriesButtonRow);
				categoriesButtonRow = new ButtonRow(this);
			}
			
			final Category category = this.masterXml.getCategories().get(i);
			
			Button categoryButton = (Button) this.inflater.inflate(R.layout.category_button, null);
			this.setLayoutParams(categoryButton);
			
			// Category does not override equals, so this matches by identity. The active category
			// is always an object taken from masterXml's list.
			if (category.equals(this.activeCategory)) {
				// set the button inactive for the active category:
				categoryButton.setEnabled(false);
			}
			
			categoryButton.setText(category.getTitle());
			categoryButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// go to info activity:
					if (category.getName().equals("info")) {
						TalkFree.this.startActivity(new Intent(TalkFree.this, Info.class));
					}
					else {
						// The prefix is the StaticString label from master.xml, in the device
						// language or English.
						TalkFree.this.foreignPhraseTextView.setText(TalkFree.this.masterXml.getCategoryName() + ": "
								+ category.getTitle());
						TalkFree.this.initButtons(category);
					}
				}
			});
			
			categoriesButtonRow.addView(categoryButton);
		}
		
		// after loop we also must add the last reference to the linear layout:
		if (categoriesButtonRow.getChildCount() > 0) {
			this.categoriesViewGroup.addView(categoriesButtonRow);
		}
	}
	
	/**
	 * sets layout parameters for provided button
	 * 
	 * @param button
	 */
	private void setLayoutParams(final Button button) {
		// With weight 1 on every button, the buttons in a row share the row width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.weight = 1;
		button.setLayoutParams(layoutParams);
	}
	
	/**
	 * save the appLaunches on pause if the rate-trigger or the facebook-trigger has not already reached:
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor editor;
		
		// Saves while the count is at or below the larger trigger. With triggers 5 and 10 the
		// stored value rises to 10 and stays there, because launch 11 and later are never saved.
		if ((this.appLaunches <= this.rateTrigger) || (this.appLaunches <= this.facebookTrigger)) {
			editor = this.preferences.edit();
			editor.putInt("appLaunches", this.appLaunches);
			editor.commit();
		}
	}
	
	/**
	 * inits google ad view. will show the 'get full version button' if no google ad could be received
	 */
	private void initAd() {
		// The full-version container appears only when an ad fails to load.
		Log.d(TalkFree.DEBUG_TAG, "initAd");
		
		LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.adContainer);
		final LinearLayout fullVersionContainer = (LinearLayout) this.findViewById(R.id.fullVersionContainer);
		
		String admobID = this.getResources().getString(R.string.admob);
		
		final AdView adView = new AdView(this, AdSize.BANNER, admobID);
		adView.setAdListener(new AdListener() {
			
			@Override
			public void onReceiveAd(final Ad ad) {
				Log.d(TalkFree.DEBUG_TAG, "onReceiveAd");
			}
			
			@Override
			public void onPresentScreen(final Ad ad) {
				Log.d(TalkFree.DEBUG_TAG, "onPresentScreen");
			}
			
			@Override
			public void onLeaveApplication(final Ad ad) {
				Log.d(TalkFree.DEBUG_TAG, "onLeaveApplication");
			}
			
			@Override
			public void onFailedToReceiveAd(final Ad ad, final AdRequest.ErrorCode errorCode) {
				Log.d(TalkFree.DEBUG_TAG, "onFailedToReceiveAd");
				fullVersionContainer.setVisibility(LinearLayout.VISIBLE);
			}
			
			@Override
			public void onDismissScreen(final Ad ad) {
				Log.d(TalkFree.DEBUG_TAG, "onDismissScreen");
			}
			
		});
		adContainer.addView(adView);
		
		final AdRequest adRequest = new AdRequest();
		
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		// With enabledOnly true this returns null when no enabled provider fits; then only the
		// location-less request is made.
		String provider = locationManager.getBestProvider(criteria, true);
		
		// request ad without location:
		Log.d(TalkFree.DEBUG_TAG, "load ad without location");
		// An ad is requested immediately. Each later location fix reuses the same request object
		// with the location set and reloads the ad.
		adView.loadAd(adRequest);
		
		if (provider != null) {
			// request location updates:
			this.locationListener = new LocationListener() {
				
				@Override
				public void onStatusChanged(final String provider, final int status, final Bundle extras) {
					// do nothing
				}
				
				@Override
				public void onProviderEnabled(final String provider) {
					// do nothing
				}
				
				@Override
				public void onProviderDisabled(final String provider) {
					// do nothing
				}
				
				@Override
				public void onLocationChanged(final Location location) {
					Log.d(TalkFree.DEBUG_TAG, "load ad with location " + location.toString());
					// request ad with location:
					adRequest.setLocation(location);
					adView.loadAd(adRequest);
				}
				
			};
			locationManager.requestLocationUpdates(provider, 0, 0.0f, this.locationListener);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After release the player cannot be used again.
		this.mediaPlayer.release();
		if (this.locationListener != null) {
			((LocationManager) this.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this.locationListener);
		}
	}
	
}
