/*
 * Dialog click handler for the download task list fragment. It ignores both the dialog and which
 * button was pressed, and starts the phone binding activity from the fragment.
 */
package cn.ralravex.pp.activity.wall;

import android.content.DialogInterface;
import android.content.Intent;

import cn.ralravex.pp.activity.profile.BinDingPhoneActivity;

class BindPhoneClickListener implements DialogInterface.OnClickListener {
    final DownloadTaskListFragment fragment;

    BindPhoneClickListener(DownloadTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.getActivity(), BinDingPhoneActivity.class);
        fragment.startActivity(intent);
    }
}
