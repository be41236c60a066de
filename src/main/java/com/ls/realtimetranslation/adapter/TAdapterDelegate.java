/*
 * Lets an adapter ask, per position, for a holder class and enabled state, plus its view type
 * count.
 */
package com.ls.realtimetranslation.adapter;

public interface TAdapterDelegate {
    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    int getViewTypeCount();

    boolean enabled(int position);
}
