/*
 * Slides the tip icon left across its container in a one-second accelerating animation that
 * restarts forever, built once layout gives real widths.
 */
package cn.ralravex.pp.activity.locker;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

class TipsAnimationListener implements ViewTreeObserver.OnGlobalLayoutListener {

        final JokeFragment fragment;
        final View parentView;
        final View tipsView;

        TipsAnimationListener(JokeFragment fragment, View parentView, View tipsView) {
            this.fragment = fragment;
            this.parentView = parentView;
            this.tipsView = tipsView;
        }

        @Override
        public void onGlobalLayout() {
            int parentRightEdge = parentView.getWidth();
            int tipsWidth = tipsView.getWidth();
            int paddingLeft = parentView.getPaddingLeft();
            int paddingRight = parentView.getPaddingRight();
            // The distance is the container's width less its padding and the icon width, made
            // negative to move left. For example, width 400, icon 40 and padding 20 on each side
            // give -(400-40-20-20) = -320 px.
            float transX = -(float) (parentRightEdge - tipsWidth - paddingLeft - paddingRight);
            TranslateAnimation animation = new TranslateAnimation(0, transX, 0, 0);
            animation.setDuration(1000);
            animation.setRepeatMode(Animation.RESTART);
            animation.setRepeatCount(Animation.INFINITE);
            Interpolator ip = AnimationUtils
                    .loadInterpolator(fragment.context, android.R.anim.accelerate_interpolator);
            animation.setInterpolator(ip);
            // Nothing removes this listener, so every global layout pass starts a fresh animation.
            tipsView.startAnimation(animation);
        }
    }
