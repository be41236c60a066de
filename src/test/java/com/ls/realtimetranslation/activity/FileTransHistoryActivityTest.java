/*
 * Robolectric test of the file-translation history screen. It stores a login and two history rows
 * for different phones, then checks that only the user's row is listed, with its labelled fields.
 * It checks that sharing hands the translated file out through the app's FileProvider with
 * readable content. It also checks that a confirmed delete removes only that row from the list and
 * the database, while the file stays on disk.
 */
package com.ls.realtimetranslation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.TestSupport;
import com.ls.realtimetranslation.util.local.DBFileHistoryHelper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileTransHistoryActivityTest {
    /**
     * FileProvider caches its roots in a static map across tests. Clearing the map lets this
     * test's own external files folder resolve.
     */
    @Before
    public void forgetFileProviderRoots() {
        TestSupport.forgetFileProviderRoots();
    }

    public static RecyclerView list(FileTransHistoryActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // A 1000x4000 layout makes the RecyclerView bind its rows for
        // findViewHolderForAdapterPosition.
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersRowsSharesTheTranslatedFileAndDeletesARow() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        TestSupport.login("13900000001", "0");
        // The translated file lives under the app's external files folder, which the FileProvider
        // is shown to serve. The original path is never opened, so it need not exist.
        File translated = new File(app.getExternalFilesDir(null), "out.txt");
        Files.write(translated.toPath(), "translated".getBytes(StandardCharsets.UTF_8));
        DBFileHistoryHelper history = new DBFileHistoryHelper(app);
        history.insert("13900000001", "/sdcard/in.txt", translated.getAbsolutePath(), "中文", "英语");
        // This row belongs to another phone. It is not listed, and it is still stored after the
        // delete.
        history.insert("13900000002", "/sdcard/other.txt", "/sdcard/other_out.txt", "英语", "中文");

        FileTransHistoryActivity activity = Robolectric.buildActivity(FileTransHistoryActivity.class).setup().get();
        RecyclerView list = list(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("原文语言:中文", text(row, R.id.tv_from));
        assertEquals("翻译成语言:英语", text(row, R.id.tv_to));
        assertEquals("翻译前的文件所在位置:/sdcard/in.txt", text(row, R.id.tv_file_path_before));
        assertEquals("翻译后的文件存储位置:" + translated.getAbsolutePath(), text(row, R.id.tv_file_path));

        // share: the translated file goes out through the FileProvider
        TestSupport.allowNextClick();
        row.findViewById(R.id.btn_file_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ls.realtimetranslation.provider", uri.getAuthority());
        // Reading through the content resolver shows that the URI resolves to the real file's
        // bytes, not just that it carries the right authority.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals("translated", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // delete: asks first; only the row goes, the file stays
        TestSupport.allowNextClick();
        row.findViewById(R.id.btn_file_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list still has one row while the dialog waits for an answer.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that holds at once idles the main looper once, so the delete's posted work
        // runs.
        TestSupport.waitFor(() -> true);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(activity).getAdapter().getItemCount());
        // An empty list shows the loading view in its place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertTrue(translated.exists());
        assertEquals(1, history.getAll("13900000002").size());
    }
}
