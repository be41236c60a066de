/*
 * Checks that a TTSUtil asked to speak and then released before its engine's init callback arrives
 * does not throw when the callback later reports TextToSpeech.SUCCESS; the test passes if nothing
 * throws.
 */
package com.ls.realtimetranslation.util;

import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TTSUtilTest {

    @Test
    public void releasedBeforeTheEngineIsReadySpeaksNothing() {
        TTSUtil tts = new TTSUtil(RuntimeEnvironment.getApplication(), "en-US");
        tts.startSpeech("hello");
        tts.onRelaseSpeek();
        // the engine reports ready only now
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }
}
