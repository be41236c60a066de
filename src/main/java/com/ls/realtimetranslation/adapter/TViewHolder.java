package com.ls.realtimetranslation.adapter;

import android.view.View;

/**
 * Base of the holders that a TAdapterDelegate names for a position.
 */
public abstract class TViewHolder extends BaseRecViewHolder {

    /**
     * Only hands the row view to BaseRecViewHolder; this class adds no state.
     */
    public TViewHolder(View itemView) {
        super(itemView);
    }
}
