/*
 * Runs the text translation screen against the stub server, whose reply is the source text
 * prefixed by the target code in brackets. The tests cover the language picker and the swap; copy,
 * share and clear; the login and empty-input checks; the free-use limit for users without VIP;
 * collecting into the list and detail screens; and speaking text aloud. Speak tests call
 * playable() first, to register the output file with Robolectric's media player. They then call
 * assertSpoken() to wait for the player dialog and check that the downloaded bytes begin like MP3
 * data.
 */
package com.ls.realtimetranslation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.TestSupport;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.util.CommonUtil;
import com.ls.realtimetranslation.util.local.DBCountHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The text translation screen against the stub server: translate, the gates, collect, speak. */
@RunWith(RobolectricTestRunner.class)
public class TextFanYiActivityTest {
    /**
     * Used by login() and by the DBCountHelper check, which looks up the free-use count by this
     * phone.
     */
    static final String PHONE = "13900000005";

    private TextFanYiActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
    }

    static void login(String vipState) {
        TestSupport.login(PHONE, vipState);
    }

    private TextFanYiActivity open() {
        activity = Robolectric.buildActivity(TextFanYiActivity.class).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Sets the source, clicks translate, then polls until the result view holds the expected
     * reply, since the request is asynchronous.
     */
    private void translate(String source, String expected) {
        ((EditText) activity.findViewById(R.id.et_src)).setText(source);
        click(R.id.tv_translate);
        TestSupport.waitFor(() -> expected.equals(text(R.id.tv_show_result)));
    }

    /** The path the speak buttons save to, made playable for Robolectric's MediaPlayer. */
    static File playable(Activity activity) {
        File mp3 = new File(activity.getExternalFilesDir(null), "baidu_fanyi_tmp_file.mp3");
        // Removes any earlier download, so the size and header checked later come only from this
        // one.
        mp3.delete();
        // ShadowMediaPlayer prepares only data sources it has media info for; this registers the
        // path as a 1000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return mp3;
    }

    /** Waits for the player dialog and checks the downloaded speech is real mp3 audio. */
    static void assertSpoken(File mp3) throws Exception {
        // The download and the dialog arrive asynchronously, so this polls until a dialog is both
        // present and showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog player = ShadowDialog.getLatestDialog();
        assertEquals(mp3.getName(), ((TextView) player.findViewById(R.id.tv_file_name)).getText().toString());
        assertNotEquals("播放失败", ShadowToast.getTextOfLatestToast());
        // The file must hold more than 2000 bytes, so a short reply saved in place of audio fails.
        assertTrue(mp3.length() > 2000);
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(mp3)) {
            assertEquals(3, in.read(head));
        }
        // MP3 data starts either with an "ID3" tag or with an MPEG frame sync: all 8 bits of the
        // first byte and the top 3 of the second. For example, FF FB passes (0xFB & 0xE0 = 0xE0)
        // and FF 1B fails (0x00).
        boolean id3 = head[0] == 'I' && head[1] == 'D' && head[2] == '3';
        boolean frame = (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0;
        assertTrue(id3 || frame);
        // Dismissed so that the next assertSpoken waits for a newly shown dialog instead of
        // passing on this one.
        player.dismiss();
    }

    @Test
    public void translateShowsTheStubResultInThePickedAndSwappedDirection() {
        login("0");
        open();
        // The screen opens on Chinese to English.
        assertEquals("中文", text(R.id.tv_src));
        assertEquals("英语", text(R.id.tv_dst));
        translate("你好", "[en] 你好");

        click(R.id.ll_select_dst);
        // The destination picker is started for a result with type "1". Robolectric does not run
        // it, so the test builds it, taps Italian and hands its result back with receiveResult.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("1", pick.getStringExtra("type"));
        Activity picker = Robolectric.buildActivity(SelectLanguageActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // Laid out so the rows are bound and findViewHolderForAdapterPosition can return them.
        list.layout(0, 0, 1000, 10000);
        list.findViewHolderForAdapterPosition(Arrays.asList(CommonUtil.transferBDLanguages).indexOf("it")).itemView.performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("意大利语", text(R.id.tv_dst));
        // the speech host has no Italian voice
        assertEquals(View.GONE, activity.findViewById(R.id.tv_speek_dst).getVisibility());
        translate("你好", "[it] 你好");

        // Swapping exchanges the two labels, and the speak buttons' visibility follows the
        // languages.
        click(R.id.text_exchange_lang_text_view);
        assertEquals("意大利语", text(R.id.tv_src));
        assertEquals("中文", text(R.id.tv_dst));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_speek_src).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_speek_dst).getVisibility());
        // The expected reply has the double space collapsed and no trailing newline.
        translate("ciao  amici\n", "[zh] ciao amici");
    }

    @Test
    public void resultIsCopiedSharedAndCleared() {
        login("0");
        open();
        // With no result yet, copy only shows a toast.
        click(R.id.ic_copy);
        assertEquals("没有可复制的内容", ShadowToast.getTextOfLatestToast());

        translate("早上好", "[en] 早上好");
        click(R.id.ic_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("[en] 早上好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(R.id.ic_share);
        // Share starts a chooser. Its wrapped intent's text is the source, a newline, the result,
        // a blank line and the download prefix.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith("早上好\n"));
        assertTrue(shared.contains("[en] 早上好\n\n" + ZZApplication.shareDownloadPrefix));

        // Clear empties both the source and the result.
        click(R.id.ll_clear);
        assertEquals("", text(R.id.et_src));
        assertEquals("", text(R.id.tv_show_result));
    }

    @Test
    public void emptyInputToastsAndSendsNothingAndLoggedOutUsersGoToLogin() {
        // Logged out, translate and collect each open login instead of sending anything.
        open();
        ((EditText) activity.findViewById(R.id.et_src)).setText("你好");
        click(R.id.tv_translate);
        assertEquals(LoginMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.ic_collect);
        assertEquals(LoginMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login("0");
        ((EditText) activity.findViewById(R.id.et_src)).setText("   ");
        click(R.id.tv_translate);
        assertEquals("请输入需要翻译的内容", ShadowToast.getTextOfLatestToast());
        // the free count is only raised on the way to a request
        assertFalse(new DBCountHelper(activity).isExists(PHONE));
        assertEquals("", text(R.id.tv_show_result));
    }

    @Test
    public void theFourthTranslationWithoutVipIsRefused() {
        login("0");
        open();
        // Three free translations succeed for a user without VIP; the fourth is refused with the
        // VIP dialog.
        for (int i = 1; i <= 3; i++) {
            translate("第" + i + "句", "[en] 第" + i + "句");
        }
        ((EditText) activity.findViewById(R.id.et_src)).setText("第4句");
        click(R.id.tv_translate);
        AlertDialog vip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertEquals("开通VIP会员，解锁功能", ((TextView) vip.findViewById(android.R.id.message)).getText().toString());
        // Confirms the dialog. The started screen is checked only after the dialog has closed and
        // one more second has passed, which waitFor spends polling.
        vip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !vip.isShowing());
        long settled = System.nanoTime() + 1_000_000_000L;
        TestSupport.waitFor(() -> System.nanoTime() > settled);
        assertEquals(VipPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The refused request left the third result in place.
        assertEquals("[en] 第3句", text(R.id.tv_show_result));

        // The same phone now logged in as VIP: the count no longer blocks a translation.
        login("1");
        translate("第5句", "[en] 第5句");
    }

    @Test
    public void collectStoresARowThatTheListAndTheDetailShow() {
        login("0");
        open();
        ((EditText) activity.findViewById(R.id.et_src)).setText("苹果");
        click(R.id.ic_collect);
        assertEquals("翻译后的内容为空", ShadowToast.getTextOfLatestToast());
        translate("苹果", "[en] 苹果");
        click(R.id.ic_collect);
        assertEquals("添加到收藏夹成功", ShadowToast.getTextOfLatestToast());

        // tv_common here opens the collection list.
        click(R.id.tv_common);
        Intent toList = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectActivity.class.getName(), toList.getComponent().getClassName());
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, toList).setup().get();
        RecyclerView list = CollectActivityTest.list(collect);
        // Only the one collected row is present.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("苹果", ((TextView) row.findViewById(R.id.tv_source)).getText().toString());
        assertEquals("[en] 苹果", ((TextView) row.findViewById(R.id.tv_dst)).getText().toString());

        TestSupport.allowNextClick();
        row.performClick();
        Intent toDetail = shadowOf(collect).getNextStartedActivity();
        // The detail screen is built from the intent the row click started, and shows the same
        // pair.
        Activity detail = Robolectric.buildActivity(CollectDetailActivity.class, toDetail).setup().get();
        assertEquals("苹果", ((TextView) detail.findViewById(R.id.tv_src)).getText().toString());
        assertEquals("[en] 苹果", ((TextView) detail.findViewById(R.id.tv_dst)).getText().toString());
    }

    @Test
    public void speakDownloadsRealAudioAndOpensThePlayer() throws Exception {
        // Not logged in: speaking the source does not ask for login.
        open();
        // With empty source, speaking only shows a toast and no player opens.
        click(R.id.tv_speek_src);
        assertEquals("需要朗读的内容为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        File mp3 = playable(activity);
        ((EditText) activity.findViewById(R.id.et_src)).setText("你好，世界");
        TestSupport.allowNextClick();
        // playable() ran before the click, so the path is registered before the player prepares
        // the downloaded file.
        click(R.id.tv_speek_src);
        assertSpoken(mp3);

        login("0");
        // Login and a translation give the destination side text to speak.
        translate("你好", "[en] 你好");
        mp3 = playable(activity);
        TestSupport.allowNextClick();
        click(R.id.tv_speek_dst);
        assertSpoken(mp3);
    }
}
