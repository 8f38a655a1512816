package com.example.ui.adapterv1;

import java.util.List;

/**
 * 多类型列表中一种数据的绑定方式（按数据的类登记到 MultiItemAdapter）。
 *
 * @param <T> 这种数据的类型
 */
public interface ItemDataDelegates<T> {

    /**
     * 这一项使用的布局资源 id，也作为条目类型
     */
    int getItemType(List<?> datas, int position);

    /**
     * 把数据绑定到条目视图上
     */
    void handlerWayForItem(T data, BaseRecyclerAdapter.BaseViewHolder holder, int position);
}
