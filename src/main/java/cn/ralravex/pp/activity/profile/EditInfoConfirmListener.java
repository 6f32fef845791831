/*
 * Forwards the confirmation dialog's positive button to submitEditInfo on the activity that built
 * the dialog; which is ignored.
 */
package cn.ralravex.pp.activity.profile;

import android.content.DialogInterface;

class EditInfoConfirmListener implements DialogInterface.OnClickListener {

    final EditInfoActivity activity;

    EditInfoConfirmListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitEditInfo();
    }

}
