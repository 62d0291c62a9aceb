/*
 * Checks MainActivity's Facebook features on a Robolectric-started activity: the like button laid
 * over the player view, Messenger sharing, and the activation log written on each resume.
 * Messenger is made present by adding an activity and a matching intent filter to the shadow
 * package manager. That turns canSendFacebookMessage from false to true and lets the share start.
 */
package com.bradevik.customunityproject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.widget.LikeView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class FacebookTest extends AppTest {

	@Test
	public void likeButtonShowsAtTheBottomRightAndFollowsATap() {
		MainActivity activity = start();
		assertFalse(activity.isLiked());
		// Disabling before any enable must not fail.
		activity.disableLikeButton();

		activity.enableLikeButton();
		activity.enableLikeButton();
		ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// After two enables the player holds its own view plus exactly one LikeView.
		assertEquals(2, player.getChildCount());
		LikeView likeView = (LikeView) player.getChildAt(1);
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) likeView.getLayoutParams()).gravity);
		assertEquals(View.VISIBLE, likeView.getVisibility());

		((ViewGroup) likeView).getChildAt(0).performClick();
		// The click goes to the button inside the LikeView, and the activity then reports the
		// like.
		assertTrue(activity.isLiked());

		activity.disableLikeButton();
		assertEquals(View.GONE, likeView.getVisibility());
	}

	@Test
	public void sendsAMessengerShareOnlyWhenMessengerIsInstalled() throws Exception {
		MainActivity activity = start();
		assertFalse(activity.canSendFacebookMessage("Game", "Caption", "Description", "https://example.com"));
		activity.sendFacebookMessage("Game", "Caption", "Description", "https://example.com");
		// Without Messenger, sending starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		ComponentName messenger = new ComponentName("com.facebook.orca", "com.facebook.orca.Share");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(messenger);
		// The filter matches a plain-text ACTION_SEND in the default category, so the share intent
		// now resolves to this activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(messenger, filter);

		assertTrue(activity.canSendFacebookMessage("Game", "Caption", "Description", "https://example.com"));
		activity.sendFacebookMessage("Game", "Caption", "Description", "https://example.com");
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.facebook.orca", share.getPackage());
		assertEquals("https://example.com", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Description", share.getStringExtra("description"));
	}

	@Test
	public void activatesTheAppOnEachResume() {
		start();
		assertEquals(1, ShadowLog.getLogsForTag("Facebook").size());
		mController.pause().resume();
		// The count grows by one for each resume after the one in start.
		assertEquals(2, ShadowLog.getLogsForTag("Facebook").size());
	}
}
