/*
 * A RecyclerView subclass that adds no behaviour; its three constructors only forward to
 * RecyclerView's, so layouts can inflate it with or without attributes and a default style.
 */
package com.dravilia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The key list's RecyclerView, inflated from fragment_dravilia_list.
 */
public class FixedRecyclerView extends RecyclerView {

    public FixedRecyclerView(Context context) {
        super(context);
    }

    public FixedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
