/*
 * Sends game telemetry to two analytics services: Google Analytics through a Tracker and
 * GameAnalytics through its static API. The constructor sets up both, init must then create the
 * tracker before any tracking call, and the lifecycle and dispatch methods pass straight to the
 * GoogleAnalytics instance for the stored activity.
 */
package com.zentetia.tetris;

import android.app.Activity;

import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.haxe.nme.GameActivity;

public class GoogleAnalyticsHelper
{
  /**
   * Runs once when the class is loaded, so the native library is present before any instance is
   * built.
   */
  static 
  {
    System.loadLibrary("GameAnalytics");
  }
  
  GoogleAnalytics analytics;
  Tracker tracker;
  Activity mActivity = null;

  public GoogleAnalyticsHelper(Activity act){
    mActivity = act;
    analytics = GoogleAnalytics.getInstance(mActivity);
    analytics.setLocalDispatchPeriod(5);
    analytics.setDryRun(false);
    GameAnalytics.configureBuild(GameActivity.getAppVersionName(mActivity));
    GameAnalytics.initializeWithGameKey(mActivity, "YOUR_GAME_KEY", "YOUR_SECRET_KEY");
  }

  /**
   * Must run before trackEvent or trackPage, which otherwise find tracker null; calling it again
   * replaces the tracker.
   */
  public boolean init(String tracker_id){
    tracker = analytics.newTracker(tracker_id);
    return true;
  }
  
  /**
   * GameAnalytics gets one colon-joined id: ("game","over","lvl3") becomes "game:over:lvl3".
   */
  public void trackEvent (String category, String action, String label, int value){
    tracker.setScreenName("default");
    tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    
    GameAnalytics.addDesignEventWithEventId(category + ":" + action + ":" + label);
  }

  public void trackPage(String pageName){
    tracker.setScreenName(pageName);
    tracker.send(new HitBuilders.ScreenViewBuilder().build());
  }
  
  public void reportActivityStart(Activity act){
    GoogleAnalytics.getInstance(mActivity).reportActivityStart(act);
  }

  public void reportActivityStop(Activity act){
    GoogleAnalytics.getInstance(mActivity).reportActivityStop(act);
  }

  public void dispatchLocalHits(){
    GoogleAnalytics.getInstance(mActivity.getBaseContext()).dispatchLocalHits();
  }
}
