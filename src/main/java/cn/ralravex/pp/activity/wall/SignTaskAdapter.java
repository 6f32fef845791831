/*
 * List adapter for sign-in tasks that reads rows straight from the fragment's tasks list, so what
 * it shows follows that list at each call. Each row gets the task icon by URL, the title, the
 * status text in red and the amount with a 元 suffix. It also gets a visible sign-in tip label and
 * a selector background.
 */
package cn.ralravex.pp.activity.wall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.pp.R;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;

/**
 * 签到任务
 */
class SignTaskAdapter extends BaseAdapter {

    final SignTaskListFragment fragment;

    SignTaskAdapter(SignTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.tasks.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions have no task, so a stale position opens nothing.
        if (position < 0 || position >= fragment.tasks.size()) {
            return null;
        }
        return fragment.tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.list_item_sign_task, null);
        }
        AsyncImageView ivIcon = (AsyncImageView) convertView.findViewById(R.id.iv_icon);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tvState = (TextView) convertView.findViewById(R.id.tv_state);
        TextView tvQuantity = (TextView) convertView.findViewById(R.id.tv_quantity);
        TextView tvTips = (TextView) convertView.findViewById(R.id.tv_tips);
        View rl = convertView.findViewById(R.id.ll_item_container);
        // getItem() returns null for positions outside the list, and the instanceof check then
        // skips binding for that row.
        Object item = getItem(position);
        if (item instanceof TaskInfo) {
            TaskInfo model = (TaskInfo) item;
            // Text colour, tip visibility, tip text and background are the same for every task and
            // are set again on each bind.
            tvState.setTextColor(fragment.getResources().getColor(R.color.text_red));
            tvTips.setVisibility(View.VISIBLE);
            rl.setBackgroundResource(R.drawable.list_selector_background);
            tvTips.setText("签到");

            tvTitle.setText(StringUtils.isEmpty(model.title) ? "" : model.title);
            // This row shows the task's status field.
            tvState.setText(StringUtils.isEmpty(model.status) ? "" : model.status);
            // The amount becomes a string by concatenation before the emptiness check. When that
            // string is not empty, it is shown with 元 appended.
            tvQuantity.setText(StringUtils.isEmpty("" + model.amount) ? "" : model.amount + "元");

            ivIcon.setImageUrl(model.icon);
        }
        return convertView;
    }

}
