/*
 * Part of the library server stand-in (LibraryServer): the endpoints of search, ISBN search, borrowing and returning by scan, and the contact address.
 *
 * search_all and search_isbn search the catalogue as get_product_list does (Catalogue.productList,
 * its keyword in Catalogue.found); search_isbn looks in the isbn field, for e-items unless
 * show_option says otherwise. Borrowing and returning change the shared "loans" (and a borrower's
 * own reservation of the copy); "contact" in seed.json is this area's own data.
 */
package libraryserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static libraryserver.Catalogue.str;

final class Search {
    private Search() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
        server.endpoints.put("search_all", query -> found(server, query));
        server.endpoints.put("search_isbn", query -> {
            Map<String, String> isbn = new HashMap<>(query);
            isbn.put("search_in", "isbn");
            isbn.putIfAbsent("show_option", "ebook");
            return query.getOrDefault("keyword", "").isEmpty() ? notFound() : found(server, isbn);
        });
        server.endpoints.put("transaction/make_transaction", query -> transaction(server, query, true));
        server.endpoints.put("transaction/return_transaction", query -> transaction(server, query, false));
        // where suggestions and book requests are mailed: the seed's "contact" entries
        server.endpoints.put("contact/get_contact_email", query -> {
            JsonObject reply = LibraryServer.success();
            reply.add("result", server.data().getAsJsonArray("contact"));
            return reply;
        });
    }

    /** The catalogue's entries that the search finds, or an error when there are none. */
    private static JsonObject found(LibraryServer server, Map<String, String> query) {
        JsonArray rows = Catalogue.productList(server, query, Catalogue.items(server));
        return rows.size() > 0 ? Catalogue.list(server, rows) : notFound();
    }

    private static JsonObject notFound() {
        return LibraryServer.error("No result found.", "ไม่พบข้อมูล");
    }

    /**
     * Borrows (borrow true) or returns the user's printed copy with this barcode. With
     * confirm_action "1" the loan is made (from today, due in Loans.LOAN_DAYS; the borrower's
     * reservation of the copy ends) or its returning_date set to today; else the copy is only
     * looked up. The result names the copy and its item (title).
     */
    private static JsonObject transaction(LibraryServer server, Map<String, String> query, boolean borrow) {
        JsonObject user = Catalogue.user(server, query);
        if (user == null) {
            return LibraryServer.error("Please log in.", "กรุณาเข้าสู่ระบบ");
        }
        JsonObject copy = Catalogue.copyByBarcode(server, query.getOrDefault("barcode", ""));
        if (copy == null || Catalogue.isEbook(copy)) {
            return LibraryServer.error("No printed copy has this barcode.", "ไม่พบตัวเล่มที่มีบาร์โค้ดนี้");
        }
        String copyAid = str(copy, "copy_aid");
        JsonObject loan = Catalogue.openLoan(server, copyAid);
        JsonObject firstReservation = null;
        for (JsonElement row : Catalogue.reservations(server)) {
            if (firstReservation == null && str(row.getAsJsonObject(), "copy_aid").equals(copyAid)) {
                firstReservation = row.getAsJsonObject();
            }
        }
        if (borrow && loan != null) {
            return LibraryServer.error("This copy is already borrowed.", "ตัวเล่มนี้ถูกยืมแล้ว");
        }
        if (borrow && firstReservation != null && !str(firstReservation, "user_aid").equals(str(user, "aid"))) {
            return LibraryServer.error("This copy is reserved for another reader.", "ตัวเล่มนี้มีผู้อื่นจองไว้");
        }
        if (!borrow && (loan == null || !str(loan, "user_aid").equals(str(user, "aid")))) {
            return LibraryServer.error("You have not borrowed this copy.", "คุณไม่ได้ยืมตัวเล่มนี้");
        }
        if ("1".equals(query.get("confirm_action")) && borrow) {
            Loans.lend(server, str(user, "aid"), copyAid);
            Catalogue.reservations(server).remove(firstReservation);
        } else if ("1".equals(query.get("confirm_action"))) {
            loan.addProperty("returning_date", Catalogue.today());
        }
        JsonObject reply = LibraryServer.success();
        reply.add("result", Catalogue.out(server, Catalogue.itemFields(Catalogue.itemOfCopy(server, copyAid), copy)));
        return reply;
    }
}
