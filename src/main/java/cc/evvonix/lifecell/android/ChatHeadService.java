/*
 * Runs a foreground service that keeps a floating SOS bubble over other apps and sends an alert to
 * a stored contact when its panel's SOS button is pressed. onCreate builds a window-manager chat
 * head container and an adapter that inflates the SOS panel once per key, reads contact details
 * from shared preferences and wires the buttons. A press checks the location and SMS permissions,
 * reads GPS coordinates, then posts the alert through MyAsyncTask when a network is connected or
 * texts it through sendSmsEmailRequest otherwise. The async task also falls back to SMS when its
 * status is 5. Contact fields and coordinates are written on the UI thread and read by both send
 * paths.
 */
package cc.evvonix.lifecell.android;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;
import com.flipkart.chatheads.ui.ChatHead;
import com.flipkart.chatheads.ui.ChatHeadViewAdapter;
import com.flipkart.chatheads.ui.MaximizedArrangement;
import com.flipkart.chatheads.ui.MinimizedArrangement;
import com.flipkart.chatheads.ui.container.DefaultChatHeadManager;
import com.flipkart.chatheads.ui.container.WindowManagerContainer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChatHeadService extends Service {

        /**
         * Returned by onBind; LocalBinder lets a client bound in the same process reach this
         * service instance.
         */
        private final IBinder mBinder = new LocalBinder();
        private WindowManagerContainer windowManagerContainer;
        private DefaultChatHeadManager<String> chatHeadManager;

        /**
         * Key counter for chat heads: addChatHead increments before adding, so the first head's
         * key is "1", and 0 means no head has been added yet.
         */
        private int chatHeadIdentifier = 0;
        private int SOSResult =0;


    /**
     * Contact fields shared with MyAsyncTask and sendSmsEmailRequest; they stay null until
     * attachView first inflates a panel.
     */
    String chName ;
    String reName ;
    String reId;
    String chHeadEmailId ;
    String chHeadMobileNumber ;
    GPSTracker gps;
    double latitude;
    double longitude;
    String location ;
    /**
     * Status written by MyAsyncTask.doInBackground and read in onPostExecute: 3 success, 4 not
     * sent, -1 update needed, 5 null reply or connection problem.
     */
    int datafetchResult =0;
    /**
     * Overwritten by attachView, detachView and removeView with whichever view was last looked up;
     * onDestroy decides what to tear down from it.
     */
    View cachedView;
    Button btn;
    Button cancelBtn;

        public IBinder onBind(Intent intent) {
            return mBinder;
        }

        /**
         * Keyed by chat head key, so reattaching the same head reuses the inflated panel together
         * with its listeners.
         */
        private Map<String, View> viewCache = new HashMap<String, View>();


    /**
     * Sends only an SMS, through the default SmsManager; any exception is caught and reported with
     * a toast instead of propagating.
     */
    public void sendSmsEmailRequest()
    {
        try
        {
            SmsManager smsManager = SmsManager.getDefault();
            // Uses the names and number filled in attachView and the coordinates read when SOS
            // was pressed.
            String message = "Dear "+this.chName +"\n"+"RE "+this.reName+" has sent SOS from Location: http://maps.google.com/maps?q=loc:"+this.latitude+","+this.longitude;
            // Sent and delivery intents are null, so no delivery result is observed; the toast
            // below means only that the call returned without throwing.
            smsManager.sendTextMessage(this.chHeadMobileNumber, null, message, null, null);
            Toast.makeText(getBaseContext(), "Since,Internet is not Available SMS channel will be used to send SOS", Toast.LENGTH_LONG).show();
            minimize();
        }
        catch (Exception e)
        {
            Toast.makeText(getBaseContext(), "SMS faild, please try again later!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }




        @Override
        public void onCreate() {
            super.onCreate();

            // The adapter is set on this manager before the first head is added at the end of
            // onCreate.
            windowManagerContainer = new WindowManagerContainer(this);
            chatHeadManager = new DefaultChatHeadManager<String>(this, windowManagerContainer);

            chatHeadManager.setViewAdapter(new ChatHeadViewAdapter<String>() {
                @Override
                public Drawable getChatHeadDrawable(String key) {
                    // Every key gets the same sos drawable, whatever the key.
                    return getResources().getDrawable(R.drawable.sos);
                }

                @Override
                public View attachView(String key, ChatHead chatHead, ViewGroup viewGroup) {
                    // Inflation and preference reads happen only on a cache miss; a hit goes
                    // straight to re-adding the stored view.
                    cachedView = viewCache.get(key);
                    if (cachedView == null) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // attachToRoot is false because addView below attaches the view; attaching
                        // it twice would throw, since a view can have only one parent.
                        View view = inflater.inflate(R.layout.sos_button_fragment_view, viewGroup, false);

                        cachedView = view;
                        viewCache.put(key, view);

                        System.out.println("Fragment inflated***************************");
                         // Contact details are read when the view is inflated; the location is read
                         // when SOS is pressed.
                         chName = CommonUtilities.getchNameFromSharedPreferences(getApplicationContext());
                        Log.i("BABYSHIELDAPP","chName in Chat="+chName );
                        reName = CommonUtilities.getreNameFromSharedPreferences(getApplicationContext());
                        Log.i("BABYSHIELDAPP","ReName in Chat="+reName );
                        reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
                        Log.i("BABYSHIELDAPP","ReId in Chat="+reId );
                        chHeadEmailId = CommonUtilities.getchHeadEmailIdFromSharedPreferences(getApplicationContext());
                        Log.i("BABYSHIELDAPP","chHeadEmailId in Chat="+chHeadEmailId );
                        chHeadMobileNumber = CommonUtilities.getchHeadMobileNumberFromSharedPreferences(getApplicationContext());
                        Log.i("BABYSHIELDAPP","chHeadMobileNumber in Chat="+chHeadMobileNumber );
                        // These fields hold the buttons of the most recently inflated panel.
                        btn=(Button)view.findViewById(R.id.SosButton);
                        cancelBtn  =(Button)view.findViewById(R.id.cancelBtn);
                        btn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {



                                // Location permission is checked first, then SMS; both are
                                // required even on the online path, because that path can fall
                                // back to SMS.
                                if(ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                                {

                                    if(ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)
                                        {
                                            // A new tracker is created on each press; the
                                            // coordinates go to fields for the SMS text and into
                                            // the location string for the web service.
                                            gps = new GPSTracker(getBaseContext());
                                            latitude = gps.getLatitude();
                                            longitude = gps.getLongitude();
                                            location= "http://maps.google.com/maps?q=loc:"+latitude+","+longitude;
                                            Log.i("BABYSHIELDAPP","location in Chat="+location );
                                            boolean isOnline = isNetworkAvailable(getBaseContext());
                                            if (isOnline)
                                                {
                                                    // The empty-string argument is ignored by
                                                    // doInBackground, which reads the service's fields
                                                    // instead.
                                                    new MyAsyncTask().execute("");
                                                }
                                            else
                                                {
                                                     sendSmsEmailRequest();
                                                }
                                            // The panel collapses right away; on the online path
                                            // the result arrives later as a toast from
                                            // onPostExecute.
                                            minimize();
                                        }
                                    else
                                        {

                                             Toast.makeText(getBaseContext(),"Send sms permission not granted",Toast.LENGTH_LONG).show();
                                        }
                                }
                                else
                                {
                                    Toast.makeText(getBaseContext(),"Access Gps permission not granted",Toast.LENGTH_LONG).show();

                                }
                            }
                        });
                    }

                    // Runs on every attach, not only after inflation, replacing the listener on
                    // the button held in the cancelBtn field.
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            minimize();
                        }
                    });
                    // Re-added on each attach; detachView removes it from the group but keeps it
                    // cached.
                    viewGroup.addView(cachedView);
                    return cachedView;
                }



                // True only when an active network exists and reports itself connected; with no
                // active network it returns false.
                public boolean isNetworkAvailable(Context ctx)
                {
                    ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
                    return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
                }
                @Override
                public void detachView(String key, ChatHead<? extends Serializable> chatHead, ViewGroup viewGroup) {
                    cachedView = viewCache.get(key);
                    if (cachedView != null) {
                        viewGroup.removeView(cachedView);
                    }
                }

                @Override
                public void removeView(String key, ChatHead<? extends Serializable> chatHead, ViewGroup viewGroup) {
                    cachedView = viewCache.get(key);
                    if (cachedView != null) {
                        viewCache.remove(key);
                        viewGroup.removeView(cachedView);
                    }
                }
            });

            // On a new instance the counter is still 0, so one head is added, shown minimized, and
            // the service is promoted to the foreground.
            if (chatHeadIdentifier == 0) {

                addChatHead();
                chatHeadManager.setArrangement(MinimizedArrangement.class, null);
                moveToForeground();
            }

            System.out.println("*******************"+chatHeadManager.getChatHeads());
        }

        /**
         * Builds a notification that opens HomeActivity; startForeground with id 1 shows it while
         * the service runs in the foreground.
         */
        private void moveToForeground() {
            Intent notificationIntent = new Intent(this, HomeActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(android.support.v4.R.drawable.notification_template_icon_bg)
                    .setContentTitle("BabyShield App")
                    .setContentText("Click to configure.")
                    .setContentIntent(pendingIntent)
                    .build();

            startForeground(1, notification);
        }

        public void addChatHead() {
            // Pre-increment gives keys "1", "2" and so on across successive calls.
            ++chatHeadIdentifier;
            chatHeadManager.addChatHead(String.valueOf(chatHeadIdentifier), false, true);
            // Looks the head up again by the same key to raise it above any others.
            chatHeadManager.bringToFront(chatHeadManager.findChatHeadByKey(String.valueOf(chatHeadIdentifier)));
        }


        public void removeChatHead() {
            // Removes only the newest key: with the counter at 2, key "2" is removed and the
            // counter drops to 1, so the next call targets "1".
            chatHeadManager.removeChatHead(String.valueOf(chatHeadIdentifier), true);
            --chatHeadIdentifier;
        }

        public void removeAllChatHeads() {
            // Resetting the counter makes the next addChatHead reuse key "1".
            chatHeadIdentifier = 0;
            chatHeadManager.removeAllChatHeads(true);
        }

        public void toggleArrangement() {
            // Switches to whichever of the two arrangements is not currently active.
            if (chatHeadManager.getActiveArrangement() instanceof MinimizedArrangement) {
                chatHeadManager.setArrangement(MaximizedArrangement.class, null);
            } else {
                chatHeadManager.setArrangement(MinimizedArrangement.class, null);
            }
        }

        public void updateBadgeCount() {
            // Reloads the current key's drawable, which the adapter always returns as the same sos
            // image.
            chatHeadManager.reloadDrawable(String.valueOf(chatHeadIdentifier));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The heads are taken down; if a view was ever attached, that view too. Otherwise the
            // foreground notification is removed.
            chatHeadManager.removeAllChatHeads(true);
            if (cachedView != null) {
                windowManagerContainer.removeView(cachedView);
            } else {
                stopForeground(true);
            }
        }

        public void minimize()
        {
            // Used after an SMS is sent, after an SOS press and by the cancel button; the null
            // argument passes no extra arrangement settings.
            chatHeadManager.setArrangement(MinimizedArrangement.class, null);
        }


        /**
         * Posts the SOS to the web service off the UI thread, maps the numeric reply into
         * datafetchResult, and shows the outcome from onPostExecute on the UI thread.
         */
        class MyAsyncTask extends AsyncTask<String, String, String> {

            private int Sos;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                System.out.println("****************Inside async Task");


                BSWebService bsWebService = new BSWebService();




                try
                {

                    // Sends the fields read from preferences and the location string built when
                    // SOS was pressed.
                    Sos = bsWebService.sendSos(reId, chHeadMobileNumber,chHeadEmailId,  reName, chName, location,"mobilenumvalidation29aug");

                    Log.v("BABYSHIELDAPP","&&&&&&&&&&&&&&&&*******"+Sos);
                    // Replies 0 and 4 both map to 5, the same as an exception; a reply outside 0
                    // to 4 leaves datafetchResult as it was, initially 0.
                    if (Sos == 0)
                    {
                        datafetchResult = 5; //Null user object
                        Log.v("BABYSHIELDAPP", "Null user object returned");
                    }
                    else if (Sos == 1)
                    {
                        datafetchResult = 3; //result = success
                    }
                    else if (Sos == 2)
                    {
                        datafetchResult = 4; //SOS not sent. Pls try again
                    }
                    else if (Sos== 3)
                    {
                        datafetchResult = -1; //App update required
                    }
                    else if (Sos== 4)
                    {
                        datafetchResult = 5; //Server connection problem
                    }
                }

                catch(Exception e)
                {
                    Log.e("BABYSHIELDAPP", "Could not connect to Server :" + e.toString());
                    e.printStackTrace();
                    datafetchResult = 5; //Server connection problem
                }
                // The result travels through datafetchResult rather than the return value.
                return null;
            }

            @Override
            protected void onPostExecute(String unused) {

                super.onPostExecute(unused);
                Log.i("BABYSHIELDAPP","Inside postExecute");
                // Only 3, 4, -1 and 5 produce a toast; for example, datafetchResult still at 0
                // shows nothing.
                if(datafetchResult==3)
                {
                    Toast.makeText(getBaseContext(), "SOS sent Successfully!", Toast.LENGTH_LONG).show();
                }
                else
                {
                    switch (datafetchResult)
                    {
                        case 4:
                            Toast.makeText(getBaseContext(), "SOS not sent. Please Try again", Toast.LENGTH_LONG).show();
                            break;
                        case -1:
                            Toast.makeText(getBaseContext(), "Please update your App!", Toast.LENGTH_LONG).show();
                            break;
                        case 5:
                            Toast.makeText(getBaseContext(), "Problem in connecting Server Sending through sms channel", Toast.LENGTH_LONG).show();
                              // Falls back to SMS on the UI thread, using the same coordinates
                              // read when SOS was pressed.
                              sendSmsEmailRequest();
                            break;
                    }
                }

            }
        }



        /**
         * getService hands a bound client in the same process the running service, so it can call
         * the public methods such as addChatHead or minimize directly.
         */
        public class LocalBinder extends Binder {
            ChatHeadService getService() {
                return ChatHeadService.this;
            }
        }
    }
