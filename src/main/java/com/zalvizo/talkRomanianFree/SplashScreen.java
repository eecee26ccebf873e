/*
 * Runs the phrase parsing on a background thread and feeds its percentages to the progress bar.
 * Only after getInstance returns does it post back to the main thread to open TalkFree and finish
 * the splash.
 */
package com.zalvizo.talkRomanianFree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.zalvizo.talkRomanianFree.phrases.MasterXml;
import com.zalvizo.talkRomanianFree.phrases.MasterXml.MasterXmlProgressListener;

/**
 * Parses master.xml off the main thread while its progress bar moves, then opens TalkFree and
 * closes itself, so that Back from TalkFree returns to Start.
 */
public class SplashScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		final ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks this worker thread until parsing is done; each onProgress call moves the
				// bar to that percentage.
				MasterXml.getInstance(getApplicationContext(), new MasterXmlProgressListener() {
					@Override
					public void onProgress(int percent) {
						progress.setProgress(percent);
					}
				});
				// startActivity and finish are posted to the main thread, so they always run after
				// getInstance has returned.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(SplashScreen.this, TalkFree.class));
						finish();
					}
				});
			}
		}).start();
	}
}
