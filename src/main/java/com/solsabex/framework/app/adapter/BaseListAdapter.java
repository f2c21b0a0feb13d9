/*
 * Base list adapter that holds a list of items and answers count and item lookups. A null list
 * counts as empty.
 */
package com.solsabex.framework.app.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private List<T> items;

    public BaseListAdapter() {
    }

    /**
     * Keeps a reference to the caller's list instead of copying it, so later changes to that list
     * show only after notifyDataSetChanged.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        if (items == null) {
            return null;
        }
        // A position at or past the end gives null rather than an exception.
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }
}
