/*
 * Applies the results of a successful AppStartupTask to OfferWallFragment. Config, balance and
 * banners are saved, and the wall, the task count and the invite text are redrawn. The fragment's
 * config is reloaded, and the task manager is asked to upload package info and refresh its tasks.
 * A failure is ignored, so the cached content stays on screen.
 */
package cn.ralravex.pp.activity.wall;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.model.BannerList;
import cn.ralravex.pp.model.BasicConfig;
import cn.ralravex.pp.model.DownloadTaskInfoList;
import cn.ralravex.pp.model.InviteInfo;
import cn.ralravex.pp.model.UserMoney;
import cn.ralravex.pp.task.AppStartupTask;

class OfferWallLoadCallback implements TaskCallback{
    
    final OfferWallFragment fragment;
    final AppStartupTask request;
    
    OfferWallLoadCallback(OfferWallFragment fragment, AppStartupTask request) {
        this.fragment = fragment;
        this.request = request;
    }
    @Override
    public void onSuccess(Task task, Object result) {
        BasicConfig config = request.getBasicConfig();
        UserMoney userMoney = request.getUserMoney();
        BannerList bannerList = request.getBannerList();
        DownloadTaskInfoList downloadTaskInfoList = request.getDownloadTaskInfoList();
        InviteInfo inviteInfo = request.getInviteInfo();
        
        // Saving comes before updateOfferWall so that it reads the new balance from dataManager.
        fragment.dataManager.saveConfig(config, userMoney);
        fragment.bannerManager.saveBannerList(bannerList);
        fragment.updateOfferWall(bannerList, config);
        
        // The field is taken back from the data manager, not from the task result.
        fragment.config = fragment.dataManager.getBasicConfig();
        
        fragment.taskManager.uploadPackageInfo(false);

        fragment.taskManager.refreshTasks(true);
        fragment.updateTaskCount(downloadTaskInfoList);
        fragment.updateInviteInfo(inviteInfo);
        // The host is told about the refresh only after every view update above has run.
        if (fragment.listener != null){
            fragment.listener.onDataRefreshed();
        }
    }
    @Override
    public void onFailure(Task task, Object result) {
        
    }
}
