/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout): one tab of a CommonTabLayout.
 */
package com.flyco.tablayout.listener;

/**
 * 一个底部标签：标题，选中和未选中时的图标。
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
