/*
 * Binds jokes from one of the fragment's insert queues to list rows, so each page's list reads its
 * own queue and sees it live through getCount and getItem. getView reuses a recycled row when
 * given one and fills the text, avatar, image or GIF, hot comments and label badge. It derives
 * vote state from both the model flags and jokeManager, then attaches new listeners for the row,
 * upvote, downvote and share, each holding this adapter and the row's model.
 */
package cn.ralravex.pp.activity.locker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.pp.R;
import cn.ralravex.pp.model.Joke.JokeModel;
import cn.ralravex.pp.widget.ItemSource;
import cn.ralravex.pp.widget.AsyncGifView;

import java.util.List;

class JokeListAdapter extends BaseAdapter implements ItemSource {

	final JokeFragment fragment;

	/**
	 * Picks which page's queue this adapter reads; the vote listeners pass it on to jokeManager as
	 * the list index.
	 */
	int index; // 标明这是哪个ListView的adapter

	public JokeListAdapter(JokeFragment fragment, int index) {
		super();
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public List getItems() {
		return fragment.insertQueues[index];
	}

	@Override
	public int getCount() {
		return fragment.insertQueues[index].size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the queue fall back to the first item.
		if (position < 0 || position >= fragment.insertQueues[index].size()) {
			position = 0;
		}
		return fragment.insertQueues[index].get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are inserted ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View rowView;
		// Because rows are recycled, every visibility, text, color and listener below is set on
		// each bind; otherwise a reused row would keep the previous joke's state.
		if (convertView != null) {
			rowView = convertView;
		} else {
			rowView = View.inflate(fragment.context, R.layout.list_item_joke,
					null);
		}

		final TextView comment = (TextView) rowView.findViewById(R.id.comment);
		AsyncImageView avatar = (AsyncImageView) rowView
				.findViewById(R.id.avatar);

		final AsyncImageView image = (AsyncImageView) rowView
				.findViewById(R.id.image);
		AsyncGifView asyncgif = (AsyncGifView) rowView
				.findViewById(R.id.asyncgif);
		TextView name = (TextView) rowView.findViewById(R.id.name);
		final View praise = rowView.findViewById(R.id.ll_praise);
		final View commentIvPraise = rowView.findViewById(R.id.comment_iv_praise);
		View stamp = rowView.findViewById(R.id.ll_stamp);
		final View ivStamp = rowView.findViewById(R.id.iv_stamp);
		TextView tvHot = (TextView) rowView.findViewById(R.id.tv_hot);
		View share = rowView.findViewById(R.id.ll_share);
		final TextView praiseCount = (TextView) rowView
				.findViewById(R.id.tv_praise_count);
		final TextView stampCount = (TextView) rowView
				.findViewById(R.id.tv_stamp_count);
		final TextView commentPlus = (TextView) rowView
				.findViewById(R.id.comment_plus);
		final TextView tvStampPlus = (TextView) rowView
				.findViewById(R.id.tv_stamp_plus);
		final TextView tvHotComment = (TextView) rowView
				.findViewById(R.id.tv_hot_comment);
		final View rlBottom = rowView.findViewById(R.id.rl_bottom);
		final LinearLayout llHotComment = (LinearLayout) rowView
				.findViewById(R.id.ll_hot_comment);
		final View tvDownload = rowView.findViewById(R.id.tv_download);
		// Reads the queue directly, without the clamping getItem applies.
		final JokeModel model = (JokeModel) fragment.insertQueues[index]
				.get(position);
		if (model != null) {
			// The hot comment header and block appear only for a non-null, non-empty comment list;
			// otherwise both are hidden.
			if (model.comment_list != null && model.comment_list.length != 0) {
				tvHotComment.setVisibility(View.VISIBLE);
				llHotComment.setVisibility(View.VISIBLE);
				fragment.showHotComments(model, llHotComment,
						model.comment_list, index);
			} else {
				tvHotComment.setVisibility(View.GONE);
				llHotComment.setVisibility(View.GONE);
			}

			comment.setText(model.content);
			avatar.setImageUrl(model.avatar);

			name.setText(model.nickname);
			// If is_gif is 1, only the GIF view shows. Otherwise the static image shows when the
			// URL is non-empty, and both are hidden when it is empty.
			boolean isGif = model.is_gif == 1;
			if (isGif) {
				image.setVisibility(View.GONE);
				asyncgif.setVisibility(View.VISIBLE);
				asyncgif.setGifAndLoadFromNet(model.getImage());
			} else {
				if (StringUtils.isEmpty(model.getImage())) {
					image.setVisibility(View.GONE);
					asyncgif.setVisibility(View.GONE);
				} else {
					image.setVisibility(View.VISIBLE);
					asyncgif.setVisibility(View.GONE);
					image.setImageUrl(model.getImage());
				}
			}
			// Label 0 or any unknown label shows the bottom bar without a badge. Label 1 shows a
			// red badge. Label 2 shows a yellow badge, hides the bottom bar and shows the download
			// button when method is 1. Label 3 shows a yellow badge without the download button.
			switch (model.label) {
			case 0:// 无
				rlBottom.setVisibility(View.VISIBLE);
				tvHot.setVisibility(View.GONE);
				tvDownload.setVisibility(View.GONE);
				break;
			case 1:// 热门
				rlBottom.setVisibility(View.VISIBLE);
				tvHot.setVisibility(View.VISIBLE);
				tvHot.setText("热门");
				tvHot.setBackgroundColor(fragment.getResources().getColor(
						R.color.text_red));
				tvDownload.setVisibility(View.GONE);
				break;
			case 2:// 推广
				rlBottom.setVisibility(View.GONE);
				tvHot.setVisibility(View.VISIBLE);
				tvHot.setText("推广");
				tvHot.setBackgroundColor(fragment.getResources().getColor(
						R.color.dark_yellow));
				if (model.method == 1) {// 是否有下载方式配置 1为有 0为没有
					tvDownload.setVisibility(View.VISIBLE);
					tvDownload.setOnClickListener(new JokeUrlClickListener(
							this, model));
				} else {
					tvDownload.setVisibility(View.GONE);
				}
				break;
			case 3:// 活动
				rlBottom.setVisibility(View.GONE);
				tvHot.setVisibility(View.VISIBLE);
				tvHot.setText("活动");
				tvHot.setBackgroundColor(fragment.getResources().getColor(
						R.color.dark_yellow));
				tvDownload.setVisibility(View.GONE);
				break;
			default:// 无
				rlBottom.setVisibility(View.VISIBLE);
				tvHot.setVisibility(View.GONE);
				tvDownload.setVisibility(View.GONE);

				break;
			}

			// Every row gets this listener, but it acts only for labels 2 and 3.
			rowView.setOnClickListener(new JokeItemClickListener(this, model));

			// A vote recorded through jokeManager marks the row even when the model flag is still
			// 0.
			boolean isDigged = model.digg == 1
					|| fragment.jokeManager.isDiggSubmitted(model.getPost_id());
			boolean isBuried = model.bury == 1
					|| fragment.jokeManager.isBurySubmitted(model.getPost_id());

			// 进行UI设置
			commentIvPraise.setSelected(isDigged);
			ivStamp.setSelected(isBuried);
			
			praiseCount.setText(model.digg_count + "");
			stampCount.setText(model.bury_count + "");
			
			// Upvoted counts are blue, downvoted counts are red, and all others are gray.
			praiseCount.setTextColor(isDigged ? fragment.getResources().getColor(
					R.color.blue) : fragment.getResources().getColor(
					R.color.text_gray));
			stampCount.setTextColor(isBuried ? fragment.getResources().getColor(
					R.color.text_red) : fragment.getResources().getColor(
					R.color.text_gray));

			// The listeners get the count and +1 views so they can update this row in place
			// without notifying the adapter.
			praise.setOnClickListener(new CommentPraiseListener(this, model,
					commentIvPraise, praiseCount, commentPlus));
			stamp.setOnClickListener(new CommentStampListener(this, model,
					ivStamp, stampCount, tvStampPlus));
			share.setOnClickListener(new JokeShareListener(this, model));
		}
		return rowView;
	}
}
