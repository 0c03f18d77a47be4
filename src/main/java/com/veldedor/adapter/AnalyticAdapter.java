/*
 * Binds a list of earning items to grid cells, each showing a title and a value.
 */
package com.veldedor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.grosmiths.provider.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.EarningItem;

import java.util.ArrayList;

/**
 * The provider's statistics, one title and value per cell of the grid.
 */
public class AnalyticAdapter extends RecyclerView.Adapter<AnalyticAdapter.AnalyticHolder> {
    /**
     * The caller's list is kept as it is given, not copied, so later changes to it appear after
     * the caller notifies the adapter.
     */
    private ArrayList<EarningItem> items;

    public AnalyticAdapter(ArrayList<EarningItem> items) {
        this.items = items;
    }

    @Override
    public AnalyticHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnalyticHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_earning_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AnalyticHolder holder, int position) {
        // Both fields are set as text, so any number formatting must already be done in the item.
        holder.title.setText(items.get(position).getTitle());
        holder.value.setText(items.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected class AnalyticHolder extends RecyclerView.ViewHolder {
        CustomFontTextView title;
        CustomFontTextView value;

        public AnalyticHolder(View view) {
            super(view);
            // The view ids tvName and tvPrice carry the title and the value of each item.
            title = (CustomFontTextView) view.findViewById(R.id.tvName);
            value = (CustomFontTextView) view.findViewById(R.id.tvPrice);
        }
    }
}
