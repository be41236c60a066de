/*
 * Tests WordFanYiActivity, which translates a document of the type named by the filetype extra,
 * picked through OfficeNativeFromMediaActivity, and polls for the result. The first test takes a
 * text file through translation, download, the history record, sharing and the history screen. The
 * second test checks the login gate and the per-type pick limit without VIP. pick taps the select
 * area and returns whatever it started, and waitForResult moves the main looper on in 5-second
 * steps so timed polls can fire.
 */
package com.ls.realtimetranslation.activity.filefanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.TestSupport;
import com.ls.realtimetranslation.activity.FileTransHistoryActivity;
import com.ls.realtimetranslation.activity.FileTransHistoryActivityTest;
import com.ls.realtimetranslation.activity.LoginMainActivity;
import com.ls.realtimetranslation.activity.VipPayActivity;
import com.ls.realtimetranslation.util.MD5;
import com.ls.realtimetranslation.util.local.DBFileHistoryHelper;
import com.ls.realtimetranslation.util.entity.FileTransHistory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WordFanYiActivityTest {

    @Before
    public void grantStorage() {
        TestSupport.forgetFileProviderRoots();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static WordFanYiActivity open(String filetype) {
        // filetype "9" gives the text file screen and "3" the Word screen, as the titles checked
        // below show.
        return Robolectric.buildActivity(WordFanYiActivity.class, new Intent().putExtra("filetype", filetype)).setup().get();
    }

    /** Taps the file area; the intent of the screen it opened, or null. */
    static Intent pick(WordFanYiActivity activity) {
        TestSupport.allowNextClick();
        activity.findViewById(R.id.rl_tip_select).performClick();
        // getNextStartedActivity also removes the intent from Robolectric's queue, so each pick
        // sees only the start it caused, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the 5 s polls run until the result shows. */
    static void waitForResult(android.app.Activity activity) {
        TestSupport.waitFor(() -> {
            // Idling the main looper for 5 s runs the delayed messages due in that window; the
            // check then sees whether the result frame has appeared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return activity.findViewById(R.id.fl_fanyi_result).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void txtFileIsTranslatedDownloadedRecordedAndListedInHistory() throws Exception {
        StubServer.start();
        TestSupport.login("13900000004", "0");
        OfficeNativeFromMediaActivityTest.write(new File(Environment.getExternalStorageDirectory(), "Documents"), "hello.txt", "你好\n世界");

        WordFanYiActivity activity = open("9");
        assertEquals("文本文件翻译", text(activity, R.id.tv_base_title));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_fanyi_result).getVisibility());
        Intent pick = pick(activity);
        // The picker is built from the intent WordFanYiActivity started, so it receives the same
        // type extra.
        OfficeNativeFromMediaActivity picker = Robolectric.buildActivity(OfficeNativeFromMediaActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The picker's result goes back under the same request intent.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        waitForResult(activity);
        // The download is named from the MD5 of the source file name plus _en.txt, English being
        // the target language here.
        File result = new File(activity.getExternalFilesDir(null), MD5.get("hello.txt") + "_en.txt");
        assertEquals("文件名称:" + result.getName(), text(activity, R.id.tv_file_name));
        assertTrue(text(activity, R.id.tv_file_path).endsWith(result.getName()));
        // Each line is translated separately, so two source lines give two lines tagged "[en] ",
        // joined by a newline.
        assertEquals("[en] 你好\n[en] 世界", new String(Files.readAllBytes(result.toPath()), StandardCharsets.UTF_8));

        List<FileTransHistory> rows = new DBFileHistoryHelper(activity).getAll("13900000004");
        // One history row for this phone, holding the source path and the display names of the two
        // languages.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getSource().endsWith("Documents/hello.txt"));
        assertEquals("中文", rows.get(0).getFromLanguage());
        assertEquals("英语", rows.get(0).getToLanguage());

        // the result is shared through the FileProvider
        activity.findViewById(R.id.btn_file_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a content URI of the app's FileProvider authority.
        assertEquals("com.ls.realtimetranslation.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        FileTransHistoryActivity history = Robolectric.buildActivity(FileTransHistoryActivity.class).setup().get();
        RecyclerView listed = FileTransHistoryActivityTest.list(history);
        // The history screen lists that single row, showing the downloaded file's path.
        assertEquals(1, listed.getAdapter().getItemCount());
        assertTrue(FileTransHistoryActivityTest.text(listed.findViewHolderForAdapterPosition(0).itemView, R.id.tv_file_path).endsWith(result.getName()));
    }

    @Test
    public void secondWordPickWithoutVipIsRefused() {
        // not logged in: the login screen instead of the picker
        WordFanYiActivity word = open("3");
        assertEquals("Word翻译", text(word, R.id.tv_base_title));
        // Without login, pick opens the login screen.
        assertEquals(LoginMainActivity.class.getName(), pick(word).getComponent().getClassName());

        TestSupport.login("13900000003", "0");
        Intent picker = pick(word);
        assertEquals(OfficeNativeFromMediaActivity.class.getName(), picker.getComponent().getClassName());
        // The picker gets the Word type code, which decides what it scans for.
        assertEquals("3", picker.getStringExtra("type"));

        // A second Word pick without VIP starts nothing and shows a dialog; its positive button
        // opens VipPayActivity.
        assertNull(pick(word));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals(VipPayActivity.class.getName(), shadowOf(word).getNextStartedActivity().getComponent().getClassName());

        // the PDF count is its own; text files are not counted; a VIP is never refused
        WordFanYiActivity pdf = open("4");
        // PDF has its own count, so its first pick still goes through after Word was refused.
        assertEquals("4", pick(pdf).getStringExtra("type"));
        WordFanYiActivity txt = open("9");
        assertEquals("9", pick(txt).getStringExtra("type"));
        // A second text-file pick also goes through, so text files are not limited.
        assertEquals("9", pick(txt).getStringExtra("type"));
        TestSupport.login("13900000003", "1");
        // Once the VIP state is "1", the Word pick that was refused goes through.
        assertEquals("3", pick(word).getStringExtra("type"));
    }
}
