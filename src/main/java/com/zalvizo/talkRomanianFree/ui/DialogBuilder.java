/*
 * Builds both prompts from one activity and one Facebook client made with the app id from
 * resources. The rate dialog's positive button reuses a UriListener on the market URI. The
 * Facebook dialog's publish button passes the typed text to publish, which asks for sign-in; only
 * a completed sign-in calls post, which runs the Graph request on a new thread and reports through
 * toast back on the UI thread. authorizeCallback is there for the activity's onActivityResult, so
 * the SDK can finish a sign-in that returns through an activity result.
 */
package com.zalvizo.talkRomanianFree.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.zalvizo.talkRomanianFree.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the launch prompts of TalkFree: the rate dialog and the Facebook dialog, which signs in
 * and posts the typed message to the user's wall.
 */
public class DialogBuilder {

	private final Activity activity;
	private final Resources r;
	/**
	 * One client per builder, so every publish from this builder goes through the same sign-in
	 * state.
	 */
	private final Facebook facebook;

	public DialogBuilder(Activity activity) {
		this.activity = activity;
		this.r = activity.getResources();
		this.facebook = new Facebook(this.r.getString(R.string.facebookAppID));
	}

	public Dialog createRateDialog() {
		// Created once per rate dialog and captured by the positive button's listener.
		final UriListener market = new UriListener(this.activity, this.r.getString(R.string.marketUri));
		return new AlertDialog.Builder(this.activity)
				.setTitle(R.string.rateTitle)
				.setMessage(R.string.rateMessage)
				.setPositiveButton(R.string.ratePositiveButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// UriListener never reads its view argument, so null is passed.
						market.onClick(null);
					}
				})
				// a button without a listener only closes the dialog
				.setNegativeButton(R.string.rateNegativeButton, null)
				.create();
	}

	public Dialog createFacebookDialog() {
		final Dialog dialog = new Dialog(this.activity);
		dialog.setContentView(R.layout.fbdialog);
		dialog.setTitle(R.string.facebookTitle);
		final EditText message = (EditText) dialog.findViewById(R.id.facebookPublishMessage);
		Button b = (Button) dialog.findViewById(R.id.facebookPublishButton);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read after dismiss, which still works because dismissing hides the
				// dialog but keeps its views and their text.
				dialog.dismiss();
				DialogBuilder.this.publish(message.getText().toString());
			}
		});
		b = (Button) dialog.findViewById(R.id.facebookCancelButton);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * hands the result of the Facebook sign-in on to the SDK
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		this.facebook.authorizeCallback(requestCode, resultCode, data);
	}

	private void publish(final String message) {
		// Asks for the publish_stream permission. Only onComplete leads to a post; both error
		// callbacks show facebookError, and cancel shows nothing.
		this.facebook.authorize(this.activity, new String[] { "publish_stream" }, new DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				DialogBuilder.this.post(message);
			}

			@Override
			public void onFacebookError(FacebookError e) {
				DialogBuilder.this.toast(R.string.facebookError);
			}

			@Override
			public void onError(DialogError e) {
				DialogBuilder.this.toast(R.string.facebookError);
			}

			@Override
			public void onCancel() {
				// the user closed the sign-in: nothing is posted
			}
		});
	}

	/**
	 * posts to the user's wall off the main thread, then tells the outcome
	 */
	private void post(final String message) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putString("message", message);
				// Starts as the error message, so any path that does not reach a response with an
				// id reports failure.
				int result = R.string.facebookError;
				try {
					// This is a blocking network call, hence the separate thread. For example, a
					// response of {"id":"1"} yields facebookSuccess, while {"error":{...}} keeps
					// facebookError, and text that is not JSON throws JSONException.
					String response = DialogBuilder.this.facebook.request("me/feed", params, "POST");
					if (new JSONObject(response).has("id")) {
						result = R.string.facebookSuccess;
					}
				}
				catch (IOException e) {
					// result stays facebookError
				}
				catch (JSONException e) {
					// result stays facebookError
				}
				// Reached after success or after either caught exception, so each such post ends
				// in exactly one toast.
				DialogBuilder.this.toast(result);
			}
		}).start();
	}

	private void toast(final int resId) {
		// Toasts must be shown on the UI thread, and post calls this from its worker thread.
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(DialogBuilder.this.activity, resId, Toast.LENGTH_LONG).show();
			}
		});
	}
}
