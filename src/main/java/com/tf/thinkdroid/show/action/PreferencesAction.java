/*
 * Opens the preferences screen and applies its changes on return. The screen opens in edit mode
 * when the session's DRM edit flag allows it and in view mode otherwise, and it gets the SDK mode
 * as an extra.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.Intent;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;

public final class PreferencesAction extends ShowAction {
		
	public PreferencesAction(ShowActivity show_activity, int actionId) {
		super(show_activity, actionId);
	}

	@Override
	protected final Intent createIntent() {
		ShowActivity show_activity = getShowActivity();
		final boolean editable = 	show_activity.getCore().getDocumentHolder().session.getFlag("drm_edit_permission", true);
		final String defAction = editable == true ? 	Intent.ACTION_EDIT : Intent.ACTION_VIEW;
		
		Context context = show_activity.getApplicationContext();
		
		Intent preferenceIntent = new Intent(context, ShowPreferences.class);
		preferenceIntent.putExtra("SDKMode", show_activity.isSDKMode());
		preferenceIntent.setAction(defAction);
		return preferenceIntent;
	}
	
	@Override
	protected final boolean handleCanceledResult() {
		// Returning without an OK result still reloads the preferences, and no further work
		// follows.
		getShowActivity().onPreferencesChanged();
		return false; // no more work
	}
}
