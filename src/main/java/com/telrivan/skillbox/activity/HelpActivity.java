/*
 * Turns the help JSON, handed over as one string extra, into a single HTML page and loads it into
 * the layout's WebView. All the work runs once in onCreate. It parses the JSON, turns result into
 * an array, and builds markup entry by entry and field by field. It then loads the page with the
 * stored root_url as base URL, so relative addresses in the markup resolve against it. The up
 * button just finishes the screen.
 */
package com.telrivan.skillbox.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;


import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Shows the help entries that MenuActivity fetched. The "Help" extra is the whole response JSON;
 * each entry of its "result" becomes a block of the page: title and name fields as headings,
 * image links as pictures, description, detail and content fields as HTML, other links as
 * links.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_help);

        setupToolbar(getString(R.string.txt_help));

        JsonObject help = new JsonParser().parse(getIntent().getStringExtra("Help")).getAsJsonObject();
        JsonElement result = help.get("result");
        // A result that is a single object is wrapped in a one-element array, so the loop below
        // handles both reply shapes the same way.
        JsonArray entries = new JsonArray();
        if (result.isJsonArray()) {
            entries = result.getAsJsonArray();
        } else {
            entries.add(result);
        }

        StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>img{max-width:100%;height:auto}</style></head><body>");
        for (JsonElement entry : entries) {
            html.append("<div>");
            for (Map.Entry<String, JsonElement> field : entry.getAsJsonObject().entrySet()) {
                // Only primitive fields become content; nested objects and arrays inside an entry
                // are skipped.
                if (!field.getValue().isJsonPrimitive()) {
                    continue;
                }
                String key = field.getKey().toLowerCase();
                String value = field.getValue().getAsString();
                if (value.isEmpty()) {
                    continue;
                }
                if (value.matches("(?i)https?://\\S+\\.(jpg|jpeg|png|gif)(\\?\\S*)?")) {
                    html.append("<p><img src=\"").append(value).append("\"></p>");
                } else if (key.contains("title") || key.contains("name")) {
                    html.append("<h3>").append(value).append("</h3>");
                } else if (key.contains("desc") || key.contains("detail") || key.contains("content")) {
                    html.append("<div>").append(value).append("</div>");
                } else if (value.matches("(?i)https?://\\S+")) {
                    html.append("<p><a href=\"").append(value).append("\">").append(value).append("</a></p>");
                }
            }
            html.append("</div><hr>");
        }
        html.append("</body></html>");

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadDataWithBaseURL(MyApplication.prefs(activity).getString("root_url", ""), html.toString(), "text/html", "UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
