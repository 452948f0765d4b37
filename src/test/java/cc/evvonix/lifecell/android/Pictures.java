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
import android.os.Bundle;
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

    /** The system's media store: each inserted or scanned row is a file, which a camera fills. */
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

        /** The scan by which the system turns a file: Uri an app (SDK 28) gives the camera into a media store row. */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            long id = files.size() + 1;
            files.put(id, new File(path));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
            return out;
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

    /** A picture file of the size, as a camera or a gallery keeps it. */
    public static File picture(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, (x < width / 2 ? Color.ORANGE : Color.BLUE).getRGB());
            }
        }
        File file = File.createTempFile("picture", ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** A new media store row holding the picture, as the gallery offers it. */
    public static Uri stored(File picture) throws IOException {
        Uri row = store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        fill(row, picture);
        return row;
    }

    /** The media store row's file becomes the picture. */
    private static void fill(Uri row, File picture) throws IOException {
        Files.copy(picture.toPath(), store.files.get(ContentUris.parseId(row)).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The gallery the activity opened last hands back the picture's Uri. */
    public static void gallery(Activity activity, Uri picture) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** The camera the activity opened last takes the picture into the media store row it was given. */
    public static void camera(Activity activity, File picture) throws IOException {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        fill(started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
    }
}
