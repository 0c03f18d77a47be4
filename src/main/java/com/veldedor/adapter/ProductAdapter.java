/*
 * Binds one card per product, showing its name and a nested list of its specifications. Each bind
 * builds a new OrderSpecificationAdapter from the product's specifications and the currency label.
 * showAll only toggles that nested list's visibility, so the nested adapter is built even when the
 * list is hidden. The constructor's context is used both for the nested adapters and for the
 * nested layout managers.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.grosmiths.provider.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Product;

import java.util.List;

/**
 * The products of one category, each with its specifications priced in the label's currency.
 * Without showAll only the product names are shown.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {
    private Context       context;
    private List<Product> products;
    private String        label;
    private boolean       showAll;

    public ProductAdapter(Context context, List<Product> products, String label, boolean showAll) {
        this.context = context;
        this.products = products;
        this.label = label;
        this.showAll = showAll;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        Product product = products.get(position);
        holder.name.setText(product.getName());
        // A new nested adapter on every bind replaces the one left by whichever product the holder
        // showed before.
        holder.specificationList.setAdapter(new OrderSpecificationAdapter(context, product.getSpecifications(), label));
        // showAll is fixed at construction, so changing the mode takes a new ProductAdapter.
        holder.specificationList.setVisibility(showAll ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    protected class ProductHolder extends RecyclerView.ViewHolder {
        CustomFontTextView name;
        RecyclerView       specificationList;

        public ProductHolder(View view) {
            super(view);
            name = (CustomFontTextView) view.findViewById(R.id.tvProductName);
            specificationList = (RecyclerView) view.findViewById(R.id.rcvProductSpecification);
            // The layout manager is set once per holder because it survives rebinding. Only the
            // nested adapter changes per row.
            specificationList.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
