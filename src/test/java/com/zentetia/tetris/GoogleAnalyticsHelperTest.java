/*
 * Robolectric tests of GoogleAnalyticsHelper that check its effects through log lines. GA logs
 * under GAv4 from its own threads and GameAnalytics logs each call, so the tests poll the captured
 * log. Each test builds a fresh game activity and helper. The helper's construction is expected to
 * configure both libraries, and init sets the tracking id that later hits carry.
 */
package com.zentetia.tetris;

import static org.junit.Assert.assertFalse;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.haxe.nme.GameActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsHelperTest
{
    private GameActivity activity;
    private GoogleAnalyticsHelper helper;

    @Before
    public void setUp()
    {
	// Lets GA's verbose lines, which carry the hit details, reach the captured log.
	ShadowLog.setLoggable("GAv4", Log.VERBOSE);
	activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	helper = new GoogleAnalyticsHelper(activity);
    }

    /** Waits for GA's own threads to log a line that holds every part. */
    private static String awaitLog(String tag, String... parts) throws InterruptedException
    {
	// Polls up to 100 times, 50 ms apart, which is about 5 seconds, and then fails with every
	// captured log in the message.
	for (int tries = 0; tries < 100; tries++)
	{
	    for (ShadowLog.LogItem item : ShadowLog.getLogs())
	    {
		boolean all = item.tag.equals(tag);
		for (String part : parts)
		{
		    all &= item.msg.contains(part);
		}
		if (all)
		{
		    return item.msg;
		}
	    }
	    Thread.sleep(50);
	}
	throw new AssertionError("no " + tag + " log with " + String.join(", ", parts) + " in " + ShadowLog.getLogs());
    }

    @Test
    public void setUpConfiguresGaAndGameAnalyticsWithTheManifestVersion() throws Exception
    {
	awaitLog("GAv4", "setLocalDispatchPeriod (sec): 5");
	assertFalse(GoogleAnalytics.getInstance(activity).isDryRunEnabled());
	awaitLog("GameAnalytics", "configureBuild 1.0");
	awaitLog("GameAnalytics", "initializeWithGameKey YOUR_GAME_KEY");
    }

    @Test
    public void trackEventSendsAnEventHitOnTheDefaultScreenAndADesignEvent() throws Exception
    {
	helper.init("UA-1-1");
	helper.trackPage("scores");
	helper.trackEvent("menu", "tap", "start", 3);
	// The screen is still "default" although trackPage ran earlier, so trackPage does not set the
	// screen for later events.
	awaitLog("GAv4", "Hit delivery requested", "cd=default", "ea=tap", "ec=menu", "el=start", "ev=3", "tid=UA-1-1");
	// The design event id joins category, action and label with colons.
	awaitLog("GameAnalytics", "addDesignEventWithEventId menu:tap:start");
    }

    @Test
    public void trackPageSendsAScreenViewWithThePageAsScreenName() throws Exception
    {
	helper.init("UA-1-2");
	helper.trackPage("scores");
	awaitLog("GAv4", "Hit delivery requested", "cd=scores", "t=screenview", "tid=UA-1-2");
    }

    @Test
    public void activityReportsAndLocalDispatchAreHandedToGa() throws Exception
    {
	helper.init("UA-1-3");
	helper.reportActivityStart(activity);
	helper.trackEvent("game", "over", "score", 10);
	helper.dispatchLocalHits();
	helper.reportActivityStop(activity);
	awaitLog("GAv4", "Dispatching local hits");
    }
}
