/*
 * Gives LoadMoreHelper the live list behind an adapter, which it edits directly.
 */
package cn.ralravex.pp.widget;

import java.util.List;

/**
 * Raw List, so this interface fixes no element type.
 */
public interface ItemSource {
	public List getItems();
}
