package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the payment status passed in the "transStatus" extra.
 */
public class StatusActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView statusText = new TextView(this);
		statusText.setGravity(Gravity.CENTER);
		statusText.setText(getIntent().getStringExtra("transStatus"));
		setContentView(statusText);
	}
}
