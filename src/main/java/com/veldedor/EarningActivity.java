package com.veldedor;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.grosmiths.provider.R;
import com.veldedor.adapter.FragmentTabsAdapter;
import com.veldedor.fragment.EarningFragment;
import com.veldedor.fragment.WeeklyEarningFragment;

/**
 * The provider's earnings in two tabs: one day (page 0) and one week (page 1). The weekly tab
 * reaches the daily page through pagerAdapter and viewPager.
 */
public class EarningActivity extends BaseActivity {

    public FragmentTabsAdapter pagerAdapter;
    public ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_earning));
        bindViews();
        pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new EarningFragment(), getResources().getString(R.string.text_daily_earning));
        pagerAdapter.addFragment(new WeeklyEarningFragment(), getResources().getString(R.string.text_weekly_earning));
        viewPager.setAdapter(pagerAdapter);
        setListeners();
    }

    @Override
    protected void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    }

    @Override
    protected void setListeners() {
        tabLayout.setupWithViewPager(viewPager);
    }
}
