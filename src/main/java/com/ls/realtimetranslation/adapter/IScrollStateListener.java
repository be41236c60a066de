/*
 * Declares two no-argument callbacks, onImmutable and reclaim.
 */
package com.ls.realtimetranslation.adapter;

public interface IScrollStateListener {
    void onImmutable();

    void reclaim();
}
