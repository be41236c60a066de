package com.ls.realtimetranslation.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TTSUtil {

    private TextToSpeech mSpeech = null;

    private Context mContext = null;

    private String leftOrRightLanguageType = "";

    private String content = "";
    public TTSUtil(Context mContext){
        this.mContext = mContext;
    }

    public TTSUtil(Context mContext , String leftOrRightLanguageType){
        this.mContext = mContext;
        this.leftOrRightLanguageType = leftOrRightLanguageType;
    }

    public String getLeftOrRightLanguageType() {
        return leftOrRightLanguageType;
    }

    public void setLeftOrRightLanguageType(String leftOrRightLanguageType) {
        this.leftOrRightLanguageType = leftOrRightLanguageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Every call tears down any previous engine and builds a new one. Speaking happens in
     * TTSListener.onInit once the engine is ready, not here.
     */
    public void startSpeech(String content){
        this.content = content;
        if (null != mSpeech) {
            mSpeech.stop();
            mSpeech.shutdown();
            mSpeech = null;
        }
        // The constructor returns before the engine is ready. Speaking happens in
        // TTSListener.onInit, which reads content and leftOrRightLanguageType at that moment, so
        // later changes to either affect it.
        mSpeech = new TextToSpeech(mContext,new TTSListener());
    }

    /**
     * Maps a region-tagged code to a language-only Locale, so the region is dropped. For example
     * "en-GB" becomes ENGLISH and "zh-HK" becomes CHINESE. Any code not listed, including null,
     * returns LANG_NOT_SUPPORTED without touching the engine.
     */
    private int SetLanguage(String LANG){
        int result = TextToSpeech.LANG_NOT_SUPPORTED;//LANG参数不正确时
        if("de-DE".equals(LANG) || "de-AT".equals(LANG) || "de-CH".equals(LANG)){//德语
            result = mSpeech.setLanguage(Locale.GERMAN);
        }else if("en-US".equals(LANG) || "en-AE".equals(LANG) || "en-AU".equals(LANG) || "en-CA".equals(LANG) || "en-GB".equals(LANG)
                 || "en-ID".equals(LANG) || "en-IE".equals(LANG) || "en-IN".equals(LANG) || "en-NZ".equals(LANG) || "en-PH".equals(LANG)
                 || "en-SA".equals(LANG) || "en-SG".equals(LANG) || "en-ZA".equals(LANG)){//英语
            result = mSpeech.setLanguage(Locale.ENGLISH);
        }else if("fr-FR".equals(LANG) || "fr-BE".equals(LANG) || "fr-CA".equals(LANG) || "fr-CH".equals(LANG)){//法语
            result = mSpeech.setLanguage(Locale.FRENCH);
        }else if("it-IT".equals(LANG) || "it-CH".equals(LANG)){//意大利语
            result = mSpeech.setLanguage(Locale.ITALIAN);
        }else if("ja-JP".equals(LANG)){//日语
            result = mSpeech.setLanguage(Locale.JAPANESE);
        }else if("ko-KR".equals(LANG)){//韩语
            // This uses the country constant KOREA, unlike the language-only constants in the
            // other branches.
            result = mSpeech.setLanguage(Locale.KOREA);
        }else if("zh-CN".equals(LANG) || "zh-HK".equals(LANG)){//普通话
            result = mSpeech.setLanguage(Locale.CHINESE);
        }
        return result;
    }

    /**
     * Safe to call repeatedly. After it runs, the next startSpeech builds a fresh engine.
     */
    public void onRelaseSpeek(){
        if (null != mSpeech) {
            mSpeech.stop();
            mSpeech.shutdown();
            mSpeech = null;
        }
    }
    
    /**
    * 根据语言判断是否支持语音播放，包括[中文、英语、日语、韩语、法语、德语、意大利语]
    * @param LANG 语言代码
    *             
    */
    public boolean isSupportAudioByLanguage(String LANG){
        boolean isSupport = false;
        if (LANG == null) {
            return isSupport;
        }
        switch (LANG){
            case "zh-CN"://普通话-中国大陆
            case "zh-HK"://普通话-香港
                isSupport = true;
                break;
            case "en-US"://英语-美国
            case "en-AU"://英语-澳大利亚
            case "en-GB"://英语-英国
            case "en-CA"://英语-加拿大
            case "en-ZA"://英语-南非
            case "en-SA"://英语-沙特阿拉伯
            case "en-ID"://英语-印尼
            case "en-NZ"://英语-新西兰
            case "en-AE"://英语-阿联酋
            case "en-IE"://英语-爱尔兰
            case "en-IN"://英语-印度
            case "en-PH"://英语-菲律宾
            case "en-SG"://英语-新加坡
                isSupport = true;
                break;
            case "ja-JP"://日语-日本
                isSupport = true;
                break;
            case "ko-KR"://韩语-韩国
                isSupport = true;
                break;
            case "fr-FR"://法语-法国
            case "fr-BE"://法语-比利时
            case "fr-CA"://法语-加拿大
            case "fr-CH"://法语-瑞士
                isSupport = true;
                break;
            case "de-DE"://德语-德国
            case "de-AT"://德语-奥地利
            case "de-CH"://德语-瑞士
                isSupport = true;
                break;
            case "it-IT"://意大利语-意大利
            case "it-CH"://意大利语-瑞士
                isSupport = true;
                break;
        }
        return isSupport;
    }

    //is support voice by LANG
    public boolean isSupportVoiceBaiduByLanguage(String LANG){
        boolean isSupport = false;
        if (LANG == null) {
            return isSupport;
        }
        switch (LANG){
            case "zh-CN"://普通话
                isSupport = true;
                break;
            case "en-US"://英语
            case "en-AU"://英语
            case "en-GB"://英语
            case "en-CA"://英语
            case "en-ZA"://英语
            case "en-SA"://英语
            case "en-ID"://英语
            case "en-NZ"://英语
            case "en-AE"://英语
            case "en-IE"://英语
            case "en-IN"://英语
            case "en-PH"://英语
            case "en-SG"://英语
                isSupport = true;
                break;
            case "ja-JP"://日语
                isSupport = true;
                break;
            case "ko-KR"://韩语
                isSupport = true;
                break;
            case "zh-HK":
            case "yue-CN"://粤语
                isSupport = true;
                break;
            case "fr-FR"://法语
            case "fr-BE"://法语
            case "fr-CA"://法语
            case "fr-CH"://法语
                isSupport = true;
                break;
            case "de-DE"://德语
            case "de-AT"://德语
            case "de-CH"://德语
                isSupport = true;
                break;
            case "th-TH"://泰文
                isSupport = true;
                break;
            case "es-ES"://西班牙语
            case "es-CL"://西班牙语
            case "es-CO"://西班牙语
            case "es-MX"://西班牙语
            case "es-US"://西班牙语
                isSupport = true;
                break;
            case "ru-RU"://俄语
                isSupport = true;
                break;
            case "pt-PT"://葡萄牙语
            case "pt-BR"://葡萄牙语
                isSupport = true;
                break;
            case "ar-SA"://阿拉伯语
                isSupport = true;
                break;
        }
        return isSupport;
    }



    private class TTSListener implements TextToSpeech.OnInitListener{
        @Override
        public void onInit(int status) {
            // A release before the engine was ready has already dropped it: nothing is spoken.
            if (status == TextToSpeech.SUCCESS && mSpeech != null) {
                // SetLanguage also answers LANG_NOT_SUPPORTED for a code it does not map.
                int result = SetLanguage(leftOrRightLanguageType);
                if (result == TextToSpeech.LANG_MISSING_DATA|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    //语音数据丢失或语种不支持，不播放
                } else {
                    // QUEUE_FLUSH drops anything already queued on this engine.
                    mSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
    };

}
