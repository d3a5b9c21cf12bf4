/*
 * Robolectric tests for the app's launch page and its home-screen verse widget. The fields create
 * one widget through the shadow AppWidgetManager, and both widget tests read its rendered views
 * through assertShows. One test checks the launcher loads the bundled page. Another checks the
 * widget shows the verse for today and opens MainActivity when tapped. A third checks that a fixed
 * verse appears when assets cannot be read.
 */
package com.talrotro.biblememory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    Application app = RuntimeEnvironment.getApplication();
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * JUnit builds a new AppTest for each test, so every test gets its own widget id.
     */
    int id = widgets.createWidget(VerseWidget.class, R.layout.widget_verse);

    @Test
    public void launcherShowsBundledPage() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Finds the launcher activity from the manifest's launch intent, so the test needs no
        // hard-coded class name.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        WebView web = (WebView) shadowOf(Robolectric.buildActivity(type, launch).setup().get()).getContentView();
        assertEquals("file:///android_asset/public/index.html", shadowOf(web).getLastLoadedUrl());
        // open throws if the asset is absent, so this proves the page is bundled and not merely
        // requested.
        app.getAssets().open("public/index.html").close();
    }

    void assertShows(String text, String ref) {
        // The verse text is wrapped in curly quotes, and the reference carries a " (BSB)" suffix.
        assertEquals("\u201c" + text + "\u201d", ((TextView) widgets.getViewFor(id).findViewById(R.id.wv_text)).getText());
        assertEquals(ref + " (BSB)", ((TextView) widgets.getViewFor(id).findViewById(R.id.wv_ref)).getText());
    }

    @Test
    public void widgetShowsDayVerseAndOpensApp() throws Exception {
        JSONArray verses = new JSONArray(new String(app.getAssets().open("public/votd.json").readAllBytes()));
        Calendar c = Calendar.getInstance();
        // Recomputes the expected index, for example (732 + 5) % 100 = 37 with 100 verses.
        JSONObject v = verses.getJSONObject((c.get(Calendar.YEAR) * 366 + c.get(Calendar.DAY_OF_YEAR)) % verses.length());
        assertShows(v.getString("t"), v.getString("r"));
        // The click fires the widget's pending intent, and Robolectric records the activity it
        // starts.
        widgets.getViewFor(id).findViewById(R.id.wv_root).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadableAssetsShowFallbackVerse() {
        // Every asset read throws, which forces onUpdate down its fallback path.
        new VerseWidget().onUpdate(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException();
            }
        }, AppWidgetManager.getInstance(app), new int[] {id});
        assertShows("I have hidden Your word in my heart that I might not sin against You.", "Psalm 119:11");
    }
}
