/*
 * Finishes a two-stage 3D flip. This listener is attached to the first half of a rotation; when
 * that half ends, it posts SwapViews to the container to run the second half, and it navigates at
 * the same time. A position of 0 or more flips forward and opens NearbyMapActivity. A negative
 * position flips back, finishes the Activity passed as context and tells the application's screen
 * manager to switch to screen 1.
 */
package com.torvavia.common.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.map.NearbyMapActivity;

public  final class DisplayNextView implements Animation.AnimationListener {
	private final int mPosition;
	private Context mContext;
	private View mContainer;

	public DisplayNextView(Context con, View container, int position) {
		mPosition = position;
		mContext = con;
		mContainer = container;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		mContainer.post(new SwapViews(mPosition));
		if(mPosition>-1){
			mContext.startActivity(new Intent(mContext, NearbyMapActivity.class));
		}else{
			((Activity)mContext).finish();
			((KKouApplication)mContext.getApplicationContext()).getScreenManager().switchToScreen(1);
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}
	 class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			mContainer.requestFocus();

			// Forward turns from 90 to 180 degrees, back from 180 to 90; fillAfter keeps the final
			// angle once the 300 ms run ends.
			if (mPosition > -1) {
				rotation = new Rotate3dAnimation(90, 180, centerX, centerY, 310.0f, false);
			} else {
				rotation = new Rotate3dAnimation(180, 90, centerX, centerY, 310.0f, false);
			}

			rotation.setDuration(300);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mContainer.startAnimation(rotation);
		}
	}

}
