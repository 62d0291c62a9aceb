// Stand-in for the Facebook SDK's Messenger share dialog: hands the share to an installed Messenger app.
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;

public class FacebookDialog {

	private static final String MESSENGER_PACKAGE = "com.facebook.orca";

	private final Activity mActivity;
	private final Intent mIntent;

	private FacebookDialog(Activity activity, Intent intent) {
		mActivity = activity;
		mIntent = intent;
	}

	/**
	 * Starts Messenger with a plain send intent and returns nothing, unlike the SDK, whose
	 * present() returns a pending call awaiting the activity result.
	 */
	public void present() {
		mActivity.startActivity(mIntent);
	}

	public static class MessageDialogBuilder {

		private final Activity mActivity;
		private final Intent mIntent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(MESSENGER_PACKAGE);

		public MessageDialogBuilder(Activity activity) {
			mActivity = activity;
		}

		public MessageDialogBuilder setLink(String link) {
			mIntent.putExtra(Intent.EXTRA_TEXT, link);
			return this;
		}

		public MessageDialogBuilder setName(String name) {
			mIntent.putExtra(Intent.EXTRA_SUBJECT, name);
			return this;
		}

		public MessageDialogBuilder setCaption(String caption) {
			mIntent.putExtra("caption", caption);
			return this;
		}

		public MessageDialogBuilder setDescription(String description) {
			mIntent.putExtra("description", description);
			return this;
		}

		public boolean canPresent() {
			return mIntent.resolveActivity(mActivity.getPackageManager()) != null;
		}

		public FacebookDialog build() {
			return new FacebookDialog(mActivity, mIntent);
		}
	}
}
