/*
 * Income records of the account limited to type 1, read from UserDataManager's cached details
 * instead of a request.
 */
package cn.ralravex.pp.activity.wall;

import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.DetailList.JDetail;

import java.util.ArrayList;
import java.util.List;

public class TaskIncomeFragment extends IncomeRecordFragment {

	@Override
	protected List loadCachedIncome() {
	    ArrayList<JDetail> details  = UserDataManager.getInstance(getActivity()).getDetails();
		// A null cache returns null and leaves the adapter untouched. Otherwise both the adapter
		// and the caller get only the type-1 records.
		if(details != null){
			ArrayList<JDetail> filtered = new ArrayList<JDetail>();
			// keep only records of type 1
			for(JDetail detail: details){
				if(detail.type == 1){
					filtered.add(detail);
				}
			}
			details = filtered;
			// The adapter may not exist yet, and the filtered list is still returned to the
			// caller.
			if (adapter != null) {
				adapter.setItems(details);
			}
		}
		return details;
	}

}
