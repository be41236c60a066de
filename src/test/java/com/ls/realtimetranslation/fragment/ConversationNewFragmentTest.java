/*
 * Tests ConversationNewFragment, the two-sided voice conversation tab, end to end against the stub
 * server and Robolectric's AudioRecord shadow. Real speech is made once for the class with
 * espeak-ng and ffmpeg, then fed through a Microphone source that hands out its samples once and
 * afterwards reports nothing; speak() holds a record button until every sample is read and then
 * releases it. Each test logs in a fixed user with recording permission granted, opens the
 * fragment in a bare AppCompatActivity, and lays out its RecyclerView so rows get view holders;
 * waitForRows idles the main looper and lays out again until the adapter count matches. Assertions
 * cover list rows, the voice chat table, recording files, dialogs, toasts, started activities and
 * the static voice-language fields on ZZApplication. After each test the recorder is stopped.
 */
package com.ls.realtimetranslation.fragment;

import static com.ls.realtimetranslation.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.TestSupport;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.activity.LoginMainActivity;
import com.ls.realtimetranslation.activity.SelectVoiceLanguageActivity;
import com.ls.realtimetranslation.activity.VipPayActivity;
import com.ls.realtimetranslation.util.CommonUtil;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.entity.ChatMessage;
import com.ls.realtimetranslation.util.local.DBCountHelper;
import com.ls.realtimetranslation.util.local.DBVoiceChatHelper;
import com.ls.realtimetranslation.widgets.AudioRecorderProgressButton;
import com.ls.realtimetranslation.widgets.EasyAudioProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import tech.oom.idealrecorder.IdealRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConversationNewFragmentTest {
    private static final String PHONE = "13800000006";
    /**
     * Filled once in speech() and shared, read-only, by every test.
     */
    private static short[] helloWorld;

    private SharedPreferencesSettings sps;
    private AppCompatActivity activity;
    private ConversationNewFragment fragment;
    private RecyclerView list;

    /** "hello world" spoken by espeak-ng, as 16 kHz 16-bit mono samples. */
    @BeforeClass
    public static void speech() throws Exception {
        // The temporary WAV only lives until ffmpeg has converted it; espeak-ng and ffmpeg must be
        // on the PATH, or setup fails for the whole class.
        File wav = File.createTempFile("hello", ".wav");
        run("espeak-ng", "-v", "en-us", "-w", wav.getPath(), "hello world");
        // ffmpeg writes raw signed 16-bit little-endian mono at 16 kHz to stdout (pipe:1), which
        // run() captures as the return value.
        byte[] pcm = run("ffmpeg", "-loglevel", "error", "-i", wav.getPath(), "-f", "s16le", "-ac", "1", "-ar", "16000", "pipe:1");
        wav.delete();
        // Two bytes per sample; integer division drops any odd trailing byte.
        helloWorld = new short[pcm.length / 2];
        // The byte order must be set before asShortBuffer, since the view takes the buffer's order
        // when created; the default big-endian order would scramble every sample.
        ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(helloWorld);
    }

    private static byte[] run(String... command) throws IOException, InterruptedException {
        // Stderr goes to the test's own output so a tool's errors are visible; only stdout is
        // collected.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Stdout is drained to the end before waitFor, so a process filling its pipe cannot stall
        // forever.
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        // A non-zero exit status fails the class setup.
        assertEquals(0, process.waitFor());
        return out.toByteArray();
    }

    @Before
    public void setUp() {
        StubServer.start();
        sps = TestSupport.login(PHONE, "0");
        // With the permission granted, presses go straight to recording; the permission test
        // denies it and grants it again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** A recording still running would report into the next test. */
    @After
    public void stopRecording() throws InterruptedException {
        TestSupport.stopRecorder();
    }

    /** The conversation tab, in an activity of its own. */
    private void open() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new ConversationNewFragment();
        // commitNow makes the fragment's view exist at once, so the next line can look up the
        // list.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.mRecyclerView);
        layOut();
    }

    private void layOut() {
        // Zero specs mean UNSPECIFIED; the fixed 1000 by 4000 layout then makes RecyclerView bind
        // view holders, without which findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
    }

    private String label(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The microphone: gives these samples once, then nothing more. */
    private static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final short[] samples;
        /**
         * Volatile because the recording side advances it while the test thread polls it in
         * waitFor.
         */
        private volatile int position;

        Microphone(short[] samples) {
            this.samples = samples;
        }

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            // At most what remains, e.g. 3200 samples read 1024 at a time come out as 1024, 1024,
            // 1024, 128 and then 0.
            int n = Math.min(sizeInShorts, samples.length - position);
            // Once drained, each read sleeps 10 ms and returns 0 instead of letting the reader
            // spin; an interrupt is flagged again so a stopping recorder can see it.
            if (n == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return 0;
            }
            System.arraycopy(samples, position, audioData, offsetInShorts, n);
            position += n;
            return n;
        }
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private AudioRecorderProgressButton press(int buttonId, Microphone microphone) {
        // The provider is asked for each AudioRecord, so every recording started from now on reads
        // this microphone.
        ShadowAudioRecord.setSourceProvider(record -> microphone);
        AudioRecorderProgressButton button = fragment.getView().findViewById(buttonId);
        // A long click runs the same checks as a real press: login, free count or VIP, then
        // permission, as the permission test shows.
        button.performLongClick();
        return button;
    }

    private static void release(AudioRecorderProgressButton button) {
        // Only an ACTION_UP at 0,0 is sent, with no matching DOWN.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Holds the button while the microphone gives the samples, then lets go. */
    private void speak(int buttonId, short[] samples) {
        Microphone microphone = new Microphone(samples);
        AudioRecorderProgressButton button = press(buttonId, microphone);
        // Waits until the whole clip has been read, so release stops a complete recording.
        waitFor(() -> microphone.position == samples.length);
        release(button);
    }

    private void waitForRows(int rows) {
        waitFor(() -> {
            // Idling runs posted main-looper work such as network callbacks, and the new layout
            // gives new rows their holders.
            idleFor(100);
            layOut();
            return list.getAdapter().getItemCount() == rows;
        });
    }

    private String text(int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aTurnOnEachSideIsRecognisedTranslatedListedAndPlayed() {
        open();
        // left: Chinese (the stub's stand-in recogniser names the language and the length) to English
        speak(R.id.rl_left_speak_button, helloWorld);
        waitForRows(1);
        // The expected text gives the clip length in seconds to one decimal with a dot, e.g. 24000
        // samples / 16000 = "(zh speech, 1.5 s)".
        String heard = String.format(Locale.US, "(zh speech, %.1f s)", helloWorld.length / 16000.0);
        assertEquals(heard, text(0, R.id.tv_msg_content_friend));
        assertEquals("[en] " + heard, text(0, R.id.tv_msg_target_friend));
        // right: English, recognised by pocketsphinx, to Chinese
        speak(R.id.rl_right_speak_button, helloWorld);
        waitForRows(2);
        assertEquals("hello world", text(1, R.id.tv_msg_content_mine));
        assertEquals("[zh] hello world", text(1, R.id.tv_msg_target_mine));
        List<ChatMessage> stored = new DBVoiceChatHelper(activity).getAll(PHONE);
        // Row 1 is the right-hand turn, stored with role "1" and the recognised English as its
        // source.
        assertEquals("1", stored.get(1).getRole());
        assertEquals("hello world", stored.get(1).getSource());

        // Tapping the speaker icon on the right-hand row opens a player dialog naming the saved
        // audio file.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_right_speek).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        String name = ((TextView) player.findViewById(R.id.tv_file_name)).getText().toString();
        assertTrue(name.endsWith(".pcm"));
        File pcm = new File(activity.getCacheDir(), "record/result/" + name);
        // More than 16000 bytes is more than 8000 samples, i.e. over half a second of 16-bit 16
        // kHz audio.
        assertTrue(pcm.length() > 16000);
    }

    @Test
    public void tooShortSpeechShowsItsToastAndListsNothing() {
        open();
        // 3200 silent samples are 0.2 s at 16 kHz, which the fragment rejects as too short.
        speak(R.id.rl_left_speak_button, new short[3200]);
        waitFor(() -> {
            idleFor(100);
            return "说话时间太短".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, new DBVoiceChatHelper(activity).getAll(PHONE).size());
    }

    @Test
    public void aFailedRequestClosesTheRecordingDialog() throws InterruptedException {
        open();
        Microphone microphone = new Microphone(helloWorld);
        AudioRecorderProgressButton button = press(R.id.rl_left_speak_button, microphone);
        // Captured while recording, so its closing can be checked after the request fails.
        Dialog recording = ShadowDialog.getLatestDialog();
        waitFor(() -> microphone.position == helloWorld.length);
        // With the stub server down, the request made on release fails; finally starts it again
        // whatever the outcome.
        StubServer.stop();
        try {
            release(button);
            waitFor(() -> {
                idleFor(100);
                return !recording.isShowing();
            });
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void holdingIsNoTapAndAnErrorWhileHeldEndsThePress() {
        open();
        // An empty source: the recording reads nothing at all.
        ShadowAudioRecord.setSourceProvider(record -> new Microphone(new short[0]));
        AudioRecorderProgressButton button = fragment.getView().findViewById(R.id.rl_right_speak_button);
        // A real DOWN and then idling past the long-press timeout lets the view's own long-press
        // handling start the recording, unlike performLongClick.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idleFor(ViewConfiguration.getLongPressTimeout() + 1000);
        Dialog recording = ShadowDialog.getLatestDialog();
        assertTrue(recording instanceof EasyAudioProgressDialog && recording.isShowing());
        // the recorder fails while the finger is still down, then the finger lets go
        button.onRecordError(IdealRecorder.ERROR_READ, "录音读取失败");
        assertTrue(!recording.isShowing());
        // The UP comes 2000 ms after the DOWN; the press must not be taken as a short tap, which
        // would show the "请长按使用" toast.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(0);
        assertNotEquals("请长按使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowWithNoSourceShowsItsTranslation() {
        // Inserted before open so it is loaded with the list; the source is null.
        new DBVoiceChatHelper(RuntimeEnvironment.getApplication()).insert(PHONE, "1", null, "[zh] hello", "", "zh-CN", "zh");
        open();
        assertEquals("[zh] hello", text(0, R.id.tv_msg_target_mine));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_msg_content_mine).getVisibility());
    }

    @Test
    public void clearEmptiesTheListTheTableAndTheRecordings() throws IOException {
        DBVoiceChatHelper db = new DBVoiceChatHelper(RuntimeEnvironment.getApplication());
        db.insert(PHONE, "0", "你好", "[en] 你好", "", "en-US", "en");
        db.insert(PHONE, "1", "hello", "[zh] hello", "", "zh-CN", "zh");
        // Another user's row, which the clear must leave in place.
        db.insert("13900000000", "0", "别人的", "[en] 别人的", "", "en-US", "en");
        // An empty file under cache/record; the clear must remove the whole directory, which is
        // polled with waitFor.
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record/recode1.pcm");
        recording.getParentFile().mkdirs();
        assertTrue(recording.createNewFile());
        open();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("[zh] hello", text(1, R.id.tv_msg_target_mine));

        fragment.getView().findViewById(R.id.ic_yellow_clean).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, db.getAll(PHONE).size());
        assertEquals(1, db.getAll("13900000000").size());
        waitFor(() -> !recording.getParentFile().exists());
    }

    @Test
    public void pressesNeedLoginThenFreeCountOrVipThenPermission() {
        // An empty token counts as logged out: the press starts the login screen and shows no
        // dialog.
        sps.setPreferenceValue("tokenid", "");
        open();
        press(R.id.rl_left_speak_button, new Microphone(new short[0]));
        assertEquals(LoginMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // three presses were used: the fourth is refused without VIP
        sps.setPreferenceValue("tokenid", "token-" + PHONE);
        DBCountHelper counts = new DBCountHelper(activity);
        counts.insert(PHONE);
        // The count row is created and set to 3 used presses; the refused press below still raises
        // it to "4".
        counts.updateAudioCount(PHONE, "3");
        press(R.id.rl_right_speak_button, new Microphone(new short[0]));
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("开通VIP会员，解锁功能", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(VipPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("4", counts.getAudioCount(PHONE));

        // with VIP the fifth records, once the permission is there
        sps.setPreferenceValue("vipState", "1");
        // With the permission denied, the press first shows an explanation dialog, whose confirm
        // button requests RECORD_AUDIO.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        press(R.id.rl_right_speak_button, new Microphone(new short[0]));
        Dialog explain = ShadowDialog.getLatestDialog();
        assertEquals("权限使用说明", ((TextView) explain.findViewById(R.id.tvAlertTitle)).getText().toString());
        explain.findViewById(R.id.btnConfirm).performClick();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecorderProgressButton button = press(R.id.rl_right_speak_button, new Microphone(new short[0]));
        Dialog recording = ShadowDialog.getLatestDialog();
        assertTrue(recording instanceof EasyAudioProgressDialog && recording.isShowing());
        release(button);
        // Releasing with no audio switches the dialog's message to the recognising text.
        assertEquals("识别中", ((TextView) recording.findViewById(R.id.easy_progress_dialog_message)).getText().toString());
    }

    @Test
    public void swapAndPickVoiceLanguagesChangeTheLabels() {
        open();
        assertEquals("中文", label(R.id.tv_src));
        assertEquals("按住说话", label(R.id.tv_speek1));
        // Swapping exchanges both language labels and both button labels, and also the static
        // voice-language fields on ZZApplication.
        fragment.getView().findViewById(R.id.text_exchange_lang_text_view).performClick();
        assertEquals("英语", label(R.id.tv_src));
        assertEquals("中文", label(R.id.tv_dst));
        assertEquals("Hold to talk", label(R.id.tv_speek1));
        assertEquals("按住说话", label(R.id.tv_speek2));
        assertEquals("en", ZZApplication.leftBDLanguageTypeVoice);
        assertEquals("zh-CN", ZZApplication.rightLanguageTypeVoice);

        fragment.getView().findViewById(R.id.ll_select_dst).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The target-side picker is started with type "1" and isAudio "1".
        assertEquals("1", started.getStringExtra("type"));
        assertEquals("1", started.getStringExtra("isAudio"));
        Activity picker = Robolectric.buildActivity(SelectVoiceLanguageActivity.class, started).setup().get();
        RecyclerView languages = picker.findViewById(R.id.recycler_view);
        // Laid out tall enough that row 2 has a holder; picking it selects Japanese, whose code is
        // "jp".
        languages.measure(0, 0);
        languages.layout(0, 0, 1000, 10000);
        languages.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The picker was built on its own, so its result is handed back to the fragment's activity
        // by hand.
        shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("日语", label(R.id.tv_dst));
        assertEquals("押して話す", label(R.id.tv_speek2));
        assertEquals("jp", ZZApplication.rightBDLanguageTypeVoice);

        // a stored language that the voice list does not hold: back only closes the picker
        ZZApplication.rightLanguageTypeVoice = CommonUtil.transferLanguages[Arrays.asList(CommonUtil.supportVoiceKeDaXunFeiLanguages).indexOf("0")];
        Activity back = Robolectric.buildActivity(SelectVoiceLanguageActivity.class, started).setup().get();
        back.findViewById(R.id.rl_left_back).performClick();
        // Back only finishes the picker; the target label keeps the language picked before.
        assertTrue(back.isFinishing());
        assertEquals("日语", label(R.id.tv_dst));
    }
}
