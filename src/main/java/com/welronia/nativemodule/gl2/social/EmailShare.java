/*
 * Opens a chooser for sending a message with the given subject and body. The message/rfc822 type
 * offers apps that handle e-mail.
 */
package com.welronia.nativemodule.gl2.social;

import android.content.Context;
import android.content.Intent;

public class EmailShare {
	private Context mContext;

	public EmailShare(Context context) {
		mContext = context;
	}

	public void share(String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		mContext.startActivity(Intent.createChooser(intent, "E-mail"));
	}
}
