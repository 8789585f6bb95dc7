/*
 * Caches item child views by id, so findViewById runs only once per id for each holder.
 */
package com.demo.recyclerviewdemo.base_adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FinalViewholder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public FinalViewholder(View itemView) {
        super(itemView);
    }

    /**
     * A view of the item layout, looked up once per holder.
     */
    public View getViewByid(int id) {
        View view = mViews.get(id);
        // A null result is cached too but still reads as null, so a missing id is searched again
        // on each call.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }
}
