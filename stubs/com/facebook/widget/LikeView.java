// Stand-in for the Facebook SDK's like button: a plain button whose tap stands in for Facebook's
// round trip and toggles the like.
package com.facebook.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class LikeView extends FrameLayout {

	public enum Style { BUTTON }

	private final Button mButton;
	private boolean mLiked = false;

	public LikeView(Context context) {
		super(context);
		mButton = new Button(context);
		mButton.setText("Like");
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLiked = !mLiked;
				mButton.setText(mLiked ? "Liked" : "Like");
			}
		});
		addView(mButton);
	}

	public void setObjectId(String objectId) {
	}

	public void setLikeViewStyle(Style style) {
	}

	public boolean isLiked() {
		return mLiked;
	}

	public static boolean handleOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
