/*
 * Exercises the two language pickers. Each is opened with a "type" extra, "1" for the right-hand
 * side and "0" for the left as the asserts show, plus an "isAudio" flag. A tap, or the back
 * button, finishes the picker with result code 100 and an intent carrying the code and name. It
 * also writes the chosen side's codes into ZZApplication's static fields. CommonUtil's language
 * arrays line up, so an index found in transferBDLanguages is that language's row in the
 * unfiltered list.
 */
package com.ls.realtimetranslation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.util.CommonUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectLanguageActivityTest {

    private static Activity open(Class<? extends Activity> picker, String type, String isAudio) {
        Intent intent = new Intent().putExtra("type", type).putExtra("isAudio", isAudio);
        return Robolectric.buildActivity(picker, intent).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A RecyclerView creates rows only when laid out. Measuring and laying it out in a 1000 by
        // 10000 box binds the rows, so findViewHolderForAdapterPosition returns them instead of
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list;
    }

    private static Intent result(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Every pick, tapped or by back, must finish the picker with code 100.
        assertTrue(activity.isFinishing());
        assertEquals(100, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void textPickerListsEveryLanguageAndPickSetsTheTextPair() {
        Activity activity = open(SelectLanguageActivity.class, "1", "0");
        RecyclerView list = list(activity);
        // Unfiltered, there is one row per entry of transferZHLanguages.
        assertEquals(CommonUtil.transferZHLanguages.length, list.getAdapter().getItemCount());

        // The position of "jp" in the code array is Japanese's row, since the arrays line up.
        int japanese = Arrays.asList(CommonUtil.transferBDLanguages).indexOf("jp");
        list.findViewHolderForAdapterPosition(japanese).itemView.performClick();

        Intent data = result(activity);
        assertEquals("jp", data.getStringExtra("code"));
        assertEquals("日语", data.getStringExtra("name"));
        assertEquals("ja-JP", data.getStringExtra("englishName"));
        // A pick for the right side sets both right-hand text fields: the locale form and the
        // short code.
        assertEquals("ja-JP", ZZApplication.rightLanguageType);
        assertEquals("jp", ZZApplication.rightBDLanguageType);
        // the voice pair and the other side stay
        assertEquals("en", ZZApplication.rightBDLanguageTypeVoice);
        assertEquals("zh", ZZApplication.leftBDLanguageType);
    }

    @Test
    public void voicePickerListsOnlyVoiceLanguagesAndPickSetsTheVoicePair() {
        Activity activity = open(SelectVoiceLanguageActivity.class, "0", "1");
        RecyclerView list = list(activity);
        // Counts the "1" flags; the voice list keeps only those languages.
        int voice = 0;
        for (String flag : CommonUtil.supportVoiceKeDaXunFeiLanguages) {
            voice += "1".equals(flag) ? 1 : 0;
        }
        assertEquals(voice, list.getAdapter().getItemCount());

        // Row 1 of the voice list is English; the pick sets the left voice fields and leaves the
        // left text code at "zh".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent data = result(activity);
        assertEquals("en", data.getStringExtra("code"));
        assertEquals("en-US", ZZApplication.leftLanguageTypeVoice);
        assertEquals("en", ZZApplication.leftBDLanguageTypeVoice);
        assertEquals("zh", ZZApplication.leftBDLanguageType);
    }

    @Test
    public void searchFiltersByEitherName() {
        Activity activity = open(SelectLanguageActivity.class, "0", "0");
        EditText search = activity.findViewById(R.id.et_search);

        // The filter matches Chinese names, so the row count equals the number of Chinese names
        // containing 语.
        search.setText("语");
        int chineseMatches = 0;
        for (String name : CommonUtil.transferZHLanguages) {
            chineseMatches += name.contains("语") ? 1 : 0;
        }
        assertEquals(chineseMatches, list(activity).getAdapter().getItemCount());

        // "fr-" matches one English name, so the filter also searches English names; the single
        // row is French, code "fra".
        search.setText("fr-");
        // Laid out again because the filter changed the adapter's rows.
        RecyclerView list = list(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("fra", result(activity).getStringExtra("code"));
        // Type "0" sends the pick to the left side.
        assertEquals("fra", ZZApplication.leftBDLanguageType);
    }

    @Test
    public void emptySearchRestoresAll() {
        Activity activity = open(SelectLanguageActivity.class, "0", "0");
        EditText search = activity.findViewById(R.id.et_search);
        // Nothing matches "xyz", giving an empty list; clearing the text brings back every
        // language.
        search.setText("xyz");
        assertEquals(0, list(activity).getAdapter().getItemCount());
        search.setText("");
        assertEquals(CommonUtil.transferZHLanguages.length, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void backReturnsTheMarkedLanguageOfThatSide() {
        // German is set on the right side before opening, so the picker marks that row.
        ZZApplication.rightLanguageType = "de-DE";
        ZZApplication.rightBDLanguageType = "de";
        Activity activity = open(SelectLanguageActivity.class, "1", "0");
        RecyclerView list = list(activity);
        int german = Arrays.asList(CommonUtil.transferBDLanguages).indexOf("de");
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(german).itemView.findViewById(R.id.iv_checked).getVisibility());
        // Row 0 is not German, so its check mark is gone.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_checked).getVisibility());

        // Back without a tap returns the marked language; idling runs what the click queued before
        // the result is read.
        activity.findViewById(R.id.rl_left_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent data = result(activity);
        assertEquals("de", data.getStringExtra("code"));
        assertEquals("德语", data.getStringExtra("name"));
    }
}
