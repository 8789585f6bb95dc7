package com.demo.wheelviewdemo.wheel;

/**
 * To change debug condition
 */
public interface IDebug {
    void setDebug(final boolean isDebug);
}
