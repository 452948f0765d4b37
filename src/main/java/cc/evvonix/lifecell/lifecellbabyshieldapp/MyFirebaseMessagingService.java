/*
 * Turns incoming Firebase data messages into status-bar notifications. onMessageReceived reads the
 * message text and a numeric msgType and passes them to sendSmallNotification. That method picks
 * the activity to open from the stored user id and msgType, adds the text to the shared
 * CommonUtilities.msg1 collection, and posts a high-priority big-text notification under id 0.
 * generateNotificationNew builds an inbox-style summary from every entry in msg1 under the same id
 * 0, while sendNotification posts a big-picture notification under id 1 that opens HomeActivity,
 * and getBitmapfromUrl downloads and decodes an image over HTTP.
 */
package cc.evvonix.lifecell.lifecellbabyshieldapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import cc.evvonix.lifecell.android.HomeActivity;
import cc.evvonix.lifecell.android.ListVendorActivity;
import cc.evvonix.lifecell.android.LoginActivity;
import cc.evvonix.lifecell.android.UpcomingAppointmentActivity;
import cc.evvonix.lifecell.android.utils.CommonUtilities;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

     /**
      * Reloaded from shared preferences at the start of each notification method, so it always
      * holds the id read by the latest call.
      */
     String userId;
   /**
    * Static, so every instance shares one value, which is 0 unless assigned; it is passed to the
    * target activity as the "page" extra.
    */
   static int page;

    Bitmap bitmap;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Only data payloads are handled; a message with no data entries posts nothing here.
        if (remoteMessage.getData().size() > 0) {

            // For data {"message":"Hi","msgType":"2"} this calls
            // sendSmallNotification("Hi","True",2). A missing or non-numeric msgType makes
            // Integer.parseInt throw before any notification is built.
            sendSmallNotification(remoteMessage.getData().get("message"),"True",Integer.parseInt(remoteMessage.getData().get("msgType")));
        }
    }


    private void sendNotification(String messageBody, Bitmap image, String TrueOrFalse) {
        Intent intent = new Intent(this, HomeActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(intent);
        intent.putExtra("AnotherActivity", false);


        // Request code 1 with FLAG_UPDATE_CURRENT means a later call with a matching intent
        // updates the extras of the existing PendingIntent rather than creating a second one.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.
                FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The same bitmap is the large icon and the expanded picture; a null image gives a
        // notification with neither.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setLargeIcon(image)
                .setSmallIcon(R.drawable.ic_babyshield)
                .setContentTitle(messageBody).setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_LOW)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(image))/*Notification with Image*/
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 keeps this notification separate from the ones posted under id 0, and each new call
        // replaces the previous id-1 notification.
        notificationManager.notify(1, mBuilder.build());
    }


    /**
     * Chooses the tap target from the login state. A logged-out user id ("0") goes to LoginActivity.
     * Otherwise msgType 1 opens upcoming appointments and msgType 2 opens the vendor list; only
     * these two values set a target, and a message of any other type shows no notification.
     */
    private void sendSmallNotification(String messageBody, String TrueOrFalse,int msgType) {
        Log.i("BABYSHIELDAPP"," send small notification "+messageBody);
        userId= CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());

        userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());

        Intent notificationIntent=null;
        // A stored user id of "0" routes the tap to login whatever the msgType, and nothing is
        // added to msg1.
        if(userId.equals("0"))
        {
            notificationIntent = new Intent(this,LoginActivity.class);

            PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

        }
        else {

            if (msgType==1) {
                // The text is added to the shared msg1 collection, where generateNotificationNew
                // counts it and lists it as one line.
                CommonUtilities.msg1.add(messageBody);
                notificationIntent = new Intent(getApplicationContext(), UpcomingAppointmentActivity.class);

                Bundle bundle = new Bundle();
                // The tap target receives the static page value under the key "page".
                bundle.putInt("page", page);
                notificationIntent.putExtras(bundle);

                PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

            }
            else  if (msgType==2) {
                CommonUtilities.msg1.add(messageBody);
                notificationIntent = new Intent(getApplicationContext(), ListVendorActivity.class);

                Bundle bundle = new Bundle();
                bundle.putInt("page", page);
                notificationIntent.putExtras(bundle);

                PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

            }
        }
        // Reached with a null intent only by a logged-in user whose msgType is neither 1 nor 2.
        if (notificationIntent == null) {
            return;
        }


        // Request code 0 with FLAG_UPDATE_CURRENT lets a new message overwrite the extras of a
        // pending intent that is still outstanding for the same target.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher_babyshield)
                        .setContentTitle(getApplicationContext().getString(R.string.app_name))//set the title to app name
                        .setContentText(messageBody)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is also used by generateNotificationNew, so each post replaces whichever of the two
        // was shown before.
        notificationManager.notify(0, mBuilder.build());
    }


    private void generateNotificationNew(Context context, String message,int msgType) {
        Log.i("BABYSHIELDAPP", "generateNotificationNew");
            PendingIntent contentIntent = null;

            userId= CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());

            // Same routing as sendSmallNotification: logged-out users go to LoginActivity, and
            // logged-in users go by msgType 1 or 2.
            if(userId.equals("0"))
            {
                Intent intent = new Intent(this,LoginActivity.class);

                contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
            }
            else {

                // For a logged-in user with any other msgType, contentIntent stays null and the
                // notification is still built from the messages already in msg1.
                Intent intent=null;
                if (msgType == 1) {

                    CommonUtilities.msg1.add(message);
                    intent = new Intent(context, UpcomingAppointmentActivity.class);


                    Bundle bundle = new Bundle();
                    bundle.putInt("page", page);
                    intent.putExtras(bundle);
                    contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                }
                else  if (msgType==2) {
                    CommonUtilities.msg1.add(message);
                    intent = new Intent(context, ListVendorActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putInt("page", page);
                    intent.putExtras(bundle);

                    contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                }
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.drawable.ic_launcher_babyshield)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(CommonUtilities.msg1.size() + " Messages");
            mBuilder.setContentIntent(contentIntent);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // One line per pending message
        for(String s:CommonUtilities.msg1) {
            Log.i("BABYSHIELDAPP","Adding notification for "+s);
            inboxStyle.addLine(s);
        }

        inboxStyle.setSummaryText(CommonUtilities.msg1.size() + " Messages");
        inboxStyle.setBigContentTitle(context.getString(R.string.app_name));


        mBuilder.setStyle(inboxStyle);

        context.getPackageName();
        mBuilder.setDefaults(8);
        mBuilder.setDefaults(16);
        // Swiping the notification away sends the same PendingIntent as tapping it or pressing the
        // View action.
        mBuilder.setDeleteIntent(contentIntent);
            mBuilder.setAutoCancel(true);

            mBuilder.addAction(R.drawable.ic_view,"View",contentIntent);





        Notification notification = mBuilder.build();

            NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationmanager.notify(0, notification);
        }



    /**
     * The call blocks on the network, so Android rejects it on the main thread; any failure, such
     * as a malformed URL or an I/O error, is caught and yields null.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // BitmapFactory.decodeStream also returns null when the bytes cannot be decoded as an
            // image.
            return BitmapFactory.decodeStream(input);

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }
}
