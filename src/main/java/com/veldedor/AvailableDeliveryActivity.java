package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.grosmiths.provider.R;
import com.veldedor.adapter.FragmentTabsAdapter;
import com.veldedor.fragment.ActiveDeliveryFragment;
import com.veldedor.fragment.PendingDeliveryFragment;

/**
 * The provider's deliveries in two tabs: new orders waiting for a provider (tab 0) and the
 * provider's running orders (tab 1). Each tab title carries its count.
 */
public class AvailableDeliveryActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ActiveDeliveryFragment activeDeliveryFragment;
    private final String[] tabTitles = new String[2];
    private final Handler updateHandler = new Handler();
    private final Runnable updateTick = new Runnable() {
        @Override
        public void run() {
            notifyDeliveryRefresh();
            updateHandler.postDelayed(this, 15000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are not restored but built anew, so the fragments held here are the shown ones.
        super.onCreate(null);
        setContentView(R.layout.activity_available_delivery);
        initToolbar();
        setToolbarTitle(getString(R.string.text_available_deliveries));
        bindViews();
        tabTitles[0] = getString(R.string.text_pending_deliveries);
        tabTitles[1] = getString(R.string.text_active_deliveries);
        activeDeliveryFragment = new ActiveDeliveryFragment();
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getSupportFragmentManager());
        adapter.addFragment(new PendingDeliveryFragment(), tabTitles[0]);
        adapter.addFragment(activeDeliveryFragment, tabTitles[1]);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The pager adds both pages at its first layout; the pending list loads with the first
        // update tick, the active list here, once that layout is done.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                activeDeliveryFragment.fetchActiveOrders();
            }
        });
    }

    /**
     * Back from an order (an invoice confirmed, a rating given): the active list may have changed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        activeDeliveryFragment.fetchActiveOrders();
    }

    public void updateTabCount(int tab, int count) {
        tabLayout.getTabAt(tab).setText(tabTitles[tab] + " (" + count + ")");
    }

    /**
     * Refreshes the listening screen at once and then every 15 seconds, until stopUpdates.
     */
    public void startUpdates() {
        updateHandler.removeCallbacks(updateTick);
        updateHandler.post(updateTick);
    }

    public void stopUpdates() {
        updateHandler.removeCallbacks(updateTick);
    }

    /**
     * The order screen finds an order by its id or by its request id.
     */
    public void openOrder(String id) {
        startActivity(new Intent(this, HistoryDetailActivity.class).putExtra("order_id", id));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openActiveDelivery(String requestId) {
        openOrder(requestId);
    }

    @Override
    protected void bindViews() {
        tabLayout = findViewById(R.id.tabDelivery);
        viewPager = findViewById(R.id.vpDelivery);
    }
}
