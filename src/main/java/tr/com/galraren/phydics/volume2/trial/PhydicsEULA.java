/*
 * Keeps the licence dialog from returning once accepted by storing a boolean in the default shared
 * preferences of the activity's context. Only the positive button writes the flag, so a decline or
 * a process killed with the dialog open leaves it unset and the next call to show builds the
 * dialog again.
 */
package tr.com.galraren.phydics.volume2.trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Shows the licence agreement at each start until the user accepts it; declining closes the app.
 */
public class PhydicsEULA {

	private static final String PREFERENCE_KEY_EULA_ACCEPTED = "PREFERENCE_KEY_EULA_ACCEPTED";

	private final Activity activity;

	public PhydicsEULA(Activity activity)
	{
		this.activity = activity;
	}

	public void show()
	{
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// A missing key reads as false, so the first call on a fresh install always reaches the
		// dialog.
		if (sharedPrefs.getBoolean(PREFERENCE_KEY_EULA_ACCEPTED, false)) return;
		new AlertDialog.Builder(activity)
			.setTitle(R.string.app_name)
			.setMessage(R.string.EULA)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putBoolean(PREFERENCE_KEY_EULA_ACCEPTED, true);
					// commit writes synchronously, so the flag is stored by the time onClick
					// returns and an immediate relaunch already skips the dialog.
					editor.commit();
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			})
			.show();
	}
}
