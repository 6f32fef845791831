/*
 * Lists shortcut apps from ShotCutActivity.appList and reads it live on every call, so the list
 * must be filled before this adapter is set. Rows are recycled. The row whose package matches
 * activity.currentInfo gets the theme color and a visible check mark, and every other row gets
 * black text and a hidden mark.
 */
package cn.ralravex.pp.activity.locker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.model.ShotCutAppInfo;

class ShotCutAppAdapter extends BaseAdapter {

        final ShotCutActivity activity;

        public ShotCutAppAdapter(ShotCutActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.appList.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null instead of throwing; getView has no such check.
            return position >= 0 && position < getCount() ? activity.appList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.list_item_shotcut_app, null);
            }
            ImageView ivAppIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
            TextView tvAppName = (TextView) convertView.findViewById(R.id.tv_app_name);
            View selected = convertView.findViewById(R.id.iv_selected);
            ShotCutAppInfo info = activity.appList.get(position);
            ivAppIcon.setImageDrawable(info.getmNormalDrawable());
            tvAppName.setText(info.getmAppName());
            // When currentInfo is null, the text color and check mark stay as the inflated or
            // recycled view has them; in that case the header from ShotCutLoadChecker shows the
            // check.
            if (activity.currentInfo != null) {
                if (info.getmPackName().equals(activity.currentInfo.getmPackName())) {
                    tvAppName.setTextColor(activity.getResources().getColor(R.color.theme_color));
                    selected.setVisibility(View.VISIBLE);
                } else {
                    tvAppName.setTextColor(activity.getResources().getColor(R.color.black));
                    selected.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }
