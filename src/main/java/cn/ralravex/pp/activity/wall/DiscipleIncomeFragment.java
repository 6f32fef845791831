/*
 * Shows only the cached income details of type 3 from UserDataManager, pushing them into the
 * inherited adapter when it exists and returning the filtered list.
 */
package cn.ralravex.pp.activity.wall;

import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.DetailList.JDetail;

import java.util.ArrayList;
import java.util.List;

public class DiscipleIncomeFragment extends IncomeRecordFragment {

    @Override
    protected List loadCachedIncome() {
        ArrayList<JDetail> details = UserDataManager.getInstance(getActivity()).getDetails();
        // A null cache returns null and leaves the adapter untouched.
        if (details == null) {
            details = null;
        } else {
            ArrayList<JDetail> list = new ArrayList<JDetail>();
            for (JDetail d : details) {
                // Only details whose type is 3 are kept. The result is a new list, so the cached
                // one is not changed.
                if (d.type == 3) {
                    list.add(d);
                }
            }
            details = list;

            // Without an adapter yet, the filtered list is still returned; a filter with no
            // matches gives an empty list, not null.
            if (adapter != null) {
                adapter.setItems(details);
            }
        }
        return details;
    }

}
