/*
 * Tests VideoFanYiActivity end to end, and its limit on picks without VIP. The first test uses
 * ffmpeg to build a short MP4 from a black picture and the espeak-ng WAV, so both tools must be
 * installed. The activity is then expected to extract the audio into an EpMedia folder, recognise
 * it and translate it. The helpers come from ImageFanYiActivityTest and AudioFanYiActivityTest.
 */
package com.ls.realtimetranslation.activity.filefanyi;

import static com.ls.realtimetranslation.activity.filefanyi.ImageFanYiActivityTest.dialogMessage;
import static com.ls.realtimetranslation.activity.filefanyi.ImageFanYiActivityTest.login;
import static com.ls.realtimetranslation.activity.filefanyi.ImageFanYiActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoFanYiActivityTest {

    @Test
    public void pickedVideoHasItsAudioTakenRecognisedAndTranslated() throws Exception {
        // Started inside this test only, since the pick-limit test makes no server calls.
        StubServer.start();
        login("1");
        File wav = AudioFanYiActivityTest.speech();
        File video = new File(wav.getParentFile(), "speech.mp4");
        // A 160 by 120 black picture at 10 frames per second keeps the file small, and -shortest
        // stops it when the speech ends; the video is mpeg4 and the audio AAC.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-nostdin", "-loglevel", "error", "-f", "lavfi",
                "-i", "color=c=black:s=160x120:r=10", "-i", wav.getAbsolutePath(), "-shortest",
                "-c:v", "mpeg4", "-c:a", "aac", video.getAbsolutePath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());

        Activity activity = Robolectric.buildActivity(VideoFanYiActivity.class).setup().get();
        activity.findViewById(R.id.rl_tip_select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("video/*", pick.intent.getType());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        TestSupport.waitFor(() -> !text(activity, R.id.et_src).isEmpty());
        // Exactly one extracted file, ending in out.mp3 and over 1000 bytes, shows that the audio
        // was taken out before recognition.
        File[] extracted = new File(activity.getExternalFilesDir(null), "EpMedia").listFiles();
        assertEquals(1, extracted.length);
        assertTrue(extracted[0].getName().endsWith("out.mp3") && extracted[0].length() > 1000);

        String heard = text(activity, R.id.et_src);
        activity.findViewById(R.id.text_exchange_lang_text_view).performClick(); // English to Chinese
        activity.findViewById(R.id.tv_fanyi).performClick();
        TestSupport.waitFor(() -> !text(activity, R.id.et_dst).isEmpty());
        // As in the audio test, the heard text with whitespace collapsed and trimmed, after the
        // prefix "[zh] ".
        assertEquals("[zh] " + heard.replaceAll("\\s+", " ").trim(), text(activity, R.id.et_dst));
    }

    @Test
    public void withoutVipTheFourthPickIsRefused() {
        login("0");
        Activity activity = Robolectric.buildActivity(VideoFanYiActivity.class).setup().get();
        // Three picks go through without VIP, and each starts a picker for a result.
        for (int i = 0; i < 3; i++) {
            TestSupport.allowNextClick();
            activity.findViewById(R.id.rl_tip_select).performClick();
            assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        }
        TestSupport.allowNextClick();
        activity.findViewById(R.id.rl_tip_select).performClick();
        // The fourth pick starts nothing and shows the VIP dialog instead.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("开通VIP会员，解锁功能", dialogMessage());
        assertFalse(activity.isFinishing());
    }
}
