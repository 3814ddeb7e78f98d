/*
 * Part of the library server stand-in (LibraryServer): the endpoints of news: lists, detail, comments, bookmarks and reactions.
 */
package libraryserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Seed keys: "news" (the articles), "news_comments" (aid, news_aid, user_aid, full_name_th,
 * comment), "news_bookmarks" (user_aid, news_aid), "news_reactions" (user_aid, news_aid, reaction:
 * wow / cheer / thanks, one per user and article) and "news_comment_wows" (user_aid, comment_aid).
 * The totals and the caller's flags are counted from these rows on every reply.
 */
final class News {
    /** The app tells a removed bookmark from an added one by this exact text, spelling included. */
    private static final String REMOVED = "Removed from your library succssfully.";

    private final LibraryServer server;

    private News(LibraryServer server) {
        this.server = server;
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
        News news = new News(server);
        server.endpoints.put("news/get_news", news::list);
        server.endpoints.put("news/get_news_detail", news::detail);
        server.endpoints.put("news/get_comments", news::comments);
        server.endpoints.put("news/add_comment", news::addComment);
        server.endpoints.put("news/toggle_bookmark", news::toggleBookmark);
        server.endpoints.put("news/get_mybookshelf", news::myShelf);
        server.endpoints.put("news/wow_news", query -> news.react(query, "wow"));
        server.endpoints.put("news/cheer_news", query -> news.react(query, "cheer"));
        server.endpoints.put("news/thanks_news", query -> news.react(query, "thanks"));
        server.endpoints.put("news/wow_comment", news::wowComment);
    }

    private JsonArray rows(String key) {
        return server.data().getAsJsonArray(key);
    }

    /** The rows of a table whose fields have the given values (key, value, key, value...). */
    private JsonArray where(String table, String... keyValues) {
        JsonArray found = new JsonArray();
        for (JsonElement element : rows(table)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= Catalogue.str(element.getAsJsonObject(), keyValues[i]).equals(keyValues[i + 1]);
            }
            if (match) {
                found.add(element);
            }
        }
        return found;
    }

    private static JsonObject noUser() {
        return LibraryServer.error("Please log in.", "กรุณาเข้าสู่ระบบ");
    }

    private static JsonObject noNews() {
        return LibraryServer.error("News not found.", "ไม่พบข่าว");
    }

    /** Why a call on the article news_aid can't go on (no user, no such article), or null. */
    private JsonObject refusal(JsonObject user, Map<String, String> query) {
        return user == null ? noUser() : article(query.get("news_aid")) == null ? noNews() : null;
    }

    private JsonObject article(String aid) {
        JsonArray found = where("news", "aid", aid == null ? "" : aid);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** An article as the app reads it: its fields, the totals and the caller's own flags. */
    private JsonObject entry(JsonObject article, JsonObject user) {
        String aid = Catalogue.str(article, "aid");
        String userAid = user == null ? "" : Catalogue.str(user, "aid");
        JsonObject entry = article.deepCopy();
        entry.addProperty("total_comment", Integer.toString(where("news_comments", "news_aid", aid).size()));
        for (String[] reaction : new String[][]{{"wow", "wowed"}, {"cheer", "cheered"}, {"thanks", "thanked"}}) {
            entry.addProperty("total_" + reaction[0], Integer.toString(where("news_reactions", "news_aid", aid, "reaction", reaction[0]).size()));
            entry.addProperty("has_" + reaction[1], Boolean.toString(where("news_reactions", "news_aid", aid, "reaction", reaction[0], "user_aid", userAid).size() > 0));
        }
        entry.addProperty("is_bookmarked", where("news_bookmarks", "news_aid", aid, "user_aid", userAid).size());
        return entry;
    }

    /** A page (page from 1, total_load entries) of the articles whose title or text holds the keyword, spaces ignored. */
    private JsonObject list(Map<String, String> query) {
        JsonObject user = Catalogue.user(server, query);
        String keyword = query.getOrDefault("keyword", "").replace(" ", "").toLowerCase();
        int size = Integer.parseInt(query.getOrDefault("total_load", "20"));
        int first = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * size;
        JsonArray result = new JsonArray();
        int matched = 0;
        for (JsonElement element : rows("news")) {
            JsonObject article = element.getAsJsonObject();
            String words = (Catalogue.str(article, "title") + Catalogue.str(article, "draft_description")).replace(" ", "").toLowerCase();
            if (words.contains(keyword) && matched++ >= first && result.size() < size) {
                result.add(entry(article, user));
            }
        }
        if (result.size() == 0) {
            return LibraryServer.error("No news found.", "ไม่พบข่าว");
        }
        return Catalogue.list(server, result);
    }

    private JsonObject detail(Map<String, String> query) {
        JsonObject article = article(query.get("news_aid"));
        if (article == null) {
            return noNews();
        }
        JsonObject reply = LibraryServer.success();
        reply.add("result", entry(article, Catalogue.user(server, query)));
        return reply;
    }

    private JsonObject comments(Map<String, String> query) {
        JsonObject user = Catalogue.user(server, query);
        String userAid = user == null ? "" : Catalogue.str(user, "aid");
        JsonArray result = new JsonArray();
        for (JsonElement element : where("news_comments", "news_aid", query.getOrDefault("news_aid", ""))) {
            JsonObject comment = element.getAsJsonObject();
            String aid = Catalogue.str(comment, "aid");
            JsonObject entry = new JsonObject();
            entry.addProperty("parent_news_aid", Catalogue.str(comment, "news_aid"));
            entry.addProperty("parent_comment_aid", aid);
            entry.addProperty("comment", Catalogue.str(comment, "comment"));
            entry.addProperty("total_wow", Integer.toString(where("news_comment_wows", "comment_aid", aid).size()));
            entry.addProperty("full_name_th", Catalogue.str(comment, "full_name_th"));
            entry.addProperty("avatar_mini_path", Catalogue.str(comment, "avatar_mini_path"));
            entry.addProperty("is_wowed_by_me", Boolean.toString(where("news_comment_wows", "comment_aid", aid, "user_aid", userAid).size() > 0));
            result.add(entry);
        }
        return Catalogue.list(server, result);
    }

    private JsonObject addComment(Map<String, String> query) {
        JsonObject user = Catalogue.user(server, query);
        JsonObject refused = refusal(user, query);
        if (refused != null) {
            return refused;
        }
        if (query.getOrDefault("comment", "").trim().isEmpty()) {
            return LibraryServer.error("Please write a comment.", "กรุณาเขียนความคิดเห็น");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("aid", "c" + (rows("news_comments").size() + 1));
        comment.addProperty("news_aid", query.get("news_aid"));
        comment.addProperty("user_aid", Catalogue.str(user, "aid"));
        comment.addProperty("full_name_th", Catalogue.str(user, "first_name") + " " + Catalogue.str(user, "last_name"));
        comment.addProperty("avatar_mini_path", Catalogue.str(user, "avatar_thumb"));
        comment.addProperty("comment", query.get("comment"));
        rows("news_comments").add(comment);
        return LibraryServer.success();
    }

    /** Adds a row for the user (on true) or removes the user's matching rows (on false). */
    private void mark(String table, boolean on, String... keyValues) {
        for (JsonElement element : where(table, keyValues)) {
            rows(table).remove(element);
        }
        if (on) {
            JsonObject row = new JsonObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                row.addProperty(keyValues[i], keyValues[i + 1]);
            }
            rows(table).add(row);
        }
    }

    /** status 1 bookmarks the article for the user, 0 removes the bookmark. */
    private JsonObject toggleBookmark(Map<String, String> query) {
        JsonObject user = Catalogue.user(server, query);
        JsonObject refused = refusal(user, query);
        if (refused != null) {
            return refused;
        }
        boolean on = "1".equals(query.get("status"));
        mark("news_bookmarks", on, "user_aid", Catalogue.str(user, "aid"), "news_aid", query.get("news_aid"));
        JsonObject reply = LibraryServer.success();
        reply.addProperty("msg", on ? "Added to your library successfully." : REMOVED);
        return reply;
    }

    /** The user's bookmarked articles, the latest bookmark first. */
    private JsonObject myShelf(Map<String, String> query) {
        JsonObject user = Catalogue.user(server, query);
        if (user == null) {
            return noUser();
        }
        JsonArray bookmarks = where("news_bookmarks", "user_aid", Catalogue.str(user, "aid"));
        JsonArray result = new JsonArray();
        for (int i = bookmarks.size() - 1; i >= 0; i--) {
            JsonObject article = article(Catalogue.str(bookmarks.get(i).getAsJsonObject(), "news_aid"));
            String title = Catalogue.str(article, "title");
            JsonObject entry = new JsonObject();
            entry.addProperty("aid", Catalogue.str(article, "aid"));
            entry.addProperty("title_short", title.length() > 40 ? title.substring(0, 40) + "..." : title);
            entry.addProperty("thumbnail", "${base}" + Catalogue.str(article, "cover_image_actual"));
            result.add(entry);
        }
        return Catalogue.list(server, result);
    }

    /** status 1 makes this the user's one reaction to the article (replacing another), 0 takes it back. */
    private JsonObject react(Map<String, String> query, String reaction) {
        JsonObject user = Catalogue.user(server, query);
        JsonObject refused = refusal(user, query);
        if (refused != null) {
            return refused;
        }
        String userAid = Catalogue.str(user, "aid");
        String aid = query.get("news_aid");
        if ("1".equals(query.get("status"))) {
            mark("news_reactions", false, "user_aid", userAid, "news_aid", aid);
            mark("news_reactions", true, "user_aid", userAid, "news_aid", aid, "reaction", reaction);
        } else {
            mark("news_reactions", false, "user_aid", userAid, "news_aid", aid, "reaction", reaction);
        }
        return LibraryServer.success();
    }

    private JsonObject wowComment(Map<String, String> query) {
        JsonObject user = Catalogue.user(server, query);
        if (user == null) {
            return noUser();
        }
        if (where("news_comments", "aid", query.getOrDefault("comment_aid", "")).size() == 0) {
            return LibraryServer.error("Comment not found.", "ไม่พบความคิดเห็น");
        }
        mark("news_comment_wows", "1".equals(query.get("status")), "user_aid", Catalogue.str(user, "aid"), "comment_aid", query.get("comment_aid"));
        return LibraryServer.success();
    }
}
