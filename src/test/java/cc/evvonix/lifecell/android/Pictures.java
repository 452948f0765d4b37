package cc.evvonix.lifecell.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** The device's camera, gallery and media store, as the photo screens meet them. */
public final class Pictures {
    private static MediaStoreOnDevice store;

    private Pictures() {}

    /** The system's media store: each inserted row is a file that the camera fills. */
    public static class MediaStoreOnDevice extends ContentProvider {
        private final Map<Long, File> files = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = files.size() + 1;
            try {
                files.put(id, File.createTempFile("IMG_" + id + "_", ".jpg"));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data", "_id", "orientation"});
            File file = files.get(ContentUris.parseId(uri));
            if (file != null) {
                cursor.addRow(new Object[] {file.getPath(), ContentUris.parseId(uri), 0});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(files.get(ContentUris.parseId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Installs the media store on this test's device. */
    public static void mediaStore() {
        store = Robolectric.setupContentProvider(MediaStoreOnDevice.class, MediaStore.AUTHORITY);
    }

    /** A picture file as a camera or a gallery keeps it. */
    public static File picture() throws IOException {
        BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 60; y++) {
                image.setRGB(x, y, (x < 40 ? Color.ORANGE : Color.BLUE).getRGB());
            }
        }
        File file = File.createTempFile("picture", ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The gallery the activity opened last hands back the picture. */
    public static void gallery(Activity activity, File picture) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The camera the activity opened last takes a picture into the media store row it was given. */
    public static void camera(Activity activity) throws IOException {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picture().toPath(), store.files.get(ContentUris.parseId(output)).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
    }
}
