/*
 * Checks two widgets inside a Robolectric activity. Two AudioRecorderButtons with separate
 * listeners are placed on one screen and only the first is long-pressed; the first recorder event,
 * whether start, error or save failure, must reach the first button's listener and not the
 * second's. The recorder is stopped in finally so a recording cannot keep running after the test.
 * A MemoryCircleView built from an activity alone, with its progress field set directly, is
 * measured, laid out and drawn at 200 by 200 pixels; that test passes if nothing throws.
 */
package com.ls.realtimetranslation.widgets;

import static com.ls.realtimetranslation.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import com.ls.realtimetranslation.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The library's record button with its shared dialog, and the gauge view. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderButtonTest {

    /** Notes which button's listener heard the recorder. */
    private static AudioRecorderButton.OnAudioStatusUpdateListener heardBy(List<String> heard, String name) {
        // Start, error and save failure each append the button's name, so the first entry shows
        // which listener the recorder reported to.
        return new AudioRecorderButton.OnAudioStatusUpdateListener() {
            @Override public void onStartRecording() { heard.add(name); }
            @Override public void onRecordData(short[] data, int count) { }
            @Override public void onVoiceVolume(int volume) { }
            @Override public void onRecordError(int code, String msg) { heard.add(name); }
            @Override public void onFileSaveFailed(String error) { heard.add(name); }
            @Override public void onFileSaveSuccess(String url) { }
            @Override public void onStopRecording() { }
        };
    }

    @Test
    public void theSharedDialogReportsToThePressedButton() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty attribute set gives each button only its default attributes.
        AudioRecorderButton first = new AudioRecorderButton(activity, Robolectric.buildAttributeSet().build());
        AudioRecorderButton second = new AudioRecorderButton(activity, Robolectric.buildAttributeSet().build());
        LinearLayout screen = new LinearLayout(activity);
        screen.addView(first);
        screen.addView(second);
        activity.setContentView(screen);
        List<String> heard = new ArrayList<>();
        first.setOnAudioStatusUpdateListener(heardBy(heard, "first"));
        second.setOnAudioStatusUpdateListener(heardBy(heard, "second"));
        first.performLongClick();
        try {
            // Polls until any event has been heard, then checks the first one.
            waitFor(() -> !heard.isEmpty());
            assertEquals("first", heard.get(0));
        } finally {
            TestSupport.stopRecorder();
        }
    }

    @Test
    public void aGaugeMadeInCodeDraws() {
        MemoryCircleView gauge = new MemoryCircleView(Robolectric.buildActivity(Activity.class).setup().get());
        // Set straight on the field before drawing, so the drawn arc has a non-zero progress.
        gauge.progress = 30;
        gauge.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        gauge.layout(0, 0, 200, 200);
        gauge.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }
}
