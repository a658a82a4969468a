/*
 * Checks the activity's start sequence: the URL loaded into the web view, with language and help
 * flags in its query, and the licence dialog's accept and decline paths. Robolectric gives each
 * test fresh preferences, so every test starts with the licence unaccepted and both help flags on.
 */
package tr.com.galraren.phydics.volume2.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.galraren.phydics.volume2.trial.StartExample.launch;
import static tr.com.galraren.phydics.volume2.trial.StartExample.press;
import static tr.com.galraren.phydics.volume2.trial.StartExample.startUrl;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhydicsVolume2TrialActivityTest {

	/**
	 * The lang value and the flags are appended after this prefix, for example
	 * "en&helpEnabled=true&contentHelpEnabled=true".
	 */
	static final String START_PAGE = "file:///android_asset/www/index.html?lang=";

	@Test
	public void startLoadsThePageForAnEnglishDevice()
	{
		assertEquals(START_PAGE + "en&helpEnabled=true&contentHelpEnabled=true", startUrl(launch()));
	}

	@Test
	@Config(qualifiers = "tr")
	public void startLoadsThePageForATurkishDevice()
	{
		// The "tr" qualifier sets the device locale, and the lang parameter follows it.
		assertEquals(START_PAGE + "tr&helpEnabled=true&contentHelpEnabled=true", startUrl(launch()));
	}

	@Test
	public void licenceIsShownUntilAccepted()
	{
		PhydicsVolume2TrialActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.EULA), shadowOf(dialog).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// Clearing the latest dialog lets the null check below tell whether the second launch
		// built a new one.
		ShadowAlertDialog.reset();
		launch();
		// The second launch finds the stored acceptance and shows nothing.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void decliningTheLicenceFinishesTheActivity()
	{
		PhydicsVolume2TrialActivity activity = launch();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startPageAndCordovaAreInThePackagedAssets() throws Exception
	{
		// AssetManager.open throws when the file is absent, so a missing asset fails the test by
		// exception before the null check.
		assertNotNull(RuntimeEnvironment.getApplication().getAssets().open("www/index.html"));
		assertNotNull(RuntimeEnvironment.getApplication().getAssets().open("www/cordova.js"));
	}
}
