/*
 * Shows the activity_create_bio_vendor layout as a plain AppCompat screen, with no state or input
 * handling of its own.
 */
package cc.evvonix.lifecell.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

public class Create_bio_vendor_Activity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_bio_vendor);
    }
}
