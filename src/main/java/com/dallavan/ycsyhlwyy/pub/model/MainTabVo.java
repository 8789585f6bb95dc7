/*
 * Immutable tab entry for the bottom tab layout. It returns the title and the two icon values
 * exactly as they were given to the constructor, and none of them can change afterwards.
 */
package com.dallavan.ycsyhlwyy.pub.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 主页底部tab
 */
public class MainTabVo implements CustomTabEntity {
    private String title;
    private int selectedIcon;
    private int unselectedIcon;

    public MainTabVo(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
