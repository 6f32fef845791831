/*
 * Backs LevelActivity's list of level rows with a LevelList set through setLevels, which also
 * refreshes the list. When no list has been set, the count is 0. Each row shows the level number.
 * Depending on the activity's isUserPage flag, the other two columns show either the income and
 * auto_tudi values, or the tudi_no and tudi_rate values.
 */
package cn.ralravex.pp.activity.wall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.model.LevelList;
import cn.ralravex.pp.model.LevelList.LevelModel;

class LevelAdapter extends BaseAdapter{

	final LevelActivity activity;
	
	private LevelList levels;
	LevelAdapter(LevelActivity activity){
		this.activity = activity;
	}
	
	public LevelModel getLevelModel(int position){
    	// Positions at or past getCount() return null instead of reaching levels.get. While levels
    	// is null, every position returns null.
    	if(position >= getCount()){
    		return null;
    	}
    	return levels.get(position);
    }
	
	public void setLevels(LevelList levels){
		this.levels = levels;
		this.notifyDataSetChanged();
	}
	
    @Override
    public int getCount() {
        return levels == null ? 0 : levels.size();
    }
    @Override
    public Object getItem(int position) {
        return getLevelModel(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	// A recycled row view is reused, and only a missing one is inflated. The text views are
    	// looked up again on every call.
    	if(view == null){
    		view = View.inflate(activity.context, R.layout.list_item_level, null);
    	}
    	TextView levelView = (TextView) view.findViewById(R.id.tv_level);
    	TextView requestView = (TextView) view.findViewById(R.id.tv_request);
    	TextView rewardView = (TextView) view.findViewById(R.id.tv_reward);
    	
    	LevelModel levelModel = getLevelModel(position);
    	if(levelModel != null){
    		levelView.setText("Lv" + levelModel.getLevel());
    		requestView.setText(activity.isUserPage ? "累计任务收入" + levelModel.getIncome() + "元" : "徒弟" + levelModel.tudi_no + "名");
    		rewardView.setText(activity.isUserPage ? "赠送" + levelModel.getAuto_tudi() + "名徒弟" :"学徒奖励" + levelModel.tudi_rate + "%");
    	}
    	return view;
    }
}
