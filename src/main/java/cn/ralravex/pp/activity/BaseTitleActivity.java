/*
 * Wraps each screen in a shared title-bar frame. initLayout inflates the frame from
 * getContentLayoutId, caches the title-bar containers, then inflates the subclass layout from
 * getLayoutId into the content container. The title helpers fill in the title text, the title
 * image, the centre view and a row of buttons laid out left to right. findViewById searches
 * contentView first and falls back to the whole window. On the first call contentView is still
 * null, so the container lookups in initContentView go through the window.
 */
package cn.ralravex.pp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.widget.FontTextView;

/**
 * 需要用统一的标题栏
 * 1. addTitleButton 添加按钮
 * 2. setTitleText
 * 3. setTopCenterLayout /setTopCenterView
 * 4. setTitle
 * 5. onInitTitle
 * 6. getContentLayoutId 可重写
 *
 */
public abstract class BaseTitleActivity extends BaseActivity {

	protected RelativeLayout titleButtonContainer;
	protected ViewGroup titleContainer;
	protected ViewGroup wholeContainer;
	protected ViewGroup contentContainer;

	/***
	 * 标题栏左边的容器
	 */
	protected ViewGroup titleLeftContainer;
	/***
	 * 标题栏中心的容器
	 */
	protected ViewGroup topCenterContainer;
	/***
	 * 标题栏左边按钮的容器
	 */
	protected ViewGroup titleLeftButtonContainer;

	/**
	 * Stays null when getLayoutId returns 0, and findViewById then searches only the window.
	 */
	private View contentView;


	/**
	 * The frame must be set before the lookups, because every container comes from it.
	 */
	private void initContentView(){
		setContentView(getLayoutInflater().inflate(
				getContentLayoutId(), null));
		titleButtonContainer = (RelativeLayout) findViewById(R.id.title_button_container);
		titleContainer = (ViewGroup) findViewById(R.id.title_container);
		wholeContainer=(ViewGroup) findViewById(R.id.whole_container);
		titleLeftContainer=(ViewGroup) findViewById(R.id.title_left_container);
		topCenterContainer=(ViewGroup) findViewById(R.id.container_top_center);
		titleLeftButtonContainer= (ViewGroup) findViewById(R.id.title_left_button_container);
		contentContainer=(ViewGroup)findViewById(R.id.container);

		int layoutId = getLayoutId();
		if (layoutId != 0) {
			// When a parent is given, inflate attaches the layout and returns the parent, so
			// contentView ends up as contentContainer itself and later lookups search the content
			// area first.
			contentView = getLayoutInflater().inflate(
					layoutId, contentContainer);
		}
	}
	
	
	/**
	 * 用图片按钮来
	 */
	protected View addTitleImageButton(int id, int resId){
		ImageView image = (ImageView)getLayoutInflater().inflate(R.layout.simple_imageview, null);
		image.setId(id);
		// A resId of 0 or less leaves the image empty.
		if(resId > 0){
			image.setImageResource(resId);
		}
		return addTitleButton(id,image);
		
	}
	
	
	/**
	 * Each button goes to the right of the container's last child with an 18dp gap, and the first
	 * button has no rule, so it sits at the start. For example, with two buttons already present,
	 * the third gets RIGHT_OF the second's id, so each added view needs a distinct id for the
	 * chain to hold. The 18dp left padding is applied again on every call.
	 */
	protected View addTitleButton(int id, View view){
		View leftView = null;
		final int count = titleButtonContainer.getChildCount();
		if(count > 0){
			leftView = titleButtonContainer.getChildAt(count-1);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(leftView != null){
			params.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
			params.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.padding_size_small_18dp);
		}
		titleButtonContainer.setPadding(this.getResources().getDimensionPixelSize(R.dimen.padding_size_small_18dp), 0, 0, 0);
		titleButtonContainer.addView(view, params);
		return view;
	}

	/**
	 * Returns the title view only when both the view and the text exist. A null text leaves the
	 * old text and returns null, but the title container is still made visible.
	 */
	protected TextView setTitleText(CharSequence text){
		titleContainer.setVisibility(View.VISIBLE);
		FontTextView title=(FontTextView) titleContainer.findViewById(R.id.title);
		if(title!=null&&text!=null)
			title.setTextWithLimit(text);
		else
			title = null;
		return title;
	}
	
	/**
	 * Clears the slot first, so repeated calls keep only the last view.
	 */
	protected void setTopCenterView(View view){
		topCenterContainer.removeAllViews();
		topCenterContainer.addView(view);
	}
	
	/**
	 * A null text hides the text view and a resId of 0 or less hides the image, so either part can
	 * be shown alone. The image is applied as a background.
	 */
	protected void setTitleTextAndImage(CharSequence text,int resId){
		titleContainer.setVisibility(View.VISIBLE);
		FontTextView tvTitle=(FontTextView) titleContainer.findViewById(R.id.title);
		ImageView ivImage=(ImageView) titleContainer.findViewById(R.id.title_image);
		if(tvTitle!=null&&text!=null){
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setTextWithLimit(text);
		}else{
			tvTitle.setVisibility(View.GONE);
		}
		
		if(resId>0){
			ivImage.setVisibility(View.VISIBLE);
			ivImage.setBackgroundResource(resId);
		}else{
			ivImage.setVisibility(View.GONE);
		}
	}

	protected void onInitTitle() {
	}
	
	protected void setTopCenterLayout(int layoutId){
		View view=View.inflate(this, layoutId, null);
		if(view !=null){
			setTopCenterView(view);
		}
	}
	
	/**
	 * 如果内容区域有特殊布局，可以重写，然后设置内容区域的布局id
	 * @return
	 */
	protected int getContentLayoutId() {
		return R.layout.activity_base_frame;
	}
	
	@Override
	protected void initLayout() {
		initContentView();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Passes a null text, so the title text is hidden and only the image with this resId shows.
	 */
	@Override
	public void setTitle(int resId) {
		setTitleTextAndImage(null,resId);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		setTitleText(title);
	}
	
	/**
	 * For example, an id inside the subclass layout is found in contentView, while a title-bar id
	 * is not found there and falls through to the window search.
	 */
	@Override
	public View findViewById(int id) {
		View view;
		if (contentView == null) {
			view = super.findViewById(id);
		} else {
			view = contentView.findViewById(id);
			if (view == null) {
				view = super.findViewById(id);
			}
		}
		return view;
	}
}
