/*
 * Delivers push messages to MyFirebaseMessagingService and checks the notification it posts: its
 * text, and which activity its content intent opens. The target depends on msgType and on whether
 * a user is stored in preferences.
 */
package cc.evvonix.lifecell.lifecellbabyshieldapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cc.evvonix.lifecell.android.AppHost;
import cc.evvonix.lifecell.android.utils.CommonUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J8: a push message becomes a notification that opens the screen for its msgType. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** Delivers the message as the push service does, and returns the screen its notification opens. */
    private static String opens(Context context, String msgType) {
        // The intent mimics a messaging event, carrying the sender, the text and msgType as
        // extras.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("message", "New appointment").putExtra("msgType", msgType);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Every message is read back from notification id 0.
        Notification shown = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("New appointment", shown.extras.getString(Notification.EXTRA_TEXT));
        // The component's short class name is cut to the part after its last dot, so
        // ".UpcomingAppointmentActivity" becomes "UpcomingAppointmentActivity".
        return shadowOf(shown.contentIntent).getSavedIntent().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /**
     * With a sales BDO user stored, a message of type 3 without a from extra posts nothing. Types
     * 1 and 2 open their screens, and after the preferences are cleared type 1 opens the login
     * screen.
     */
    @Test
    public void eachMessageTypeOpensItsScreenAndLoggedOutTheLogin() {
        Context context = AppHost.device();
        CommonUtilities.storeIntoPreferences("12", "22", "sales.bdo", true, "ROLE_SALES_BDO", 1, "Central", context,
                "ch@example.com", "9876543210", "Ravi Kumar", "Vikram Nair", "9123456781", "re@example.com");
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("message", "Hello").putExtra("msgType", "3")).create().startCommand(0, 1);
        assertNull(shadowOf(context.getSystemService(NotificationManager.class)).getNotification(0));
        assertEquals("UpcomingAppointmentActivity", opens(context, "1"));
        assertEquals("ListVendorActivity", opens(context, "2"));
        CommonUtilities.clearSharedPreferences(context);
        assertEquals("LoginActivity", opens(context, "1"));
    }
}
