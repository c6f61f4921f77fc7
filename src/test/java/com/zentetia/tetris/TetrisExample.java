/*
 * One Robolectric run that drives the host's analytics calls and the ad SDK's public calls in
 * sequence and prints what they produce. GA output is read back from the shared ShadowLog after a
 * wait. The SDK part depends on the AppContext and the ConfigStore values saved before it. Those
 * values shape the request bodies and the config lines printed later.
 */
package com.zentetia.tetris;

import android.app.Notification;
import android.app.NotificationManager;
import android.util.Base64;
import android.util.Log;

import com.jallatix.base.app.AppContext;
import com.jallatix.manager.device.DeviceInfo;
import com.jallatix.manager.notify.NotifyManager;
import com.jallatix.manager.request.AdRequest;
import com.jallatix.manager.request.ClientRequest;
import com.jallatix.manager.request.ConfigStore;
import com.jallatix.manager.request.StatRequest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.haxe.nme.GameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part of what the game's scripts (run by the engine) call, and prints
 * what GA and GameAnalytics logged; then the ad SDK's caller's part: request bodies, config and a
 * download notification. Run it with: mvn -q test -Dtest=TetrisExample
 */
@RunWith(RobolectricTestRunner.class)
public class TetrisExample
{
    @Test
    public void run() throws Exception
    {
	ShadowLog.setLoggable("GAv4", Log.VERBOSE);
	GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

	GoogleAnalyticsHelper analytics = new GoogleAnalyticsHelper(activity);
	analytics.init("UA-12345-1");
	analytics.reportActivityStart(activity);
	analytics.trackPage("menu");
	analytics.trackEvent("menu", "tap", "start", 1);
	analytics.trackEvent("game", "over", "score", 4200);
	analytics.dispatchLocalHits();
	analytics.reportActivityStop(activity);
	// GA dispatches on its own threads, so this fixed wait lets its log lines appear before they
	// are printed.
	Thread.sleep(2000);

	System.out.println("== analytics");
	for (ShadowLog.LogItem item : ShadowLog.getLogs())
	{
	    if (item.tag.equals("GAv4") || item.tag.equals("GameAnalytics"))
	    {
		System.out.println(item.tag + ": " + item.msg);
	    }
	}

	// This must come before any SDK call, because device info and notifications read the context
	// from AppContext.
	AppContext.setContext(activity);
	ConfigStore.savePid(activity, "pub-4711");
	ConfigStore.saveAuditKey(activity, "v1.0");
	// Audit key v1.0 maps to "2", which the tests show keeps the switch on; only the banner slot's
	// interval and ad switch are overridden.
	ConfigStore.saveConfig(activity, "{\"switch\":{\"v1.0\":\"2\"},\"track_on\":0,\"bsa\":true,"
		+ "\"slots\":{\"banner\":{\"intervaltime\":30,\"adswitch\":false}}}");
	AdRequest ad = new AdRequest();
	String[][] fields = { { "so", "1" }, { "dist", "0" }, { "admc", "1" }, { "sltken", "banner" }, { "cot", "1" },
		{ "actionType", "2" }, { "fmt", "banner" }, { "cache", "0" }, { "tag", "0" }, { "nst", "wifi" },
		{ "w", "320" }, { "h", "50" } };
	for (String[] field : fields)
	{
	    ad.setData(field[0], field[1]);
	}
	String envelope = ad.buildAdRequest(",\"kw2\":\"tetris\"");
	System.out.println("== ad request\n" + envelope);
	// Cuts out the data value on the assumption that it is the envelope's last field, followed
	// only by a closing quote and a brace.
	String data = envelope.substring(envelope.indexOf("\"data\":\"") + 8, envelope.length() - 2);
	Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DeviceInfo.getEncryptKey(0).getBytes("UTF-8"), "AES"));
	// Decrypts with key 0, as the tests do; NO_WRAP decoding fits Base64 without line breaks.
	System.out.println("decrypted: " + new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8"));
	System.out.println("== client body\n" + new ClientRequest().buildBody());
	StatRequest stat = new StatRequest();
	stat.setData("did", 7);
	stat.setData("v", "1.0");
	stat.setData("service", "show");
	stat.setData("pv", 18);
	System.out.println("== stat body\n" + stat.buildBody());
	// The config sets no call type, so getCallType prints its default.
	System.out.println("== config\nswitch enabled: " + ConfigStore.isSwitchEnabled(activity) + ", second confirm: "
		+ ConfigStore.isSecondConfirmRequired(activity) + ", track_on: " + ConfigStore.getTrackOn() + ", bsa: "
		+ ConfigStore.isBsaEnabled() + ", banner interval: " + ConfigStore.getIntervalTime("banner")
		+ ", banner ad switch: " + ConfigStore.isAdSwitchOn("banner") + ", call type (default): " + ConfigStore.getCallType());

	System.out.println("== notifications");
	NotifyManager notify = NotifyManager.getInstance();
	// The null icon path means no large icon is set.
	notify.showNotification(1, null, "Downloading level pack");
	printNotifications("shown");
	notify.updateProgress(1, 40, "40%");
	printNotifications("progress 40");
	notify.updateProgress(1, 80, "80%");
	printNotifications("progress 80");
	// After updateStatus the notification shows the done state and becomes auto-cancel.
	notify.updateStatus(1, "Download complete");
	printNotifications("finished");
	// Cancelling removes it, so the last step prints 0 posted.
	notify.cancelNotification(1);
	printNotifications("cancelled");
    }

    private static void printNotifications(String step)
    {
	NotificationManager manager = AppContext.getNotificationManager();
	System.out.println(step + ": " + Shadows.shadowOf(manager).size() + " posted");
	// Prints the title, text, progress, info text and flags of each posted notification, taken
	// from the extras the builder stored.
	for (Notification n : Shadows.shadowOf(manager).getAllNotifications())
	{
	    System.out.println("  " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
		    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " | progress "
		    + n.extras.getInt(Notification.EXTRA_PROGRESS) + " | " + n.extras.getCharSequence(Notification.EXTRA_INFO_TEXT)
		    + " | flags " + n.flags);
	}
    }
}
