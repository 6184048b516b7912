/*
 * Reports a click on the item at the given position.
 */
package com.norretia.lcsa.lcsap.listener;

/**
 * Item click
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
