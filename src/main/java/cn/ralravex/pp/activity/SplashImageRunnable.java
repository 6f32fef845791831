/*
 * Shows the splash advert once its image is ready. When the activity's hasBeenUsed flag is set and
 * the drawable and views exist, it reschedules the activity itself as a Runnable four seconds
 * later, reveals the advert view with the image, and fades it in.
 */
package cn.ralravex.pp.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.ralravex.pp.R;

class SplashImageRunnable implements Runnable {
    final SplashActivity activity;

    SplashImageRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.hasBeenUsed) {
            Drawable draw = activity.advertManager.getSplashDrawable();
            // A missing drawable or view returns early and leaves any earlier schedule untouched.
            if (draw == null || activity.adImage == null || activity.advertView == null)
                return;
            // Removing pending posts of the activity first keeps only one delayed run queued and
            // restarts the four-second wait from when the advert appears.
            activity.handler.removeCallbacks(activity);
            activity.handler.postDelayed(activity, 4000L);
            activity.advertView.setVisibility(View.VISIBLE);
            activity.adImage.setImageDrawable(draw);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.alpha_to_full_solid);
            activity.advertView.startAnimation(animation);
        }
    }
}
