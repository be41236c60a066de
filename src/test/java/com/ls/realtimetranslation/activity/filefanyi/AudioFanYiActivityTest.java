/*
 * Tests the audio translation flow. AudioFanYiActivity opens AudioNativeFromMediaActivity, which
 * lists media-store audio, recognises the picked file and returns the heard text; that text is
 * then translated. The speech is real, produced by running espeak-ng, so the tool must be
 * installed where the tests run. Before each test, setUp stores the WAV in AudioStore's static
 * field and registers the provider under the media store authority, and the provider's query reads
 * that field. A second test checks that imported files are refused for size or for type.
 */
package com.ls.realtimetranslation.activity.filefanyi;

import static com.ls.realtimetranslation.activity.filefanyi.ImageFanYiActivityTest.login;
import static com.ls.realtimetranslation.activity.filefanyi.ImageFanYiActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.TestSupport;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioFanYiActivityTest {

    /** The device's media store, listing one audio file. */
    public static class AudioStore extends ContentProvider {
        /**
         * Set in setUp before the provider is built; query reads it on every call, so it must not
         * be null by then.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored: every query returns a new cursor
            // with these six columns and the same single row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE});
            // Id 1, the WAV's absolute path, no artist, the title "speech", a duration of 2500 and
            // the file's real length in bytes.
            cursor.addRow(new Object[]{1L, file.getAbsolutePath(), null, "speech", 2500L, file.length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** English speech by espeak-ng, as a WAV file in the app's cache. */
    static File speech() throws Exception {
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "speech.wav");
        // Synthesises the phrase in the en-us voice at 130 words per minute; inheritIO sends
        // espeak-ng's output and errors to the test output.
        Process espeak = new ProcessBuilder("espeak-ng", "-v", "en-us", "-s", "130", "-w", wav.getAbsolutePath(),
                "thank you very much").inheritIO().start();
        // A nonzero exit fails the test here, rather than later with a missing or empty file.
        assertEquals(0, espeak.waitFor());
        return wav;
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AudioStore.file = speech();
        // Attaches AudioStore under the media store authority so that the app's media store
        // queries reach it.
        Robolectric.buildContentProvider(AudioStore.class).create(MediaStore.AUTHORITY);
    }

    @Test
    public void listedAudioIsRecognisedWithProgressAndTranslated() {
        login("1");
        Activity activity = Robolectric.buildActivity(AudioFanYiActivity.class).setup().get();
        activity.findViewById(R.id.rl_tip_select).performClick();
        // The select area starts the picker for a result; the request intent is kept so the result
        // can be routed back later under it.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AudioNativeFromMediaActivity.class.getName(), pick.intent.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(AudioNativeFromMediaActivity.class, pick.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Laying out the list gives the single row a view holder to find.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("speech.wav", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_right_now_use).performClick();
        // Recognition runs after the click rather than inside it, so the test waits until the
        // picker finishes itself.
        TestSupport.waitFor(picker::isFinishing);
        // The last progress dialog shown reads the finished state, 100%.
        assertEquals("处理中..100%", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        Intent result = shadowOf(picker).getResultIntent();
        String heard = result.getStringExtra("data_return");
        assertFalse(heard.isEmpty());

        // Hands the picker's result to the first activity as if the picker had returned, under the
        // same request intent.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals(heard, text(activity, R.id.et_src));
        activity.findViewById(R.id.text_exchange_lang_text_view).performClick(); // English to Chinese
        activity.findViewById(R.id.tv_fanyi).performClick();
        TestSupport.waitFor(() -> !text(activity, R.id.et_dst).isEmpty());
        // The expected translation is the heard text with each run of whitespace turned into one
        // space, then trimmed, after the prefix "[zh] ".
        assertEquals("[zh] " + heard.replaceAll("\\s+", " ").trim(), text(activity, R.id.et_dst));
    }

    @Test
    public void importedFileOverTheSizeLimitOrOfAnotherTypeIsRefused() throws Exception {
        login("1");
        Activity picker = Robolectric.buildActivity(AudioNativeFromMediaActivity.class).setup().get();
        picker.findViewById(R.id.tv_right).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("audio/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        File big = new File(picker.getCacheDir(), "big.mp3");
        try (RandomAccessFile sparse = new RandomAccessFile(big, "rw")) {
            // setLength makes a sparse file of 101 × 1024 × 1024 = 105,906,176 bytes without
            // writing data, which is large enough to be refused for size.
            sparse.setLength(101L * 1024 * 1024);
        }
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        assertEquals("超过文件大小限制", ShadowToast.getTextOfLatestToast());
        // No dialog means the file was refused before any processing began.
        assertNull(ShadowDialog.getLatestDialog());

        File notes = new File(picker.getCacheDir(), "notes.txt");
        assertTrue(notes.createNewFile());
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        // An empty .txt file is refused for its type, with a different toast, and the picker stays
        // open.
        assertEquals("不支持的格式", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(picker.isFinishing());
    }
}
