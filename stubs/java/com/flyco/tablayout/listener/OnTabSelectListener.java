/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout): told when a tab is tapped.
 */
package com.flyco.tablayout.listener;

/**
 * 标签点击回调：点了另一个标签时 onTabSelect，点了当前标签时 onTabReselect。
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
