/*
 * Part of the library server stand-in (LibraryServer): the endpoints of the catalogue: banners, product lists, main types, item detail and the shelf licence count, and the library state (items, copies, reservations, loans, shelf) that the other areas share.
 *
 * The library state (top-level keys of seed.json, held in LibraryServer.data()):
 * - "items": the catalogue, one entry per title, in the shape get_product_detail returns without
 *   its per-user fields (is_on_myshelf, a copy's my_queue and shelf_available), plus created_date,
 *   isbn and category_list. product_main_aid is the main type: "1" book, "2" magazine (print),
 *   "3" e-book, "4" e-magazine, "5" video (type "vdo", no copies, link_youtube or url), "6"
 *   information (documents), "8" CD/DVD (print), "9" audio book (playlist in its copy).
 *   "copy_list" holds the copies: copy_is_ebook "0" is a printed copy (copy_barcode,
 *   copy_shelf_location_name), "1" an e-copy (copy_digital_file_type "pdf"/"epub"/"docx"/"mp3",
 *   copy_ebook_concurrence = how many users may hold it at once; copy_file_upload names a
 *   document's file). Read by all; nobody changes it.
 * - "product_mains" (get_product_main_list) and "banners" (get_banner): read only.
 * - "reservations": {user_aid, copy_aid, reserve_date, confirm_code}; a copy's queue is the array
 *   order of its rows. status is not stored: 1 (ready) when the user is first and the copy is free
 *   (reserveStatus). Added by reserving, removed by cancel/confirm and by borrowing.
 * - "loans": printed copies lent: {user_aid, copy_aid, borrowing_date, due_date, returning_date};
 *   returning_date is "" until the copy is returned. Added by make_transaction / confirm,
 *   returning_date set by return_transaction, due_date moved by renew.
 * - "shelf": e-items and videos on a user's shelf: {user_aid, copy_aid ("" for a video),
 *   parent_aid, created_date, expiration_date, is_license, status "on shelf"/"return",
 *   returned_date}. A row holds a licence while status is "on shelf" and it has not expired
 *   (inForce). Added by add_*_to_mybookshelf, set to "return" by remove_*.
 * - users' "shelf_quota": how many shelf rows in force a user may have; check_mybookshelf_license
 *   answers qty_remaining = shelf_quota - the user's rows in force (its request names no item;
 *   an item's own licences left are its copy's shelf_available.remain in get_product_detail).
 * Dates are "yyyy-MM-dd" text; "${today}", "${today+N}", "${today-N}" in these arrays of the seed
 * become dates relative to the day the server starts. "${base}" in any reply becomes the server's
 * address (out()).
 */
package libraryserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Catalogue {
    private Catalogue() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
        datesFromToday(server);
        server.endpoints.put("get_banner", query -> list(server, server.data().getAsJsonArray("banners")));
        server.endpoints.put("get_product_main_list", query -> list(server, server.data().getAsJsonArray("product_mains")));
        server.endpoints.put("get_product_list", query -> list(server, productList(server, query, items(server))));
        server.endpoints.put("get_product_detail", query -> detail(server, query));
        server.endpoints.put("check_mybookshelf_license", query -> licence(server, query));
        server.endpoints.put("get_my_reserve_list", query -> reserveList(server, query));
        server.endpoints.put("transaction/get_my_transaction_list", query -> transactionList(server, query));
    }

    // ---- endpoints ----

    /** A success reply whose result is these rows. */
    static JsonObject list(LibraryServer server, JsonArray rows) {
        JsonObject reply = LibraryServer.success();
        reply.add("result", out(server, rows));
        return reply;
    }

    /**
     * The list entries of these items as get_product_list filters, orders and pages them:
     * product_main_aid (empty or "0": all), category (in category_list), type, show_option ("ebook":
     * e-items and videos, "none_ebook": the others, else all), the search's keyword (found), order_by
     * (created_date, title or author, _asc or _desc), limit_start and no_record (empty: from 0, all).
     */
    static JsonArray productList(LibraryServer server, Map<String, String> query, JsonArray from) {
        String main = query.getOrDefault("product_main_aid", "");
        String category = query.getOrDefault("category", "");
        String type = query.getOrDefault("type", "");
        String show = query.getOrDefault("show_option", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : from) {
            JsonObject item = element.getAsJsonObject();
            boolean ebook = str(item, "type").equals("vdo");
            for (JsonElement copy : item.getAsJsonArray("copy_list")) {
                ebook |= isEbook(copy.getAsJsonObject());
            }
            if ((main.isEmpty() || main.equals("0") || str(item, "product_main_aid").equals(main))
                    && (category.isEmpty() || item.getAsJsonArray("category_list").contains(new JsonPrimitive(category)))
                    && (type.isEmpty() || str(item, "type").equals(type))
                    && !(show.equals("ebook") && !ebook) && !(show.equals("none_ebook") && ebook) && found(item, query)) {
                rows.add(item);
            }
        }
        String order = query.getOrDefault("order_by", "");
        if (order.endsWith("_asc") || order.endsWith("_desc")) {
            String key = order.substring(0, order.lastIndexOf('_'));
            Comparator<JsonObject> comparator = Comparator.comparing(item -> str(item, key).toLowerCase());
            rows.sort(order.endsWith("_desc") ? comparator.reversed() : comparator);
        }
        int start = number(query.get("limit_start"), 0);
        int end = Math.min(rows.size(), start + number(query.get("no_record"), rows.size()));
        JsonArray result = new JsonArray();
        for (JsonObject item : rows.subList(Math.min(start, end), end)) {
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"parent_aid", "product_main_aid", "type", "title", "author", "cover_image", "created_date"}) {
                entry.add(key, item.get(key));
            }
            result.add(entry);
        }
        return result;
    }

    /**
     * The search's keyword (words joined by ",", any case) is in the fields search_in names ("all"
     * or "keyword": every one): every word with search_option "and", else any; no keyword: all.
     */
    static boolean found(JsonObject item, Map<String, String> query) {
        String in = "," + query.getOrDefault("search_in", "all") + ",";
        StringBuilder text = new StringBuilder();
        String[][] fields = {{"title", "title"}, {"author", "author"}, {"subject", "category_list"}, {"isbn", "isbn"}, {"publisher", "publisher_name"}, {"content", "description"}};
        for (String[] field : fields) {
            if (in.contains(",all,") || in.contains(",keyword,") || in.contains("," + field[0] + ",")) {
                text.append(item.get(field[1])).append('\n');
            }
        }
        boolean and = "and".equals(query.get("search_option")), any = false, every = true;
        for (String word : query.getOrDefault("keyword", "").toLowerCase().split(",")) {
            boolean has = text.toString().toLowerCase().contains(word);
            any |= has && !word.isEmpty();
            every &= has;
        }
        return query.getOrDefault("keyword", "").isEmpty() || (and ? every : any);
    }

    private static int number(String text, int otherwise) {
        return text == null || text.isEmpty() ? otherwise : Integer.parseInt(text);
    }

    /** The item (id = parent_aid) with the asking user's shelf and queue state; a guest gets zeros. */
    private static JsonObject detail(LibraryServer server, Map<String, String> query) {
        JsonObject item = item(server, query.get("id"));
        if (item == null) {
            return LibraryServer.error("No such item.", "ไม่พบรายการ");
        }
        JsonObject user = user(server, query);
        String userAid = user == null ? "" : str(user, "aid");
        JsonObject result = out(server, item).getAsJsonObject();
        result.addProperty("is_on_myshelf", shelfRow(server, userAid, "", str(item, "parent_aid")) != null ? 1 : 0);
        for (JsonElement element : result.getAsJsonArray("copy_list")) {
            JsonObject copy = element.getAsJsonObject();
            String copyAid = str(copy, "copy_aid");
            int queue = queuePlace(server, userAid, copyAid);
            int left = isEbook(copy) ? licencesLeft(server, copyAid) : openLoan(server, copyAid) == null ? 1 : 0;
            JsonObject available = new JsonObject();
            available.addProperty("is_on_myshelf", shelfRow(server, userAid, copyAid, "") != null ? 1 : 0);
            available.addProperty("is_available", left > 0 ? 1 : 0);
            available.addProperty("remain", left + ".0");
            available.addProperty("my_queue", queue);
            copy.addProperty("my_queue", queue);
            JsonObject loan = openLoan(server, copyAid);
            copy.addProperty("my_due_date", loan != null && str(loan, "user_aid").equals(userAid) ? str(loan, "due_date") : "");
            copy.add("shelf_available", available);
        }
        JsonObject reply = LibraryServer.success();
        reply.add("result", result);
        return reply;
    }

    private static JsonObject licence(LibraryServer server, Map<String, String> query) {
        JsonObject user = user(server, query);
        if (user == null) {
            return LibraryServer.error("Please log in.", "กรุณาเข้าสู่ระบบ");
        }
        JsonObject result = new JsonObject();
        result.addProperty("qty_remaining", qtyRemaining(server, user));
        JsonObject reply = LibraryServer.success();
        reply.add("result", result);
        return reply;
    }

    /**
     * The user's reservations of e-copies (type: only items of that type or main type; the app
     * sends "book"/"3" and "magazine"/"4" for its e-book and e-magazine tabs), or, with print true
     * (product/get_my_reserve_list), of printed copies; each with its item's fields, my_queue and
     * status.
     */
    static JsonObject reserveList(LibraryServer server, Map<String, String> query, boolean print) {
        JsonObject user = user(server, query);
        if (user == null) {
            return LibraryServer.error("Please log in.", "กรุณาเข้าสู่ระบบ");
        }
        String type = query.getOrDefault("type", "");
        JsonArray rows = new JsonArray();
        for (JsonElement element : reservations(server)) {
            JsonObject reservation = element.getAsJsonObject();
            JsonObject item = itemOfCopy(server, str(reservation, "copy_aid"));
            if (str(reservation, "user_aid").equals(str(user, "aid")) && isEbook(copy(server, str(reservation, "copy_aid"))) != print
                    && (type.isEmpty() || str(item, "type").equals(type) || str(item, "product_main_aid").equals(type))) {
                JsonObject row = itemFields(item, reservation);
                row.addProperty("confirm_code", str(reservation, "confirm_code"));
                row.addProperty("reserve_date", str(reservation, "reserve_date"));
                row.addProperty("my_queue", queuePlace(server, str(user, "aid"), str(reservation, "copy_aid")));
                row.addProperty("status", reserveStatus(server, reservation));
                rows.add(row);
            }
        }
        return list(server, rows);
    }

    private static JsonObject reserveList(LibraryServer server, Map<String, String> query) {
        return reserveList(server, query, false);
    }

    /** The user's loans of printed copies, open and returned. */
    private static JsonObject transactionList(LibraryServer server, Map<String, String> query) {
        JsonObject user = user(server, query);
        if (user == null) {
            return LibraryServer.error("Please log in.", "กรุณาเข้าสู่ระบบ");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement element : loans(server)) {
            JsonObject loan = element.getAsJsonObject();
            if (str(loan, "user_aid").equals(str(user, "aid"))) {
                JsonObject row = itemFields(itemOfCopy(server, str(loan, "copy_aid")), loan);
                for (String key : new String[]{"borrowing_date", "due_date", "returning_date"}) {
                    row.addProperty(key, str(loan, key));
                }
                row.addProperty("borrow", str(loan, "borrowing_date"));
                row.addProperty("return", str(loan, "returning_date"));
                rows.add(row);
            }
        }
        return list(server, rows);
    }

    /** A list row naming a state row's copy and its item: parent_aid, copy_aid, type, title, cover. */
    static JsonObject itemFields(JsonObject item, JsonObject stateRow) {
        JsonObject row = new JsonObject();
        row.addProperty("parent_aid", str(item, "parent_aid"));
        row.addProperty("copy_aid", str(stateRow, "copy_aid"));
        row.addProperty("type", str(item, "type"));
        row.addProperty("product_main_aid", str(item, "product_main_aid"));
        row.addProperty("product_type_aid", str(item, "product_type_aid"));
        row.addProperty("title", str(item, "title"));
        row.addProperty("author", str(item, "author"));
        row.addProperty("cover_image", str(item, "cover_image"));
        return row;
    }

    // ---- helpers the areas share ----

    static JsonArray items(LibraryServer server) {
        return server.data().getAsJsonArray("items");
    }

    static JsonArray reservations(LibraryServer server) {
        return server.data().getAsJsonArray("reservations");
    }

    static JsonArray loans(LibraryServer server) {
        return server.data().getAsJsonArray("loans");
    }

    static JsonArray shelf(LibraryServer server) {
        return server.data().getAsJsonArray("shelf");
    }

    /** A field as text ("" when missing or null). */
    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The user of the request's token, or null. */
    static JsonObject user(LibraryServer server, Map<String, String> query) {
        return server.user(query.get("token"));
    }

    /** The item with this parent_aid, or null. */
    static JsonObject item(LibraryServer server, String parentAid) {
        for (JsonElement element : items(server)) {
            if (str(element.getAsJsonObject(), "parent_aid").equals(parentAid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The item that holds the copy with this copy_aid, or null. */
    static JsonObject itemOfCopy(LibraryServer server, String copyAid) {
        return findCopy(server, "copy_aid", copyAid, true);
    }

    /** The copy with this copy_aid, or null. */
    static JsonObject copy(LibraryServer server, String copyAid) {
        return findCopy(server, "copy_aid", copyAid, false);
    }

    /** The copy with this printed barcode, or null. */
    static JsonObject copyByBarcode(LibraryServer server, String barcode) {
        return findCopy(server, "copy_barcode", barcode, false);
    }

    /** The first copy whose field has this value (or, with item true, the item holding it), or null. */
    private static JsonObject findCopy(LibraryServer server, String field, String value, boolean item) {
        for (JsonElement element : items(server)) {
            for (JsonElement copy : element.getAsJsonObject().getAsJsonArray("copy_list")) {
                if (str(copy.getAsJsonObject(), field).equals(value)) {
                    return (item ? element : copy).getAsJsonObject();
                }
            }
        }
        return null;
    }

    static boolean isEbook(JsonObject copy) {
        return str(copy, "copy_is_ebook").equals("1");
    }

    /** Today's date as "yyyy-MM-dd". */
    static String today() {
        return day(0);
    }

    /** The date this many days from today, as "yyyy-MM-dd". */
    static String day(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    /** A shelf row holds a licence: "on shelf" and not past its expiration_date. */
    static boolean inForce(JsonObject shelfRow) {
        return str(shelfRow, "status").equals("on shelf") && str(shelfRow, "expiration_date").compareTo(today()) >= 0;
    }

    /**
     * The user's shelf row in force for this copy (or, for a video, copy_aid "" and its
     * parent_aid), or null.
     */
    static JsonObject shelfRow(LibraryServer server, String userAid, String copyAid, String parentAid) {
        for (JsonElement element : shelf(server)) {
            JsonObject row = element.getAsJsonObject();
            if (str(row, "user_aid").equals(userAid) && str(row, "copy_aid").equals(copyAid)
                    && (!copyAid.isEmpty() || str(row, "parent_aid").equals(parentAid)) && inForce(row)) {
                return row;
            }
        }
        return null;
    }

    /** An e-copy's licences left: copy_ebook_concurrence less the shelf rows in force on it. */
    static int licencesLeft(LibraryServer server, String copyAid) {
        int left = Integer.parseInt(str(copy(server, copyAid), "copy_ebook_concurrence"));
        for (JsonElement element : shelf(server)) {
            if (str(element.getAsJsonObject(), "copy_aid").equals(copyAid) && inForce(element.getAsJsonObject())) {
                left--;
            }
        }
        return Math.max(left, 0);
    }

    /** The user's shelf rows in force; check_mybookshelf_license's qty_remaining is quota less these. */
    static int qtyRemaining(LibraryServer server, JsonObject user) {
        int left = Integer.parseInt(str(user, "shelf_quota"));
        for (JsonElement element : shelf(server)) {
            if (str(element.getAsJsonObject(), "user_aid").equals(str(user, "aid")) && inForce(element.getAsJsonObject())) {
                left--;
            }
        }
        return Math.max(left, 0);
    }

    /** The printed copy's open loan (returning_date ""), or null. */
    static JsonObject openLoan(LibraryServer server, String copyAid) {
        for (JsonElement element : loans(server)) {
            JsonObject loan = element.getAsJsonObject();
            if (str(loan, "copy_aid").equals(copyAid) && str(loan, "returning_date").isEmpty()) {
                return loan;
            }
        }
        return null;
    }

    /** A copy can be had now: an e-copy with a licence left, a printed copy not lent. */
    static boolean copyFree(LibraryServer server, String copyAid) {
        return isEbook(copy(server, copyAid)) ? licencesLeft(server, copyAid) > 0 : openLoan(server, copyAid) == null;
    }

    /** The user's place (1 = first) in the copy's reservation queue, 0 when not queued. */
    static int queuePlace(LibraryServer server, String userAid, String copyAid) {
        int place = 0;
        for (JsonElement element : reservations(server)) {
            JsonObject row = element.getAsJsonObject();
            if (str(row, "copy_aid").equals(copyAid)) {
                place++;
                if (str(row, "user_aid").equals(userAid)) {
                    return place;
                }
            }
        }
        return 0;
    }

    /** A reservation's status: 1 when its user is first in the queue and the copy is free, else 0. */
    static int reserveStatus(LibraryServer server, JsonObject reservation) {
        String copyAid = str(reservation, "copy_aid");
        return queuePlace(server, str(reservation, "user_aid"), copyAid) == 1 && copyFree(server, copyAid) ? 1 : 0;
    }

    /** A deep copy with "${base}" turned into the server's address, for replies. */
    static JsonElement out(LibraryServer server, JsonElement element) {
        return JsonParser.parseString(element.toString().replace("${base}", server.url()));
    }

    /** Turns the seed's relative dates in reservations, loans and shelf into dates from today. */
    static void datesFromToday(LibraryServer server) {
        for (String key : new String[]{"reservations", "loans", "shelf"}) {
            JsonArray rows = server.data().getAsJsonArray(key);
            server.data().add(key, JsonParser.parseString(relativeDates(rows.toString())));
        }
    }

    /** Turns "${today}", "${today+N}", "${today-N}" into dates. */
    private static String relativeDates(String text) {
        Matcher matcher = Pattern.compile("\\$\\{today([+-]\\d+)?}").matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            int days = matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1).replace("+", ""));
            matcher.appendReplacement(result, day(days));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
