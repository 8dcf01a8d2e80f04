/*
 * Shows and updates a download-progress notification, keeping all shared state in static fields.
 * The first getInstance call constructs the instance, whose constructor immediately posts an
 * ongoing notification at 0% using the view_progress layout as a RemoteViews. update redraws the
 * bar and percentage and posts again under the same id, and does nothing before getInstance.
 * dismiss cancels the app's notifications. init2 builds an alternative NotificationCompat progress
 * notification under that same id.
 */
package com.lanvelio.mum.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lanvelio.mum.R;

public class MyNotification {
    private static MyNotification instance;
    private static Context mContext;
    private static Notification notification;
    private static RemoteViews contentView;
    private static NotificationManager notificationManager;


    private String appName;

    public MyNotification(Context context, String name) {
        mContext = context;
        appName = name;
        init();
    }

    /**
     * Only the first call creates the instance; later calls ignore their arguments, so the first
     * context and name stay in effect.
     */
    public static void getInstance(Context context, String name) {

        if (instance == null) {
            instance = new MyNotification(context, name);
        }
    }

    private void init() {
        //通知栏 进度条
        notification = new Notification(R.mipmap.app_icon, appName + "正在下载", System.currentTimeMillis());
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away while the download
        // runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        contentView = new RemoteViews(mContext.getPackageName(), R.layout.view_progress);
        contentView.setTextViewText(R.id.vp_tv_progress, "正在下载：" + 0 + "%");
        contentView.setProgressBar(R.id.vp_pb_progress, 100, 0, false);
        notification.contentView = contentView;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The layout resource id doubles as the notification id, so update and init2 replace this
        // entry instead of adding another.
        notificationManager.notify(R.layout.view_progress, notification);
    }

    /**
     * progress is out of the maximum of 100 set in init; for example, 42 fills the bar 42% and
     * shows 正在下载：42%.
     */
    public static void update(int progress) {

        if (instance != null) {
            contentView.setProgressBar(R.id.vp_pb_progress, 100, progress, false);
            contentView.setTextViewText(R.id.vp_tv_progress, "正在下载：" + progress + "%");
            notification.contentView = contentView;
            notificationManager.notify(R.layout.view_progress, notification);
        }
    }

    public static void dismiss() {
        // cancelAll removes every notification the app posted, not only the progress one.
        // getInstance must have run first, because notificationManager is set in init.
        notificationManager.cancelAll();
    }


    public void init2() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);


        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.app_icon));
        builder.setAutoCancel(false);
        builder.setOngoing(true);  //disable this notification to be removed when clicked

        builder.setShowWhen(false);  //hide the time.

        builder.setContentTitle("下载中...0%");
        builder.setProgress(100, 0, false);

        Notification notification = builder.build();
        // Uses the manager set when the constructor ran init, and the same id, so it replaces the
        // notification posted there.
        notificationManager.notify(R.layout.view_progress, notification);

    }


}
