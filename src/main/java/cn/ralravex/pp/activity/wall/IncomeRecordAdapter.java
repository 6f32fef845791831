/*
 * Adapter for the income detail list. It keeps its own copy of the entries, replaced wholesale by
 * setItems(), and binds each entry's time, description, balance and amount into a row. Every
 * position reports as disabled, so the list is display only.
 */
package cn.ralravex.pp.activity.wall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.model.DetailList.JDetail;

import java.util.ArrayList;

/**
 * 收入明细
 */
public class IncomeRecordAdapter extends BaseAdapter {

    final IncomeRecordFragment fragment;
    /**
     * Owned by the adapter and never null. setItems() copies entries into it, so later changes to
     * a caller's list are not shown until setItems() is called again.
     */
    private final ArrayList<JDetail> items = new ArrayList<>();
    private Context context;

    public IncomeRecordAdapter(IncomeRecordFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public void setItems(ArrayList<JDetail> items) {
        // Clearing happens before the null check, so passing null empties the list and still
        // refreshes the view.
        this.items.clear();
        if (null != items) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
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
        if (items != null) {
            convertView = v;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_income_recorde, null);
            }

            JDetail model = items.get(position);
            // A null entry binds nothing and leaves the row as it was inflated or recycled.
            if (model != null) {
                TextView tvIncomeTime = (TextView) convertView.findViewById(R.id.tv_income_time);
                TextView tvIncomeAbstract = (TextView) convertView.findViewById(R.id.tv_income_abstract);
                TextView tvIncomeyBalance = (TextView) convertView.findViewById(R.id.tv_income_balance);
                TextView tvIncomeMoney = (TextView) convertView.findViewById(R.id.tv_income_money);

                tvIncomeTime.setText(model.time);
                tvIncomeAbstract.setText(model.info);
                tvIncomeyBalance.setText(model.current_balance);
                // Concatenating with an empty string makes the argument a String whatever the
                // field's type, so setText never reads it as a string resource id.
                tvIncomeMoney.setText(model.money + "");

            }
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes the rows neither clickable nor selectable.
        return false;
    }

}
