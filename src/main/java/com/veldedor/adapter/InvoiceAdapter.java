/*
 * Lays out invoice fare lines as sections through SectionAdapter. getGroupCount and
 * getChildrenCount give the shape of the list. SectionAdapter then calls bindGroupViewHolder once
 * per section title and bindChildViewHolder once per fare line. The outer list is the sections in
 * order and each inner list holds one section's fare items. Both lists are held by reference, not
 * copied.
 */
package com.veldedor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.grosmiths.provider.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.FareItem;
import com.veldedor.utils.SectionAdapter;

import java.util.ArrayList;

/**
 * The fare lines of an invoice in groups, each under its group's section title.
 */
public class InvoiceAdapter extends SectionAdapter<RecyclerView.ViewHolder> {
    private ArrayList<ArrayList<FareItem>> fareGroups;

    public InvoiceAdapter(ArrayList<ArrayList<FareItem>> fareGroups) {
        this.fareGroups = fareGroups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type -2 gets the header layout and every other type gets a fare row. The casts in
        // both bind methods depend on this same split.
        if (viewType == -2) {
            return new HeaderHolder(inflater.inflate(R.layout.item_earning_header, parent, false));
        }
        return new FareHolder(inflater.inflate(R.layout.item_invoice_fare, parent, false));
    }

    @Override
    public int getGroupCount() {
        return fareGroups.size();
    }

    @Override
    public int getChildrenCount(int section) {
        // This count limits the item index that bindChildViewHolder receives for this section.
        return fareGroups.get(section).size();
    }

    /**
     * Every item of a group has the same section title, so an empty group has none to show.
     */
    @Override
    public void bindGroupViewHolder(RecyclerView.ViewHolder holder, int section) {
        ArrayList<FareItem> group = fareGroups.get(section);
        ((HeaderHolder) holder).title.setText(group.isEmpty() ? "" : group.get(0).getSectionTitle());
    }

    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder holder, int section, int item, int viewType) {
        // Section and item index straight into the nested lists. For example, section 1, item 2 is
        // the third fare of the second group.
        FareItem fareItem = fareGroups.get(section).get(item);
        FareHolder fareHolder = (FareHolder) holder;
        fareHolder.title.setText(fareItem.getTitle());
        fareHolder.pricePerUnit.setText(fareItem.getPricePerUnit());
        // Title, unit price and price are set as FareItem returns them, so any formatting happens
        // before they reach this adapter.
        fareHolder.price.setText(fareItem.getPrice());
    }

    protected class HeaderHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle title;

        public HeaderHolder(View view) {
            super(view);
            title = (CustomFontTextViewTitle) view.findViewById(R.id.tvEarningHeader);
        }
    }

    protected class FareHolder extends RecyclerView.ViewHolder {
        CustomFontTextView title, pricePerUnit, price;

        public FareHolder(View view) {
            super(view);
            title = (CustomFontTextView) view.findViewById(R.id.tvFareTitle);
            pricePerUnit = (CustomFontTextView) view.findViewById(R.id.tvFarePerUnit);
            price = (CustomFontTextView) view.findViewById(R.id.tvFarePrice);
        }
    }
}
