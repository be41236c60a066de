package com.ls.realtimetranslation;

import android.app.Activity;
import android.app.Application;

import com.ls.realtimetranslation.util.FileUtils;
import com.zyq.easypermission.EasyPermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities so they can all be closed at once, and the
 * languages chosen for text and voice translation. Each language pair is an "English name" (the
 * tag in CommonUtil.transferLanguages) and the translation code (CommonUtil.transferBDLanguages).
 */
public class ZZApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static ZZApplication instance;

    /** "0" shows the languages by their Chinese names, anything else by their English names. */
    public static String languageType = "0";

    /**
     * The text-translation pair for each side: English name and translation code.
     * SelectLanguageActivity writes both fields of a side together so they always match.
     */
    public static String leftLanguageType;
    public static String leftBDLanguageType;
    public static String rightLanguageType;
    public static String rightBDLanguageType;

    /**
     * The voice-translation pair, kept apart from the text pair so that choosing one never changes
     * the other.
     */
    public static String leftLanguageTypeVoice;
    public static String leftBDLanguageTypeVoice;
    public static String rightLanguageTypeVoice;
    public static String rightBDLanguageTypeVoice;

    /** Keeps the free-count and VIP gates in force. */
    public static boolean isShowAd = true;
    public static boolean isJiaMi = false;

    public static final String platSign = "realtimetranslation";
    public static final String qudao = "official";

    public static final String PAGE_BASE_URL = "https://api-host.example:8099/pages/";
    public static final String YhXieYi = PAGE_BASE_URL + "agreement.html";
    public static final String YsXieYi = PAGE_BASE_URL + "privacy.html";
    public static final String vipXieYi = PAGE_BASE_URL + "vip.html";
    public static final String fileopenUrl = PAGE_BASE_URL + "fileopen.html";
    public static final String shareDownloadPrefix = "实时翻译下载：";

    /**
     * Holds no duplicates, because addActivity skips an activity that is already in it.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        // Application.onCreate runs before any activity's onCreate, so every screen sees the
        // values set below.
        super.onCreate();
        instance = this;
        EasyPermissionHelper.getInstance().init(this);
        FileUtils.cacheDir = getCacheDir();
        // Chinese to English until the user picks other languages.
        leftLanguageType = leftLanguageTypeVoice = "zh-CN";
        leftBDLanguageType = leftBDLanguageTypeVoice = "zh";
        rightLanguageType = rightLanguageTypeVoice = "en-US";
        rightBDLanguageType = rightBDLanguageTypeVoice = "en";
    }

    public static ZZApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Finishes every activity added with addActivity. */
    public void finishAll() {
        // Skips activities that are already finishing. Clearing afterwards drops the references to
        // all of them.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
