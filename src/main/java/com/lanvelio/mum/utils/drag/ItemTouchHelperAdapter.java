/*
 * Callbacks an adapter implements for drag handling: moving one item to another's place, removing
 * an item, and marking when an item is picked up and released.
 */
package com.lanvelio.mum.utils.drag;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchHelperAdapter {
    //数据交换
    void onItemMove(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder);

    //数据删除
    void onItemDissmiss(RecyclerView.ViewHolder viewHolder);

    //数据选中
    void onItemSelect(RecyclerView.ViewHolder viewHolder);

    //拖拽结束后
    void onItemClear(RecyclerView.ViewHolder viewHolder);

}
