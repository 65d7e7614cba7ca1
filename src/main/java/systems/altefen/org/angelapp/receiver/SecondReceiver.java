/*
 * Handles incoming Google Cloud Messaging broadcasts and turns each data message whose "message"
 * extra is one of the codes 100 through 700 into a status-bar notification. onReceive filters by
 * message type and code. sendNotification then maps the code to a text and to the activity that a
 * tap opens, plays the default notification sound and posts the notification. The fields
 * mNotificationManager, contentIntent and notification are filled in by sendNotification and used
 * later in the same call.
 */
package systems.altefen.org.angelapp.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.menupages.AllSafetyTipsActivity;
import systems.altefen.org.angelapp.menupages.DaySafetyTipActivity;
import systems.altefen.org.angelapp.menupages.KidsEventActivity;
import systems.altefen.org.angelapp.menupages.KidsProgramActivity;
import systems.altefen.org.angelapp.menupages.MissingKidsReportedActivity;
import systems.altefen.org.angelapp.menupages.RescuedKidsReportedActivity;
import systems.altefen.org.angelapp.menupages.TopNewsActivity;

public class SecondReceiver extends BroadcastReceiver {


    private NotificationManager mNotificationManager;
    PendingIntent contentIntent;
    Uri notification;
    /**
     * Every notification is posted under this one id, so a new one replaces any earlier one still
     * showing.
     */
    public static final int NOTIFICATION_ID = 1;


    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("GCM2", "Received: message");

        // The intent must carry extras, since isEmpty is called on them directly.
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle

            // Only MESSAGE_TYPE_MESSAGE leads to a notification; send errors, deletions and any
            // other type fall through with no effect.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // send errors are ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // deleted-message notices are ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                Log.e("receiver second", "Received: " + extras.toString());
                // A data message must carry a string "message" extra, because equals is called on
                // it; codes other than 100 to 700 post nothing.
                String s = extras.getString("message");
                if (s.equals("100")) {
                    sendNotification(s, context);
                } else if (s.equals("200")) {

                    sendNotification(s, context);
                } else if (extras.getString("message").equals("300")) {
                    sendNotification(s, context);

                } else if (extras.getString("message").equals("400")) {
                    sendNotification(s, context);

                } else if (extras.getString("message").equals("500")) {
                    sendNotification(s, context);

                } else if (extras.getString("message").equals("600")) {

                    sendNotification(s, context);
                } else if (extras.getString("message").equals("700")) {

                    sendNotification(s, context);
                }
            }

        }
    }


    // Put the message into a notification and post it.
    private void sendNotification(String msg, Context ctx) {

        Log.d("SecondReceiver", "Preparing to send notification...: "
                + msg);
        mNotificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // onReceive only calls this with one of the seven codes, so one branch below always sets
        // type and contentIntent.
        String type = "";
        if (msg.equals("100")) {

            type = "Malaika top news";
            // Request code 0 and flags 0 are used for every code, but the intents differ by target
            // activity, so each code gets its own PendingIntent.
            contentIntent = PendingIntent.getActivity(ctx, 0,
                    new Intent(ctx, TopNewsActivity.class), 0);

        } else if (msg.equals("200")) {

            type = "Safety tip of the day";
            contentIntent = PendingIntent.getActivity(ctx, 0,
                    new Intent(ctx, DaySafetyTipActivity.class), 0);

        } else if (msg.equals("300")) {

            type = "Received new safety tips";
            contentIntent = PendingIntent.getActivity(ctx, 0,
                    new Intent(ctx, AllSafetyTipsActivity.class), 0);

        } else if (msg.equals("400")) {

            type = "Received kids TV programs update";
            contentIntent = PendingIntent.getActivity(ctx, 0,
                    new Intent(ctx, KidsProgramActivity.class), 0);

        } else if (msg.equals("500")) {

            type = "Received kids events update";
            contentIntent = PendingIntent.getActivity(ctx, 0,
                    new Intent(ctx, KidsEventActivity.class), 0);

        } else if (msg.equals("600")) {

            type = "Reported missing kids update";
            contentIntent = PendingIntent.getActivity(ctx, 0,
                    new Intent(ctx, MissingKidsReportedActivity.class), 0);

        } else if (msg.equals("700")) {
            type = "Reported rescued kids update";
            contentIntent = PendingIntent.getActivity(ctx, 0,
                    new Intent(ctx, RescuedKidsReportedActivity.class), 0);

        }
        try {
            // The sound is played here directly, and its URI is also kept for setSound below. Any
            // exception, such as getRingtone returning null, is caught, so the notification is
            // still posted.
            notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(ctx, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title is fixed, while the code's text fills both the short content text and the
        // expanded big-text view.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.ic_launcher).setContentTitle(
                        "Malaika")
            .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(type)).setSound(notification)
            .setContentText(type);
        // Tapping the notification opens the activity chosen for the code.
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        Log.d("SecondReceiver", "Notification sent successfully.");
    }
}
