/*
 * Callback that receives all loaded items of type T in one call.
 */
package com.jaldavan.sdk.core.frequency.listener;

import java.util.List;

public interface ItemListQueryListener<T> {
    void onItemsLoaded(List<T> items);
}
