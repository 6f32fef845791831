/*
 * Ties the enabled state of the bonus activity's open button and normal bonus view to a compound
 * button's checked state.
 */
package cn.ralravex.pp.activity.wall;

import android.widget.CompoundButton;

class BonusSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final BonusActivity activity;

    BonusSwitchListener(BonusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked enables both views and unchecked disables both, so they never differ from each
        // other.
        if (isChecked) {
            activity.openBonusButton.setEnabled(true);
            activity.normalBonusView.setEnabled(true);
        } else {
            activity.openBonusButton.setEnabled(false);
            activity.normalBonusView.setEnabled(false);
        }
    }
}
