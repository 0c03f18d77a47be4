/*
 * Shows a store's products grouped by category. Each category is a header with its title and
 * exactly one child row, and that row holds a nested vertical list of the category's products.
 * onCreateViewHolder picks the header or nested-list holder from the view type, and
 * isHeaderViewType lets ScrollListener tell headers apart. Each bind of the child row builds a
 * fresh ProductAdapter from the category's products plus the label and showAll values given to the
 * constructor.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.ProductCategory;
import com.veldedor.utils.DialogUtils;
import com.veldedor.utils.ScrollListener;
import com.veldedor.utils.SectionAdapter;
import com.grosmiths.provider.R;

import java.util.List;

public class StoreProductAdapter extends SectionAdapter<RecyclerView.ViewHolder> implements ScrollListener.HeaderTypeProvider {
    private List<ProductCategory> sections;
    private Context               context;
    private String                label;
    private boolean               showAll;

    /**
     * label and showAll are only passed on, unchanged, to each nested ProductAdapter.
     */
    public StoreProductAdapter(Context context, List<ProductCategory> sections, String label, boolean showAll) {
        this.sections = sections;
        this.context = context;
        this.label = label;
        this.showAll = showAll;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2: category header, -1: product list row
        switch (viewType) {
            case -2:
                return new ProductHeaderHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_store_product_header, parent, false));
            case -1:
                return new ProductListHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_recyclerview, parent, false));
        }
        return null;
    }

    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder holder, int sectionPosition, int itemPosition, int itemViewType) {
        ProductListHolder productListHolder = (ProductListHolder) holder;
        // A new adapter is made on every bind, so a recycled row that moves to another category
        // shows that category's products rather than the old ones.
        ProductAdapter adapter = new ProductAdapter(context, sections.get(sectionPosition).getProducts(), label, showAll);
        productListHolder.productList.setAdapter(adapter);
    }

    @Override
    public boolean isHeaderViewType(int viewType) {
        // -2 is the same code onCreateViewHolder maps to a category header, so only category
        // headers count as headers.
        return viewType == -2;
    }

    @Override
    public int getChildrenCount(int sectionPosition) {
        // Always one child per category, the nested list row, whatever the number of products.
        return 1;
    }

    @Override
    public void bindGroupViewHolder(RecyclerView.ViewHolder holder, int sectionPosition) {
        ProductHeaderHolder headerHolder = (ProductHeaderHolder) holder;
        headerHolder.name.setText(sections.get(sectionPosition).getTitle());
        headerHolder.name.setFocusable(true);
        // The header is made focusable first, then passed with the context to
        // DialogUtils.setTextFocus.
        DialogUtils.setTextFocus(context, headerHolder.name);
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    protected class ProductHeaderHolder extends RecyclerView.ViewHolder {
        CustomFontTextView name;

        public ProductHeaderHolder(View view) {
            super(view);
            this.name = (CustomFontTextView) view.findViewById(R.id.tvStoreProductName);
        }
    }

    protected class ProductListHolder extends RecyclerView.ViewHolder {
        RecyclerView productList;

        public ProductListHolder(View view) {
            super(view);

            this.productList = (RecyclerView) view.findViewById(R.id.recyclerView);
            // The layout manager is set once when the holder is built, using the adapter's
            // context, so later binds only swap the adapter.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            this.productList.setLayoutManager(linearLayoutManager);
        }
    }
}
