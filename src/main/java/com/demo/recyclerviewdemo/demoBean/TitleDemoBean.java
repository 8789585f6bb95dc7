/*
 * Plain data holder for one title string with a getter and a setter.
 */
package com.demo.recyclerviewdemo.demoBean;

public class TitleDemoBean {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
