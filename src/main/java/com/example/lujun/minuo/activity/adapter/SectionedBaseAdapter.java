/*
 * Flattens sections into one run of list positions: each section takes one header position
 * followed by its item positions. Subclasses supply the counts and views per section. The final
 * overrides turn a flat position into a (section, index) pair by walking the section counts from
 * the start. For sections of 2 and 3 items, positions 0 and 3 are headers, 1–2 are section 0's
 * items and 4–6 are section 1's.
 */
package com.example.lujun.minuo.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表适配器：每组先一个组头，再是该组的条目
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        // Adds each section's item count plus one for its header; sections of 2 and 3 items give 3
        // + 4 = 7.
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // A header has no item, so getItem returns null for it and getItemId returns -1.
        if (isSectionHeader(position)) {
            return null;
        }
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        if (isSectionHeader(position)) {
            return -1;
        }
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position)) {
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        }
        return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        // Two view types let the list recycle header rows only into header views and item rows
        // only into item views.
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * 组在列表中的位置（组头的位置）
     */
    public int getPositionForSection(int section) {
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += getCountForSection(i) + 1;
        }
        return position;
    }

    /**
     * Walks the sections until the position falls below a section's end, which makes each lookup
     * linear in the section count. With counts 2 and 3, section 0 ends at 3 and section 1 at 7, so
     * position 4 gives 1. Positions past the end give 0.
     */
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                return i;
            }
            start = end;
        }
        return 0;
    }

    /**
     * 条目在组内的位置，组头返回 -1
     */
    public int getPositionInSectionForPosition(int position) {
        // Subtracts the section's header position and one more: position 4 gives 4 - 3 - 1 = 0,
        // and position 3 gives -1, which marks a header.
        return position - getPositionForSection(getSectionForPosition(position)) - 1;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }
}
