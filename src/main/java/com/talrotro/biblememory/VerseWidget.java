/*
 * Fills every placed home-screen widget with one verse chosen from a bundled JSON asset by today's
 * date. If the asset can't be read or parsed, it uses a fixed verse instead. Each widget shows the
 * quoted text and the reference, and opens MainActivity when tapped.
 */
package com.talrotro.biblememory;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerseWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager mgr, int[] ids) {
        // These defaults remain whenever any loading step below fails.
        String ref = "Psalm 119:11";
        String text = "I have hidden Your word in my heart that I might not sin against You.";
        try (InputStream in = context.getAssets().open("public/votd.json")) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // Buffers the whole asset, since JSONArray parses a complete string.
            byte[] chunk = new byte[8192]; int n;
            while ((n = in.read(chunk)) > 0) buf.write(chunk, 0, n);
            JSONArray arr = new JSONArray(buf.toString("UTF-8"));
            Calendar c = Calendar.getInstance();
            // Index that changes once per day, so the verse rotates daily
            int day = c.get(Calendar.YEAR) * 366 + c.get(Calendar.DAY_OF_YEAR);
            // For example, a day value of 740000 with 7 entries gives index 740000 % 7 = 2. An
            // empty array throws on the modulo, so the defaults stay.
            JSONObject v = arr.getJSONObject(day % arr.length());
            String r = v.getString("r"); text = v.getString("t"); ref = r;
        } catch (Exception ignored) { }
        Intent open = new Intent(context, MainActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // All widget instances share one tap intent.
        PendingIntent pi = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        for (int id : ids) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_verse);
            rv.setTextViewText(R.id.wv_text, "\u201c" + text + "\u201d");
            rv.setTextViewText(R.id.wv_ref, ref + " (BSB)");
            rv.setOnClickPendingIntent(R.id.wv_root, pi);
            mgr.updateAppWidget(id, rv);
        }
    }
}
