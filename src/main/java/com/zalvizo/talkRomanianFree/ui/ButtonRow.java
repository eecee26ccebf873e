/*
 * Sets up a horizontal LinearLayout that is as wide as its parent and as tall as its content, so
 * successive rows stack under one another.
 */
package com.zalvizo.talkRomanianFree.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Horizontal row of category or phrase buttons across the screen's width; the buttons share it
 * with weight 1 each.
 */
public class ButtonRow extends LinearLayout {

	public ButtonRow(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(
				new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
	}
}
