/*
 * An image button that flips a selected state on each click, swaps its background between the
 * selected and unselected icons, and reports the new state to an optional listener. The state
 * lives in its own field, and isSelected and setSelected are overridden to read and write it
 * without calling super, so the view's built-in selected flag is left unchanged.
 */
package com.dallavan.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.dallavan.common.R;

public class SelectImageView extends AppCompatImageButton {
    private boolean isSelected;
    private onSelectListener mOnSelectListener;

    public SelectImageView(Context context) {
        this(context, null);
    }

    public SelectImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public SelectImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The field is normally still false here, so the button starts with the unselected icon.
        setBackgroundDrawable(getResources().getDrawable(isSelected?R.drawable.common_icon_selected:R.drawable.common_icon_unselected));
        setOnClickListener(view -> {
            isSelected = !isSelected;
            setBackgroundDrawable(getResources().getDrawable(isSelected?R.drawable.common_icon_selected:R.drawable.common_icon_unselected));
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(isSelected);
            }
        });
    }

    public interface onSelectListener {
        void onSelect(boolean isSelected);
    }

    public void setOnSelectListener(onSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Unlike a click, setting the state in code updates the icon but does not notify the
        // listener.
        isSelected = selected;
        setBackgroundDrawable(getResources().getDrawable(isSelected?R.drawable.common_icon_selected:R.drawable.common_icon_unselected));
    }
}
