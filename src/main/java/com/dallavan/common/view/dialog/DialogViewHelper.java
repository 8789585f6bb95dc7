/*
 * Holds a dialog's content view, either inflated from a layout id or passed in, and finds child
 * views by id so callers can set text and click listeners. Lookups are cached in a SparseArray of
 * weak references keyed by id. Repeated calls therefore skip findViewById, while the cache by
 * itself does not keep any view alive.
 */
package com.dallavan.common.view.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import java.lang.ref.WeakReference;

class DialogViewHelper {
    private View mContentView;
    private SparseArray<WeakReference<View>> mViewArray;

    public DialogViewHelper(Context context, int viewLayoutID) {
        // Inflated with no parent, so the root's layout parameters from XML are not applied.
        mContentView = LayoutInflater.from(context).inflate(viewLayoutID, null);
        mViewArray = new SparseArray<>();
    }

    public DialogViewHelper(View view) {
        mContentView = view;
        mViewArray = new SparseArray<>();
    }

    public View getContentView() {
        return mContentView;
    }

    public void setText(@IdRes int viewID, CharSequence text) {
        TextView textView = getView(viewID);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * 获取控件View
     * @param viewId    控件ID
     * @param <T>       控件类型
     * @return          控件View
     */
    public <T extends View> T getView(@IdRes int viewId) {
        WeakReference<View> viewWeakReference = mViewArray.get(viewId);
        View view = null;
        if (viewWeakReference != null) {
            view = viewWeakReference.get();
        }
        // A missing entry or a cleared reference falls back to searching the content view; ids
        // that are not found are not cached, so they are searched again on every call.
        if (view == null) {
            view = mContentView.findViewById(viewId);
            if (view != null) {
                mViewArray.put(viewId, new WeakReference<>(view));
            }
        }
        // The cast is unchecked, so asking for the wrong type, such as setText on a non-TextView
        // id, fails with a ClassCastException where the result is assigned.
        return (T) view;
    }

    /**
     * 设置点击事件
     * @param viewId        控件ID
     * @param clickListener 点击事件
     */
    public void setOnClickListener(int viewId, View.OnClickListener clickListener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }
}
