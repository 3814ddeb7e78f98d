/*
 * Part of the library server stand-in (LibraryServer): the endpoints of the user's shelf: book, video and audio book lists, downloads, removal and the served files.
 *
 * The shelf is Catalogue's "shelf" state: the lists give the asking user's rows in force
 * (Catalogue.inForce), removal sets a row's status to "return". The files are made here by code
 * for every e-copy and video of the catalogue:
 * - files/books/<copy_aid>/full.pdf and files/books/<copy_aid>/pages/<n>.pdf: a PDF copy, whole
 *   and one file per page, encrypted as the app's ShelfDatabaseFragment.exportFile decrypts it: by
 *   the item's transfer_from_cc "0" or "" (scheme 0: the PDF padded to 16 bytes, AES/ECB with the
 *   key from parent_aid, product_main_aid and type, then Base64) or else (scheme 1: AES/CBC/PKCS5
 *   with the key and IV from product_id_cc, 13 digits).
 * - files/books/<copy_aid>/book.epub: an EPUB copy (the app copies it as it is).
 * - a document's copy_file_upload path, and a video's url path: a small DOCX and MP4.
 */
package libraryserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static libraryserver.Catalogue.str;

public final class Shelf {
    /** Pages of each served PDF copy. */
    public static final int PAGES = 3;

    private Shelf() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
        server.endpoints.put("get_mybookshelf", query -> withUser(server, query, user -> books(server, query, user)));
        server.endpoints.put("get_mybookshelf_vdo", query -> withUser(server, query, user -> videos(server, user)));
        server.endpoints.put("request_download", query -> withUser(server, query, user -> download(server, query, user)));
        server.endpoints.put("remove_book_from_mybookshelf", query -> withUser(server, query, user -> remove(server, user, query.getOrDefault("copy_id", ""), "")));
        server.endpoints.put("remove_vdo_from_mybookshelf", query -> withUser(server, query, user -> remove(server, user, "", query.getOrDefault("parent_aid", ""))));
        for (JsonElement element : Catalogue.items(server)) {
            JsonObject item = element.getAsJsonObject();
            if (str(item, "type").equals("vdo") && str(item, "url").startsWith("${base}")) {
                server.files.put(str(item, "url").substring("${base}".length()), video());
            }
            for (JsonElement copy : item.getAsJsonArray("copy_list")) {
                addFiles(server, item, copy.getAsJsonObject());
            }
        }
    }

    // ---- endpoints ----

    /** The endpoint's answer for the user of the request's token; without one, "Please log in.". */
    private static JsonObject withUser(LibraryServer server, Map<String, String> query, Function<JsonObject, JsonObject> endpoint) {
        JsonObject user = Catalogue.user(server, query);
        return user == null ? LibraryServer.error("Please log in.", "กรุณาเข้าสู่ระบบ") : endpoint.apply(user);
    }

    /**
     * The user's e-copies on the shelf: those of main type product_main_aid, or without it every
     * one but the audio books (main type "9"), which have their own shelf.
     */
    private static JsonObject books(LibraryServer server, Map<String, String> query, JsonObject user) {
        String main = query.getOrDefault("product_main_aid", "");
        JsonArray rows = new JsonArray();
        for (JsonObject row : rows(server, user)) {
            JsonObject item = Catalogue.itemOfCopy(server, str(row, "copy_aid"));
            if (item != null && (main.isEmpty() ? !str(item, "product_main_aid").equals("9") : str(item, "product_main_aid").equals(main))) {
                JsonObject copy = Catalogue.copy(server, str(row, "copy_aid"));
                JsonObject entry = entry(item, row, user);
                for (String key : new String[]{"product_id_cc", "product_main_aid", "transfer_from_cc"}) {
                    entry.addProperty(key, str(item, key));
                }
                for (String key : new String[]{"copy_aid", "copy_barcode", "copy_digital_file_type", "copy_file_upload"}) {
                    entry.addProperty(key, str(copy, key));
                }
                entry.addProperty("copy_cid", "");
                entry.addProperty("copy_upload_path", "");
                entry.addProperty("copy_publish_date", str(item, "publish_date"));
                entry.addProperty("copy_updated_date", str(item, "publish_date"));
                entry.addProperty("welcome_msg", "");
                rows.add(entry);
            }
        }
        return Catalogue.list(server, rows);
    }

    /** The user's videos on the shelf (rows without a copy), with url and link_youtube. */
    private static JsonObject videos(LibraryServer server, JsonObject user) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : rows(server, user)) {
            JsonObject item = Catalogue.item(server, str(row, "parent_aid"));
            if (str(row, "copy_aid").isEmpty() && item != null) {
                JsonObject entry = entry(item, row, user);
                entry.addProperty("url", str(item, "url"));
                entry.addProperty("link_youtube", str(item, "link_youtube"));
                rows.add(entry);
            }
        }
        return Catalogue.list(server, rows);
    }

    /** The files of an e-copy on the user's shelf: its pages and whole PDF, or its EPUB. */
    private static JsonObject download(LibraryServer server, Map<String, String> query, JsonObject user) {
        String copyAid = query.getOrDefault("copy_id", "");
        if (Catalogue.shelfRow(server, str(user, "aid"), copyAid, "") == null) {
            return LibraryServer.error("This item is not on your shelf or its licence has ended.", "รายการนี้ไม่อยู่บนชั้นหนังสือของคุณหรือสิทธิ์หมดอายุแล้ว");
        }
        boolean epub = str(Catalogue.copy(server, copyAid), "copy_digital_file_type").equals("epub");
        String folder = "files/books/" + copyAid + "/";
        JsonObject detail = new JsonObject();
        detail.addProperty("content_type", epub ? "EPUB" : "PDF");
        JsonArray pages = new JsonArray();
        for (int page = 1; page <= (epub ? 1 : PAGES); page++) {
            JsonObject entry = file(server, epub ? folder + "book.epub" : folder + "pages/" + page + ".pdf");
            entry.addProperty("page", page);
            pages.add(entry);
        }
        JsonObject result = new JsonObject();
        result.add("detail", detail);
        result.add("pages", pages);
        if (!epub) {
            result.add("full_pdf", file(server, folder + "full.pdf"));
        }
        JsonObject reply = LibraryServer.success();
        reply.add("result", result);
        return reply;
    }

    /** Takes the item off the user's shelf: its row in force gets status "return". */
    private static JsonObject remove(LibraryServer server, JsonObject user, String copyAid, String parentAid) {
        JsonObject row = Catalogue.shelfRow(server, str(user, "aid"), copyAid, parentAid);
        if (row == null) {
            return LibraryServer.error("This item is not on your shelf.", "รายการนี้ไม่อยู่บนชั้นหนังสือของคุณ");
        }
        row.addProperty("status", "return");
        row.addProperty("returned_date", Catalogue.today());
        return LibraryServer.success();
    }

    // ---- list rows ----

    private static List<JsonObject> rows(LibraryServer server, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : Catalogue.shelf(server)) {
            JsonObject row = element.getAsJsonObject();
            if (str(row, "user_aid").equals(str(user, "aid")) && Catalogue.inForce(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The fields a shelf entry of a book and of a video share. */
    private static JsonObject entry(JsonObject item, JsonObject row, JsonObject user) {
        JsonObject entry = Catalogue.itemFields(item, row);
        entry.addProperty("description", str(item, "description"));
        entry.addProperty("user_aid", str(user, "aid"));
        entry.addProperty("shelf_created_date", str(row, "created_date"));
        entry.addProperty("shelf_updated_date", str(row, "created_date"));
        entry.addProperty("shelf_expiration_date", str(row, "expiration_date"));
        entry.addProperty("is_license", str(row, "is_license"));
        entry.addProperty("parent_publish_date", str(item, "publish_date"));
        entry.addProperty("parent_updated_date", str(item, "publish_date"));
        return entry;
    }

    /** A served file's link and size. */
    private static JsonObject file(LibraryServer server, String path) {
        JsonObject entry = new JsonObject();
        entry.addProperty("link", server.url() + path);
        entry.addProperty("size", server.files.get(path).length);
        return entry;
    }

    // ---- files ----

    private static void addFiles(LibraryServer server, JsonObject item, JsonObject copy) {
        String type = str(copy, "copy_digital_file_type");
        String folder = "files/books/" + str(copy, "copy_aid") + "/";
        if (type.equals("pdf")) {
            server.files.put(folder + "full.pdf", encrypt(item, pdf(str(item, "title"), 1, PAGES)));
            for (int page = 1; page <= PAGES; page++) {
                server.files.put(folder + "pages/" + page + ".pdf", encrypt(item, pdf(str(item, "title"), page, page)));
            }
        } else if (type.equals("epub")) {
            server.files.put(folder + "book.epub", epub(str(item, "title")));
        } else if (str(copy, "copy_file_upload").startsWith("${base}")) {
            server.files.put(str(copy, "copy_file_upload").substring("${base}".length()),
                    zip("[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\"/>",
                            "word/document.xml", "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body><w:p><w:r><w:t>"
                                    + str(item, "title") + "</w:t></w:r></w:p></w:body></w:document>"));
        }
    }

    /**
     * A book file as the app's ShelfDatabaseFragment.exportFile decrypts it, chosen by the item's
     * transfer_from_cc. Scheme 0's AES/ECB has no padding, so the PDF is padded with newlines
     * (after its %%EOF) to a multiple of 16 bytes: padded(pdf) is what the app gets back.
     */
    static byte[] encrypt(JsonObject item, byte[] pdf) {
        try {
            String transfer = str(item, "transfer_from_cc");
            if (transfer.equals("0") || transfer.isEmpty()) {
                String key = sha256(Integer.parseInt(str(item, "parent_aid")) + Integer.parseInt(str(item, "product_main_aid")) + str(item, "type")).substring(0, 32);
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
                return Base64.getEncoder().encode(cipher.doFinal(padded(pdf)));
            }
            String cc = str(item, "product_id_cc");
            String key = cc.substring(0, 3) + "ebook" + (Integer.parseInt(cc.substring(3, 6)) + Integer.parseInt(cc.substring(8, 13))) + cc.substring(6, 8);
            String iv = (Integer.parseInt(cc.substring(0, 3)) + Integer.parseInt(cc.substring(8, 13))) + "telrivan" + cc.substring(3, 6) + cc.substring(6, 8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sha256(key).substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(sha256(iv).substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(pdf);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes padded with newlines to a multiple of 16. */
    public static byte[] padded(byte[] bytes) {
        byte[] out = Arrays.copyOf(bytes, (bytes.length + 15) / 16 * 16);
        Arrays.fill(out, bytes.length, out.length, (byte) '\n');
        return out;
    }

    private static String sha256(String text) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** A PDF whose pages from..to each show the title and the page number. */
    public static byte[] pdf(String title, int from, int to) {
        int count = to - from + 1;
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < count; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + count + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < count; i++) {
            String text = "BT /F1 14 Tf 20 100 Td (" + title + " - page " + (from + i) + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** An EPUB of two chapters, each a heading with the title. */
    public static byte[] epub(String title) {
        String chapter = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>%s</title></head><body><h1>%s</h1><p>%s</p></body></html>";
        return zip("mimetype", "application/epub+zip",
                "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                        + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>",
                "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                        + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title><dc:identifier id=\"id\">" + title + "</dc:identifier></metadata>"
                        + "<manifest><item id=\"c1\" href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"c2\" href=\"chapter2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                        + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>",
                "OEBPS/chapter1.xhtml", String.format(chapter, "Chapter 1", "Chapter 1", title),
                "OEBPS/chapter2.xhtml", String.format(chapter, "Chapter 2", "Chapter 2", title));
    }

    /**
     * A zip of these name, text pairs, dated 2000-01-01 so that the same pairs give the same bytes;
     * the first entry is stored (an EPUB's mimetype must be).
     */
    public static byte[] zip(String... entries) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (int i = 0; i < entries.length; i += 2) {
                byte[] data = entries[i + 1].getBytes(StandardCharsets.UTF_8);
                ZipEntry entry = new ZipEntry(entries[i]);
                entry.setTime(946684800000L);
                if (i == 0) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                zip.putNextEntry(entry);
                zip.write(data);
                zip.closeEntry();
            }
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small MP4: its file type box and an empty media data box. */
    private static byte[] video() {
        return new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 0, 0, 0, 8, 'm', 'd', 'a', 't'};
    }
}
