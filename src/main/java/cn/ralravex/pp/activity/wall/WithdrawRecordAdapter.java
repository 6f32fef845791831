/*
 * Adapter for withdrawal records. It copies incoming entries into its own list and binds each
 * entry's time, amount, description and status into a row. Every position is disabled, so the list
 * is display only.
 */
package cn.ralravex.pp.activity.wall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.model.WithdrawList.JWithdraw;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录列表适配器
 */
class WithdrawRecordAdapter extends BaseAdapter {

    final WithdrawRecordFragment fragment;
    /**
     * Owned by the adapter and never null. setItems() copies entries into it, so a caller's list
     * is not shared.
     */
    private final ArrayList<JWithdraw> items = new ArrayList<>();

    private Context context;

    public WithdrawRecordAdapter(WithdrawRecordFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public void setItems(List<JWithdraw> items) {
        // A null list is ignored entirely, so the existing rows stay and no refresh is triggered.
        // An empty list does clear the rows.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View convertView = null;
        // items is final and initialised, so this branch always runs and a row view is always
        // returned.
        if (items != null) {
            convertView = v;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_withdraw_recorde, null);
            }

            // Each row shows the entry at its own position. Positions come from getCount(), so
            // they stay within the list.
            JWithdraw model = items.get(position);
            TextView tvWithdrawTime = (TextView) convertView.findViewById(R.id.tv_withdraw_time);
            TextView tvWithdrawMoney = (TextView) convertView.findViewById(R.id.tv_withdraw_money);
            TextView tvWithdrawTAbstract = (TextView) convertView.findViewById(R.id.tv_withdraw_abstract);
            TextView tvWithdrawStatus = (TextView) convertView.findViewById(R.id.tv_withdraw_status);
            tvWithdrawTime.setText(model.time);
            tvWithdrawMoney.setText(model.money);
            tvWithdrawTAbstract.setText(model.info);
            tvWithdrawStatus.setText(model.status);

        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes the rows neither clickable nor selectable.
        return false;
    }

}
