/*
 * Carries no data; LoadingViewBinder, typed on this class, draws the item_loading row for it.
 */
package com.ls.realtimetranslation.util.entity;

public class LoadingBean {
}
