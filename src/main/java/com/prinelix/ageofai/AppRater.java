/*
 * Shows a rating prompt until a "don't show again" flag in the "apprater" preferences is set. The
 * prompt's rate and no buttons set the flag. So does checkRating once the app-level wasRated
 * preference is true, and so does openStorePage. The later button leaves the flag unset, so the
 * prompt appears again on the next call.
 */
package com.prinelix.ageofai;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.prinelix.preferences.PrefKeys;
import com.prinelix.preferences.PrefSaver;
import com.prinelix.preferences.TriState;

public class AppRater
{
	final static String packageName = AppRater.class.getPackage().getName();
	/**
	 * Each extra argument is a string resource id. Its text becomes a %s argument of the format
	 * resource, so the title format gets the app name in place of its %s.
	 */
	private static String formatString(Context context,int formatId, int... params) {
		Resources res = context.getResources();
		String [] strings = new String[params.length];
		for(int i=0;i<params.length;i++) {
			strings[i] = res.getString(params[i]);
		}
		return String.format(res.getString(formatId), strings);
	}


	public static void showRateDialogIfNeeded(Context context)
	{
		final SharedPreferences prefs = context.getSharedPreferences("apprater", 0);

		if (!prefs.getBoolean("apprater_dontshowagain", false))
		{
			final SharedPreferences.Editor editor = prefs.edit();
			showRateDialog(context, editor);
			// show returns without waiting for a click, so this commit runs before any choice is
			// made. The button listeners commit their own edits.
			editor.commit();
		}
	}


	private static void showRateDialog(final Context context, final SharedPreferences.Editor editor)
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rate_dialog);

		// A colour of 0 is fully transparent, so only the layout's own background shows. Dimming
		// of the screen behind is turned off as well.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// An outside tap cannot close the prompt, so it only goes away through one of the three
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		
		TextView titleTxt = (TextView)dialog.findViewById(R.id.rate_dialog_title);
		titleTxt.setText(formatString(context, R.string.rate_dialog_title, R.string.app_name));
		TextView textLine1 = (TextView)dialog.findViewById(R.id.rate_dialog_text_line1);
		textLine1.setText(formatString(context, R.string.rate_dialog_text_line1, R.string.app_name));
		Button rateBtn = (Button)dialog.findViewById(R.id.rate_dialog_button_rate_it);
		Button laterBtn = (Button)dialog.findViewById(R.id.rate_dialog_button_later);
		Button dontLikeitNeverBtn = (Button)dialog.findViewById(R.id.rate_dialog_button_no);
		rateBtn.setOnClickListener(new RateItClickListener(editor, context, dialog));

		laterBtn.setOnClickListener(new DismissClickListener(dialog));

		dontLikeitNeverBtn.setOnClickListener(new NoClickListener(editor, dialog));

		dialog.show();
	}

	/**
	 * Called on each main menu: once the app is rated (wasRated), the rating dialog is not shown
	 * any more.
	 */
	public static void checkRating()
	{
		// Only a true value sets the flag; false or unset leaves the prompt enabled.
		TriState rated = (TriState) PrefSaver.getInstance().load(PrefKeys.wasRated);
		if (rated.isTrue()) {
			GameScreen.getInstance().getContext().getSharedPreferences("apprater", 0).edit()
					.putBoolean("apprater_dontshowagain", true).commit();
		}
	}

	public static boolean isRatingDisabled() {
		// Rating is never reported as disabled here.
		return false;
	}

	public static void openStorePage(final Context context)
	{
		final SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
		final SharedPreferences.Editor editor = prefs.edit();
		if(editor != null) {
			// The flag is set before the launch, so it stays set even if no app can open the store
			// link.
			editor.putBoolean("apprater_dontshowagain", true);
			editor.commit();
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (Exception e) {
			// well it failed
		}
	}
}
