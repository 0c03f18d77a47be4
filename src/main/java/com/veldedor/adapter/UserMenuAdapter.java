/*
 * Fills the user menu from two parallel resource arrays, one of titles and one of icons, where
 * position n in each describes the same entry. The item count comes from the titles array alone,
 * and each bind reads both arrays at the row's position.
 */
package com.veldedor.adapter;

import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldedor.HomeActivity;
import com.veldedor.component.CustomFontTextView;
import com.grosmiths.provider.R;

public class UserMenuAdapter extends RecyclerView.Adapter{
    private TypedArray       titles, icons;
    private HomeActivity activity;


    public UserMenuAdapter(HomeActivity activity) {
        titles = activity.getResources().obtainTypedArray(R.array.user_menu_item);
        // The icons array needs at least as many entries as titles. A missing or non-resource icon
        // entry gives id 0 from getResourceId.
        icons = activity.getResources().obtainTypedArray(R.array.user_menu_icons);

        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return titles.length();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type is not used, so every row gets the same menu item layout.
        return createMenuHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMenuItem((MenuItemHolder) holder, position);
    }

    public void bindMenuItem(MenuItemHolder holder, int position) {

        holder.icon.setImageResource(icons.getResourceId(position,0));
        holder.title.setText(titles.getString(position));

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, whatever its position.
        return 0;
    }

    public MenuItemHolder createMenuHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_menu, parent, false);
        return new MenuItemHolder(view);
    }

    protected class MenuItemHolder extends RecyclerView.ViewHolder {
        ImageView  icon;
        CustomFontTextView title;

        public MenuItemHolder(View view) {
            super(view);
            this.title = (CustomFontTextView) view.findViewById(R.id.tvUserItemTitle);
            this.icon = (ImageView) view.findViewById(R.id.ivUserItemIcon);

        }
    }

}
