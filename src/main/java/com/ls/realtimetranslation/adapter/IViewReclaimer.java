/*
 * Declares one callback that receives a View to reclaim.
 */
package com.ls.realtimetranslation.adapter;

import android.view.View;

public interface IViewReclaimer {
    void reclaimView(View view);
}
