/*
 * Shows the app's version name and the signed-in user's stored details (user name, user id, RE id,
 * branch name and id) as formatted strings, with a menu that only goes back. Every preference read
 * sits inside the same try as the package lookup, so if that lookup fails the version falls back
 * to an error string and the user fields keep their defaults.
 */
package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

public class HelpActivity extends Activity
{
	private String userName,userId,reId,branchName;
	int branchId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		final PackageManager pm = getPackageManager();
		String version = null;
		final TextView abouttTextView = (TextView)findViewById(R.id.aboutText);
		final TextView centerCodeView = (TextView)findViewById(R.id.centerCode);
		final TextView userNameView = (TextView)findViewById(R.id.userName);
		final TextView userIdView = (TextView)findViewById(R.id.userId);
		final TextView reIdView = (TextView)findViewById(R.id.reId);

		// A NameNotFoundException skips the remaining preference reads, leaving the strings null
		// and branchId 0.
		try {
			PackageInfo packageInfo;
			packageInfo = pm.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
			
			userName=CommonUtilities.getUserNameFromSharedPreferences(this.getApplicationContext());
			Log.i("BABYSHIELDAPP", "USERNAME :"+userName);
			userId=CommonUtilities.getUserIdFromSharedPreferences(this.getApplicationContext());
			Log.i("BABYSHIELDAPP", "USERID :"+userId);
			reId=CommonUtilities.getReIdFromSharedPreferences(this.getApplicationContext());
			Log.i("BABYSHIELDAPP", "REID :"+reId);
			branchName=CommonUtilities.getBranchNameFromSharedPreferences(this.getApplicationContext());
			Log.i("BABYSHIELDAPP", "BRANCHNAME :"+branchName);
			branchId=CommonUtilities.getBranchIdFromSharedPreferences(this.getApplicationContext());
			
		} catch (PackageManager.NameNotFoundException e) {
			version = getString(R.string.errorVersion);
		}
		// Branch name and id are joined as "name - id"; when the reads were skipped this gives
		// "null - 0".
		centerCodeView.setText(getString(R.string.center_code, branchName+" - "+branchId));
		userNameView.setText(getString(R.string.userName, userName));
		userIdView.setText(getString(R.string.userId, userId));
		reIdView.setText(getString(R.string.reId, reId));
		abouttTextView.setTextColor(Color.WHITE);
		abouttTextView.setText(getString(R.string.about_text, version));
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_only_back, menu);
		return true;
	}

	/**
	 * Only the back item is handled here; every other item goes to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.options_back:
			onBackPressed();
			return true;	
		}
		return super.onOptionsItemSelected(item);
	}
}
