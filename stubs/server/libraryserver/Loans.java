/*
 * Part of the library server stand-in (LibraryServer): the endpoints of reservations and loans: the reserve lists, confirming and cancelling a reservation, and the history.
 *
 * The queue rules, on Catalogue's state: a copy's queue is the order of its "reservations" rows,
 * so cancelling or confirming a row moves the ones behind it up; a reservation can be confirmed
 * only by the user first in the queue while the copy is free (Catalogue.reserveStatus 1), which a
 * return (a loan's returning_date set, a shelf row no longer in force) makes so for the next one.
 */
package libraryserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static libraryserver.Catalogue.str;

final class Loans {
    /** Days a confirmed reservation is lent for (a printed copy) or held on the shelf (an e-copy). */
    static final int LOAN_DAYS = 14;

    private Loans() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
        server.endpoints.put("cancel_my_reserve", query -> cancel(server, query));
        server.endpoints.put("product/cancel_my_reserve", query -> cancel(server, query));
        server.endpoints.put("confirm_my_reserve", query -> confirm(server, query));
        server.endpoints.put("product/get_my_reserve_list", query -> Catalogue.reserveList(server, query, true));
        server.endpoints.put("get_history", query -> history(server, query));
    }

    /** The user's reservation of the query's copy_aid, or null. */
    private static JsonObject reservation(LibraryServer server, JsonObject user, Map<String, String> query) {
        for (JsonElement element : Catalogue.reservations(server)) {
            JsonObject row = element.getAsJsonObject();
            if (str(row, "user_aid").equals(str(user, "aid")) && str(row, "copy_aid").equals(query.get("copy_aid"))) {
                return row;
            }
        }
        return null;
    }

    /** Drops the user's reservation of the copy; the ones behind it in the queue move up. */
    private static JsonObject cancel(LibraryServer server, Map<String, String> query) {
        JsonObject user = Catalogue.user(server, query);
        if (user == null) {
            return LibraryServer.error("Please log in.", "กรุณาเข้าสู่ระบบ");
        }
        JsonObject row = reservation(server, user, query);
        if (row == null) {
            return LibraryServer.error("You have no reservation of this copy.", "คุณไม่ได้จองรายการนี้");
        }
        Catalogue.reservations(server).remove(row);
        return LibraryServer.success();
    }

    /**
     * The reservation with its confirm_code, first in its queue with the copy free, becomes a
     * loan (a printed copy) or a shelf row (an e-copy, within the user's shelf quota).
     */
    private static JsonObject confirm(LibraryServer server, Map<String, String> query) {
        JsonObject user = Catalogue.user(server, query);
        if (user == null) {
            return LibraryServer.error("Please log in.", "กรุณาเข้าสู่ระบบ");
        }
        JsonObject row = reservation(server, user, query);
        if (row == null || !str(row, "confirm_code").equals(query.get("confirm_code"))) {
            return LibraryServer.error("You have no reservation of this copy.", "คุณไม่ได้จองรายการนี้");
        }
        if (Catalogue.reserveStatus(server, row) != 1) {
            return LibraryServer.error("This copy is not free for you yet: please wait for your turn.", "ยังไม่ถึงคิวของคุณ กรุณารอ");
        }
        String copyAid = str(row, "copy_aid");
        JsonObject held = new JsonObject();
        held.addProperty("user_aid", str(user, "aid"));
        held.addProperty("copy_aid", copyAid);
        if (Catalogue.isEbook(Catalogue.copy(server, copyAid))) {
            if (Catalogue.qtyRemaining(server, user) == 0) {
                return LibraryServer.error("Your shelf is full.", "ชั้นหนังสือของคุณเต็มแล้ว");
            }
            held.addProperty("parent_aid", str(Catalogue.itemOfCopy(server, copyAid), "parent_aid"));
            held.addProperty("created_date", Catalogue.today());
            held.addProperty("expiration_date", Catalogue.day(LOAN_DAYS));
            held.addProperty("is_license", "1");
            held.addProperty("status", "on shelf");
            held.addProperty("returned_date", "");
            Catalogue.shelf(server).add(held);
        } else {
            held.addProperty("borrowing_date", Catalogue.today());
            held.addProperty("due_date", Catalogue.day(LOAN_DAYS));
            held.addProperty("returning_date", "");
            Catalogue.loans(server).add(held);
        }
        Catalogue.reservations(server).remove(row);
        return LibraryServer.success();
    }

    /**
     * The user's shelf rows of e-items: status "on shelf" while the licence is in force, else
     * "return"; borrow is the day it came, return the day it went back (or expired).
     */
    private static JsonObject history(LibraryServer server, Map<String, String> query) {
        JsonObject user = Catalogue.user(server, query);
        if (user == null) {
            return LibraryServer.error("Please log in.", "กรุณาเข้าสู่ระบบ");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement element : Catalogue.shelf(server)) {
            JsonObject held = element.getAsJsonObject();
            if (str(held, "user_aid").equals(str(user, "aid"))) {
                JsonObject row = Catalogue.itemFields(Catalogue.item(server, str(held, "parent_aid")), held);
                boolean inForce = Catalogue.inForce(held);
                String returned = inForce ? "" : str(held, "returned_date").isEmpty() ? str(held, "expiration_date") : str(held, "returned_date");
                row.addProperty("status", inForce ? "on shelf" : "return");
                row.addProperty("borrow", str(held, "created_date"));
                row.addProperty("return", returned);
                row.addProperty("borrowing_date", str(held, "created_date"));
                row.addProperty("due_date", str(held, "expiration_date"));
                row.addProperty("returning_date", returned);
                rows.add(row);
            }
        }
        return Catalogue.list(server, rows);
    }
}
