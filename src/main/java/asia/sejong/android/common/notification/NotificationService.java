/*
 * Posts an error notification whose ticker and body are the throwable's full stack trace. Tapping
 * it opens ErrorNotificationReceiveActivity with that trace in the "msg" extra and dismisses the
 * notification. Each call takes a fresh id from a static counter, so successive errors appear as
 * separate notifications.
 */
package asia.sejong.android.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import asia.sejong.Messages;
import asia.sejong.android.common.exception.ExceptionUtil;
import asia.sejong.comicpal.R;

public class NotificationService {
    /**
     * Package-visible counter; each id also serves as the PendingIntent request code, so intents
     * from different notifications stay distinct.
     */
    static int NOTIFICATION_ID = 0;

    public static void sendErrorNotification(Throwable cause, String msg, Context context) {
        Context applicationContext = context.getApplicationContext();

        int notificationId = getNotificationId();

        Notification notification = createNotification(notificationId, cause, msg, applicationContext,
                ErrorNotificationReceiveActivity.class);

        NotificationManager notificationManger = (NotificationManager) applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManger.notify(notificationId, notification);
    }

    private static Notification createNotification(int notificationId, Throwable cause, String msg, Context context,
            Class<?> targetClass) {
        long when = System.currentTimeMillis();
        // A null cause gives an empty trace string.
        String tickerText = ExceptionUtil.getStrackTrace(cause);

        Notification notification = new Notification(R.drawable.ic_launcher, tickerText, when);
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent(context, targetClass);
        notificationIntent.putExtra("msg", tickerText);

        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT);

        String contentTitle = Messages.exception_occured;
        notification.setLatestEventInfo(context, contentTitle, tickerText, contentIntent);

        return notification;
    }

    private static int getNotificationId() {
        return NOTIFICATION_ID++;
    }
}
