/*
 * Helpers shared by the activity tests, plus a runnable test that reads a word list from the
 * "start" system property. launch builds a fully set-up activity, startUrl and exec both reach its
 * web view through view id 100, and press clicks a button on the newest dialog. run chains these:
 * launch, answer the dialog with the first word, send the remaining words as plugin actions, then
 * launch again to show what was stored.
 */
package tr.com.galraren.phydics.volume2.trial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: plays Android's part under Robolectric and no more. It launches the activity as the
 * launcher would, prints the licence dialog, presses accept or decline, hands each further word to
 * the plugin as the web view bridge would, then starts the activity again.
 * Run: mvn -q test -Dtest=StartExample -Dstart="accept isProductTrial disableHelp"
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	static PhydicsVolume2TrialActivity launch()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup runs the activity through create, start, resume and visible, so the web view has
		// loaded its URL and the licence dialog is showing when this returns.
		return Robolectric.buildActivity(PhydicsVolume2TrialActivity.class, intent).setup().get();
	}

	static String startUrl(Activity activity)
	{
		// The cast fails if view 100 is not a WebView.
		return shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl();
	}

	static void press(int button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Running the queued main-looper tasks lets dismissal and finish take effect before
		// callers assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the action to the plugin that the activity's PluginManager holds; null when it sends nothing. */
	static PluginResult exec(Activity activity, String action, JSONArray args) throws Exception
	{
		CordovaWebView webView = ((SystemWebView) activity.findViewById(100)).getCordovaWebView();
		// A one-element array lets the anonymous callback store the result, which a local variable
		// could not.
		final PluginResult[] result = new PluginResult[1];
		webView.getPluginManager().getPlugin("PhydicsProductUtils").execute(action, args, new CallbackContext(action, webView) {
			@Override
			public void sendPluginResult(PluginResult pluginResult) {
				result[0] = pluginResult;
			}
		});
		// Stays null when the plugin sends nothing before execute returns.
		return result[0];
	}

	@Test
	public void run() throws Exception
	{
		// Without the property this is just "accept". For "accept isProductTrial disableHelp" the
		// split yields three words: the dialog is accepted, and two actions follow.
		String[] words = System.getProperty("start", "accept").trim().split("\\s+");
		PhydicsVolume2TrialActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
		// Only "decline" presses the negative button; any other first word accepts.
		press(words[0].equals("decline") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
		System.out.println(words[0] + ": finishing " + activity.isFinishing() + ", start URL " + startUrl(activity));
		for (int i = 1; i < words.length; i++) {
			PluginResult result = exec(activity, words[i], new JSONArray());
			// The int status is turned back into its enum name through values().
			System.out.println(words[i] + ": " + (result == null ? "no result" : PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage()));
			// getNextStartedActivity removes the intent it returns, so each started activity is
			// printed once.
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) System.out.println("started: " + started.getAction() + " " + started.getData());
		}
		// A fresh launch shows the start URL built from the stored flags.
		if (words.length > 1) System.out.println("next start URL " + startUrl(launch()));
	}
}
