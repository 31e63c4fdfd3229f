/*
 * Shows a titleless dialog where the user types a message and mails it to a fixed support address
 * through an app picked from a chooser. Editor actions on the text field enable or disable the
 * send button, and pressing the button builds the send intent, launches it and closes the dialog.
 */
package com.valtatec.speedtest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valtatec.speedtest.R;

public class WriteToSupport extends Dialog {

	public static final String TAG = "com.unlockme.vpn.dialogs.write_to_support";

	public static WriteToSupport newInstance(Context context) {
		return new WriteToSupport(context);
	}

	private EditText edtMessage = null;
	private Button btnSend = null;

	public WriteToSupport(Context context) {
		super(context);
		// The feature request must come before setContentView, because Android rejects window
		// features requested after content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_write_to_support);
		edtMessage = (EditText) findViewById(R.id.edtMessage);
		// The listener reads btnSend, which is assigned further down, but it only runs on a later
		// editor action, by which time the field is set.
		edtMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Whitespace-only text disables sending, and returning false lets the default
				// editor action still run.
				btnSend.setEnabled(!v.getText().toString().trim().isEmpty());
				return false;
			}
		});
		btnSend = (Button) findViewById(R.id.btnAscDisconnect);
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { "support@mail.example" });
				// The subject comes from resources only when an owner activity has been set,
				// otherwise the built-in fallback text is used.
				emailIntent
						.putExtra(
								android.content.Intent.EXTRA_SUBJECT,
								getOwnerActivity() != null ? getOwnerActivity()
										.getResources().getString(
												R.string.support_subject)
										: "Support Speed Test");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						edtMessage.getText().toString());
				getContext().startActivity(
						Intent.createChooser(emailIntent, getContext()
								.getResources().getString(R.string.email)));
				// The dialog closes right after the chooser is launched, whether or not the user
				// actually sends.
				dismiss();
			}
		});
	}

}
