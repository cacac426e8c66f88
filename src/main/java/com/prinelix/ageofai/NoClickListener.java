/*
 * Sets the "apprater_dontshowagain" flag and commits it so the rating prompt is not shown again,
 * then closes the dialog.
 */
package com.prinelix.ageofai;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class NoClickListener implements View.OnClickListener {
	private final SharedPreferences.Editor editor;
	private final Dialog dialog;

	NoClickListener(SharedPreferences.Editor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	public void onClick(View v)
	{
		if(editor != null) {
			editor.putBoolean("apprater_dontshowagain", true);
			editor.commit();
		}
		dialog.dismiss();
	}
}
