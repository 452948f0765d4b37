package cc.evvonix.lifecell.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Plays the device for the tests (runtime and overlay permissions granted, GPS on), starts the backend stand-in
 * (stubs/server) in a JVM of its own, binds the SOS head service, and runs the app's background tasks to their end.
 */
public final class AppHost {
    private static Process server;
    private static String serverRetired;

    private AppHost() {}

    public static Application device() {
        DeviceUrls.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.SEND_SMS);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the system's part in HomeActivity's bindService: the SOS head service, created, hands back its binder
        ChatHeadService sos = Robolectric.buildService(ChatHeadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatHeadService.class), sos.onBind(null));
        return app;
    }

    /**
     * The device's URL connection (OkHttp) percent-encodes the characters a URI may not hold, such as those of the
     * "<API_TOKEN>" placeholder some screens send; the JVM's sends them raw and the server refuses the request line.
     * So https URLs are opened as on the device.
     */
    private static final class DeviceUrls extends URLStreamHandler {
        private static URL jvm;

        static synchronized void install() {
            if (jvm == null) {
                try {
                    jvm = new URL("https://babyshield.example/");
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new DeviceUrls() : null);
            }
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            StringBuilder spec = new StringBuilder();
            for (byte b : url.toString().getBytes(StandardCharsets.UTF_8)) {
                spec.append(b < 0x21 || "\"'<>^`{|}\\".indexOf(b) >= 0 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
            }
            return new URL(jvm, spec.toString()).openConnection();
        }
    }

    /** Starts the stand-in unless it runs already; retired tokens make it answer as to an app too old. */
    public static synchronized void server(String... retiredTokens) {
        String retired = String.join(",", retiredTokens);
        if (server != null && server.isAlive() && retired.equals(serverRetired)) {
            return;
        }
        if (server != null) {
            server.destroy();
            await(() -> !listening(), 10000);
        } else if (listening()) {
            fail("a stand-in not started by the tests holds " + System.getProperty("standin.ip") + ":443: stop it");
        }
        try {
            File log = Paths.get(System.getProperty("standin.classes"), "..", "standin.log").toFile();
            server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("standin.classes"),
                    "-Dstandin.keystore=" + System.getProperty("standin.keystore"),
                    "-Dstandin.data=" + System.getProperty("standin.data"),
                    "-Dstandin.ip=" + System.getProperty("standin.ip"),
                    "-Dstandin.retiredTokens=" + retired, "standin.Server")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
            serverRetired = retired;
            Process started = server;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        await(AppHost::listening, 30000);
    }

    /** Stops the stand-in, as a network that drops; server() starts it again. */
    public static void serverDown() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /** The stand-in's log line of what it stored, found by a text the test sent. */
    public static String stored(String what, String text) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("standin.classes"), "..", "standin.log")).stream()
                .filter(line -> line.startsWith("stored " + what) && line.contains(text)).collect(Collectors.toList());
        assertEquals(1, lines.size());
        return lines.get(0);
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(System.getProperty("standin.ip"), 443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Logs in through LoginActivity and the sync it starts, as a user does, and returns the dashboard. */
    public static HomeActivity login(String username) {
        server();
        LoginActivity login = loginForm(username, "Secret123");
        await(login::isFinishing);
        SyncDatabaseActivity sync = next(login, SyncDatabaseActivity.class);
        await(sync::isFinishing);
        return next(sync, HomeActivity.class);
    }

    /** The login form, filled in and sent (to the server that runs). */
    public static LoginActivity loginForm(String username, String password) {
        device();
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        login.findViewById(R.id.loginbtn).performClick();
        return login;
    }

    /** Runs the main looper (where the tasks' results land) until the condition holds. */
    public static void await(BooleanSupplier done) {
        await(done, 60000);
    }

    private static void await(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for an alert dialog other than a progress dialog, and returns it. */
    public static AlertDialog alert() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Starts the activity that the given activity started last (it must be of the given class). */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return open(type, intent);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The texts of the shown text views (buttons and fields too), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            texts.add(text.getText().length() > 0 || text.getHint() == null ? text.getText().toString() : text.getHint().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
