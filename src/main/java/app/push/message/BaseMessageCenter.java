/*
 * Shared base for push message centers. Subclasses parse payloads and supply a
 * Notification.Builder; this class finishes and posts the notification and serves as the image
 * loader's callback. Callers keep state in the public fields: messageInfo is the message to show,
 * messageId ties image callbacks to that message, and mExtras becomes the click intent's extras.
 * Image loading ends in showNotification with either the loaded bitmap or, after repeated
 * failures, a default picture. Each alert replaces the single notification with the fixed id.
 */
package app.push.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.account.AccountManager;
import app.event.PayloadEvent;
import app.fileutil.Logger;
import push.weakhandler.DeviceElectricStatus;
import app.main.push.image.ImageLoader;

import com.tellaza.push.NotificationClickReceiver;
import com.tellaza.push.R;
import com.tellaza.push.saas.entity.UniMessageInfo;
import com.tellaza.push.saas.entity.UniSystemMessageInfo;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMessageCenter implements ImageLoader.Callback {
    public abstract Notification.Builder buildNotification(Context context, UniMessageInfo eventInfo);

    public abstract UniMessageInfo parseMessage2(Context context, String message);

    /**
     * The message showNotification renders; while null, showNotification does nothing.
     */
    public UniMessageInfo messageInfo;
    public boolean alertEnabled = false;
    /**
     * Counts image failures for the current message; at 10 the default picture is used instead of
     * another retry.
     */
    public int downloadFailedTimes = 0; // 默认下载失败次数
    /**
     * Image callbacks act only when their id equals this value, so results for a superseded
     * message are dropped.
     */
    public long messageId;
    /**
     * Copied into the click intent that NotificationClickReceiver receives.
     */
    public Bundle mExtras;

    /**
     * Shows the notification with the loaded bitmap, then asks the message list to refresh.
     */
    @Override
    public void onBitmapLoaded(Bitmap result, Context context, long messageId) {
        if (this.messageId == messageId) {
            showNotification(context, result);
            EventBus.getDefault().post(new PayloadEvent("event_message_refresh_message_listview"));
        }
    }

    /**
     * Empty URLs are ignored and not counted. With the counter starting at 0, failures 1 to 9 each
     * wait a second and request the same image again. The tenth failure shows the default_bg
     * drawable instead, so at most nine retries run.
     */
    @Override
    public void onBitmapLoadFailed(Context context, String requestUrl, long messageId) {
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        if (this.messageId == messageId) {
            ++downloadFailedTimes;
            if (downloadFailedTimes < 10) {
                try {
                    // Blocks the thread delivering the callback for one second. An interruption is
                    // swallowed and the retry starts at once.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                Logger.warn("32752", "downloadFailedTimes->" + downloadFailedTimes + "  onLoadingFailed continue load image s->" + requestUrl);
                ImageLoader.loadImage(this, requestUrl, context, messageId);
            } else {
                Logger.warn("32752", "downloadFailedTimes-> goto show default pic");
                Bitmap defalutBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_bg);
                showNotification(context, defalutBitmap);
            }
        }
    }


    public boolean isAlertEnabled() {
        return alertEnabled;
    }

    public boolean isDefaultSoundAllowed() {
        // The default sound is allowed only when a user is logged in and electricStatus is false.
        return AccountManager.getDefault().isLoggedIn() && !DeviceElectricStatus.electricStatus;
    }

    /**
     * On O and later, the channel id decides sound and vibration. Older versions set the pattern
     * directly: wait 100 ms, vibrate 250, pause 100, vibrate 500.
     */
    public Notification.Builder createBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, "msg_channel_id");
        } else {
            return new Notification.Builder(context).setVibrate(new long[]{100, 250, 100, 500});
        }
    }

    public final void showNotification(Context context, Bitmap result) {
        // Nothing is posted when there is no message, the message has no alert block, or the
        // subclass returns no builder.
        if (null == messageInfo) {
            return;
        }

        if (!messageInfo.isHasAlert()) {
            return;
        }

        Notification.Builder builder = buildNotification(context, messageInfo);
        if (builder == null) {
            return;
        }

        // The current time cut to int gives each PendingIntent a new request code.
        // FLAG_UPDATE_CURRENT then does not rewrite the extras of an earlier notification's
        // intent.
        int requestCode = (int) System.currentTimeMillis();

        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtras(mExtras);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setTicker(messageInfo.getTitle())
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.small_icon)
                .setAutoCancel(true);
        boolean isSystemMessage = messageInfo instanceof UniSystemMessageInfo;
        // System messages keep the plain layout. Other messages expand to the full alert body, and
        // the expanded title is set only on O and later.
        if (!isSystemMessage) {
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bigTextStyle.setBigContentTitle(messageInfo.getTitle());
            } else {
                bigTextStyle.setBigContentTitle("");
            }
            bigTextStyle.bigText(messageInfo.getAlertBody());
            bigTextStyle.setSummaryText("");
            builder.setStyle(bigTextStyle);
        }
        builder.setContentTitle(messageInfo.getTitle())
                .setContentText(messageInfo.getAlertBody());

        // Without a bitmap the notification has no large icon.
        if (null != result) {
            builder.setLargeIcon(result);
        }

        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        Logger.error("259389-MSG", "BaseMessageCenter - showNotification - notificationManager: " + (null != notificationManager ? " notify ALARM_NOTIFY_ID" : "notificationManager is null"));
        if (null == notificationManager) {
            return;
        }
        // Uses one fixed id: the previous notification is cancelled and replaced, so this method
        // leaves at most one alarm notification on screen.
        int ALARM_NOTIFY_ID = 2001;
        notificationManager.cancel(ALARM_NOTIFY_ID);
        notificationManager.notify(ALARM_NOTIFY_ID, notification);
    }
}
