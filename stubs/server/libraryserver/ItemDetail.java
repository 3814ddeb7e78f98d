/*
 * Part of the library server stand-in (LibraryServer): the endpoints of the item detail screen: adding to the shelf, reserving, renewing, preview pages, reviews and audio files.
 *
 * Its data: the shared "shelf", "reservations" and "loans" rows (see Catalogue) that these calls
 * add to or change, and "reviews" in seed.json: {parent_aid, type, review_name, review_avatar,
 * review_point, review_description, review_date}, newest last. Files it serves: the preview pages
 * of each PDF e-copy ("preview/<copy_aid>/page-<n>.pdf", small PDFs made with PDFBox, encrypted as
 * the app's DetailActivity.exportFile decrypts them) and every playlist's audio file
 * ("<upload_path><aid>.<file_type>": silent MP3 frames as long as its "time").
 */
package libraryserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrivan.skillbox.reder.Cryptography;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static libraryserver.Catalogue.copy;
import static libraryserver.Catalogue.copyFree;
import static libraryserver.Catalogue.isEbook;
import static libraryserver.Catalogue.item;
import static libraryserver.Catalogue.itemOfCopy;
import static libraryserver.Catalogue.openLoan;
import static libraryserver.Catalogue.qtyRemaining;
import static libraryserver.Catalogue.queuePlace;
import static libraryserver.Catalogue.reservations;
import static libraryserver.Catalogue.shelfRow;
import static libraryserver.Catalogue.str;
import static libraryserver.Catalogue.user;

final class ItemDetail {
    /** Pages a preview has. */
    static final int PREVIEW_PAGES = 3;
    /** The literal the app's key derivation uses (DetailActivity.exportFile). */
    private static final String SALT = "SALT_PLACEHOLDER";

    private ItemDetail() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
        server.endpoints.put("add_book_to_mybookshelf", query -> addToShelf(server, query, query.get("copy_id"), null));
        server.endpoints.put("add_vdo_to_mybookshelf", query -> addToShelf(server, query, "", query.get("parent_aid")));
        server.endpoints.put("reserve_product", query -> reserve(server, query, true));
        server.endpoints.put("product/reserve_product", query -> reserve(server, query, false));
        server.endpoints.put("product/renew_transaction", query -> renew(server, query));
        server.endpoints.put("request_files_for_preview", query -> preview(server, query));
        server.endpoints.put("get_review_list", query -> reviews(server, query));
        server.endpoints.put("add_review", query -> addReview(server, query));
        for (JsonElement item : Catalogue.items(server)) {
            for (JsonElement copy : item.getAsJsonObject().getAsJsonArray("copy_list")) {
                if (copy.getAsJsonObject().has("playlist")) {
                    for (JsonElement playlist : copy.getAsJsonObject().getAsJsonArray("playlist")) {
                        for (JsonElement file : playlist.getAsJsonObject().getAsJsonArray("book_file_audio")) {
                            JsonObject audio = file.getAsJsonObject();
                            server.files.put(str(audio, "upload_path") + str(audio, "aid") + "." + str(audio, "file_type"), mp3(seconds(str(audio, "time"))));
                        }
                    }
                }
            }
        }
    }

    private static JsonObject loginFirst() {
        return LibraryServer.error("Please log in first.", "กรุณาเข้าสู่ระบบก่อน");
    }

    /**
     * Puts an e-copy (copyAid) or a video (copyAid "", parentAid) on the user's shelf for
     * Loans.LOAN_DAYS, while the user's quota and the copy's licences allow; a reservation of the copy
     * that others hold first keeps it for them. The user's own reservation of it is used up.
     */
    private static JsonObject addToShelf(LibraryServer server, Map<String, String> query, String copyAid, String parentAid) {
        JsonObject user = user(server, query);
        if (user == null) {
            return loginFirst();
        }
        String userAid = str(user, "aid");
        JsonObject item = copyAid.isEmpty() ? item(server, parentAid) : itemOfCopy(server, copyAid);
        if (item == null || (copyAid.isEmpty() ? !str(item, "type").equals("vdo") : !isEbook(copy(server, copyAid)))) {
            return LibraryServer.error("This item cannot be put on the shelf.", "ไม่สามารถเพิ่มรายการนี้ลงชั้นหนังสือได้");
        }
        if (shelfRow(server, userAid, copyAid, str(item, "parent_aid")) != null) {
            return LibraryServer.error("This item is already on your shelf.", "รายการนี้อยู่บนชั้นหนังสือของคุณแล้ว");
        }
        if (qtyRemaining(server, user) == 0) {
            return LibraryServer.error("Your shelf is full.", "ชั้นหนังสือของคุณเต็มแล้ว");
        }
        if (!copyAid.isEmpty() && (!copyFree(server, copyAid)
                || (queueLength(server, copyAid) > 0 && queuePlace(server, userAid, copyAid) != 1))) {
            return LibraryServer.error("No copy is free for you now: please reserve it.", "ยังไม่มีสิทธิ์ว่างสำหรับคุณ กรุณาจอง");
        }
        removeReservation(server, userAid, copyAid);
        Loans.shelve(server, userAid, copyAid, str(item, "parent_aid"));
        return LibraryServer.success();
    }

    private static int queueLength(LibraryServer server, String copyAid) {
        int length = 0;
        for (JsonElement element : reservations(server)) {
            if (str(element.getAsJsonObject(), "copy_aid").equals(copyAid)) {
                length++;
            }
        }
        return length;
    }

    private static void removeReservation(LibraryServer server, String userAid, String copyAid) {
        JsonArray rows = reservations(server);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (str(row, "user_aid").equals(userAid) && str(row, "copy_aid").equals(copyAid)) {
                rows.remove(i);
            }
        }
    }

    /**
     * Queues the user for a copy: reserve_product for e-copies (ebook true), product/reserve_product
     * for printed ones. Answers the user's place as my_queue.
     */
    private static JsonObject reserve(LibraryServer server, Map<String, String> query, boolean ebook) {
        JsonObject user = user(server, query);
        if (user == null) {
            return loginFirst();
        }
        String userAid = str(user, "aid");
        String copyAid = query.getOrDefault("copy_aid", "");
        JsonObject copy = copy(server, copyAid);
        if (copy == null || isEbook(copy) != ebook) {
            return LibraryServer.error("No such copy.", "ไม่พบรายการ");
        }
        if (queuePlace(server, userAid, copyAid) > 0) {
            return LibraryServer.error("You have already reserved this item.", "คุณได้จองรายการนี้แล้ว");
        }
        JsonObject loan = openLoan(server, copyAid);
        if (ebook ? shelfRow(server, userAid, copyAid, "") != null : loan != null && str(loan, "user_aid").equals(userAid)) {
            return LibraryServer.error("You already have this item.", "คุณมีรายการนี้อยู่แล้ว");
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_aid", userAid);
        row.addProperty("copy_aid", copyAid);
        row.addProperty("reserve_date", Catalogue.today());
        row.addProperty("confirm_code", "R" + copyAid + userAid + reservations(server).size());
        reservations(server).add(row);
        JsonObject reply = LibraryServer.success();
        reply.addProperty("my_queue", queuePlace(server, userAid, copyAid));
        return reply;
    }

    /**
     * Moves the due date of the user's open loan of a printed copy Loans.LOAN_DAYS on, unless it is
     * overdue or another reader has reserved the copy. Answers result [{copy_aid, due_date}].
     */
    private static JsonObject renew(LibraryServer server, Map<String, String> query) {
        JsonObject user = user(server, query);
        if (user == null) {
            return loginFirst();
        }
        String copyAid = query.getOrDefault("copy_aid", "");
        JsonObject loan = openLoan(server, copyAid);
        if (loan == null || !str(loan, "user_aid").equals(str(user, "aid"))) {
            return LibraryServer.error("You have not borrowed this copy.", "คุณไม่ได้ยืมรายการนี้");
        }
        if (str(loan, "due_date").compareTo(Catalogue.today()) < 0) {
            return LibraryServer.error("An overdue copy cannot be renewed.", "ไม่สามารถยืมต่อรายการที่เกินกำหนดได้");
        }
        if (queueLength(server, copyAid) > 0) {
            return LibraryServer.error("Another reader has reserved this copy.", "มีผู้อื่นจองรายการนี้แล้ว");
        }
        loan.addProperty("due_date", LocalDate.parse(str(loan, "due_date")).plusDays(Loans.LOAN_DAYS).toString());
        JsonObject entry = new JsonObject();
        entry.addProperty("copy_aid", copyAid);
        entry.addProperty("due_date", str(loan, "due_date"));
        JsonArray result = new JsonArray();
        result.add(entry);
        JsonObject reply = LibraryServer.success();
        reply.add("result", result);
        return reply;
    }

    /**
     * The preview pages of a PDF e-copy (copy_id), made (as the item's ids are now) and put in the
     * server's files on each request: {detail, pages [{page, link, size}], full_pdf}.
     */
    private static JsonObject preview(LibraryServer server, Map<String, String> query) {
        String copyAid = query.getOrDefault("copy_id", "");
        JsonObject copy = copy(server, copyAid);
        if (copy == null || !isEbook(copy) || !str(copy, "copy_digital_file_type").equals("pdf")) {
            return LibraryServer.error("No preview for this item.", "ไม่มีตัวอย่างสำหรับรายการนี้");
        }
        JsonObject item = itemOfCopy(server, copyAid);
        JsonArray pages = new JsonArray();
        for (int page = 1; page <= PREVIEW_PAGES; page++) {
            String path = "preview/" + copyAid + "/page-" + page + ".pdf";
            byte[] encrypted = encryptPage(item, page(str(item, "title"), page));
            if (encrypted == null) {
                return LibraryServer.error("No preview for this item.", "ไม่มีตัวอย่างสำหรับรายการนี้");
            }
            server.files.put(path, encrypted);
            JsonObject entry = new JsonObject();
            entry.addProperty("page", page);
            entry.addProperty("link", server.url() + path);
            entry.addProperty("size", server.files.get(path).length);
            pages.add(entry);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("content_type", "application/pdf");
        JsonObject full = new JsonObject();
        full.addProperty("link", "");
        full.addProperty("size", 0);
        JsonObject result = new JsonObject();
        result.add("detail", detail);
        result.add("pages", pages);
        result.add("full_pdf", full);
        JsonObject reply = LibraryServer.success();
        reply.add("result", result);
        return reply;
    }

    /**
     * One preview page: a one-page PDF whose page shows as many bars as its number (no text, so no
     * fonts are needed).
     */
    static byte[] page(String title, int number) {
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(200, 270));
            document.addPage(page);
            document.getDocumentInformation().setTitle(title + ", page " + number);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.setNonStrokingColor(new Color(40, 60, 140));
                for (int bar = 0; bar < number; bar++) {
                    content.addRect(20, 220 - bar * 30, 160, 18);
                }
                content.fill();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encrypts a page file the way DetailActivity.exportFile decrypts it. An item with
     * transfer_from_cc "0" or "": AES/ECB without padding under the key from parent_aid +
     * product_type_aid and type, the page padded with newlines to whole blocks, sent as Base64 text.
     * Any other: AES/CBC/PKCS5 under the key and IV from slices of product_id_cc, sent as is. Null
     * when the item's ids give no key (not numbers where the app parses them).
     */
    static byte[] encryptPage(JsonObject item, byte[] page) {
        try {
            String transfer = str(item, "transfer_from_cc");
            if (transfer.equals("0") || transfer.isEmpty()) {
                String key = Cryptography.sha256ToHexString(Integer.valueOf(str(item, "parent_aid"))
                        + Integer.valueOf(str(item, "product_type_aid")) + str(item, "type")).substring(0, 32);
                byte[] padded = Arrays.copyOf(page, (page.length + 15) / 16 * 16);
                Arrays.fill(padded, page.length, padded.length, (byte) '\n');
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
                return Base64.getEncoder().encode(cipher.doFinal(padded));
            }
            String id = str(item, "product_id_cc");
            String key = Cryptography.sha256ToHexString(id.substring(0, 3) + "ebook"
                    + (Integer.parseInt(id.substring(3, 6)) + Integer.parseInt(id.substring(8, 13)))
                    + id.substring(6, 8)).substring(0, 32);
            String iv = Cryptography.sha256ToHexString(Integer.parseInt(id.substring(0, 3))
                    + Integer.parseInt(id.substring(8, 13)) + SALT
                    + id.substring(3, 6) + id.substring(6, 8)).substring(0, 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(page);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return null;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "hh:mm:ss" (or "mm:ss") as seconds. */
    private static int seconds(String time) {
        int seconds = 0;
        for (String part : time.split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part);
        }
        return seconds;
    }

    /**
     * Silent MPEG-1 Layer III audio (32 kbit/s, 44.1 kHz, mono) of about this many seconds: frames
     * of a header and zeroed side info and data, 1152 samples each.
     */
    static byte[] mp3(int seconds) {
        int frames = (int) Math.ceil(seconds * 44100.0 / 1152);
        int frameLength = 144 * 32000 / 44100;
        byte[] audio = new byte[frames * frameLength];
        for (int frame = 0; frame < frames; frame++) {
            int at = frame * frameLength;
            audio[at] = (byte) 0xFF;
            audio[at + 1] = (byte) 0xFB;
            audio[at + 2] = (byte) 0x10;
            audio[at + 3] = (byte) 0xC0;
        }
        return audio;
    }

    /** The reviews of an item (id = parent_aid, type), newest first, at most no_record of them. */
    private static JsonObject reviews(LibraryServer server, Map<String, String> query) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.data().getAsJsonArray("reviews")) {
            JsonObject review = element.getAsJsonObject();
            if (str(review, "parent_aid").equals(query.get("id")) && str(review, "type").equals(query.get("type"))) {
                rows.add(0, review);
            }
        }
        String limit = query.getOrDefault("no_record", "");
        JsonArray result = new JsonArray();
        for (JsonObject review : rows.subList(0, limit.isEmpty() ? rows.size() : Math.min(rows.size(), Integer.parseInt(limit)))) {
            result.add(review);
        }
        return Catalogue.list(server, result);
    }

    /** Adds the user's review (point 1 to 5 stars, description) of an item (id, type). */
    private static JsonObject addReview(LibraryServer server, Map<String, String> query) {
        JsonObject user = user(server, query);
        if (user == null) {
            return loginFirst();
        }
        if (item(server, query.get("id")) == null) {
            return LibraryServer.error("No such item.", "ไม่พบรายการ");
        }
        int point = Integer.parseInt(query.getOrDefault("point", "0"));
        if (point < 1 || point > 5) {
            return LibraryServer.error("Please give one to five stars.", "กรุณาให้คะแนน 1 ถึง 5 ดาว");
        }
        JsonObject review = new JsonObject();
        review.addProperty("parent_aid", query.get("id"));
        review.addProperty("type", query.get("type"));
        review.addProperty("review_name", str(user, "first_name") + " " + str(user, "last_name"));
        review.addProperty("review_avatar", str(user, "avatar_thumb"));
        review.addProperty("review_point", String.valueOf(point));
        review.addProperty("review_description", query.getOrDefault("description", ""));
        review.addProperty("review_date", Catalogue.today());
        server.data().getAsJsonArray("reviews").add(review);
        return LibraryServer.success();
    }
}
