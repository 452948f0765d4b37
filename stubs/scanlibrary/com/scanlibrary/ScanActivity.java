// Stand-in for the scan library's ScanActivity: only what this app uses. It has no screen of its
// own: it gets one picture from the system camera or gallery and hands it back as a file: Uri.
package com.scanlibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

/**
 * Extra "selectContent": 4 takes a picture with the camera, 5 picks one from the gallery. The
 * result is RESULT_OK with the picture's Uri in extra "scannedResult", or RESULT_CANCELED. A
 * gallery picture is copied to a file first, so the Uri is always a readable file path.
 */
public class ScanActivity extends Activity {

    private static final int OPEN_CAMERA = 4;
    private static final int OPEN_MEDIA = 5;

    private File pictureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pictureFile = (File) savedInstanceState.getSerializable("pictureFile");
            return;
        }
        pictureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "scan_" + System.currentTimeMillis() + ".jpg");
        int selectContent = getIntent().getIntExtra("selectContent", 0);
        if (selectContent == OPEN_CAMERA) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
            startActivityForResult(intent, OPEN_CAMERA);
        } else if (selectContent == OPEN_MEDIA) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, OPEN_MEDIA);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pictureFile", pictureFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == OPEN_MEDIA && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                try {
                    FileUtils.copyInputStreamToFile(in, pictureFile);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.e("BABYSHIELDAPP", "Could not copy the picked picture: " + e);
            }
        }
        if (resultCode == RESULT_OK && pictureFile.length() > 0) {
            Intent result = new Intent();
            result.putExtra("scannedResult", Uri.fromFile(pictureFile));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
