/*
 * Tests that documents handed over by other apps, through SEND or VIEW intents, are routed by the
 * manifest to WordFanYiFromWechatQQActivity and translated against the stub server. Each test logs
 * in a user, writes a real file under the app's files directory and exposes it through the
 * FileProvider authority. It then starts the activity with start(), which first asserts the system
 * would pick this activity for the intent. translate() presses the translate button, and
 * WordFanYiActivityTest.waitForResult waits for the result. Results are checked as files named by
 * the MD5 of the source name plus "_en", as the shown file name, and as rows in the file-history
 * table.
 */
package com.ls.realtimetranslation.activity.filefanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.TestSupport;
import com.ls.realtimetranslation.util.MD5;
import com.ls.realtimetranslation.util.entity.FileTransHistory;
import com.ls.realtimetranslation.util.local.DBFileHistoryHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordFanYiFromWechatQQActivityTest {
    /**
     * MIME type of a .docx, used as the SEND type so the manifest's filter is exercised.
     */
    private static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

    /**
     * Runs before each test, ahead of any getUriForFile call in it.
     */
    @Before
    public void forgetFileProviderRoots() {
        TestSupport.forgetFileProviderRoots();
    }

    /** The activity the system would start for this intent, from the manifest's filters. */
    private static WordFanYiFromWechatQQActivity start(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        // Flag 0 asks for no extra match flags; if no filter matched, target is null and the next
        // line throws NullPointerException rather than failing the assertion.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(WordFanYiFromWechatQQActivity.class.getName(), target.activityInfo.name);
        // Makes the intent explicit so buildActivity launches the same intent; setup() then takes
        // the activity through create, start and resume.
        intent.setClassName(app, target.activityInfo.name);
        return Robolectric.buildActivity(WordFanYiFromWechatQQActivity.class, intent).setup().get();
    }

    /**
     * Every press of the translate button goes through here, and the first test presses it more
     * than once on the same activity.
     */
    private static void translate(WordFanYiFromWechatQQActivity activity) {
        TestSupport.allowNextClick();
        activity.findViewById(R.id.btn_file_fanyi).performClick();
    }

    @Test
    public void documentSentFromAnotherAppIsTranslated() throws Exception {
        StubServer.start();
        TestSupport.login("13900000005", "0");
        Context app = RuntimeEnvironment.getApplication();
        // A non-ASCII file name, so the name has to survive the content URI, the shown path and
        // the MD5-based output name.
        File sent = new File(app.getFilesDir(), "合同.docx");
        // A minimal .docx: a zip holding only word/document.xml, with one text run "Hello team"
        // for the translator to replace.
        try (ZipOutputStream docx = new ZipOutputStream(new FileOutputStream(sent))) {
            docx.putNextEntry(new ZipEntry("word/document.xml"));
            docx.write("<w:document><w:body><w:p><w:r><w:t>Hello team</w:t></w:r></w:p></w:body></w:document>".getBytes(StandardCharsets.UTF_8));
        }
        // The authority must match the provider in the manifest; getUriForFile throws
        // IllegalArgumentException for a file outside its configured roots.
        Uri uri = FileProvider.getUriForFile(app, "com.ls.realtimetranslation.provider", sent);

        WordFanYiFromWechatQQActivity activity = start(new Intent(Intent.ACTION_SEND).setType(DOCX).putExtra(Intent.EXTRA_STREAM, uri));
        // The tips view shows the "文件地址:" prefix followed by the path taken in; stripping the
        // prefix leaves that path, which is later compared with the history row.
        String input = WordFanYiActivityTest.text(activity, R.id.tv_select_tips).replace("文件地址:", "");
        assertTrue(input.endsWith("合同.docx"));

        translate(activity);
        WordFanYiActivityTest.waitForResult(activity);
        // Output goes to the external files dir as MD5 of the source name plus "_en.docx", e.g.
        // 合同.docx becomes "<md5 of 合同.docx>_en.docx".
        File result = new File(activity.getExternalFilesDir(null), MD5.get("合同.docx") + "_en.docx");
        assertEquals("文件名称:" + result.getName(), WordFanYiActivityTest.text(activity, R.id.tv_file_name));
        try (ZipFile translated = new ZipFile(result)) {
            String body = new String(translated.getInputStream(translated.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            // The translated run carries the "[en] " prefix the stub server adds, so the text was
            // sent out and written back into the same w:t element.
            assertTrue(body, body.contains("<w:t>[en] Hello team</w:t>"));
        }
        // Exactly one history row for this user, whose source is the path the activity showed.
        List<FileTransHistory> rows = new DBFileHistoryHelper(app).getAll("13900000005");
        assertEquals(1, rows.size());
        assertEquals(input, rows.get(0).getSource());

        // the free Word translation is used up
        translate(activity);
        // The refusal is an AlertDialog; its body text lives in android.R.id.message.
        AlertDialog vip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertEquals("开通VIP会员，解锁功能", ((TextView) vip.findViewById(android.R.id.message)).getText().toString());

        // opened (VIEW) as a text file: taken in, but only Word and PDF are translated here
        File txt = OfficeNativeFromMediaActivityTest.write(new File(app.getFilesDir(), "qq"), "note.txt", "text");
        WordFanYiFromWechatQQActivity view = start(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(app, "com.ls.realtimetranslation.provider", txt), "text/plain"));
        // The path is still taken in and shown; the format is refused only when translating, with
        // the unsupported-format toast.
        assertTrue(WordFanYiActivityTest.text(view, R.id.tv_select_tips).endsWith("note.txt"));
        translate(view);
        assertEquals("不支持的格式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pdfSentFromAnotherAppComesBackAsTranslatedText() throws Exception {
        StubServer.start();
        TestSupport.login("13900000006", "0");
        Context app = RuntimeEnvironment.getApplication();
        // One text-showing operator: "Hello team" in font F1 at 24 pt, placed at 72,720.
        String content = "BT /F1 24 Tf 72 720 Td (Hello team) Tj ET";
        // A one-page PDF with catalog, page tree, page, Helvetica font and content stream; /Length
        // comes from content.length(), which equals the byte count because the content is ASCII.
        File sent = OfficeNativeFromMediaActivityTest.write(app.getFilesDir(), "report.pdf", "%PDF-1.4\n"
                + "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >> endobj\n"
                + "4 0 obj << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> endobj\n"
                + "5 0 obj << /Length " + content.length() + " >> stream\n" + content + "\nendstream endobj\n"
                + "trailer << /Root 1 0 R >>\n%%EOF\n");
        Uri uri = FileProvider.getUriForFile(app, "com.ls.realtimetranslation.provider", sent);

        WordFanYiFromWechatQQActivity activity = start(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri));
        translate(activity);
        WordFanYiActivityTest.waitForResult(activity);
        // A PDF comes back as plain text, so the output name ends in "_en.txt" instead of keeping
        // the source extension.
        File result = new File(activity.getExternalFilesDir(null), MD5.get("report.pdf") + "_en.txt");
        assertEquals("文件名称:" + result.getName(), WordFanYiActivityTest.text(activity, R.id.tv_file_name));
        // trim drops surrounding whitespace such as a trailing newline, leaving only the
        // translated line.
        assertEquals("[en] Hello team", new String(Files.readAllBytes(result.toPath()), StandardCharsets.UTF_8).trim());
    }

    @Test
    public void sharedTextOrAnUnreadableFileLeavesNothingToTranslate() {
        TestSupport.login("13900000007", "0");
        Context app = RuntimeEnvironment.getApplication();
        // Built directly instead of through start(), so no manifest routing is asserted; the share
        // carries only EXTRA_TEXT and no stream, so there is no file to translate.
        WordFanYiFromWechatQQActivity text = Robolectric.buildActivity(WordFanYiFromWechatQQActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")).setup().get();
        translate(text);
        assertEquals("不支持的格式", ShadowToast.getTextOfLatestToast());

        // gone.pdf is never created: the URI is well formed but nothing can be read from it.
        Uri gone = FileProvider.getUriForFile(app, "com.ls.realtimetranslation.provider", new File(app.getFilesDir(), "gone.pdf"));
        WordFanYiFromWechatQQActivity unreadable = start(new Intent(Intent.ACTION_VIEW).setDataAndType(gone, "application/pdf"));
        // Only the prefix is shown, meaning no path was taken in.
        assertEquals("文件地址:", WordFanYiActivityTest.text(unreadable, R.id.tv_select_tips));
        // Both presses raise the same toast text, so the reset makes sure the next assertion sees
        // this press's toast and not the earlier one.
        ShadowToast.reset();
        translate(unreadable);
        assertEquals("不支持的格式", ShadowToast.getTextOfLatestToast());
    }
}
