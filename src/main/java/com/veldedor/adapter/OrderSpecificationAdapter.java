/*
 * Lists an order's specification as sections. Each section is a header with its title and total,
 * followed by one row per item with its name and price. onCreateViewHolder builds header and row
 * holders by view type, and bindGroupViewHolder and bindChildViewHolder fill them from the
 * sections list. Both build prices the same way: the currency prefix joined directly to the amount
 * formatted by the shared ResponseParser amountFormat, shown only when above zero.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.SpecificationItem;
import com.veldedor.models.datamodels.SpecificationSection;
import com.veldedor.utils.SectionAdapter;
import com.veldedor.parser.ResponseParser;
import com.grosmiths.provider.R;

import java.util.List;

public class OrderSpecificationAdapter extends SectionAdapter<RecyclerView.ViewHolder> {
    private String            currencyPrefix;
    private List<SpecificationSection> sections;
    private Context                    context;

    /**
     * Package-private, so only code in this package can build it. The prefix is put in front of
     * every displayed price.
     */
    OrderSpecificationAdapter(Context context, List<SpecificationSection> sections, String currencyPrefix) {

        this.context = context;
        this.sections = sections;
        this.currencyPrefix = currencyPrefix;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1: specification row, -2: section header
        switch (viewType) {
            case -1:
                return new SpecificationItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_specification_item, parent, false));
            case -2:
                return new SectionHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_specification_section, parent, false));
        }
        // View types other than -1 and -2 produce no holder.
        return null;
    }

    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder holder, int sectionPosition, int itemPosition,
                                    int itemViewType) {

        SpecificationItemHolder specificationItemHolder = (SpecificationItemHolder) holder;
        // Looks the item up by section and row index. The row index must stay below
        // getChildrenCount for that same section.
        SpecificationItem specificationItem = sections.get(sectionPosition).getItems()
                .get(itemPosition);
        // Price text is written only for a positive price. For zero or less, the price view is
        // cleared on this bind.
        if (specificationItem.getPrice() > 0) {
            // For a price of 12 with prefix P, the text is P followed straight by amountFormat's
            // output for 12, with no space between.
            String subTotal = currencyPrefix + ResponseParser.getInstance().amountFormat.format(
                    specificationItem.getPrice());
            specificationItemHolder.price.setText(subTotal);

        } else specificationItemHolder.price.setText("");
        specificationItemHolder.title.setText(specificationItem.getName());
    }

    @Override
    public int getChildrenCount(int sectionPosition) {
        return sections.get(sectionPosition).getItems().size();
    }

    @Override
    public void bindGroupViewHolder(RecyclerView.ViewHolder holder, int sectionPosition) {
        SectionHeaderHolder headerHolder = (SectionHeaderHolder) holder;
        headerHolder.title.setText(sections.get(sectionPosition).getTitle());
        // Same rule as the item rows: only a positive section price is shown. The else branch
        // clears the text so a recycled header does not keep an earlier section's total.
        if (sections.get(sectionPosition).getPrice() > 0) {
            String subTotal = currencyPrefix + ResponseParser.getInstance().amountFormat.format(
                    sections.get(sectionPosition).getPrice());
            headerHolder.price.setText(subTotal);
        } else headerHolder.price.setText("");
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    /**
     * Looks up the name and price views once per inflated row, so each bind only sets text.
     */
    private class SpecificationItemHolder extends RecyclerView.ViewHolder {

        CustomFontTextView title;
        CustomFontTextView price;

        public SpecificationItemHolder(View view) {
            super(view);
            this.title = (CustomFontTextView) view.findViewById(R.id.tvSpecification);
            this.price = (CustomFontTextView) view.findViewById(R.id.tvSubSpeciPrice);
        }
    }

    protected class SectionHeaderHolder extends RecyclerView.ViewHolder {

        CustomFontTextViewTitle title, price;

        public SectionHeaderHolder(View view) {
            super(view);
            this.title = (CustomFontTextViewTitle) view.findViewById(R.id.tvSectionSpeci);
            this.price = (CustomFontTextViewTitle) view.findViewById(R.id.tvSectionSpeciPrice);
        }
    }
}
