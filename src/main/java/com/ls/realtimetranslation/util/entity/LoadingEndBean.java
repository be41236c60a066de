/*
 * Carries no data; LoadingEndViewBinder, typed on this class, draws it using the item_loading_end
 * layout.
 */
package com.ls.realtimetranslation.util.entity;

public class LoadingEndBean {
}
