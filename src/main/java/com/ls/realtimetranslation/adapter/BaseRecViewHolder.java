/*
 * A RecyclerView view holder that only passes its item view to the base class.
 */
package com.ls.realtimetranslation.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecViewHolder extends RecyclerView.ViewHolder {

    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
