/*
 * Callback that receives the int index of the selected item.
 */
package com.lanvelio.mum.view.picker.pickerview;

public interface LoopListener {
	void onItemSelect(int index);
}
