// Stand-in for the Haxe NME engine's activity, which runs the game's scripts; the engine itself is not
// part of this project. It only gives what the project's Java side calls.
package org.haxe.nme;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class GameActivity extends Activity
{
    public static String getAppVersionName(Context context)
    {
	try
	{
	    return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
	catch (PackageManager.NameNotFoundException e)
	{
	    return "";
	}
    }
}
