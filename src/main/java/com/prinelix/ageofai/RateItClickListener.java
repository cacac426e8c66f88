package com.prinelix.ageofai;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.prinelix.preferences.PrefKeys;
import com.prinelix.preferences.PrefSaver;

class RateItClickListener implements View.OnClickListener {
	private final SharedPreferences.Editor editor;
	private final Context context;
	private final Dialog dialog;

	RateItClickListener(SharedPreferences.Editor editor, Context context, Dialog dialog) {
		this.editor = editor;
		this.context = context;
		this.dialog = dialog;
	}


	public void onClick(View v)
	{
		if(editor != null) {
			editor.putBoolean("apprater_dontshowagain", true);
			// With wasRated true, checkRating also keeps the flag set later on.
			PrefSaver.getInstance().saveBool(PrefKeys.wasRated, true);
			editor.commit();
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppRater.packageName)));
		} catch (Exception e) {
		// well it failed
		}
		dialog.dismiss();
	}
}
