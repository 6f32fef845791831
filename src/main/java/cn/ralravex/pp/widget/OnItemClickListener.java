package cn.ralravex.pp.widget;

public interface OnItemClickListener {
	/**
	 * position is the number of items in the list, the place where a loaded page goes.
	 */
	public void onItemClick(StatefulItemView view, int position);
}
