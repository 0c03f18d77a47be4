/*
 * Shows the account menu and the app version label. onCreateView binds the list and the label, and
 * onActivityCreated fills the menu and sets the version text. Each tapped row position maps to one
 * action: six of the nine rows start another screen with a slide animation, rows 2 and 6 call
 * methods on the host activity, and row 8 asks the user to confirm logging out.
 */
package com.veldedor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.BankDetailActivity;
import com.veldedor.HelpActivity;
import com.veldedor.PaymentActivity;
import com.veldedor.ProfileActivity;
import com.veldedor.ReferralShareActivity;
import com.veldedor.SettingActivity;
import com.veldedor.adapter.UserMenuAdapter;
import com.veldedor.component.ConfirmDialog;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.listener.OnItemClickListener;
import com.veldedor.listener.RecyclerItemClickListener;
import com.veldedor.utils.AppLogger;
import com.grosmiths.provider.R;

public class UserFragment extends BaseHomeFragment {


    private CustomFontTextView versionTextView;
    private RecyclerView menuRecyclerView;
    private ConfirmDialog logoutDialog;


    /**
     * The label reads the text_app_version string, a space, and then the value of
     * activity.getAppVersion().
     */
    private void showAppVersion() {
        versionTextView.setText(activity.getResources().getString(R.string.text_app_version) + " " + activity.getAppVersion());
    }

    /**
     * Each open method starts its screen and then calls overridePendingTransition, which applies
     * the slide animation to the transition just started.
     */
    private void openProfile() {
        startActivity(new Intent(activity, ProfileActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openBankDetail() {
        startActivity(new Intent(activity, BankDetailActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openSettings() {
        startActivity(new Intent(activity, SettingActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openReferral() {
        startActivity(new Intent(activity, ReferralShareActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openPayment() {
        startActivity(new Intent(activity, PaymentActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openHelp() {
        startActivity(new Intent(activity, HelpActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Actions are tied to fixed row positions 0 to 8, so the order of rows in UserMenuAdapter and
     * this switch must change together; any other position does nothing. Taps reach this code
     * through a touch listener on the RecyclerView, and long presses are ignored.
     */
    private void setupMenu() {
        final UserMenuAdapter menuAdapter = new UserMenuAdapter(activity);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        menuRecyclerView.setAdapter(menuAdapter);
        menuRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, menuRecyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppLogger.log("POSITION", position + "");
                switch (position) {
                    case 0:
                        openProfile();
                        break;
                    case 1:
                        openBankDetail();
                        break;
                    case 2:
                        activity.openDocuments(false);
                        break;
                    case 3:
                        openReferral();
                        break;
                    case 4:
                        openSettings();
                        break;
                    case 5:
                        openPayment();
                        break;
                    case 6:
                        activity.openHistory(false);
                        break;
                    case 7:
                        openHelp();
                        break;
                    case 8:
                        showLogoutDialog();
                        break;
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

    }

    /**
     * A tap while the dialog is already open is ignored, so this fragment shows at most one logout
     * dialog at a time. OK calls activity.logOut() before dismissing; Cancel only dismisses.
     */
    private void showLogoutDialog() {
        // do nothing while the dialog is already showing
        if (logoutDialog != null && logoutDialog.isShowing()) {
            return;
        } else {
            logoutDialog = new ConfirmDialog(activity, activity.getResources().getString(R.string.text_log_out), activity.getResources().getString(R.string.msg_are_you_sure), activity.getResources().getString(R.string.text_cancel), activity.getResources().getString(R.string.text_ok)) {
                @Override
                public void onClickLeftButton() {
                    dismiss();
                }

                @Override
                public void onClickRightButton() {
                    activity.logOut();
                    dismiss();
                }
            };
            logoutDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        menuRecyclerView = (RecyclerView) view.findViewById(R.id.rcvUserMenu);
        versionTextView = (CustomFontTextView) view.findViewById(R.id.tvAppVersion);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the toolbar title to text_user as soon as the fragment is created, before its view
        // is built.
        super.onCreate(savedInstanceState);
        activity.setToolbarTitle(activity.getResources().getString(R.string.text_user));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupMenu();
        showAppVersion();
    }


    @Override
    public void onClick(View v) {
    }
}
