/*
 * Hosts the Cordova web app. On creation it initializes Cordova, builds and shows the EULA, then
 * loads the bundled index page with query parameters for language and the two help flags.
 * isProductTrial and getMarketURI are declared directly on this class so that the plugin's
 * getDeclaredMethod lookup can find them. The private helpers compare display metrics against a
 * fixed 1250x800 design size.
 */
package tr.com.galraren.phydics.volume2.trial;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

import org.apache.cordova.CordovaActivity;

import tr.com.galraren.phydics.util.PhydicsProductUtils;

public class PhydicsVolume2TrialActivity extends CordovaActivity 
{
	private static final String FULL_VERSION_MARKET_URI_SAMSUNG_APPS = "samsungapps://ProductDetail/com.example.phydics.volume2";
	private static final String FULL_VERSION_MARKET_URI_GOOGLE_PLAY = "market://details?id=com.example.phydics.volume2";

	private static final int PHYDICS_APP_WIDTH = 1250;
	private static final int PHYDICS_APP_HEIGHT = 800;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.init();
      
		//Show the Phydics EULA
		PhydicsEULA eula = new PhydicsEULA(this);
		eula.show();
		// Defaults to en. Only a device language of tr switches it, and a locale failure keeps en.
		String language = "en";
		try {
			String deviceLanguage = Locale.getDefault().getLanguage();
			if ("tr".equalsIgnoreCase(deviceLanguage)) language = "tr";
		}
		catch (Exception e) {}
		// Both flags default to true, matching the getBoolean default, and any exception leaves
		// them true.
		String helpEnabled = "true";
		String contentHelpEnabled = "true";
		try {
			if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PhydicsProductUtils.PREFERENCE_KEY_HELP, true)) helpEnabled = "false";
		}
		catch (Exception e) {}
		try {
			if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PhydicsProductUtils.PREFERENCE_KEY_CONTENT_HELP, true)) contentHelpEnabled = "false";
		}
		catch (Exception e) {}
		String startPage = "file:///android_asset/www/index.html?lang=" + language + "&helpEnabled=" + helpEnabled +  "&contentHelpEnabled=" + contentHelpEnabled;
        super.loadUrl(startPage);
    }

	private boolean appNeedsScaling()
	{
		Display display =((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// True only when the display height exceeds 800 pixels.
		return displayMetrics.heightPixels > PHYDICS_APP_HEIGHT;
	}

	private int getScale()
	{
		Display display =((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int deviceWidth = displayMetrics.widthPixels;
		int deviceHeight = displayMetrics.heightPixels;
		// Example: 1920x1200 gives ratios 1.536 and 1.5, so the result is 150. For 1024x600 the
		// height ratio 0.75 is raised to 1.0, so the result is 81.
		double widthRatio = (double) deviceWidth / PHYDICS_APP_WIDTH;
		double heightRatio = (double) deviceHeight / PHYDICS_APP_HEIGHT;
		if (heightRatio < 1.0) heightRatio = 1.0;
		double ratio = Math.min(widthRatio, heightRatio);
		return (int) (ratio * 100);
	}

	/**
	 * These functions are looked up by name from the Phydics plugin
	 */
    public boolean isProductTrial() {
    	// Each call advances the shared view counter in PhydicsProductUtils.
    	return PhydicsProductUtils.isProductTrial(PhydicsVolume2TrialActivity.this);
    }
	
	/**
	 * Must stay public and declared on this class for the plugin's reflective lookup.
	 */
	public String getMarketURI()
	{
		return FULL_VERSION_MARKET_URI_GOOGLE_PLAY;
	}
    	
}
