/*
 * Adapter for lists whose rows all use one layout. Each row is inflated from the same resource,
 * and binding is handed entirely to the listener by position, so the listener must fetch the item
 * itself.
 */
package com.demo.recyclerviewdemo.base_adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 单一布局的适配器，绑定交给 FinalAdapterListener
 */
public class RecyclerViewSingleAdapter extends RecyclerView.Adapter<FinalViewholder> {

    public interface FinalAdapterListener {
        void oneBindView(FinalViewholder holder, int position);
    }

    private final List<?> mList;
    private final int mLayoutResource;
    private final FinalAdapterListener mListener;

    public RecyclerViewSingleAdapter(List<?> list, int layoutResource, FinalAdapterListener listener) {
        mList = list;
        mLayoutResource = layoutResource;
        mListener = listener;
    }

    @NonNull
    @Override
    public FinalViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false gives the row the parent's layout params while leaving the attaching
        // to RecyclerView.
        return new FinalViewholder(LayoutInflater.from(parent.getContext()).inflate(mLayoutResource, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FinalViewholder holder, int position) {
        // Without a listener, rows stay as inflated.
        if (mListener != null) {
            mListener.oneBindView(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }
}
