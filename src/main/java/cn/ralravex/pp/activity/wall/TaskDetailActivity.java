/*
 * Shows a task page in the inherited web view and drives a bottom-bar button that downloads,
 * installs or opens the task's app. currentStatus is the shared state: initLoadStatus derives it
 * on each resume from the install state and the DownloadManager entry. The click handler and the
 * DownloadListener callbacks then change it, and updateButton redraws the label and progress from
 * it. Installing or launching starts HostService with the task. A finished download reports status
 * 20 through SubmitTaskBeanTask before it opens the package installer.
 */
package cn.ralravex.pp.activity.wall;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseWebViewActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.download.DownloadEntry;
import cn.ralravex.pp.download.DownloadListener;
import cn.ralravex.pp.download.DownloadManager;
import cn.ralravex.pp.download.DownloadRequest;
import cn.ralravex.pp.model.TaskInfoList;
import cn.ralravex.pp.service.HostService;
import cn.ralravex.pp.task.SubmitTaskBeanTask;
import cn.ralravex.pp.widget.ProgressButton;
import cn.briletia.common.util.AppUtils;
import cn.briletia.common.util.AppInfoUtils;
import cn.briletia.common.util.LogUtil;
import cn.briletia.common.util.StringUtils;

import java.io.File;
import java.io.Serializable;

public class TaskDetailActivity extends BaseWebViewActivity implements DownloadListener {
    private View bottomBar;
    private ProgressButton progressButton;
    private TextView actionText;
    private DownloadManager downloadManager;
    private String downloadDir;
    /**
     * Set only from the intent extra; when it is absent onCreate finishes the activity, so the
     * other methods assume it is non-null.
     */
    private TaskInfoList.TaskInfo taskInfo;
    /**
     * Button state code: 0 no usable download, 1 downloading, 2 finished without a file, 3 paused,
     * 5 file ready to install, 6 installed but not activated, 7 installed and activated; 4 is
     * never assigned here.
     */
    private int currentStatus;

    /**
     * Sends taskInfo.task_id with the fixed value -1 and the given status; the callback receives
     * both this activity and the task.
     */
    private void submitTaskAction(int status) {
        SubmitTaskBeanTask task = new SubmitTaskBeanTask(this, ApiRequests.submitTaskRequest(taskInfo.task_id, "-1", status));
        task.setCallback(new SubmitTaskCallback(this, task));
        task.execute();
    }

    /**
     * Checks in priority order: an installed package wins over any download record, so an app
     * installed by other means shows state 6 or 7 even if a stale entry exists.
     */
    private int initLoadStatus() {
        int res = 0;
        String pack = taskInfo.bundle_id;
        int activeStatus = taskInfo.is_activated;
        boolean installed = AppUtils.isInstalled(TaskDetailActivity.this, pack);
        LogUtil.debug("Init Load Status...................... " + installed);
        if (installed) {
            if (activeStatus == 1) {
                res = 7;
            } else {
                res = 6;
            }
        } else {
            String durl = taskInfo.download_url;
            DownloadEntry info = downloadManager.getEntry(durl);
            File file = downloadManager.getFile(info);
            LogUtil.debug("TAG", info == null ? "info========null" : "info========" + info.toString());
            // A missing entry and a failed entry both map to 0, so the next click starts a fresh
            // download.
            if (info == null || info.isFailed()) {
                LogUtil.debug("TAG", "info.isFailed()");
                res = 0;
            } else {
                if (info.isLoadFinished()) {
                    LogUtil.debug("TAG", "info.isLoadFinished()");
                    // A finished entry whose file lookup returns null yields 2, which the click
                    // handler treats like 0 and downloads again.
                    if (file != null) {
                        res = 5;
                    } else {
                        res = 2;
                    }
                } else {
                    if (info.getStatus() == DownloadEntry.PAUSED) {
                        res = 3;
                    } else {
                        res = 1;
                    }
                    long contentSize = info.getContentSize();
                    long lodeSize = info.getLoadedSize();
                    LogUtil.debug("TAG", "contentSize==" + contentSize + "lodeSize===" + lodeSize);
                    // Guards against an unknown size: contentSize 0 gives progress 0 instead of
                    // dividing, while 5 MB loaded of 20 MB gives 0.25.
                    float dow = contentSize > 0 ? lodeSize * 1.0F / contentSize : 0;
                    progressButton.setProgress(dow);
                }
            }
        }
        LogUtil.debug("Init Load Status...................... Res=" + currentStatus);
        // The result is stored before updateButton, which reads only currentStatus.
        currentStatus = res;
        updateButton();
        return res;
    }

    /**
     * Non-empty labels (states 0, 2, 5, 6, 7) hide the progress button; states 1 and 3 show it
     * with an empty label, and only state 1 animates loading.
     */
    private void updateButton() {
        int status = currentStatus;
        LogUtil.debug("mCurrentStatus===" + currentStatus);
        String text = "";
        switch (status) {
            case 0:
                text = "\u7acb\u5373\u4e0b\u8f7d";
                break;
            case 1:
                text = "";
                String url = taskInfo == null ? null : taskInfo.download_url;
                // Registering the listener whenever state 1 is drawn reattaches progress callbacks
                // when a resume finds a download already running.
                downloadManager.addListener(url, this);
                break;
            case 2:
                text = "\u91cd\u65b0\u4e0b\u8f7d";
                break;
            case 3:
                text = "";
                break;
            case 5:
                text = "\u7acb\u5373\u5b89\u88c5";
                break;
            case 6:
                text = "\u7acb\u5373\u4f53\u9a8c";
                break;
            case 7:
                text = "\u7acb\u5373\u7b7e\u5230";
                break;
            default:
                break;
        }
        actionText.setText(text);
        if (StringUtils.isNotEmpty(text)) {
            progressButton.setVisibility(View.INVISIBLE);
        } else {
            progressButton.setVisibility(View.VISIBLE);
        }
        progressButton.setLoading(status == 1);
    }

    /**
     * Each action changes currentStatus only on success, so the updateButton call afterwards
     * redraws either the new state or the unchanged one; a null taskInfo makes the click do
     * nothing.
     */
    private void onBottomBarClick() {
        if (taskInfo != null) {
            switch (currentStatus) {
                case 0:
                    startDownload();
                    break;
                case 1:
                    pauseDownload();
                    break;
                case 3:
                    resumeDownload();
                    break;
                case 2:
                    startDownload();
                    break;
                case 6:
                    openApp();
                    break;
                case 5:
                    installApk();
                    break;
                case 7:
                    openApp();
                    break;
                default:
                    break;
            }
            updateButton();
        }
    }

    private boolean startDownload() {
        String url = taskInfo.download_url;
        downloadManager.addListener(url, this); // before the download starts, so that its end is heard
        // Only a true result from enqueue moves the state to 1; a false result leaves the button
        // as it was.
        boolean succ = downloadManager.enqueue(new DownloadRequest(url, downloadDir), true);
        LogUtil.debug("TAG", "url=====" + url);
        if (succ) {
            currentStatus = 1;
        }
        return succ;
    }

    private boolean pauseDownload() {
        String url = taskInfo.download_url;
        DownloadEntry entry = downloadManager.pause(url);
        // A null or failed entry leaves the state unchanged and reports failure.
        if (entry == null || entry.isFailed()) {
            return false;
        }
        currentStatus = 3;
        return true;
    }

    private boolean resumeDownload() {
        String url = taskInfo.download_url;
        downloadManager.addListener(url, this); // before the download starts again, so that its end is heard
        DownloadEntry entry = downloadManager.resume(url);
        if (entry == null || entry.isFailed()) {
            return false;
        }
        currentStatus = 1;
        return true;
    }

    private boolean installApk() {
        DownloadEntry info = downloadManager.getEntry(taskInfo.download_url);
        File file = downloadManager.getFile(info);
        if (info != null && file != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Opens the system installer on the downloaded file, which the check above requires to
            // exist.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
            startTaskService();
            return true;
        } else {
            return false;
        }
    }

    private boolean openApp() {
        Intent intent = new Intent();
        PackageManager packageManager = getPackageManager();
        // This replaces the Intent created above; a null launch intent means no launchable package
        // was found, and nothing is started.
        intent = packageManager.getLaunchIntentForPackage(taskInfo.bundle_id);
        if (intent == null) {
            return false;
        }
        // These flags bring the app up in its own task instead of stacking it on this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
        startTaskService();
        return true;
    }

    private void startTaskService() {
        Intent intent = new Intent();
        // Passes the fixed type code and the serialized task as extras to HostService; both
        // install and launch call this after starting their activity.
        int type = 101;
        intent.putExtra("extra_task_type", type);
        intent.setClass(this, HostService.class);
        intent.putExtra("extra_task", taskInfo);
        startService(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_bar:
                onBottomBarClick();
                break;
            case R.id.error_page:
                webView.reload();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable temp = getIntent().getSerializableExtra("extra_task");
        if (temp instanceof TaskInfoList.TaskInfo) {
            taskInfo = (TaskInfoList.TaskInfo) temp;
        }
        if (taskInfo == null) {
            finish();
        } else {
            setTitle("\u4efb\u52a1\u8be6\u60c5");
            // Downloads go to a channel-named folder under external storage, in the form
            // storage/channel/apps.
            downloadDir = Environment.getExternalStorageDirectory() + "/"
                    + AppInfoUtils.getChannel(this) + "/apps";
            bottomBar = findViewById(R.id.bottom_bar);
            progressButton = (ProgressButton) findViewById(R.id.btn_progress);
            actionText = (TextView) findViewById(R.id.tv_text);
            bottomBar.setOnClickListener(this);
            downloadManager = DownloadManager.getInstance(this);
            String lastUrl = getIntent().getStringExtra("extra_url");
            lastUrl = appendCommonParams(lastUrl);
            webView.loadUrl(lastUrl);
            // Exposes TaskDetailHolder to page scripts under the name UpdateUI.
            webView.addJavascriptInterface(new TaskDetailHolder(this), "UpdateUI");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A new intent without a valid task keeps the current task and page.
            Serializable temp = intent.getSerializableExtra("extra_task");
            if (temp instanceof TaskInfoList.TaskInfo) {
                taskInfo = (TaskInfoList.TaskInfo) temp;
                String lastUrl = intent.getStringExtra("extra_url");
                lastUrl = appendCommonParams(lastUrl);
                webView.loadUrl(lastUrl);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume because installs and launches happen in other apps while this
        // screen is paused.
        initLoadStatus();
    }

    @Override
    public void onDownloadFinished(DownloadEntry entry) {
        LogUtil.debug("TAG", "Load OK! " + taskInfo.download_url);
        // The report is sent before the installer is opened, and it is sent even when no file is
        // found.
        submitTaskAction(20);
        File file = downloadManager.getFile(entry);
        if (file != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            if (uri != null) {
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
                currentStatus = 5;
                updateButton();
                startTaskService();
            }
        }
    }

    @Override
    public void onDownloadProgress(DownloadEntry entry, long downloaded, long size) {
        // Progress is drawn only while downloading, so callbacks that arrive after a pause don't
        // move the bar.
        if (currentStatus == 1) {
            progressButton.setProgress((float) (downloaded * 1.0 / size));
        }
        LogUtil.debug("Load Progress. " + downloaded + ", " + size + ", "
                + taskInfo.url + " " + downloaded * 1.0 / size);
    }

    @Override
    public void onDownloadFailed(DownloadEntry entry) {
        // A failure maps to state 2, so the next click starts the download again.
        currentStatus = 2;
        updateButton();
    }

    @Override
    public void onDownloadPaused(DownloadEntry entry) {
        // A pause maps to state 3, so the next click resumes the download.
        currentStatus = 3;
        updateButton();
    }
}
