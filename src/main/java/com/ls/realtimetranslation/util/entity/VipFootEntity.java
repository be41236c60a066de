/*
 * Empty type with no data; VipFootViewBinder binds it to the footer layout.
 */
package com.ls.realtimetranslation.util.entity;

public class VipFootEntity {

}
