/*
 * Flattens sections into one RecyclerView position range: getItemCount sums one header plus the
 * children of each section, and locate walks the same counts to map a position back to section and
 * item, which both getItemViewType and onBindViewHolder use.
 */
package com.veldedor.utils;

import android.support.v7.widget.RecyclerView;

/**
 * A list of sections, each shown as a header row (view type -2) followed by its item rows (view
 * type -1). Subclasses give the counts and bind the two kinds of row.
 */
public abstract class SectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int section);

    public abstract void bindGroupViewHolder(VH holder, int section);

    public abstract void bindChildViewHolder(VH holder, int section, int item, int viewType);

    @Override
    public int getItemCount() {
        int count = 0;
        // An empty section still adds one row for its header.
        for (int section = 0; section < getGroupCount(); section++) {
            count += 1 + getChildrenCount(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? -2 : -1;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] location = locate(position);
        if (location[1] < 0) {
            bindGroupViewHolder(holder, location[0]);
        } else {
            bindChildViewHolder(holder, location[0], location[1], getItemViewType(position));
        }
    }

    /**
     * Section and item index of a list position; the item index is -1 for the section's header.
     */
    private int[] locate(int position) {
        int section = 0;
        // Expects 0 <= position < getItemCount. With children counts 2 and 3, position 4 skips the
        // three rows of section 0, leaving 1 in section 1 and returning {1, 0}; position 3 becomes
        // 0 and returns {1, -1}, the header.
        while (position > getChildrenCount(section)) {
            position -= getChildrenCount(section) + 1;
            section++;
        }
        return new int[]{section, position - 1};
    }
}
