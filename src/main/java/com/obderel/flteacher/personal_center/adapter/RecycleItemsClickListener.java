/*
 * Callback that receives the position of a clicked item.
 */
package com.obderel.flteacher.personal_center.adapter;

public interface RecycleItemsClickListener {

        void onItemClick(int position);

}
