/*
 * Part of the library server stand-in (LibraryServer): the endpoints of accounts: password codes, social login, registration, profile and help entries.
 */
package libraryserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class Accounts {
    private static final Random RANDOM = new Random();

    private Accounts() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
        JsonObject data = server.data();

        // forgot: a code for the account's email, kept in password_codes (email -> code) as if mailed
        server.endpoints.put("forgot", query -> {
            String email = query.get("email");
            if (server.userByEmail(email) == null) {
                return LibraryServer.error("No account uses this email.", "ไม่พบบัญชีที่ใช้อีเมลนี้");
            }
            data.getAsJsonObject("password_codes").addProperty(email, String.format("%06d", RANDOM.nextInt(1000000)));
            JsonObject reply = LibraryServer.success();
            reply.addProperty("msg", "A code has been sent to " + email + ".");
            reply.addProperty("msg_th", "ส่งรหัสไปที่ " + email + " แล้ว");
            return reply;
        });

        // change_password: the code issued for the email sets the new password, once
        server.endpoints.put("change_password", query -> {
            JsonObject codes = data.getAsJsonObject("password_codes");
            String email = query.get("email");
            JsonObject user = server.userByEmail(email);
            if (user == null || !codes.has(email) || !codes.get(email).getAsString().equals(query.get("code"))) {
                return LibraryServer.error("The code is wrong.", "รหัสไม่ถูกต้อง");
            }
            codes.remove(email);
            user.addProperty("password", query.get("password"));
            return LibraryServer.success();
        });

        // request_login_social: a one-time token for the email the sign-in service gave (social_tokens)
        server.endpoints.put("request_login_social", query -> {
            String email = query.get("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return LibraryServer.error("The sign-in service gave no valid email.", "บริการลงชื่อเข้าใช้ไม่ได้ให้อีเมลที่ถูกต้อง");
            }
            String token = UUID.randomUUID().toString();
            data.getAsJsonObject("social_tokens").addProperty(email, token);
            JsonObject result = new JsonObject();
            result.addProperty("token", token);
            JsonObject reply = LibraryServer.success();
            reply.add("result", result);
            return reply;
        });

        // login_social: with that token, logs the email's user in, creating the user on first use
        server.endpoints.put("login_social", query -> {
            JsonObject tokens = data.getAsJsonObject("social_tokens");
            String email = query.get("email");
            if (!tokens.has(email) || !tokens.get(email).getAsString().equals(query.get("token"))) {
                return LibraryServer.error("The sign-in has expired. Please try again.", "การลงชื่อเข้าใช้หมดอายุ กรุณาลองใหม่");
            }
            tokens.remove(email);
            JsonObject user = server.userByEmail(email);
            if (user == null) {
                user = newUser(data, email, query);
                user.addProperty("avatar", query.get("link"));
            } else {
                user.addProperty("is_first_login", "0");
            }
            user.addProperty(query.get("social_type") + "_id", query.get("id"));
            return LibraryServer.logIn(user);
        });

        // create_user: a new account with the form's fields; an email is used by one account only
        server.endpoints.put("create_user", query -> {
            if (!query.get("email").contains("@")) {
                return LibraryServer.error("Please enter a valid email address.", "กรุณากรอกอีเมลให้ถูกต้อง");
            }
            if (server.userByEmail(query.get("email")) != null) {
                return taken();
            }
            newUser(data, query.get("email"), query).addProperty("password", query.get("password"));
            return LibraryServer.success();
        });

        // ads/get_ads_by_category_cid: the entries of ads.<category_cid> (help: the help pages)
        server.endpoints.put("ads/get_ads_by_category_cid", query -> {
            JsonElement entries = data.getAsJsonObject("ads").get(query.get("category_cid"));
            JsonObject reply = LibraryServer.success();
            reply.add("result", entries != null ? entries.deepCopy() : new JsonArray());
            return reply;
        });

        server.endpoints.put("get_my_profile", query -> {
            JsonObject user = server.user(query.get("token"));
            if (user == null) {
                return loggedOut();
            }
            JsonObject reply = LibraryServer.success();
            reply.add("result", profile(user));
            return reply;
        });

        // edit_my_profile: keeps the form's fields; an empty gender or image leaves the stored one
        server.endpoints.put("edit_my_profile", query -> {
            JsonObject user = server.user(query.get("token"));
            if (user == null) {
                return loggedOut();
            }
            String email = query.get("email");
            JsonObject owner = server.userByEmail(email);
            if (owner != null && owner != user) {
                return taken();
            }
            if (email != null && !email.isEmpty()) {
                user.addProperty("email", email);
            }
            setProfile(user, query);
            String gender = query.get("gender");
            if (gender != null && !gender.isEmpty()) {
                user.addProperty("gender", gender);
            }
            String image = query.get("profile_img_base64_string");
            if (image != null && !image.isEmpty()) {
                String path = "avatars/" + user.get("aid").getAsString() + ".jpg";
                server.files.put(path, Base64.getMimeDecoder().decode(image));
                user.addProperty("avatar", path);
                user.addProperty("avatar_thumb", path);
            }
            return LibraryServer.success();
        });
    }

    private static JsonObject taken() {
        return LibraryServer.error("This email is already registered.", "อีเมลนี้ลงทะเบียนแล้ว");
    }

    private static JsonObject loggedOut() {
        return LibraryServer.error("Please log in again.", "กรุณาเข้าสู่ระบบอีกครั้ง");
    }

    /** Adds a user (next aid, first login) with the request's profile fields. */
    private static JsonObject newUser(JsonObject data, String email, Map<String, String> query) {
        JsonArray users = data.getAsJsonArray("users");
        int aid = 0;
        for (JsonElement element : users) {
            aid = Math.max(aid, element.getAsJsonObject().get("aid").getAsInt());
        }
        JsonObject user = new JsonObject();
        user.addProperty("aid", String.valueOf(aid + 1));
        user.addProperty("username", email.substring(0, email.indexOf('@')));
        user.addProperty("email", email);
        setProfile(user, query);
        user.addProperty("gender", query.getOrDefault("gender", ""));
        user.addProperty("user_section_aid", "");
        user.addProperty("user_role_aid", "");
        user.addProperty("avatar", "");
        user.addProperty("avatar_thumb", "");
        user.addProperty("is_first_login", "1");
        users.add(user);
        return user;
    }

    /** Stores the form's profile fields ("" when not sent); the department is kept as department_name. */
    private static void setProfile(JsonObject user, Map<String, String> query) {
        for (String key : new String[]{"first_name", "last_name", "id_card", "age", "contact_number"}) {
            user.addProperty(key, query.getOrDefault(key, ""));
        }
        user.addProperty("department_name", query.getOrDefault("department", ""));
    }

    /**
     * get_my_profile's keys and the user's keys they are read from: one name for both languages;
     * id card, department and age travel as note_1..3.
     */
    private static final String[][] PROFILE = {{"aid", "aid"}, {"cid", "cid"}, {"first_name_en", "first_name"},
            {"last_name_en", "last_name"}, {"first_name_th", "first_name"}, {"last_name_th", "last_name"},
            {"gender", "gender"}, {"avatar_thumb_full", "avatar_thumb"}, {"email", "email"}, {"note_1", "id_card"},
            {"note_2", "department_name"}, {"note_3", "age"}, {"contact_number", "contact_number"}};

    private static JsonObject profile(JsonObject user) {
        JsonObject result = new JsonObject();
        for (String[] field : PROFILE) {
            result.addProperty(field[0], user.has(field[1]) ? user.get(field[1]).getAsString() : "");
        }
        result.addProperty("user_internal", user.has("user_internal") && user.get("user_internal").getAsBoolean());
        return result;
    }
}
