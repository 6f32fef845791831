/*
 * List adapter for the disciple rank screen. It holds an array of rank entries that starts empty.
 * Each row shows a medal image for the first three positions and a printed rank number for the
 * rest, followed by the user name and an HTML-styled line with the disciple count and reward.
 */
package cn.ralravex.pp.activity.wall;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.model.DiscipleRank.TopModel;

class DiscipleRankAdapter extends BaseAdapter {

    final DiscipleRankActivity activity;
    /**
     * An empty array rather than null, so getCount() returns 0 before any data arrives.
     */
    private TopModel[] items = new TopModel[0];

    DiscipleRankAdapter(DiscipleRankActivity activity) {
        this.activity = activity;
    }

    public void setItems(TopModel[] items) {
        // A null array is ignored: the previous entries are kept and no refresh is triggered.
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.list_item_disciple_rank, null);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
        TextView tvContent = (TextView) convertView.findViewById(R.id.content);
        TextView tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_image);

        // Positions past the array and null entries bind nothing, so those rows keep whatever the
        // inflated or recycled view held.
        if (position < items.length) {
            TopModel model = items[position];
            if (model != null) {
                // Positions 0 to 2 hide the rank text and show a medal icon. Visibility is set
                // both ways because convertView may be a recycled row from the other branch.
                if (position < 3) {
                    tvRank.setVisibility(View.GONE);
                    ivIcon.setVisibility(View.VISIBLE);
                    switch (position) {
                        case 0:
                            ivIcon.setImageResource(R.drawable.ic_ranking_1);
                            break;
                        case 1:
                            ivIcon.setImageResource(R.drawable.ic_ranking_2);
                            break;
                        case 2:
                            ivIcon.setImageResource(R.drawable.ic_ranking_3);
                            break;
                    }
                } else {
                    tvRank.setVisibility(View.VISIBLE);
                    ivIcon.setVisibility(View.GONE);
                    // Ranks are shown 1-based, so position 3 displays "4".
                    tvRank.setText("" + (position + 1));
                }
                tvTitle.setText("用户" + model.username);
                // Both numbers are wrapped in red font tags and parsed by Html.fromHtml, so the
                // count and the reward appear highlighted within the sentence.
                tvContent.setText(Html.fromHtml("完成收徒<font color='#e44438' >" + model.tudi_no + "</font>人，获得奖励<font color='#e44438' >" + model.shitu_reward + "</font>元"));
            }
        }
        return convertView;
    }

}
