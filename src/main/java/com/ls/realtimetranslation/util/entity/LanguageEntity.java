/*
 * A plain holder of one picker row. Every field is text except selected. The two support flags are
 * strings, like the "1"/"0" entries of CommonUtil's support tables, so they compare as text.
 */
package com.ls.realtimetranslation.util.entity;

/**
 * One language of the pickers: its name, its "English name" (language tag) and translation code.
 */
public class LanguageEntity {
    private String name;
    private String englishName;
    private String code;
    /**
     * Can be set but has no getter in this class, unlike the other flag.
     */
    private String supportAudio;
    private String supportKeDaXunFeiAudio;
    /**
     * Starts false, so a new entry is unselected until setSelected(true).
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSupportAudio(String supportAudio) {
        this.supportAudio = supportAudio;
    }

    public String getSupportKeDaXunFeiAudio() {
        return supportKeDaXunFeiAudio;
    }

    public void setSupportKeDaXunFeiAudio(String supportKeDaXunFeiAudio) {
        this.supportKeDaXunFeiAudio = supportKeDaXunFeiAudio;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
