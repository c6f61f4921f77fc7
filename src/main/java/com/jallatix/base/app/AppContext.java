/*
 * Keeps one process-wide Context for the SDK; setContext must run first, because getContext and
 * getNotificationManager read the stored field.
 */
package com.jallatix.base.app;

import android.app.NotificationManager;
import android.content.Context;

public final class AppContext
{
    private static Context context;

    // 由SDK的调用方传入一次
    public static void setContext(Context context)
    {
	// Stores the application context, so an activity passed in is not retained.
	AppContext.context = context.getApplicationContext();
    }

    public static Context getContext()
    {
	return AppContext.context;
    }

    public static NotificationManager getNotificationManager()
    {
	return (NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
