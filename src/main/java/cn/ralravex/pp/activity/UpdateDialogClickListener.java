/*
 * Handles the confirm button of the update dialog; any click hands the stored download url and the
 * fragment's current activity to ApkInstaller.
 */
package cn.ralravex.pp.activity;

import android.content.DialogInterface;

import cn.briletia.common.util.ApkInstaller;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;
    final String url;

    UpdateDialogClickListener(SettingFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApkInstaller.install(fragment.getActivity(), url);
    }
}
