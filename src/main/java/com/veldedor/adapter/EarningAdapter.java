/*
 * Shows earnings as a sectioned list, where each inner list of groups is one section drawn as a
 * header followed by one row per entry. onCreateViewHolder builds a header or row holder from the
 * view type. bindGroupViewHolder and bindChildViewHolder then fill it, using the same group and
 * child indexes into the shared groups list. The header reads its name from the first entry of a
 * group, so every group needs at least one entry.
 */
package com.veldedor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.EarningData;
import com.veldedor.utils.SectionAdapter;
import com.grosmiths.provider.R;

import java.util.ArrayList;

public class EarningAdapter extends SectionAdapter<RecyclerView.ViewHolder> {
    /**
     * Held as passed in. The outer index is the section and the inner index is the row within it.
     */
    private ArrayList<ArrayList<EarningData>> groups;

    public EarningAdapter(ArrayList<ArrayList<EarningData>> groups) {
        this.groups = groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2: group header, -1: earning row
        switch (viewType) {
            case -2:
                return new EarningHeaderHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_earning_header, parent, false));
            case -1:
                return new EarningItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_earning_item, parent, false));
        }
        // Any view type other than -2 or -1 yields no holder.
        return null;
    }

    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        EarningItemHolder itemHolder = (EarningItemHolder) holder;
        itemHolder.name.setText(groups.get(groupPosition).get(childPosition).getLabel());
        itemHolder.price.setText(groups.get(groupPosition).get(childPosition).getAmount());
        // Only rows of the last group are drawn in capitals. With three groups, just group index 2
        // gets caps. The flag is set on every bind, so a recycled row drops caps it had before.
        itemHolder.name.setAllCaps(groups.size() - 1 == groupPosition);

    }

    @Override
    public int getChildrenCount(int sectionPosition) {
        return groups.get(sectionPosition).size();
    }

    @Override
    public void bindGroupViewHolder(RecyclerView.ViewHolder holder, int sectionPosition) {
        EarningHeaderHolder headerHolder = (EarningHeaderHolder) holder;
        // Uses entry 0's group name as the section title, so an empty group would fail here with
        // an index error.
        headerHolder.header.setText(groups.get(sectionPosition).get(0).getGroupName());
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    protected class EarningHeaderHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle header;

        public EarningHeaderHolder(View view) {
            super(view);
            this.header = (CustomFontTextViewTitle) view.findViewById(R.id.tvEarningHeader);
        }
    }

    protected class EarningItemHolder extends RecyclerView.ViewHolder {
        CustomFontTextView name;
        CustomFontTextView price;

        public EarningItemHolder(View view) {
            super(view);
            this.name = (CustomFontTextView) view.findViewById(R.id.tvName);
            this.price = (CustomFontTextView) view.findViewById(R.id.tvPrice);
        }
    }
}
