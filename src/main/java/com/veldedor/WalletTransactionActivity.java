/*
 * Hosts the wallet history and withdrawal requests as two tabs under one toolbar. The bank icon is
 * shown only on the withdrawal tab. Tapping it opens WithdrawalActivity for a result. When a
 * request is sent, the withdrawal fragment is detached and attached again so its list reloads.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.grosmiths.provider.R;
import com.veldedor.adapter.FragmentTabsAdapter;
import com.veldedor.fragment.WalletHistoryFragment;
import com.veldedor.fragment.WalletTransactionFragment;

/**
 * The wallet: its history and the withdrawal requests, as two tabs. On the withdrawal tab the
 * toolbar icon opens a new withdrawal request; once one is sent, the requests load again.
 */
public class WalletTransactionActivity extends BaseActivity {

    /**
     * Pairs the withdrawal screen's result with the one launch that sets it.
     */
    private static final int REQUEST_WITHDRAWAL = 1;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private WalletTransactionFragment transactionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transaction);
        initToolbar();
        setToolbarTitle(getString(R.string.text_wallet));
        setToolbarRightIcon(R.drawable.ic_bank_building_24dp, this);
        // Hidden at the start because the first page is the history tab.
        toolbarRightIcon.setVisibility(View.GONE);
        bindViews();
        // Kept in a field so onActivityResult can detach and attach this same fragment.
        transactionFragment = new WalletTransactionFragment();
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getSupportFragmentManager());
        adapter.addFragment(new WalletHistoryFragment(), getString(R.string.text_history));
        adapter.addFragment(transactionFragment, getString(R.string.text_withdrawals));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        setListeners();
    }

    @Override
    protected void bindViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void setListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page index 1 is the withdrawals tab, the second one added.
                toolbarRightIcon.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivToolbarRightIcon) {
            // WithdrawalActivity closes with RESULT_OK only after the server accepts a request.
            startActivityForResult(new Intent(this, WithdrawalActivity.class), REQUEST_WITHDRAWAL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WITHDRAWAL && resultCode == RESULT_OK) {
            // The fragment loads its list when its view is made, so attaching it again reloads it.
            getSupportFragmentManager().beginTransaction().detach(transactionFragment)
                    .attach(transactionFragment).commit();
        }
    }
}
