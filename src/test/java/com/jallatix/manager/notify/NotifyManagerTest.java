/*
 * Robolectric tests of NotifyManager that drive it by id and inspect what the shadow
 * NotificationManager has posted. Each test starts from a fresh singleton bound to the current
 * test application, with notification 5 already shown. The tests check three things. Updates
 * repost the same id with fields merged, ids never shown are ignored, and finishing swaps the
 * flags and icon before cancel removes the notification.
 */
package com.jallatix.manager.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;

import com.jallatix.base.app.AppContext;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifyManagerTest
{
    private NotifyManager notify;
    private ShadowNotificationManager posted;

    @Before
    public void setUp() throws Exception
    {
	AppContext.setContext(RuntimeEnvironment.getApplication());
	// the singleton would keep the NotificationManager of an earlier test's application
	Field instance = NotifyManager.class.getDeclaredField("instance");
	instance.setAccessible(true);
	// Clearing the static field makes the next getInstance create a new manager.
	instance.set(null, null);
	notify = NotifyManager.getInstance();
	posted = Shadows.shadowOf(AppContext.getNotificationManager());
	notify.showNotification(5, null, "Level pack");
    }

    @Test
    public void showPostsAnOngoingNotificationThatUpdatesPostAgain()
    {
	Notification shown = posted.getNotification(5);
	assertEquals("Level pack", shown.extras.getCharSequence(Notification.EXTRA_TITLE));
	// An in-progress notification carries only FLAG_NO_CLEAR, so the user cannot clear it.
	assertEquals(Notification.FLAG_NO_CLEAR, shown.flags);

	notify.updateProgress(5, 40, "40%");
	Notification n = posted.getNotification(5);
	assertEquals(40, n.extras.getInt(Notification.EXTRA_PROGRESS));
	assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
	assertEquals("40%", n.extras.getCharSequence(Notification.EXTRA_INFO_TEXT));
	notify.updateContent(5, "3 of 7 levels");
	notify.updateSubtitle(5, "Tetris");
	notify.updateTicker(5, "Downloading");
	n = posted.getNotification(5);
	assertEquals("3 of 7 levels", n.extras.getCharSequence(Notification.EXTRA_TEXT));
	assertEquals("Tetris", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
	assertEquals("Downloading", n.tickerText);
	// Progress set earlier survives the later content, subtitle and ticker updates.
	assertEquals(40, n.extras.getInt(Notification.EXTRA_PROGRESS));
	assertEquals(Notification.FLAG_NO_CLEAR, n.flags);

	notify.updateProgress(6, 10, "10%");
	notify.updateContent(6, "unknown");
	// Updates for id 6, which was never shown, post nothing; only the notification from setUp
	// remains.
	assertEquals(1, posted.size());
	assertNull(posted.getNotification(6));
    }

    @Test
    public void statusFinishesItAndCancelRemovesIt()
    {
	notify.updateProgress(5, 90, "90%");
	notify.updateStatus(5, "Download complete");
	Notification n = posted.getNotification(5);
	// A finished notification has FLAG_AUTO_CANCEL in place of FLAG_NO_CLEAR.
	assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
	assertEquals("Download complete", n.extras.getCharSequence(Notification.EXTRA_TEXT));
	// A progress max of 0 shows that the finished build has no progress bar.
	assertEquals(0, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
	assertEquals(android.R.drawable.stat_sys_download_done, n.getSmallIcon().getResId());

	notify.cancelNotification(5);
	assertEquals(0, posted.size());
    }
}
