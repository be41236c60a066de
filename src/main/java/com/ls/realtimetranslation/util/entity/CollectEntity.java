/*
 * Each side of a favourite has a language name and a code: source goes with languageType and
 * bdLanguageType, target with dstLanguageType and dstBdLanguageType. Every field is a String,
 * which is Serializable itself, so the whole object can be written out with no custom code. With
 * no serialVersionUID declared, Java derives one from the class shape, so adding or removing a
 * field changes it for any copy written earlier.
 */
package com.ls.realtimetranslation.util.entity;

import java.io.Serializable;

/**
 * One favourite: a source text and its translation with both sides' language names and codes, as
 * stored by DBCollectHelper. Serializable so CollectActivity can hand it to CollectDetailActivity.
 */
public class CollectEntity implements Serializable {
    /**
     * Settable and readable like the other fields; this class never generates it.
     */
    private String id;
    private String source;
    private String target;
    private String languageType;
    private String bdLanguageType;
    private String dstLanguageType;
    private String dstBdLanguageType;
    private String remark1;
    private String remark2;
    /**
     * The three remark fields are only stored; nothing in this class gives them a meaning.
     */
    private String remark3;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public String getBdLanguageType() {
        return bdLanguageType;
    }

    public void setBdLanguageType(String bdLanguageType) {
        this.bdLanguageType = bdLanguageType;
    }

    public void setDstLanguageType(String dstLanguageType) {
        this.dstLanguageType = dstLanguageType;
    }

    public String getDstBdLanguageType() {
        return dstBdLanguageType;
    }

    public void setDstBdLanguageType(String dstBdLanguageType) {
        this.dstBdLanguageType = dstBdLanguageType;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public void setRemark3(String remark3) {
        this.remark3 = remark3;
    }
}
