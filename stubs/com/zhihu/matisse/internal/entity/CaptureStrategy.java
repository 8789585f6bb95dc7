/*
 * Stand-in for Matisse (not served): where camera captures go. The FileProvider authority is used
 * for the camera's output Uri; photos are always kept in the app's cache (isPublic is not used).
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.authority = authority;
    }
}
