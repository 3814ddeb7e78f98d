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
 *   (reserveStatus). Added by reserving (issue 7), removed by cancel/confirm (issue 9) and by
 *   borrowing (issue 8).
 * - "loans": printed copies lent: {user_aid, copy_aid, borrowing_date, due_date, returning_date};
 *   returning_date is "" until the copy is returned. Added by make_transaction / confirm (8, 9),
 *   returning_date set by return_transaction (8), due_date moved by renew (7).
 * - "shelf": e-items and videos on a user's shelf: {user_aid, copy_aid ("" for a video),
 *   parent_aid, created_date, expiration_date, is_license, status "on shelf"/"return",
 *   returned_date}. A row holds a licence while status is "on shelf" and it has not expired
 *   (inForce). Added by add_*_to_mybookshelf (7), set to "return" by remove_* (11).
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

import java.time.LocalDate;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Catalogue {
    private Catalogue() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
        for (String key : new String[]{"reservations", "loans", "shelf"}) {
            JsonArray rows = server.data().getAsJsonArray(key);
            server.data().add(key, JsonParser.parseString(relativeDates(rows.toString())));
        }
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
        for (JsonElement element : items(server)) {
            for (JsonElement copy : element.getAsJsonObject().getAsJsonArray("copy_list")) {
                if (str(copy.getAsJsonObject(), "copy_aid").equals(copyAid)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The copy with this copy_aid, or null. */
    static JsonObject copy(LibraryServer server, String copyAid) {
        JsonObject item = itemOfCopy(server, copyAid);
        if (item == null) {
            return null;
        }
        for (JsonElement copy : item.getAsJsonArray("copy_list")) {
            if (str(copy.getAsJsonObject(), "copy_aid").equals(copyAid)) {
                return copy.getAsJsonObject();
            }
        }
        return null;
    }

    /** The copy with this printed barcode, or null. */
    static JsonObject copyByBarcode(LibraryServer server, String barcode) {
        for (JsonElement element : items(server)) {
            for (JsonElement copy : element.getAsJsonObject().getAsJsonArray("copy_list")) {
                if (str(copy.getAsJsonObject(), "copy_barcode").equals(barcode)) {
                    return copy.getAsJsonObject();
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
