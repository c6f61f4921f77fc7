/*
 * Holds the displayed fields of one download notification and rebuilds a new Notification after
 * every change, so getNotification returns the latest state. Until setStatus is called, it shows
 * the download icon and the content text. Once progress is 0 or more, it also shows a bar out of
 * 100. setStatus switches it to the done icon, uses the status as the text and drops the bar.
 */
package com.jallatix.manager.notify;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jallatix.base.app.AppContext;

public final class NotifyItem
{
    private final String icon;
    private final String title;
    private String content;
    private String subtitle;
    private String ticker;
    // -1 未开始
    private int progress = -1;
    private String status;
    private boolean finished;
    private Notification notification;

    public NotifyItem(long id, String icon, String title)
    {
	this.icon = icon;
	this.title = title;
	build();
    }

    public final Notification getNotification()
    {
	return this.notification;
    }

    public final void setProgress(int progress, String status)
    {
	this.progress = progress;
	this.status = status;
	build();
    }

    public final void setContent(String content)
    {
	this.content = content;
	build();
    }

    public final void setSubtitle(String subtitle)
    {
	this.subtitle = subtitle;
	build();
    }

    public final void setTicker(String ticker)
    {
	this.ticker = ticker;
	build();
    }

    public final void setStatus(String status)
    {
	this.status = status;
	// finished is never reset, so later setProgress or setContent calls still build the finished
	// look.
	this.finished = true;
	build();
    }

    private void build()
    {
	Notification.Builder builder = new Notification.Builder(AppContext.getContext());
	builder.setContentTitle(this.title).setSubText(this.subtitle).setTicker(this.ticker);
	if (this.finished)
	{
	    builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentText(this.status);
	}
	else
	{
	    builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentText(this.content);
	    if (this.progress >= 0)
	    {
		builder.setProgress(100, this.progress, false).setContentInfo(this.status);
	    }
	}
	// A null path, or a file BitmapFactory cannot decode, leaves the large icon unset instead of
	// failing.
	Bitmap largeIcon = this.icon == null ? null : BitmapFactory.decodeFile(this.icon);
	if (largeIcon != null)
	{
	    builder.setLargeIcon(largeIcon);
	}
	this.notification = builder.build();
    }
}
