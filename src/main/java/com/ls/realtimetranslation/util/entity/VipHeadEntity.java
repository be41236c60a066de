/*
 * Empty type with no data; VipHeadViewBinder binds it to the VIP header layout.
 */
package com.ls.realtimetranslation.util.entity;

public class VipHeadEntity {


}
