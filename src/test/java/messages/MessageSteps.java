package messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tellaza.pad.message.swipe.SwipeLayout;

import org.robolectric.RuntimeEnvironment;

import cloud.stub.CloudServer;
import cloud.stub.MessageApis;
import host.AppHost;

/**
 * Start-command steps of the messages area: "publish alarm <device> <channel> <type>",
 * "publish call <device> <channel>", "publish offline|online|unbind <device>" (the cloud stand-in pushes), "open #list <row>" (taps a
 * row of a list), "swipe #list <row>" (slides a row open) and "notification" (taps the notification
 * shown last).
 */
public final class MessageSteps {

    private MessageSteps() {
    }

    /** Makes the cloud stand-in publish, then waits for the app's MQTT channel to take it in. */
    public static void publish(String arg) throws CloudServer.CloudError {
        String[] a = arg.split(" ");
        CloudServer cloud = AppHost.cloud();
        switch (a[0]) {
            case "alarm":
                MessageApis.publishAlarm(cloud.state(), a[1], a[2], a[3]);
                break;
            case "unbind":
                MessageApis.publishUnbind(cloud.state(), a[1]);
                break;
            case "call":
                MessageApis.publishCall(cloud.state(), a[1], a[2]);
                break;
            default:
                MessageApis.publishState(cloud.state(), a[1], a[0]);
        }
        delivered();
    }

    /** Waits until the pushes queued on the cloud have reached the app, and the app has settled. */
    public static void delivered() {
        CloudServer cloud = AppHost.cloud();
        for (int i = 0; i < 100 && cloud.state().list("mqttOutbox").size() > 0; i++) {
            AppHost.settle();
        }
        for (int i = 0; i < 10; i++) {
            AppHost.settle();
        }
        AppHost.follow();
    }

    /** Pulls the list down, as the user does to load it afresh. */
    public static void pull(String id) {
        View view = AppHost.find(id);
        ((com.lc.refresh.listview.PullToRefreshBase<?>) view).setRefreshing();
        delivered();
    }

    /** The list inside the view (a pull-to-refresh view holds one). */
    public static ListView list(String id) {
        View view = AppHost.find(id);
        if (view instanceof ListView) {
            return (ListView) view;
        }
        return (ListView) ((ViewGroup) view).getChildAt(1);
    }

    public static void open(String arg) {
        String[] a = arg.split(" ");
        ListView list = list(a[0]);
        int row = Integer.parseInt(a[1]);
        list.performItemClick(list.getChildAt(row), row, row);
        AppHost.settle();
        AppHost.follow();
    }

    public static void swipe(String arg) {
        String[] a = arg.split(" ");
        View row = list(a[0]).getChildAt(Integer.parseInt(a[1]));
        swipeLayout(row).open();
        AppHost.settle();
    }

    private static SwipeLayout swipeLayout(View view) {
        if (view instanceof SwipeLayout) {
            return (SwipeLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeLayout found = swipeLayout(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The notification shown last, or null. */
    public static Notification lastNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        java.util.List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Taps the notification shown last. */
    public static void notification() throws PendingIntent.CanceledException {
        Notification notification = lastNotification();
        System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        notification.contentIntent.send();
        AppHost.settle();
        AppHost.follow();
    }
}
