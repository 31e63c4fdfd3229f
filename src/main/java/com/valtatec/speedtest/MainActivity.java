/*
 * Puts a SpeedTestFragment into the window's content view on a fresh start, and gives the options
 * menu one entry that opens the support dialog.
 */
package com.valtatec.speedtest;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.valtatec.speedtest.Fragment.SpeedTestFragment;
import com.valtatec.speedtest.dialog.WriteToSupport;

/**
 * The launcher screen: shows SpeedTestFragment, and its options menu opens the support dialog.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so adding another here
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new SpeedTestFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.write_to_support);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any selected item opens the dialog, since the menu only ever holds the one entry.
		WriteToSupport.newInstance(this).show();
		return true;
	}
}
