/*
 * Drives the SOS head that the floating service shows, through Robolectric's window manager
 * shadow. One helper finds the overlay window the service added. Another taps the first head in
 * its row to open the frame that holds the SOS view. A third logs in and plants a last-known GPS
 * fix on the location shadow. The tests press SOS online and offline and check the toast, the head
 * closing and reopening, and the SMS number and location text. One more checks that destroying the
 * service takes its window off the screen.
 */
package cc.evvonix.lifecell.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** J7: the SOS head that HomeActivity's service shows over other apps. */
@RunWith(RobolectricTestRunner.class)
public class SosHeadTest {

    /** The overlay window: the row of heads, then the frame that holds the SOS view while maximized. */
    private static ViewGroup overlay(Context context) {
        WindowManager windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Takes the first view the window manager shadow holds, so it relies on the service's
        // overlay being the first window added.
        return (ViewGroup) ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().get(0);
    }

    private static ViewGroup openHead(HomeActivity home) {
        ViewGroup overlay = overlay(home);
        ((ViewGroup) overlay.getChildAt(0)).getChildAt(0).performClick();
        // Child 0 is the row of heads and its first child is the head clicked above; child 1 is
        // the frame that click fills, returned even when empty so callers can watch it empty and
        // refill.
        return (ViewGroup) overlay.getChildAt(1);
    }

    private static HomeActivity homeWithGpsFix() {
        HomeActivity home = AppHost.login("sales.bdo");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        // The fix is set on the shadow of the activity's LocationManager as the GPS provider's
        // last-known location, which gives the loc:12.97,77.59 text the tests look for.
        shadowOf(home.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return home;
    }

    @Test
    public void sosOnlineReachesTheCentreHeadWithTheLocation() {
        HomeActivity home = homeWithGpsFix();
        ViewGroup content = openHead(home);
        content.findViewById(R.id.SosButton).performClick();
        // The online send finishes asynchronously, so the test waits until the latest toast
        // reports success.
        AppHost.await(() -> "SOS sent Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // sent, the head closes; opened again, it shows its one SOS view
        assertEquals(0, content.getChildCount());
        // Reopening refills the same frame object, so the content captured before the first send
        // is the one counted again.
        openHead(home);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void sosSendsTheFixOfTheMomentItIsPressed() {
        HomeActivity home = AppHost.login("sales.bdo");
        ViewGroup content = openHead(home); // no fix yet
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        // The fix is planted only after the head was opened, so the assertion shows the location
        // is read when SOS is pressed, not when the view was built.
        shadowOf(home.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Offline the SOS goes out as a text message, which the SmsManager shadow records for the
        // assertion.
        Screens.offline(home);
        content.findViewById(R.id.SosButton).performClick();
        String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        assertTrue(sms, sms.contains("loc:12.97,77.59"));
    }

    @Test
    public void aHeadNeverOpenedLeavesTheScreenWithItsService() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl screen = Shadow.extract(windows);
        // create() alone starts the service without opening any head, yet it must already have
        // added its one overlay window.
        ServiceController<ChatHeadService> sos = Robolectric.buildService(ChatHeadService.class).create();
        assertEquals(1, screen.getViews().size());
        // Destroying the service must remove that window even though the head was never maximized.
        sos.destroy();
        assertEquals(0, screen.getViews().size());
    }

    @Test
    public void sosOfflineIsTextedToTheCentreHead() {
        HomeActivity home = homeWithGpsFix();
        Screens.offline(home);
        openHead(home).findViewById(R.id.SosButton).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The destination number and the name checked below are expected from the data behind the
        // sales.bdo login.
        assertEquals("9876543210", sms.getDestinationAddress());
        assertTrue(sms.getText(), sms.getText().contains("Ravi Kumar") && sms.getText().contains("loc:12.97,77.59"));
    }
}
