/*
 * Gives fragments the same title bar as the activities. onCreateView inflates the shared frame and
 * shows or hides the title according to isTitleVisible. It then inflates getLayoutResId into the
 * ViewStub and caches the title containers, and only after that calls onInitView. The button
 * helpers add title buttons left to right in the right-hand and left-hand containers, and onClick
 * turns a click on the back id into the activity's back handling. Every helper needs rootView and
 * context, so they only work from onInitView onward.
 */
package cn.ralravex.pp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.R;

public abstract class BaseTitleFragment extends Fragment implements OnClickListener{
	/**
	 * Set to the host activity at the start of onCreateView.
	 */
	public Context context;
	protected RelativeLayout titleButtonContainer;
	protected ViewGroup titleLeftButtonContainer;
	private TextView titleView;
	protected ViewGroup titleLeftContainer;
	protected ViewGroup titleContainer;
	
	protected View rootView;
	
	public boolean isTitleVisible(){
		return true;
	}
	
	/**
	 * rootView is assigned in onCreateView, so calls made before it runs have no root to search.
	 */
	protected View findViewInRoot(int id){
		return rootView.findViewById(id);
	}
	
	/**
	 * The id is set here, so the next button can anchor RIGHT_OF this one. Later buttons sit 18dp
	 * apart, and the first has no rule.
	 */
	protected View addTitleButton(int id, View view){
		View leftView = null;
		final int count = titleButtonContainer.getChildCount();
		if(count > 0){
			leftView = titleButtonContainer.getChildAt(count-1);
		}
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(leftView != null){
			params.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
			params.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.padding_size_small_18dp);
		}
		titleButtonContainer.setPadding(this.getResources().getDimensionPixelSize(R.dimen.padding_size_small_18dp), 0, 0, 0);
		view.setId(id);
		titleButtonContainer.addView(view, params);
		return view;
	}

	protected View addTitleTextButton(int id, String text){
		TextView tv = (TextView)View.inflate(context, R.layout.simple_textview, null);
		tv.setId(id);
		if(!StringUtils.isEmpty(text)){
			tv.setText(text);
		}
		return addTitleButton(id, tv);
		
	}
	/**
	 * Left buttons use a 5dp gap and padding. For example, if 5dp is 10px, the padding is 10, 5,
	 * 10, 5, with the vertical value halved. The text is set even when empty.
	 */
	protected View addTitleLeftButton(int id,String text,int backgroundRes){
		TextView tv = (TextView)getActivity().getLayoutInflater().inflate(R.layout.simple_textview, null);
		tv.setId(id);
		tv.setText(text);
		if(backgroundRes>0){
			tv.setBackgroundResource(backgroundRes);
		}
		View leftView = null;
		final int count = titleLeftButtonContainer.getChildCount();
		if(count > 0){
			leftView = titleLeftButtonContainer.getChildAt(count-1);
		}
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(leftView != null){
			params.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
			params.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.padding_size_small_5dp);
		}
		int padding=this.getResources().getDimensionPixelSize(R.dimen.padding_size_small_5dp);
		tv.setPadding(padding, padding/2, padding, padding/2);
		titleLeftButtonContainer.addView(tv, params);
		return tv;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_base,null);
		findViewInRoot(R.id.title_container).setVisibility(isTitleVisible() ? View.VISIBLE : View.GONE);
		
		ViewStub stub=(ViewStub) rootView.findViewById(R.id.container);
		// A value of 0 means no body layout, and the stub then stays uninflated.
		if(getLayoutResId()!=0){
			stub.setLayoutResource(getLayoutResId());
			stub.inflate();
		}
		titleContainer = (ViewGroup) findViewInRoot(R.id.title_container);
		titleButtonContainer = (RelativeLayout)findViewInRoot(R.id.title_button_container);
		titleLeftContainer= (ViewGroup) findViewInRoot(R.id.title_left_container);
		titleLeftButtonContainer= (ViewGroup) findViewInRoot(R.id.title_left_button_container);
		
		// Runs after all containers are cached, so subclasses can add buttons and set the title
		// here.
		onInitView();
		
		return rootView;
	}
	
	protected void onInitView() {
		
	}

	/** The fragment's page was shown. */
	public void onShow() {
	}

	protected abstract int getLayoutResId();


	
	/**
	 * The view is looked up on each call, and a null or empty title leaves the previous text.
	 */
	public void setTitle(String title){
		//显示标题文字
		titleView = (TextView)findViewInRoot(R.id.title);
		if(!StringUtils.isEmpty(title)){
			titleView.setText(""+title);
		}
	}

	@Override
	public void onClick(View v) {
		if(v != null){
            switch (v.getId()) {
                case R.id.back:
                    getActivity().onBackPressed();
                    break;
            }
		}
		
	}

}
