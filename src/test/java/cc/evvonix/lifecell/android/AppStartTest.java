/*
 * Checks that the package's launcher entry opens a login screen, and that pressing login with both
 * fields empty toasts the missing-user-name error. It also checks that the bio vendor screen
 * inflates its layout. The first test prints the texts it collects from the launched screen, so a
 * run shows what users see first.
 */
package cc.evvonix.lifecell.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app starts from its manifest's launcher entry. Run alone, it prints what the first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheLoginFormAndAsksForAUserName() throws Exception {
        Application app = AppHost.device();
        // getLaunchIntentForPackage resolves the launcher activity declared in the manifest, so
        // the test follows the manifest instead of naming LoginActivity in advance. The API
        // returns null when the package declares no launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The component's class name is loaded by reflection and narrowed with asSubclass, which
        // throws ClassCastException if the launcher entry is not an Activity.
        Activity first = AppHost.open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        View screen = first.findViewById(android.R.id.content);
        System.out.println("First screen (" + first.getClass().getSimpleName() + "): " + AppHost.texts(screen));

        assertTrue(first instanceof LoginActivity);
        assertTrue(first.findViewById(R.id.username) instanceof EditText);
        assertTrue(first.findViewById(R.id.password) instanceof EditText);
        Button login = first.findViewById(R.id.loginbtn);
        // Neither field is filled, so the user-name check must be the one that fires; only the
        // most recent toast is compared.
        login.performClick();
        assertEquals(first.getString(R.string.errorEnterUsername), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bioVendorScreenOpensWithItsLayout() {
        Create_bio_vendor_Activity screen = AppHost.open(Create_bio_vendor_Activity.class, new Intent());
        // The title is searched among all texts under the content view, so it may sit in any child
        // view.
        assertTrue(AppHost.texts(screen.findViewById(android.R.id.content)).contains("Create Bio Vendor"));
    }
}
