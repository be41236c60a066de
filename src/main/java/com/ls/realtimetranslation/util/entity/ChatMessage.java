/*
 * A plain holder filled through setters, with every field kept as a string, role included. Only
 * role, source, target and the speech field can be read back here, through their getters.
 */
package com.ls.realtimetranslation.util.entity;

/**
 * One turn of the voice conversation, as DBVoiceChatHelper stores it: who spoke (role "0" the
 * left button, "1" the right), the recognised source, its translation, the translation's speech
 * (Base64 PCM) and the target language.
 */
public class ChatMessage {
    /**
     * Set by whoever builds the message; this class neither makes nor checks it.
     */
    private String id;
    /**
     * Text, not a number, so it is compared as "0" or "1".
     */
    private String role;
    private String source;
    private String target;
    /**
     * Despite its name, the class comment says it holds the speech itself as Base64 text.
     */
    private String target_tts_filepath;
    private String languageType;
    private String bdLanguageType;
    /**
     * The three remark fields are only stored; nothing in this class gives them a meaning.
     */
    private String remark1;
    private String remark2;
    private String remark3;

    public String getRole() {
        return role;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public String getTarget_tts_filepath() {
        return target_tts_filepath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTarget_tts_filepath(String target_tts_filepath) {
        this.target_tts_filepath = target_tts_filepath;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public void setBdLanguageType(String bdLanguageType) {
        this.bdLanguageType = bdLanguageType;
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
