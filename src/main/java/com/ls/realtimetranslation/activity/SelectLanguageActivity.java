package com.ls.realtimetranslation.activity;

import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.util.entity.LanguageEntity;

/**
 * Picker for the text-translation language of one side, left or right depending on the "type"
 * extra. The same list, search and result as the voice picker, over the text language fields.
 */
public class SelectLanguageActivity extends SelectVoiceLanguageActivity {

    @Override
    protected String getSelectedEnglishName() {
        // Any type other than "0", null included, selects the right side.
        return "0".equals(type) ? ZZApplication.leftLanguageType : ZZApplication.rightLanguageType;
    }

    @Override
    protected void saveLanguage(LanguageEntity item) {
        if ("0".equals(type)) {
            ZZApplication.leftLanguageType = item.getEnglishName();
            ZZApplication.leftBDLanguageType = item.getCode();
        } else {
            ZZApplication.rightLanguageType = item.getEnglishName();
            ZZApplication.rightBDLanguageType = item.getCode();
        }
    }
}
