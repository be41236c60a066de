/*
 * Every field is a plain string. The two language fields keep display text rather than codes, so a
 * row still shows the names it was saved with even if the language list changes. Only the remarks
 * have no getter here.
 */
package com.ls.realtimetranslation.util.entity;

/**
 * One row of the document-translation history: the file translated (source), the translated file
 * (target) and the two languages as shown when it was saved.
 */
public class FileTransHistory {
    /**
     * Set by whoever builds the row; this class never makes or checks it.
     */
    private String id;
    /**
     * Text only, so nothing here checks that the file it names still exists.
     */
    private String source;
    private String target;
    private String fromLanguage;
    private String toLanguage;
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

    public String getFromLanguage() {
        return fromLanguage;
    }

    public void setFromLanguage(String fromLanguage) {
        this.fromLanguage = fromLanguage;
    }

    public String getToLanguage() {
        return toLanguage;
    }

    public void setToLanguage(String toLanguage) {
        this.toLanguage = toLanguage;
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
