/*
 * Drives the main screen under Robolectric against the stub server, which is started before each
 * test. The tests cover tab switching, the me tab logged out and logged in, which feature buttons
 * lead to login, the VIP dialog or their own screen, the document menu, a refresh of the user from
 * the server on start, and the double-back exit. Each test logs in through TestSupport or
 * LoginMainActivityTest as needed, and only then builds the screen with start(), so the screen
 * reads the stored state it should show. Started screens are never really launched: opened() pops
 * the next recorded intent and returns its class, and any screen a test needs is built separately.
 */
package com.ls.realtimetranslation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.TestSupport;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.activity.filefanyi.AudioFanYiActivity;
import com.ls.realtimetranslation.activity.filefanyi.ImageFanYiActivity;
import com.ls.realtimetranslation.activity.filefanyi.NativeProgressWebActivity;
import com.ls.realtimetranslation.activity.filefanyi.VideoFanYiActivity;
import com.ls.realtimetranslation.activity.filefanyi.WordFanYiActivity;
import com.ls.realtimetranslation.fragment.ConversationNewFragment;
import com.ls.realtimetranslation.fragment.MeDouDianFragment;
import com.ls.realtimetranslation.fragment.TextNewFragment;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: the main screen, its three tabs, the me tab and the file-translation menus. */
@RunWith(RobolectricTestRunner.class)
public class MiddleOutMainActivityTest {
    /**
     * Reads and writes the app's stored preferences directly, so tests can set user fields such as
     * vipTime, or blank the token, without going through the UI.
     */
    private SharedPreferencesSettings sps;
    /**
     * Set by start(); the helpers below read views and fragments from it, so they work only after
     * start() has run.
     */
    private MiddleOutMainActivity main;

    @Before
    public void setUp() {
        // The stub answers the app's requests; the asserts below expect a translation as the
        // source text prefixed by the target code in brackets.
        StubServer.start();
        sps = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
    }

    private void start() {
        // setup() takes the activity through create, start, resume and visible, so the first tab
        // is already on screen when this returns.
        main = Robolectric.buildActivity(MiddleOutMainActivity.class).setup().get();
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        // A click can leave work queued on the main thread; idling the main looper runs it, so
        // fragment visibility is settled before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment the manager holds of the given type, or null when that tab's
        // fragment has not been added yet.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Class<?> opened(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // screen start in order, and a click that started nothing gives null.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private void logIn(String vipState) {
        // Logs in the shared test number with the given VIP state ("0" ordinary, "1" VIP, as the
        // tests use them), then stores the user name the me tab shows.
        TestSupport.login("13900000009", vipState);
        sps.setPreferenceValue("userName", "小明");
    }

    @Test
    public void startsOnTheTextTabWhichTranslatesAndEachTabKeepsItsState() {
        // Logged in without VIP, so the translate button sends a request instead of opening login.
        logIn("0");
        start();
        TextNewFragment text = fragment(TextNewFragment.class);
        assertTrue(text.isVisible());
        // At start only the text tab's fragment exists; the conversation fragment is first found
        // after its tab is opened.
        assertNull(fragment(ConversationNewFragment.class));
        assertEquals(main.getResources().getColor(R.color.color_tab_selected), ((TextView) main.findViewById(R.id.tab_1).findViewById(R.id.tv_name)).getCurrentTextColor());

        ((EditText) main.findViewById(R.id.et_src)).setText("早上好");
        main.findViewById(R.id.tv_translate).performClick();
        // The request is asynchronous, so this polls until the reply reaches the result view.
        TestSupport.waitFor(() -> "[en] 早上好".equals(text(R.id.tv_show_result)));

        // Tabs are hidden and shown, not replaced: the same text fragment object is still held and
        // reports hidden.
        tab(R.id.tab_2);
        assertTrue(fragment(ConversationNewFragment.class).isVisible());
        assertTrue(text.isHidden());
        tab(R.id.tab_3);
        assertTrue(fragment(MeDouDianFragment.class).isVisible());
        assertTrue(fragment(ConversationNewFragment.class).isHidden());
        tab(R.id.tab_1);
        assertTrue(text.isVisible());
        // The same fragment instance shows the typed text and the result again, so nothing was
        // reset by leaving the tab.
        assertEquals("早上好", text(R.id.et_src));
        assertEquals("[en] 早上好", text(R.id.tv_show_result));
        // tab_3's label is back to the unselected colour once another tab is chosen.
        assertEquals(main.getResources().getColor(R.color.color_CACACA), ((TextView) main.findViewById(R.id.tab_3).findViewById(R.id.tv_name)).getCurrentTextColor());
    }

    @Test
    public void meTabLeadsToLoginOrShowsTheStoredUserWithVipAndSettings() {
        // No login here, so the me tab shows the logged-out label and both the header and the VIP
        // entry lead to login.
        start();
        tab(R.id.tab_3);
        assertEquals("点击登录", text(R.id.tv_user_name));
        main.findViewById(R.id.dd_header).performClick();
        assertEquals(LoginMainActivity.class, opened(main));
        main.findViewById(R.id.ll_vip).performClick();
        assertEquals(LoginMainActivity.class, opened(main));

        // The login happens after the screen is built; switching to tab 1 and back shows the me
        // tab afresh, so it reads the stored values again.
        logIn("1");
        sps.setPreferenceValue("vipTime", "2027-01-01");
        tab(R.id.tab_1);
        tab(R.id.tab_3);
        assertEquals("小明", text(R.id.tv_user_name));
        assertEquals("13900000009", text(R.id.tv_user_phone));
        // The VIP line joins a fixed prefix with the stored vipTime.
        assertEquals("VIP会员，到期时间 2027-01-01", text(R.id.tv_vip_state));
        main.findViewById(R.id.ll_vip).performClick();
        assertEquals(VipPayActivity.class, opened(main));
        main.findViewById(R.id.ll_setting).performClick();
        assertEquals(SettingActivity.class, opened(main));
    }

    /** Each button of the me tab's feature list, logged out, logged in, and as VIP. */
    @Test
    public void featureButtonsOpenTheirScreensOrTheLoginOrVipStep() {
        start();
        tab(R.id.tab_3);
        // The six buttons that need VIP. Index 0, the photo button, opens its own screen; indices
        // 1 to 5 open the document screen with a file type.
        int[] gated = {R.id.bt_photo_txt, R.id.bt_word, R.id.bt_pdf, R.id.bt_ppt, R.id.bt_excel, R.id.bt_txt};
        // Logged out, three of the gated buttons and both history links lead to login.
        for (int id : new int[]{R.id.bt_photo_txt, R.id.bt_word, R.id.bt_txt, R.id.tv_file_history, R.id.tv_collect_history}) {
            main.findViewById(id).performClick();
            assertEquals(LoginMainActivity.class, opened(main));
        }
        // These three entries open their screens with no login at all.
        main.findViewById(R.id.bt_video_txt).performClick();
        assertEquals(VideoFanYiActivity.class, opened(main));
        main.findViewById(R.id.bt_audio_txt).performClick();
        assertEquals(AudioFanYiActivity.class, opened(main));
        main.findViewById(R.id.bt_normal_txt).performClick();
        assertEquals(TextFanYiActivity.class, opened(main));

        logIn("0");
        for (int id : gated) {
            main.findViewById(id).performClick();
            // getLatestDialog returns the most recently shown dialog, so each pass reads the
            // dialog its own click opened.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("开通VIP会员，解锁功能", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The positive button leads to the payment screen; idling runs the start that the
            // click queued.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(VipPayActivity.class, opened(main));
        }
        // Logged in without VIP, the history links no longer ask for login.
        main.findViewById(R.id.tv_file_history).performClick();
        assertEquals(FileTransHistoryActivity.class, opened(main));
        main.findViewById(R.id.tv_collect_history).performClick();
        assertEquals(CollectActivity.class, opened(main));

        logIn("1");
        main.findViewById(R.id.bt_photo_txt).performClick();
        assertEquals(ImageFanYiActivity.class, opened(main));
        // File types for gated[1] to gated[5] in order, paired by fileTypes[i - 1]: bt_word gets
        // "3", bt_pdf "4", bt_ppt "5", bt_excel "6" and bt_txt "9".
        String[] fileTypes = {"3", "4", "5", "6", "9"};
        // Starts at 1 because gated[0], the photo button, was checked just above.
        for (int i = 1; i < gated.length; i++) {
            main.findViewById(gated[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(WordFanYiActivity.class, classOf(next));
            assertEquals(fileTypes[i - 1], next.getStringExtra("filetype"));
        }
    }

    @Test
    public void theTextTabLinkOpensTheFileMenuWithItsGates() {
        start();
        // tv_common on the text tab leads to login first, and to the document menu once logged in.
        main.findViewById(R.id.tv_common).performClick();
        assertEquals(LoginMainActivity.class, opened(main));
        logIn("0");
        main.findViewById(R.id.tv_common).performClick();
        assertEquals(MoreNewActivity.class, opened(main));

        // Robolectric does not launch the started menu, so it is built here to exercise its
        // entries; the user is still without VIP.
        MoreNewActivity more = Robolectric.buildActivity(MoreNewActivity.class).setup().get();
        more.findViewById(R.id.tv_image_fanyi).performClick();
        assertEquals("开通VIP会员，解锁功能", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Without VIP the PDF entry still opens the document screen with file type "4", while
        // image translation showed the VIP dialog.
        more.findViewById(R.id.tv_pdf).performClick();
        Intent pdf = shadowOf(more).getNextStartedActivity();
        assertEquals(WordFanYiActivity.class, classOf(pdf));
        assertEquals("4", pdf.getStringExtra("filetype"));
        more.findViewById(R.id.tv_qq_wechat).performClick();
        Intent howTo = shadowOf(more).getNextStartedActivity();
        assertEquals(NativeProgressWebActivity.class, classOf(howTo));
        assertEquals(ZZApplication.fileopenUrl, howTo.getStringExtra("url"));
        // Blanking the token makes the next click go to login, so the login check is made when an
        // entry is clicked, not when the menu was built.
        sps.setPreferenceValue("tokenid", "");
        more.findViewById(R.id.tv_word).performClick();
        assertEquals(LoginMainActivity.class, classOf(shadowOf(more).getNextStartedActivity()));
        more.findViewById(R.id.iv_back).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void resumeWithAStoredTokenRereadsTheUserFromTheServer() throws Exception {
        String phone = "13900000019";
        // Logs in through the login screen's helper, which leaves vipState "0" stored, as checked
        // below.
        LoginMainActivityTest.logIn(phone);
        // Marks the user as VIP on the stub server only; the stored preferences still hold "0".
        Request setVip = new Request.Builder().url("https://api-host.example:8099/stub/setVip")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"userPhone\":\"" + phone + "\",\"vipState\":\"1\"}")).build();
        // Runs synchronously on the test thread; close() releases the response.
        new OkHttpClient().newCall(setVip).execute().close();
        assertEquals("0", sps.getPreferenceValue("vipState", ""));

        // Building the main screen with a stored token makes it ask the server for the user and
        // store the fresh values.
        start();
        // Polls until the server's VIP state has been written to the preferences.
        TestSupport.waitFor(() -> "1".equals(sps.getPreferenceValue("vipState", "")));
        assertEquals(phone, sps.getPreferenceValue("userPhone", ""));
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesEveryScreen() {
        start();
        // A second, separate activity, used to show that the exit closes other screens as well.
        Activity other = Robolectric.buildActivity(TextFanYiActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows a toast; the second, made at once,
        // finishes the main screen and the other activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.quit_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }
}
