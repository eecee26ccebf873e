/*
 * A horizontal LinearLayout that centers its children and wraps its content; Info fills one per
 * row of app tiles.
 */
package com.zalvizo.talkRomanianFree;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

class AppRow extends LinearLayout{

	public AppRow(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		setLayoutParams(
				new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
	}
}
