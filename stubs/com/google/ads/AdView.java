// Stand-in for the Google AdMob SDK (com.google.ads): no ad network is reached; see README.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * The view an ad shows in. No ad network is reached here, so every load tells the listener that
 * no ad came.
 */
public class AdView extends RelativeLayout implements Ad {

	private AdListener listener;
	private AdRequest request;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		this.request = request;
		if (this.listener != null) {
			// Called at once on the calling thread, unlike the SDK, which answers after a network
			// request.
			this.listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
