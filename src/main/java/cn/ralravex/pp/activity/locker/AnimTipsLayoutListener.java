/*
 * Once the tip container has been laid out, this listener reads its width and the tip icon's width
 * and starts an endless slide of the icon across the container. Widths are only known after
 * layout.
 */
package cn.ralravex.pp.activity.locker;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

class AnimTipsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LockerFragment fragment;
    final View tipContainer;
    final View tipIcon;


    AnimTipsLayoutListener(LockerFragment fragment, View tipContainer, View tipIcon) {
        this.fragment = fragment;
        this.tipContainer = tipContainer;
        this.tipIcon = tipIcon;
    }

    @Override
    public void onGlobalLayout() {
        int padding = tipContainer.getPaddingLeft() + tipContainer.getPaddingRight();
        // The icon travels the container's inner width minus its own width. For example, a width
        // of 300 with padding 20 + 20 and an icon of 40 gives a distance of 220.
        int distance = tipContainer.getWidth() - tipIcon.getWidth() - padding;
        Animation moveAnim = new TranslateAnimation(0, distance, 0, 0);
        moveAnim.setDuration(1000);
        // RESTART makes each one-second cycle jump back to offset 0 rather than sliding back.
        moveAnim.setRepeatMode(Animation.RESTART);
        moveAnim.setRepeatCount(Animation.INFINITE);
        moveAnim.setInterpolator(AnimationUtils.loadInterpolator(fragment.getActivity(),
                android.R.anim.accelerate_interpolator));
        tipIcon.startAnimation(moveAnim);
    }
}
