/*
 * The constructor builds two single-line fields and the buttons; callers fill them with
 * setDisplayText, setUrl, setType and setTextEditable, then call show. show resets isCancelled and
 * hyperlinkInfo. OK copies the fields into text, url and hyperlinkInfo, while both Cancel and Back
 * set isCancelled.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tf.ni.HyperlinkInfo;
import com.tf.thinkdroid.R;

/**
 * Asks for a hyperlink: the text shown and the address. OK keeps what was entered in text and url
 * and the link in hyperlinkInfo; Cancel (or Back) sets isCancelled. The caller reads them when the
 * dialog is dismissed.
 */
public class HyperlinkDialog extends AlertDialog {

	/** An existing link is edited rather than a new one made. */
	public boolean updateMode;

	/** The document's text stays as it is; only the address changes. */
	public boolean keepText;

	/** The text entered, after OK. */
	public String text;

	/** The address entered, after OK. */
	public String url;

	/** The link confirmed with OK, or null. */
	public HyperlinkInfo hyperlinkInfo;

	public boolean isCancelled;

	/**
	 * The link type from setType; 0 until set.
	 */
	private int type;

	private final EditText textField;

	private final EditText urlField;

	public HyperlinkDialog(Context context) {
		super(context);
		setTitle(R.string.hyperlink);
		textField = new EditText(context);
		textField.setHint(R.string.hyperlink_display_text);
		textField.setSingleLine(true);
		urlField = new EditText(context);
		urlField.setHint(R.string.hyperlink_address);
		urlField.setSingleLine(true);
		// The URI variation gives a keyboard suited to addresses.
		urlField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textField);
		layout.addView(urlField);
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Values are copied before the AlertDialog button dismisses the dialog, so a
				// dismiss listener sees them.
				confirm();
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				isCancelled = true;
			}
		});
		// The Cancel button dismisses without cancelling, and Back cancels without pressing
		// Cancel, so each path sets the flag itself.
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				isCancelled = true;
			}
		});
	}

	/** The kind of link: 1 an address (0 when not said), 2 a bookmark. */
	public void setType(int type) {
		this.type = type;
	}

	public void setDisplayText(String displayText) {
		// A null display text shows as an empty field.
		textField.setText(displayText != null ? displayText : "");
	}

	public void setUrl(String address) {
		urlField.setText(address);
	}

	public void setTextEditable(boolean editable) {
		textField.setEnabled(editable);
	}

	@Override
	public void show() {
		// text and url are not reset, so after Cancel they still hold an earlier OK's values;
		// check isCancelled or hyperlinkInfo first.
		isCancelled = false;
		hyperlinkInfo = null;
		super.show();
	}

	private void confirm() {
		text = textField.getText().toString();
		// Only the address is trimmed; the display text keeps its spaces.
		url = urlField.getText().toString().trim();
		hyperlinkInfo = new HyperlinkInfo();
		// Example: with setType never called, type 0 becomes 1, an address; 2 stays 2.
		hyperlinkInfo.type = type == 0 ? 1 : type;
		hyperlinkInfo.data = url;
		hyperlinkInfo.text = text;
	}
}
