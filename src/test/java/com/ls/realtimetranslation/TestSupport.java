package com.ls.realtimetranslation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.ls.realtimetranslation.util.PreventDoubleClickUtil;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import tech.oom.idealrecorder.IdealRecorder;

import org.robolectric.RuntimeEnvironment;

/**
 * Waits for the app's background work (requests, downloads) to reach the main thread.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** A stored login (the screens only look at the stored keys) with the given VIP state. */
    public static SharedPreferencesSettings login(String phone, String vipState) {
        SharedPreferencesSettings sps = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        // Only the stored keys are written; no request is made.
        sps.setPreferenceValue("tokenid", "token-" + phone);
        sps.setPreferenceValue("userPhone", phone);
        sps.setPreferenceValue("vipState", vipState);
        return sps;
    }

    /** Runs the main looper until the condition holds; fails after 60 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 60_000_000_000L;
        while (true) {
            // Runs everything queued on the main looper, including results background threads have
            // posted, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // The short sleep gives background threads time between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stops a recording still running, so that it reports into no later test. */
    public static void stopRecorder() throws InterruptedException {
        // Each thread named "IdealRecorder" gets up to 10 s to end, so none of its callbacks reach
        // the next test.
        IdealRecorder.getInstance().stop();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("IdealRecorder".equals(thread.getName())) {
                thread.join(10_000);
            }
        }
    }

    /** The test clock starts again at every test; so does the double-tap guard. */
    public static void allowNextClick() {
        try {
            Field last = PreventDoubleClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Far in the past, so the next click passes. Half of Long.MIN_VALUE, because a current
            // time minus Long.MIN_VALUE would overflow a long.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** FileProvider keeps the folders of the test that first used it; each test has new ones. */
    public static void forgetFileProviderRoots() {
        try {
            // sCache is FileProvider's private static field. Clearing it makes the next lookup
            // build roots from this test's folders.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
