/*
 * Robolectric tests of the favourites list and its detail screen. setUp stores a login and puts
 * three rows in the favourites database, one of them for another phone. The tests check that the
 * list shows only the user's rows, newest first, and that delete asks first and removes a row only
 * on confirm. They also check that the speaker buttons fetch speech from the stub server, that a
 * row opens the detail screen, and that share sends the source, the translation and the download
 * prefix. Finishing before the speech arrives must open no player.
 */
package com.ls.realtimetranslation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.TestSupport;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.util.local.DBCollectHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourites list and its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {
    /**
     * The assertions read rows back through this helper, next to what the screens show.
     */
    private DBCollectHelper db;

    @Before
    public void setUp() {
        TextFanYiActivityTest.login("0");
        db = new DBCollectHelper(RuntimeEnvironment.getApplication());
        // The rows are inserted oldest first, so the second row, 谢谢, must come out on top.
        db.insert(TextFanYiActivityTest.PHONE, "hello", "[zh] hello", "en-US", "en", "zh-CN", "zh");
        db.insert(TextFanYiActivityTest.PHONE, "谢谢", "[en] 谢谢", "zh-CN", "zh", "en-US", "en");
        // This row belongs to another phone. The list must leave it out, and deleting must leave
        // it stored.
        db.insert("13900000099", "someone else's", "[zh] someone else's", "en-US", "en", "zh-CN", "zh");
    }

    static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out by hand gives the RecyclerView a 1000x10000 size, so it binds
        // rows that findViewHolderForAdapterPosition can return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the answer's work posted to the main thread before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteRemovesTheRowAfterConfirming() {
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        assertEquals("收藏夹", text(activity.getWindow().getDecorView(), R.id.tv_base_title));
        RecyclerView list = list(activity);
        // the user's own rows, newest first
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("谢谢", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_source));

        // This resets the double-tap guard so the click counts. Each later click in these tests
        // does the same.
        TestSupport.allowNextClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_remove).performClick();
        // The negative answer keeps both rows stored.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, db.getAll(TextFanYiActivityTest.PHONE).size());

        TestSupport.allowNextClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_remove).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("从收藏夹中移除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getAll(TextFanYiActivityTest.PHONE).size());
        // The list is laid out again so its view holders match the smaller adapter.
        list = list(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("hello", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_source));

        TestSupport.allowNextClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_remove).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Once the last row is gone, the list is hidden and the loading view shows in its place.
        // The other phone's row is still stored.
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(1, db.getAll("13900000099").size());
    }

    @Test
    public void listAndDetailSpeakTheirTextsAndTheDetailShares() throws Exception {
        // The speech comes from the stub server, so the server must be running.
        StubServer.start();
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // Position 1 is the older row, hello.
        View row = list(activity).findViewHolderForAdapterPosition(1).itemView;
        File mp3 = TextFanYiActivityTest.playable(activity);
        TestSupport.allowNextClick();
        row.findViewById(R.id.iv_player).performClick();
        TextFanYiActivityTest.assertSpoken(mp3);

        TestSupport.allowNextClick();
        row.performClick();
        // Robolectric records the started intent instead of opening the screen, so the test builds
        // the detail activity from that intent.
        Intent toDetail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        CollectDetailActivity detail = Robolectric.buildActivity(CollectDetailActivity.class, toDetail).setup().get();
        assertEquals("hello", text(detail.getWindow().getDecorView(), R.id.tv_src));
        // Each speaker, source then translation, gets a fresh file and a fresh click.
        for (int id : new int[]{R.id.tv_speek_src, R.id.tv_speek_dst}) {
            mp3 = TextFanYiActivityTest.playable(detail);
            TestSupport.allowNextClick();
            detail.findViewById(id).performClick();
            TextFanYiActivityTest.assertSpoken(mp3);
        }

        detail.findViewById(R.id.ic_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The share goes through a chooser, and the text sits in the intent wrapped inside it.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The expected text is the source, a dashed divider, the translation, a blank line, then
        // the download prefix. startsWith leaves anything after the prefix unchecked.
        assertTrue(shared.startsWith("hello\n----------------------------------\n[zh] hello\n\n" + ZZApplication.shareDownloadPrefix));
    }

    @Test
    public void leavingBeforeTheSpeechArrivesOpensNoPlayer() throws Exception {
        StubServer.start();
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        File mp3 = TextFanYiActivityTest.playable(activity);
        TestSupport.allowNextClick();
        list(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_player).performClick();
        // The activity finishes before the speech has been saved, so the speech's arrival must not
        // open a player dialog.
        activity.finish();
        arrived(mp3);

        // The detail screen is built straight from a stored row, passed as the "obj" extra.
        Intent toDetail = new Intent(activity, CollectDetailActivity.class).putExtra("obj", db.getAll(TextFanYiActivityTest.PHONE).get(0));
        CollectDetailActivity detail = Robolectric.buildActivity(CollectDetailActivity.class, toDetail).setup().get();
        mp3 = TextFanYiActivityTest.playable(detail);
        TestSupport.allowNextClick();
        detail.findViewById(R.id.tv_speek_src).performClick();
        detail.finish();
        arrived(mp3);
    }

    /** Waits until the speech is saved and its player would have been asked for: none is shown. */
    private static void arrived(File mp3) throws InterruptedException {
        TestSupport.waitFor(() -> mp3.length() > 2000);
        // After the file is written, half a second more lets the step that would show the player
        // post to the main thread, and idling then runs it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
