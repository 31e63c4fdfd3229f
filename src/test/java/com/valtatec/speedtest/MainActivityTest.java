/*
 * Checks the main screen under Robolectric: it opens on the speed-test fragment with its Begin
 * label and gauge image, PrefUtils keeps the two ads lists apart and reads an unset one as an
 * empty string, and the support menu entry opens WriteToSupport, enables Send only for a message
 * that is not blank, and hands it to an email chooser.
 */
package com.valtatec.speedtest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valtatec.speedtest.dialog.WriteToSupport;
import com.valtatec.speedtest.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnTheSpeedTestScreenWithBegin() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView begin = (TextView) activity.findViewById(R.id.tvBegin);
		assertTrue(begin.isShown());
		assertEquals("Begin", begin.getText().toString());
		assertTrue(activity.findViewById(R.id.imageView).isShown());
	}

	@Test
	public void prefUtilsKeepsBothAdsListsAndReadsAnUnsetOneAsEmpty() {
		Context context = RuntimeEnvironment.getApplication();
		// Read before any write, so this checks the empty default for a key that was never set.
		assertEquals("", PrefUtils.getADsInfo2(context));
		PrefUtils.setADsInfo1(context, "[first]");
		PrefUtils.setADsInfo2(context, "[second]");
		assertEquals("[first]", PrefUtils.getADsInfo1(context));
		assertEquals("[second]", PrefUtils.getADsInfo2(context));
	}

	@Test
	public void writeToSupportFromTheMenuSendsTheConfirmedMessage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A RoboMenu takes the place of the framework's options menu, so onCreateOptionsMenu can
		// be called directly and its item passed to onMenuItemSelected, which routes options-panel
		// items to onOptionsItemSelected.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("Write to support", menu.getItem(0).getTitle().toString());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		// The cast to WriteToSupport shows the latest dialog is the support dialog itself, not a
		// wrapper around it.
		WriteToSupport dialog = (WriteToSupport) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		EditText message = (EditText) dialog.findViewById(R.id.edtMessage);
		Button send = (Button) dialog.findViewById(R.id.btnAscDisconnect);

		// The check is triggered through the keyboard's send action: spaces alone keep Send
		// disabled, and real text enables it.
		message.setText("   ");
		message.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertFalse(send.isEnabled());
		message.setText("The download stops at 10 Mbps");
		message.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(send.isEnabled());

		send.performClick();
		// Send starts a chooser wrapping an ACTION_SEND intent that carries the support address
		// and the typed message as its text, and then closes the dialog.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "support@mail.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("The download stops at 10 Mbps", email.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(dialog.isShowing());
	}
}
