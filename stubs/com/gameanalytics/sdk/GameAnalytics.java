// Stand-in for the GameAnalytics SDK, which no registry serves: it sends nothing and logs each call
// under the tag "GameAnalytics", so that a run shows what the game sent.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

public class GameAnalytics
{
    private static final String TAG = "GameAnalytics";

    public static void configureBuild(String build)
    {
	Log.i(TAG, "configureBuild " + build);
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey)
    {
	Log.i(TAG, "initializeWithGameKey " + gameKey);
    }

    public static void addDesignEventWithEventId(String eventId)
    {
	Log.i(TAG, "addDesignEventWithEventId " + eventId);
    }
}
