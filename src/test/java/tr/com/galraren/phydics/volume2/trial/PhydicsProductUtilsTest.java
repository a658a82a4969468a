/*
 * Drives the PhydicsProductUtils plugin through the StartExample helpers and checks each action's
 * result and its side effects. The trial counter and help flags are stored beyond one activity, so
 * some checks launch a second activity and read its start URL.
 */
package tr.com.galraren.phydics.volume2.trial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.galraren.phydics.volume2.trial.PhydicsVolume2TrialActivityTest.START_PAGE;
import static tr.com.galraren.phydics.volume2.trial.StartExample.exec;
import static tr.com.galraren.phydics.volume2.trial.StartExample.launch;
import static tr.com.galraren.phydics.volume2.trial.StartExample.startUrl;

import android.content.Intent;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each call goes to the plugin that the running activity's PluginManager made. */
@RunWith(RobolectricTestRunner.class)
public class PhydicsProductUtilsTest {

	/**
	 * JUnit makes a new instance per test, so every test gets its own launched activity with the
	 * licence dialog still open, which the plugin calls ignore.
	 */
	private final PhydicsVolume2TrialActivity activity = launch();

	@Test
	public void productIsTrialFromTheFifteenthContentView() throws Exception
	{
		// The answer depends on how many times isProductTrial has been called before: calls 1 to
		// 14 return "false", call 15 and later return "true".
		for (int i = 1; i <= 14; i++) {
			assertEquals("call " + i, "false", exec(activity, "isProductTrial", new JSONArray()).getMessage());
		}
		assertEquals("true", exec(activity, "isProductTrial", new JSONArray()).getMessage());
		assertEquals("true", exec(activity, "isProductTrial", new JSONArray()).getMessage());
	}

	@Test
	public void helpFlagsReachTheNextStartUrl() throws Exception
	{
		exec(activity, "disableHelp", new JSONArray());
		// Disabling one flag leaves the other as it was, and the new activity from launch reads
		// the stored value rather than the first activity's state.
		assertEquals(START_PAGE + "en&helpEnabled=false&contentHelpEnabled=true", startUrl(launch()));
		exec(activity, "disableContentHelp", new JSONArray());
		assertEquals(START_PAGE + "en&helpEnabled=false&contentHelpEnabled=false", startUrl(launch()));
		exec(activity, "enableHelp", new JSONArray());
		exec(activity, "enableContentHelp", new JSONArray());
		assertEquals(START_PAGE + "en&helpEnabled=true&contentHelpEnabled=true", startUrl(launch()));
	}

	@Test
	public void fullVersionPageOpensTheMarketUri() throws Exception
	{
		// getStatus returns an int, so the expected enum is compared by its ordinal.
		assertEquals(PluginResult.Status.OK.ordinal(), exec(activity, "openFullVersionPageFromNative", new JSONArray()).getStatus());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(activity.getMarketURI(), intent.getDataString());
	}

	@Test
	public void badCallsAnswerWithAnErrorStatus() throws Exception
	{
		// The error message comes back JSON-encoded, hence the surrounding quotes in the expected
		// string.
		PluginResult result = exec(activity, "enableHelp", null);
		assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
		assertEquals("\"Plugin method call argument is null\"", result.getMessage());
		// An unknown action name gets INVALID_ACTION rather than ERROR.
		assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), exec(activity, "noSuchAction", new JSONArray()).getStatus());
	}
}
