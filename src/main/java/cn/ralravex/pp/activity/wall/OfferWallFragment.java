/*
 * Drives the task home screen: a title bar with balance and withdraw buttons, an
 * OfferWallContainer of banners and quick tasks, and a pull-to-refresh scroll view. onInitView
 * looks up the managers and views, wires click listeners, and first fills the screen from cached
 * responses through loadLocalData. Each onResume and each pull starts an AppStartupTask, and its
 * OfferWallLoadCallback saves the results and calls back into updateOfferWall, updateTaskCount and
 * updateInviteInfo. The host activity must implement FlagController. Its reference is handed to
 * the offer wall and notified after each refresh. Clicks open the matching activity or web page.
 */
package cn.ralravex.pp.activity.wall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleFragment;
import cn.ralravex.pp.activity.WebViewActivity;
import cn.ralravex.pp.activity.callback.FlagController;
import cn.ralravex.pp.cache.BannerManager;
import cn.ralravex.pp.cache.TaskManager;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.helper.AnalyticsHelper;
import cn.ralravex.pp.helper.LoadingHelper;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.helper.TaskFilter;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.model.BannerList;
import cn.ralravex.pp.model.BasicConfig;
import cn.ralravex.pp.model.BasicConfig.Task;
import cn.ralravex.pp.model.DownloadTaskInfoList;
import cn.ralravex.pp.model.InviteInfo;
import cn.ralravex.pp.model.UserMoney;
import cn.ralravex.pp.task.AppStartupTask;
import cn.ralravex.pp.widget.OfferWallContainer;
import cn.ralravex.pp.widget.TaskClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 界面：余额、试玩、兑换
 */
public class OfferWallFragment extends BaseTitleFragment implements OnClickListener, TaskClickListener, PullToRefreshBase.OnRefreshListener{


    private TextView balanceView;
    private View withdrawView;
    
    private OfferWallContainer offerWall; //推广墙
    private PullToRefreshScrollView scrollView;
    private TextView taskNumView;
    
    
    /**
     * These fields are package-private so that OfferWallLoadCallback can save results through the
     * managers and replace config.
     */
    UserDataManager dataManager;
    BannerManager bannerManager;
    TaskManager taskManager;
    /**
     * Holds the number of tasks left after pending-install filtering in the last updateTaskCount
     * call.
     */
    private int taskCount;
    
    
    private TextView inviteInfoView;
    private View inviteView;
	private View quickTaskView;
    private View shoppingView;
    
    /**
     * Holds the host activity cast in onAttach. OfferWallLoadCallback calls onDataRefreshed on it
     * after a successful refresh.
     */
    FlagController listener;
    /**
     * Holds the last known basic config. It is read from UserDataManager in onInitView and
     * reloaded from it after each successful refresh.
     */
    BasicConfig config;
    
    /**
     * Both title buttons end up visible, whatever the config's isHidden flag says.
     */
    private void showControls() {
        BasicConfig c = dataManager.getBasicConfig();
        if (c!=null && c.isHidden) {

        }

        balanceView.setVisibility(View.VISIBLE);
        withdrawView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Fills the screen from cached responses without a network call. Invite info and the task list
     * come from HttpManager's cache, and banners come from BannerManager. A missing cached invite
     * info or task list leaves that view unchanged. The null config makes updateOfferWall fall
     * back to the stored one.
     */
    private void loadLocalData(){
        InviteInfo inviteInfo = (InviteInfo)HttpManager.getCached(ApiRequests.inviteRequest());
        updateInviteInfo(inviteInfo);

        DownloadTaskInfoList taskInfo = (DownloadTaskInfoList)HttpManager.getCached(ApiRequests.downloadTaskListRequest());
        updateTaskCount(taskInfo);
        
        
        updateOfferWall(bannerManager.getBannerList(), null);
    }
    
    private void refreshFromServer(){
        // This runs only while getActivity() is non-null. Loading is tied to scrollView, and results go to
        // OfferWallLoadCallback.
        if(getActivity() != null){
            AppStartupTask startupTask = new AppStartupTask(this.context, ApiRequests.getHomeRequests());
            startupTask.setCallback(new OfferWallLoadCallback(this, startupTask));
            LoadingHelper.attach(startupTask, scrollView, false);
            startupTask.execute(new Void[0]);
        }
    }

    void updateOfferWall(BannerList banner, BasicConfig newConfig){
        showControls();
        // A null newConfig falls back to the stored config. If that is null too, null is passed on.
        if(newConfig == null){
            if(config != null){
                newConfig = config;
            }
        }
        // The container receives both the resolved config and the config field. During a server
        // refresh, the callback reloads the field only after this call, so the third argument is
        // still the previous config.
        offerWall.update(banner, newConfig, config);
    	UserMoney balance = dataManager.getUserMoney();
    	// The balance text is set only when the data manager has a UserMoney. Otherwise the
    	// previous text stays.
    	if(balance != null){
        	balanceView.setText("￥" + balance.balance);
    	}
    }

    void updateTaskCount(DownloadTaskInfoList taskInfoList){
        if(taskInfoList != null && taskNumView != null){
            // The number shown is the size of the list after TaskFilter.filterPendingInstall, not
            // the raw task count. The whole step is skipped if the container has no task-number
            // view.
            taskCount = TaskFilter.filterPendingInstall(getActivity(), taskInfoList).size();
            taskNumView.setText("今日任务数:" + taskCount);
        }
    }
    
    void updateInviteInfo(InviteInfo invite){
        if(invite != null){
        	// The text embeds the invite's invite_shifu_reward and tudi_rate values. A null invite
        	// leaves the text as it was.
        	inviteInfoView.setText("可得" + invite.invite_shifu_reward + "元+" + invite.tudi_rate + "%的收徒奖励");
        }
        
    }
    
    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target activity in the
     * task, closing the activities above it, instead of stacking a new instance.
     */
    private void openPage(Class clz){
        Intent intent = new Intent();
        intent.setClass(context, clz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    
    /**
     * Opens WebViewActivity with the share option on, passing the URL and title as extras.
     */
    private void openWebPage(String url, String title){
    	Intent intent = new Intent();
		intent.setClass(getActivity(), WebViewActivity.class);
		intent.putExtra("extra_show_share", true);
		intent.putExtra("extra_url", url);
		intent.putExtra("extra_title", title);
		startActivity(intent);
    }
    
    @Override
    protected void onInitView() {
        super.onInitView();

        setTitle("任  务");
        // config is read here, before dataManager is assigned, from the same UserDataManager
        // instance.
        config = UserDataManager.getInstance(context).getBasicConfig();
        dataManager=UserDataManager.getInstance(context);
        bannerManager = BannerManager.getInstance(context);
        taskManager = TaskManager.getInstance(getActivity());
        
        // The balance button starts with empty text, and updateOfferWall later fills it with the
        // user's balance.
        balanceView = (TextView) addTitleLeftButton(R.id.tv_balance, "", R.drawable.shape_transparent_round_rectangle);
        withdrawView = addTitleTextButton(R.id.tv_withdraw, "提现");
        offerWall = (OfferWallContainer) findViewInRoot(R.id.offer_wall_container);
        

        // These entry views may be missing from the container's layout. Each one gets a click
        // listener only when it is found.
        quickTaskView = offerWall.findViewById(R.id.ll_quick_task);
        inviteView = offerWall.findViewById(R.id.ll_invite);
        shoppingView = offerWall.findViewById(R.id.fl_shopping);
        inviteInfoView = (TextView) offerWall.findViewById(R.id.tv_invite_info);

        taskNumView = (TextView) offerWall.findViewById(R.id.tv_task_num);
        
        scrollView = (PullToRefreshScrollView) findViewInRoot(R.id.scrollview);
        

        offerWall.setTaskClickListener(this);
        // listener is assigned in onAttach(Activity). If that has not run yet, null is passed here.
        offerWall.setTaskUpdateListener(listener);
        
        
        if(quickTaskView != null){
            quickTaskView.setOnClickListener(this);
        }
        if(inviteView != null){
            inviteView.setOnClickListener(this);
        }
        if(shoppingView != null){
        	shoppingView.setOnClickListener(this);
        }
        
        showControls();
        
        scrollView.setOnRefreshListener(this);
        balanceView.setOnClickListener(this);
        withdrawView.setOnClickListener(this);
        // Only cached data is shown at this point. The server refresh starts from onResume.
        loadLocalData();
    }

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	try {
    		// If the activity does not implement FlagController, attaching fails with a
    		// ClassCastException that includes the activity's string form.
    		listener = (FlagController) activity;
    	} catch (ClassCastException e) {
    		throw new ClassCastException(activity.toString()
    				+ "Attach activity must implement IndicatorListener");
    	}
    }

    //quick task click re-direct
	@Override
	public void onTaskClick(Task task) {
		if(task != null){
            String url = task.url;
            // A jumpout of 0 opens the task inside WebViewActivity. Any other value hands the URL
            // to the system through ACTION_VIEW.
            if(task.jumpout == 0){
                openWebPage(url, task.title);
            }else{
                Uri uri = Uri.parse(url);  
            	Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
            	startActivity(intent);
            }
            // The task's key is stored as true in preferences before the wall redraws its tasks.
            PrefUtil.putBoolean(context, task.key, true);
            offerWall.refreshTasks();
		}
	}

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        refreshFromServer();
    }

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_offerwall;
	}
	
	@Override
	public void onClick(View v) {
		// Each known view reports an analytics event before it navigates. Unknown ids fall through
		// to the base fragment's onClick.
		switch(v.getId()){
			case R.id.tv_balance:
				AnalyticsHelper.reportEvent(getActivity(), "OFFER_WALL_INCOME");
				openPage(RecordesActivity.class);
				break;
			case R.id.tv_withdraw:
				AnalyticsHelper.reportEvent(getActivity(), "OFFER_WALL_EXCHANGE");
				openPage(WithdrawActivity.class);
				break;

			case R.id.ll_quick_task:
				AnalyticsHelper.reportEvent(getActivity(), "OFFER_WALL_FAST");
				openPage(TaskListActivity.class);

				break;
			case R.id.ll_invite:
				AnalyticsHelper.reportEvent(getActivity(), "OFFER_INVITE_FRIEND");
				openPage(InviteActivity.class);
				break;

			case R.id.fl_shopping:
		        AnalyticsHelper.reportEvent(getActivity(), "OFFER_SHOPPING");
		        // The shopping page opens with the dialog extra turned off and without the share
		        // extra that openWebPage sets.
		        Intent intent = new Intent(getActivity(), WebViewActivity.class);
		        intent.putExtra("extra_show_dialog", false);
		        intent.putExtra("extra_url", "http://app.example/index.php/shop/index?out=1");
		        startActivity(intent);
				break;
			default:
			    super.onClick(v);
			    break;
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Every onResume() call also starts a server refresh after the base behaviour.
        refreshFromServer();
    }
}
