/*
 * Checks that the web page screens show the title and load the URL they are given. assertShows
 * builds a screen from an intent, then reads its title view and the WebView's last loaded URL from
 * Robolectric's shadow. The settings link is followed through its recorded intent, and the
 * document how-to page is built from the extras the document menu passes.
 */
package com.ls.realtimetranslation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.activity.filefanyi.NativeProgressWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressWebActivityTest {

    private static void assertShows(Class<? extends Activity> screen, Intent intent, String title, String url) {
        Activity page = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // Robolectric's WebView only records loadUrl without fetching anything, so only the URL is
        // compared.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void settingsAndDocumentMenuOpenTheirPages() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_private_setting).performClick();
        Intent started = shadowOf(setting).getNextStartedActivity();
        // The recorded intent is reused, so the page gets exactly the extras the settings screen
        // set.
        assertEquals(ProgressWebActivity.class.getName(), started.getComponent().getClassName());
        assertShows(ProgressWebActivity.class, started, "隐私政策", ZZApplication.YsXieYi);

        // the extras MoreNewActivity passes to the document how-to page
        Intent howTo = new Intent().putExtra("title", "微信/QQ的文档翻译").putExtra("url", ZZApplication.fileopenUrl);
        assertShows(NativeProgressWebActivity.class, howTo, "微信/QQ的文档翻译", ZZApplication.fileopenUrl);
    }
}
