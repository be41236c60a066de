/*
 * Tests OfficeNativeFromMediaActivity, the document picker. Given a type code and a name, it scans
 * external storage for files of that type and returns the path of the picked one; an imported file
 * is copied into app storage and the copy's path is returned instead. Files written under
 * Documents, Download and a dot folder show that only the requested kind is listed. Before each
 * test the FileProvider roots are forgotten. importFile turns a file into a content URI through
 * the app's FileProvider and returns it as the chooser's result.
 */
package com.ls.realtimetranslation.activity.filefanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfficeNativeFromMediaActivityTest {
    @Before
    public void forgetFileProviderRoots() {
        TestSupport.forgetFileProviderRoots();
    }

    static File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // mkdirs lets callers pass folders that do not exist yet, and any earlier file of the same
        // name is overwritten.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static Activity open(String type) {
        // Only the type and name extras are set, and the name is the same in every test.
        Intent intent = new Intent().putExtra("type", type).putExtra("name", "文档");
        ActivityController<OfficeNativeFromMediaActivity> controller = Robolectric.buildActivity(OfficeNativeFromMediaActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void scanListsTheDocumentsOfTheTypeAndAPickReturnsItsPath() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File report = write(new File(storage, "Documents"), "report.docx", "word");
        write(new File(storage, "Documents"), "notes.txt", "text");
        write(new File(storage, "Download"), "paper.pdf", "pdf");
        // The count of one below shows that this file, the .txt and the .pdf are all left out for
        // type "3".
        write(new File(storage, ".hidden"), "secret.doc", "hidden");

        Activity activity = open("3");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The scan is asynchronous, so the test waits for any item and then asserts that there is
        // exactly one.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("report.docx", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A row click ends the picker with RESULT_OK and puts the absolute path in data_return.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(report.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("data_return"));

        // nothing of the type: the list gives way to the empty state
        Activity ppt = open("5");
        // When nothing is found, the loading view is shown and the list is hidden.
        TestSupport.waitFor(() -> ppt.findViewById(R.id.loading).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, ppt.findViewById(R.id.recycler_view).getVisibility());
    }

    private static void importFile(Activity activity, File file) {
        activity.findViewById(R.id.tv_right).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A content URI, not a file URI, so the activity has to read the file through the content
        // resolver.
        Uri uri = FileProvider.getUriForFile(activity, "com.ls.realtimetranslation.provider", file);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void importedFileOfTheWrongTypeToastsAndOfTheRightTypeIsCopiedAndReturned() throws Exception {
        File outside = new File(Environment.getExternalStorageDirectory(), "Download");
        Activity activity = open("3");

        importFile(activity, write(outside, "photo.png", "png"));
        // The .png is refused at once, with no wait.
        assertEquals("文件格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ShadowToast.reset();
        importFile(activity, write(outside, "notes.txt", "text"));
        // The .txt toast arrives only after asynchronous work, hence the reset before it and the
        // wait for a toast.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("文件格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        importFile(activity, write(outside, "letter.docx", "a letter"));
        TestSupport.waitFor(activity::isFinishing);
        String copy = shadowOf(activity).getResultIntent().getStringExtra("data_return");
        // A file of the right type is copied under SelectFile in the app's external files
        // directory and keeps its name; the content check shows that the bytes were copied and not
        // just the name.
        assertEquals(new File(activity.getExternalFilesDir(null), "SelectFile/letter.docx").getAbsolutePath(), copy);
        assertEquals("a letter", new String(Files.readAllBytes(new File(copy).toPath()), StandardCharsets.UTF_8));
    }
}
