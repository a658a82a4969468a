/*
 * Exposes a Cordova plugin whose execute method dispatches on the action name sent from
 * JavaScript. Four actions write the general help flag or the content help flag into the default
 * SharedPreferences. Two actions call the host activity's no-argument isProductTrial or
 * getMarketURI methods by reflection. The static isProductTrial keeps a view counter in the same
 * preferences. The activity reads the two public help keys when it builds its start URL, so a flag
 * written here only takes effect the next time the activity's onCreate runs.
 */
package tr.com.galraren.phydics.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

public class PhydicsProductUtils extends CordovaPlugin {

	/**
	 * SharedPreferences key declarations
	 */
	private static final String KEY_CONTENT_VIEW_COUNT = "KEY_CONTENT_VIEW_COUNT";
	/**
	 * Read back by the activity with a default of true, so a missing key counts as help enabled.
	 */
	public static final String PREFERENCE_KEY_HELP = "PREFERENCE_KEY_HELP";
	public static final String PREFERENCE_KEY_CONTENT_HELP = "PREFERENCE_KEY_CONTENT_HELP";

	/**
	 * Upper limit declaration for viewing Phydics pages
	 */
	private static final int UPPER_LIMIT_CONTENT_VIEW_COUNT = 15;

	/**
	 * Returns true only when an action completes. Unknown actions, and help actions while the
	 * activity is null, fall through to INVALID_ACTION.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
	{
		if (args == null)
		{
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Plugin method call argument is null"));
			return false;
		}
		PluginResult.Status resultStatus = PluginResult.Status.OK;
		Activity activity = cordova.getActivity();
		try
		{
			if (action.equals("isProductTrial"))
			{
		        // getDeclaredMethod finds only methods declared on the activity's own runtime
		        // class, not inherited ones. Boolean.valueOf over the string form gives true only
		        // for the text "true" in any case.
		        try {
		        	Method method = activity.getClass().getDeclaredMethod("isProductTrial");
		        	if (method != null) {
		        		Object result = method.invoke(activity);
		        		if (result != null) {
		        			callbackContext.sendPluginResult(new PluginResult(resultStatus, Boolean.valueOf("" + result)));
		        			return true;
		        		}
		        	}
		        }
		        catch (Exception e) {}
		        // Any failed lookup, throwing invoke or null result reports the product as trial.
		        callbackContext.sendPluginResult(new PluginResult(resultStatus, true));
				return false;
			}
			else if (action.equals("enableHelp"))
			{
				if (activity != null)
				{
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putBoolean(PREFERENCE_KEY_HELP, true);
					// commit writes synchronously, so the flag is stored before the result reaches
					// JavaScript.
					editor.commit();
					callbackContext.sendPluginResult(new PluginResult(resultStatus, ""));
					return true;
				}
			}
			else if (action.equals("disableHelp"))
			{
				if (activity != null)
				{
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putBoolean(PREFERENCE_KEY_HELP, false);
					editor.commit();
					callbackContext.sendPluginResult(new PluginResult(resultStatus, ""));
					return true;
				}
			}
			else if (action.equals("enableContentHelp"))
			{
				if (activity != null)
				{
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putBoolean(PREFERENCE_KEY_CONTENT_HELP, true);
					editor.commit();
					callbackContext.sendPluginResult(new PluginResult(resultStatus, ""));
					return true;
				}
			}
			else if (action.equals("disableContentHelp"))
			{
				if (activity != null)
				{
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putBoolean(PREFERENCE_KEY_CONTENT_HELP, false);
					editor.commit();
					callbackContext.sendPluginResult(new PluginResult(resultStatus, ""));
					return true;
				}
			}
			else if (action.equals("openFullVersionPageFromNative"))
			{
				if (activity != null)
				{
			        try {
			        	// The returned value is turned into a string and parsed as a URI, then
			        	// opened with ACTION_VIEW. Any exception, including startActivity finding
			        	// no handler, is swallowed, and the method returns false without sending a
			        	// result.
			        	Method method = activity.getClass().getDeclaredMethod("getMarketURI");
			        	if (method != null) {
			        		Object result = method.invoke(activity);
			        		if (result != null) {
			        	    	String marketURI = String.valueOf(result);
			    				Intent intent = new Intent(Intent.ACTION_VIEW);
			    				intent.setData(Uri.parse(marketURI));
			        			activity.startActivity(intent);
			        			callbackContext.sendPluginResult(new PluginResult(resultStatus, ""));
								return true;
			        		}
			        	}
			        }
			        catch (Exception e) {}
			        return false;
				}
			}
			// Reached by unrecognised actions, and by the activity-dependent actions when
			// getActivity returned null.
			resultStatus  = PluginResult.Status.INVALID_ACTION;
		}
		catch (Exception e)
		{
			// Any exception escaping the dispatch lands here. For example, a null action makes
			// equals throw, which is reported as JSON_EXCEPTION.
			resultStatus = PluginResult.Status.JSON_EXCEPTION;
		}
		callbackContext.sendPluginResult(new PluginResult(resultStatus, ""));
		return false;
	}

	/**
	 * Counts content views; reports the product as trial once the limit is reached
	 */
    public static boolean isProductTrial(Activity activity) {
    	// Stays true when the stored value is not an Integer, so an unexpected type means trial.
    	boolean result = true;
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The first call seeds the counter at 1, so counting starts from a known value.
		if (!sharedPrefs.contains(KEY_CONTENT_VIEW_COUNT)) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putInt(KEY_CONTENT_VIEW_COUNT, 1);
			editor.commit();
		}
		Object value = sharedPrefs.getAll().get(KEY_CONTENT_VIEW_COUNT);
		if (value instanceof Integer) {
			int pageViewCount = ((Integer) value).intValue();
			// Trace: the first call stores 1, returns false and saves 2. Stored values 1 through
			// 14 each return false and increment. When the stored value reaches 15 the call
			// returns true, and the counter stays at 15 from then on, giving 14 non-trial calls.
			if (pageViewCount < (UPPER_LIMIT_CONTENT_VIEW_COUNT)) {
				result = false;
				pageViewCount++;
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putInt(KEY_CONTENT_VIEW_COUNT, pageViewCount);
				editor.commit();
			}					
		}
    	return result;
    }

}
