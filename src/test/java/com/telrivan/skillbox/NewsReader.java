package com.telrivan.skillbox;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrivan.skillbox.activity.NewsActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** What the news tests share: the seed's news data back, the reader signed in, the news screen. */
public final class NewsReader {
    private NewsReader() {
    }

    /** Puts the seed's news keys back: the server lives for the whole test run. */
    public static void resetNews() throws Exception {
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8), JsonObject.class);
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (entry.getKey().startsWith("news")) {
                AppHost.server().data().add(entry.getKey(), entry.getValue());
            }
        }
    }

    /** From the app's start, the reader signs in on the login screen and reaches the main screen. */
    public static AppHost signIn() throws Exception {
        resetNews();
        AppHost host = new AppHost().launch().run(3000);
        ((EditText) host.current.findViewById(R.id.edtEmail)).setText("reader@mail.example");
        ((EditText) host.current.findViewById(R.id.edtPass)).setText("secret1");
        host.current.findViewById(R.id.btnLogin).performClick();
        return host.run(2000);
    }

    /** Opens the app's news screen from its own intent. */
    public static AppHost newsScreen(AppHost host) throws Exception {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)).run(1000);
    }

    /** The reader's rows (user_aid 1) of a news table, e.g. news_reactions. */
    public static String readerRows(String table) throws Exception {
        StringBuilder rows = new StringBuilder();
        for (JsonElement row : AppHost.server().data().getAsJsonArray(table)) {
            if (row.getAsJsonObject().get("user_aid").getAsString().equals("1")) {
                rows.append(row);
            }
        }
        return rows.toString();
    }
}
