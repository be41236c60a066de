package com.ls.realtimetranslation.util;

/**
 * The languages the app offers. The five tables are read by the same index: the Chinese name,
 * the "English name" (the language tag TTSUtil knows), the translation code, whether the speech
 * host can speak it ("1"/"0"), and whether voice conversation supports it ("1"/"0").
 */
public class CommonUtil {

    /**
     * All five tables must keep the same length and order, since a language is looked up by one
     * index across them. Add or move an entry in all five together.
     */
    public static final String[] transferZHLanguages = {
            "中文", "英语", "日语", "韩语", "法语", "德语", "俄语", "西班牙语",
            "葡萄牙语", "泰语", "阿拉伯语", "粤语", "意大利语", "繁体中文"};

    public static final String[] transferLanguages = {
            "zh-CN", "en-US", "ja-JP", "ko-KR", "fr-FR", "de-DE", "ru-RU", "es-ES",
            "pt-PT", "th-TH", "ar-SA", "yue-CN", "it-IT", "zh-TW"};

    public static final String[] transferBDLanguages = {
            "zh", "en", "jp", "kor", "fra", "de", "ru", "spa",
            "pt", "th", "ara", "yue", "it", "cht"};

    /**
     * Entries 12 and 13 are "0". Screens that read this table by index treat those two languages
     * as unsupported.
     */
    public static final String[] supportVoiceBaiduLanguages = {
            "1", "1", "1", "1", "1", "1", "1", "1",
            "1", "1", "1", "1", "0", "0"};

    public static final String[] supportVoiceKeDaXunFeiLanguages = {
            "1", "1", "1", "1", "1", "1", "1", "1",
            "1", "1", "1", "1", "0", "0"};

    /**
     * The "lan" of the speech host for a translation code: traditional Chinese is read as
     * Mandarin, every other code is the host's own.
     */
    public static String getBaiduVoice(String code) {
        // Only "cht" is remapped. Any other code, including null, is returned unchanged.
        if ("cht".equals(code)) {
            return "zh";
        }
        return code;
    }
}
