// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served: the registry has only 3.x/4.x, with another API): only the members this app calls.
package com.chad.library.adapter.base.entity;

/**
 * An item of a {@code BaseMultiItemQuickAdapter}: its type picks its layout.
 */
public interface MultiItemEntity {

    int getItemType();
}
