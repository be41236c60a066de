/*
 * Tests ImageFanYiActivity. An image with drawn text is picked and read into the source box, then
 * translated, and the result is copied, collected, shared and spoken. The static helpers login,
 * text and dialogMessage are reused by the audio and video tests. login grants storage
 * permissions, writes the logged-in state with the given VIP flag and calls
 * TestSupport.allowNextClick. Native graphics mode makes the bitmap really render its text, so
 * recognition has something to read. The second test checks the gates on picking: without login
 * the login screen opens, and with login but no VIP a dialog is shown.
 */
package com.ls.realtimetranslation.activity.filefanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.TextView;


import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.TestSupport;
import com.ls.realtimetranslation.activity.LoginMainActivity;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.local.DBCollectHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFanYiActivityTest {
    /**
     * The same number logs in and later looks up collected rows, so the two must agree.
     */
    static final String PHONE = "13800000008";

    /** Logged in (any token: these endpoints don't check it), with the given VIP state; storage granted. */
    static SharedPreferencesSettings login(String vipState) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferencesSettings sps = TestSupport.login(PHONE, vipState);
        TestSupport.allowNextClick();
        return sps;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        // android.R.id.message is the message view of a framework dialog; this throws if no dialog
        // has been shown yet.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    @Before
    public void setUp() {
        StubServer.start();
    }

    @Test
    public void drawnImageIsReadTranslatedSpokenCopiedCollectedAndShared() throws Exception {
        login("1");
        // A 900 by 220 white bitmap with 96-pixel black text on baseline 150 gives large,
        // high-contrast letters.
        Bitmap bitmap = Bitmap.createBitmap(900, 220, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(96);
        canvas.drawText("HELLO WORLD", 40, 150, paint);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "words.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity activity = Robolectric.buildActivity(ImageFanYiActivity.class).setup().get();
        activity.findViewById(R.id.rl_tip_select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The file URI comes back as the picker result; the activity reads the image and fills the
        // source box asynchronously.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestSupport.waitFor(() -> !text(activity, R.id.et_src).isEmpty());
        String source = text(activity, R.id.et_src);
        // Checked by containment and ignoring case, since recognition may add spacing or change
        // case; on failure the message shows the text that was read.
        assertTrue(source, source.toUpperCase().contains("HELLO WORLD"));

        activity.findViewById(R.id.tv_fanyi).performClick();
        TestSupport.waitFor(() -> !text(activity, R.id.et_dst).isEmpty());
        String target = text(activity, R.id.et_dst);
        assertEquals("[en] " + source.replaceAll("\\s+", " ").trim(), target); // the app sends blanks as one space

        activity.findViewById(R.id.ic_copy_dst).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(target, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.ic_collect).performClick();
        // A single collect click leaves exactly one row for this phone.
        assertEquals(1, new DBCollectHelper(activity).getAll(PHONE).size());

        activity.findViewById(R.id.ic_share).performClick();
        // Sharing starts a chooser, and the real share intent is its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text starts with the trimmed source, a newline and a line of dashes.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(source.trim() + "\n---"));

        TestSupport.allowNextClick();
        activity.findViewById(R.id.tv_speek_dst).performClick();
        // Speaking shows a dialog, and by then the MP3 in external files must hold more than 1000
        // bytes.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        File speech = new File(activity.getExternalFilesDir(null), "baidu_fanyi_tmp_file.mp3");
        assertTrue(speech.length() > 1000);
    }

    @Test
    public void pickingNeedsLoginThenVip() {
        // With no login yet, the first click goes to the login screen instead of a picker.
        Activity activity = Robolectric.buildActivity(ImageFanYiActivity.class).setup().get();
        TestSupport.allowNextClick();
        activity.findViewById(R.id.rl_tip_select).performClick();
        assertEquals(LoginMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login("0");
        activity.findViewById(R.id.rl_tip_select).performClick();
        assertEquals("开通VIP会员，解锁功能", dialogMessage());
        // The VIP dialog replaces the picker, so no activity start is queued and the screen stays
        // open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
