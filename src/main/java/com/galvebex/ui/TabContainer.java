/*
 * Builds the home screen's bottom tab bar from a string array of titles and fixed icon arrays. It
 * forwards tab taps to one listener. Labels come from R.array.home_tabs_array, and each title at
 * index i takes the selected and unselected icon at i. Selecting the tab at index 3 while logged
 * out opens LoginActivity for a result. The host activity then receives CART_REQUEST_CODE in
 * onActivityResult.
 */
package com.galvebex.ui;

import android.app.Activity;
import android.content.Intent;

import com.galvebex.R;
import com.galvebex.module.home.TabEntity;
import com.galvebex.utils.AccountManagerUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class TabContainer implements com.flyco.tablayout.listener.OnTabSelectListener {

    /**
     * Request code the host activity must match in onActivityResult to handle returning from the
     * login screen that opens from tab 3.
     */
    public static final int CART_REQUEST_CODE = 100;
    private Activity activity;
    private CommonTabLayout commonTabLayout;
    /**
     * Both icon arrays hold five entries, so the titles array must have no more than five items. A
     * longer array throws ArrayIndexOutOfBoundsException in the constructor.
     */
    private int[] mIconUnselectIds = {
            R.mipmap.home_bottm_pass_1, R.mipmap.home_bottm_pass_2,
            R.mipmap.home_bottm_pass_3, R.mipmap.home_bottm_pass_4, R.mipmap.home_bottm_pass_5};
    private int[] mIconSelectIds = {
            R.mipmap.home_bottm_select_1, R.mipmap.home_bottm_select_2,
            R.mipmap.home_bottm_select_3, R.mipmap.home_bottm_select_4, R.mipmap.home_bottm_select_5};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private OnTabSelectListener selectListener;
    private int currentPosition;

    public TabContainer(Activity activity, int resourceID) {
        this.activity = activity;
        this.currentPosition = 0;
        String[] mTitles = activity.getResources().getStringArray(R.array.home_tabs_array);
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        commonTabLayout = (CommonTabLayout) activity.findViewById(resourceID);
        commonTabLayout.setTabData(mTabEntities);
    }

    public void setOnTabSelectListener(OnTabSelectListener selectListener) {
        this.selectListener = selectListener;
        // This layout sends tap events to onTabSelect only after this method is called.
        commonTabLayout.setOnTabSelectListener(this);
    }

    public void setLabel(int position, int number) {
        commonTabLayout.showMsg(position, number);
        // A negative left margin of 10 shifts the badge sideways over the tab icon.
        commonTabLayout.setMsgMargin(position, -10, 0);
        // The badge is shown first and then hidden for zero, so a count of 0 clears any badge
        // already on that tab.
        if (number == 0) {
            commonTabLayout.hideMsg(position);
        }
    }

    @Override
    public void onTabSelect(int position) {
        if (selectListener != null) {
            // The listener runs before currentPosition changes and before the login check.
            selectListener.onTabSelect(position);
        }
        currentPosition = position;
        commonTabLayout.setCurrentTab(currentPosition);

        // The tab still switches before the login screen opens, so tab 3 stays selected even if
        // the user backs out of login.
        if (position == 3 && !AccountManagerUtils.getInstance().isLogin()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, CART_REQUEST_CODE);
        }
    }

    @Override
    public void onTabReselect(int position) {
        if (selectListener != null) {
            // A reselect goes to the same listener method as a new selection, but currentPosition
            // is not updated.
            selectListener.onTabSelect(position);
        }
    }

    public interface OnTabSelectListener {
        void onTabSelect(int position);
    }

}
