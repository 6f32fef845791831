/*
 * Supplies the income list from the user data cache and, once the adapter exists, also pushes that
 * same list into it before returning it.
 */
package cn.ralravex.pp.activity.wall;

import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.DetailList.JDetail;

import java.util.ArrayList;
import java.util.List;

public class AllIncomeFragment extends IncomeRecordFragment {

    @Override
    protected List loadCachedIncome() {
        ArrayList<JDetail> list = UserDataManager.getInstance(getActivity()).getDetails();
        if (adapter != null) {
            adapter.setItems(list);
        }
        return list;
    }


}
