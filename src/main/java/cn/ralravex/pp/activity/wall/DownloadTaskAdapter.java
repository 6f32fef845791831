/*
 * List adapter that reads its rows straight from the download task list fragment's tasks list
 * instead of keeping a copy, so its count and items follow that list at each call. Each row shows
 * the task icon loaded by URL, the title, the instruction text in red and the amount with a 元
 * suffix.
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

class DownloadTaskAdapter extends BaseAdapter {

    final DownloadTaskListFragment fragment;

    DownloadTaskAdapter(DownloadTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.tasks.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions have no task. onItemClick can pass one after subtracting the
        // header count.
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
            convertView = View.inflate(fragment.getActivity(), R.layout.list_item_task, null);
        }
        AsyncImageView ivIcon = (AsyncImageView) convertView.findViewById(R.id.iv_icon);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tvState = (TextView) convertView.findViewById(R.id.tv_state);
        TextView tvWebtask = (TextView) convertView.findViewById(R.id.tv_web_task);
        // Going through getItem() means an out-of-range position yields null. The instanceof check
        // then skips binding and leaves the row as inflated or recycled.
        Object item = getItem(position);
        if (item instanceof TaskInfo) {
            TaskInfo model = (TaskInfo) item;
            // The amount is turned into a string by concatenation before the emptiness test. When
            // that string is not empty, it is shown with 元 appended.
            tvWebtask.setText(StringUtils.isEmpty("" + model.amount) ? "" :model.amount + "元");
            tvState.setTextColor(fragment.getResources().getColor(R.color.text_red));

            // An empty or missing title or instruction is shown as blank text.
            tvTitle.setText(StringUtils.isEmpty(model.title) ? "" : model.title);
            tvState.setText(StringUtils.isEmpty(model.instruct) ? "" : model.instruct);

            ivIcon.setImageUrl(model.icon);
        }
        return convertView;
    }

}
