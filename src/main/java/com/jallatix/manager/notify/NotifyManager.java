/*
 * Keeps one status-bar notification per long id and forwards each change to the system
 * NotificationManager. showNotification creates and posts an item only when none is cached for
 * that id. Each update method changes the cached item and re-posts it under the same id, and does
 * nothing for an id it does not know. cancelNotification removes the item from both the map and
 * the status bar. Items stay uncleareable through FLAG_NO_CLEAR until updateStatus switches them
 * to FLAG_AUTO_CANCEL.
 */
package com.jallatix.manager.notify;

import android.app.Notification;
import android.app.NotificationManager;

import com.jallatix.base.app.AppContext;

import java.util.HashMap;

public final class NotifyManager
{
    /**
     * Volatile is required for the double-checked locking below, so no thread sees a partly
     * constructed instance.
     */
    private static volatile NotifyManager instance;
    /**
     * Cache keyed by the caller's id; the same id cast to int is used as the system notification
     * id.
     */
    private HashMap<Long, NotifyItem> notifications;

    private NotificationManager manager;
    private static final Object lock = new Object();

    private NotifyManager()
    {
	this.notifications = new HashMap<Long, NotifyItem>();
	// 获得通知服务
	this.manager = AppContext.getNotificationManager();
    }

    public static NotifyManager getInstance()
    {
	// The first null test skips locking once the instance exists; the second test inside the lock
	// stops two threads that both saw null from each building one.
	if (NotifyManager.instance == null)
	{
	    synchronized (NotifyManager.lock)
	    {
		if (NotifyManager.instance == null)
		{
		    NotifyManager.instance = new NotifyManager();
		}
	    }
	}
	return NotifyManager.instance;
    }

    public final void showNotification(long id, String icon, String title)
    {
	NotifyItem item = this.notifications.get(id);
	// A cached item that already has a notification is left alone, so repeat calls do not re-post
	// it or reset its icon and title.
	if (item == null || item.getNotification() == null)
	{
	    item = new NotifyItem(id, icon, title);
	    // Plain assignment replaces every other flag, so FLAG_NO_CLEAR is the only flag set and
	    // the user cannot swipe the notification away.
	    item.getNotification().flags = Notification.FLAG_NO_CLEAR;
	    this.notifications.put(id, item);
	    // The long id is narrowed to int, so ids that differ only above the low 32 bits share one
	    // system notification; for example 1 and 4294967297 both become 1.
	    this.manager.notify((int) id, item.getNotification());
	}
    }

    public final void updateProgress(long id, int progress, String status)
    {
	NotifyItem item = this.notifications.get(id);
	if (item != null)
	{
	    item.setProgress(progress, status);
	    // Flags are assigned again before every re-post, so the item stays non-clearable whatever
	    // flags it held before.
	    item.getNotification().flags = Notification.FLAG_NO_CLEAR;
	    this.manager.notify((int) id, item.getNotification());
	}
    }
    public final void updateContent(long id, String content)
    {
	NotifyItem item = this.notifications.get(id);
	if (item != null)
	{
	    item.setContent(content);
	    item.getNotification().flags = Notification.FLAG_NO_CLEAR;
	    this.manager.notify((int) id, item.getNotification());
	}
    }
    public final void updateSubtitle(long id, String subtitle)
    {
	NotifyItem item = this.notifications.get(id);
	if (item != null)
	{
	     item.setSubtitle(subtitle);
	     item.getNotification().flags = Notification.FLAG_NO_CLEAR;
	     this.manager.notify((int) id, item.getNotification());
	}
    }
    public final void updateTicker(long id, String ticker)
    {
	NotifyItem item = this.notifications.get(id);
	if (item != null)
	{
	     item.setTicker(ticker);
	     item.getNotification().flags = Notification.FLAG_NO_CLEAR;
	     this.manager.notify((int) id, item.getNotification());
	}
    }
    public final void cancelNotification(long id)
    {
	// Once the id leaves the map, later update calls for it are ignored until showNotification
	// runs again.
	this.notifications.remove(id);
	this.manager.cancel((int) id);
    }
    public final void updateStatus(long id, String status)
    {
	NotifyItem item = this.notifications.get(id);
	if (item != null)
	{
	    item.setStatus(status);
	    // Replaces FLAG_NO_CLEAR with FLAG_AUTO_CANCEL, so this final status can be dismissed. The
	    // item stays in the map until cancelNotification is called.
	    item.getNotification().flags = Notification.FLAG_AUTO_CANCEL;
	    this.manager.notify((int) id, item.getNotification());
	}
    }
}
