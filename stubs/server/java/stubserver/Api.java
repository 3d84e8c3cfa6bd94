/*
 * Stand-in for the app's backend (which can't be had here): one handler per endpoint, in a table
 * keyed by the path the app writes after ".../restapi/" ("login.php", "Api.php?getApi=NAME",
 * "modify_photo/upload_photo_new", ...). Each reads the parameters the app's code sends and answers
 * with the JSON keys, nesting and spellings (e.g. "responce") its response handlers read.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Api {
    interface Handler {
        Object handle(StubServer.Req r);
    }

    /** Profile fields of a user row, as edit_userdetails.php returns them (partner preferences start with "p"). */
    static final List<String> USER_FIELDS = Arrays.asList(
            "profileid", "email", "mobile", "phone", "country_code", "gender", "fname", "lname", "day", "month", "year",
            "marital_status", "have_children", "living", "mothertongue", "abt_me", "profile_for", "religion", "caste",
            "gothra", "sign", "star", "height", "weight", "body_type", "complextion", "spl_cases", "blood_grp",
            "education", "profession", "income", "diet", "smoking", "drinking", "country", "state", "city", "address",
            "pincode", "residency_status", "family_status", "family_value", "brother_unmarried", "brother_married",
            "sister_unmarried", "sister_married", "father_name", "father_profession", "mother_name", "mother_profession",
            "photo", "approvestatus",
            "page", "ptoage", "phightmin", "phightmax", "pgender", "pcomplexion", "pbodytype", "pdiet", "pdrink", "psmoke",
            "peducation", "pprofession", "pmaterialstatus", "pchildren", "pfamilyvalues", "pspecialclass", "pannual_income");
    /** Kept on a user row but never returned as profile fields or changed by edit_profile.php. */
    static final List<String> PRIVATE_FIELDS = Arrays.asList("pwd", "android_device_id", "token", "online_status",
            "last_seen", "created", "address_proof", "horo_country", "horo_state", "horo_city", "horo_time", "horo_chart", "photo2");
    /** edit_profile.php parameters stored under another name (the name edit_userdetails.php returns). */
    static final Map<String, String> RENAME = Map.of("complexion", "complextion", "residence", "residency_status",
            "fr_age", "page", "to_age", "ptoage");

    final Map<String, Handler> table = new LinkedHashMap<>();
    private final Store s;
    private final StubServer server;
    private final SecureRandom random = new SecureRandom();

    Api(Store s, StubServer server) {
        this.s = s;
        this.server = server;
        for (Map<String, String> u : s.rows("users")) complete(u);

        // Accounts (LoginActivity, SuccessActivity, RegisterFirstActivity, SmsVerificationActivity, GenerateOtpFragment)
        on("login.php", this::login);
        api("index", r -> List.of(m("msg_status", s.setting("msg_status"))));
        api("generate_otp", this::generateOtp);
        on("newregister.php", this::newRegister);
        on("register1.php", this::register1);
        // Option lists
        on("profile_data.php", this::profileData);
        on("castelist.php", this::casteList);
        on("state-list.php", this::stateList);
        on("city-list.php", this::cityList);
        // Own profile and preferences; also any user's profile by userid
        on("edit_userdetails.php", this::userDetails);
        on("edit_profile.php", this::editProfile);
        // Profile lists and search
        api("recent_reg", this::recentRegistrations);
        on("master_search.php", this::search);
        on("advance_search.php", this::search);
        api("get_all_shortlist", this::shortlist);
        api("add_shortlist", this::addShortlist);
        api("remove_shortlist", this::removeShortlist);
        // Interests
        api("send_interest", this::sendInterest);
        api("send_interestlist", r -> interestList(r, "sent"));
        api("receive_interestlist", r -> interestList(r, "received"));
        api("accepted_interestlist", r -> interestList(r, "accepted"));
        api("accept_interest", r -> answerInterest(r, "accepted", "Request Accepted successfully."));
        api("decline_interest", r -> answerInterest(r, "declined", "Request Declined successfully."));
        api("delete_interest", r -> answerInterest(r, "deleted", "Request Delete successfully."));
        // Dashboard
        api("get_news", this::news);
        api("get_notification", this::notification);
        api("update_online_status", r -> setField(r, "online_status", r.get("status"), "Status updated"));
        api("update_token", r -> setField(r, "token", r.get("token"), "Token updated"));
        // Uploads (Retrofit multipart) and what reads them back
        api("add_addressproof", this::addAddressProof);
        api("get_addressproof", this::getAddressProof);
        api("upload_horoscope", this::uploadHoroscope);
        api("get_horoscope", this::getHoroscope);
        api("upload_photo", this::uploadPhoto);
        api("get_tocken", this::token);
        on("modify_photo/upload_photo_new", this::uploadPhotoNew);
        api("send_chatmessage", this::sendChatMessage);
        // Photo-password requests (PhotoPasswordSentFragment; relative paths, "" is the send request)
        on("my-profile/photo_pass_request_sent_app/", this::photoRequestsSent);
        on("my-profile/delete_request", this::deletePhotoRequest);
        on("", this::sendPhotoRequest);

        // The chat, account, online, viewed and saved-search screens
        api("get_chatlist", this::chatList);
        api("get_chatmessages", this::chatMessages);
        api("change_password", this::changePassword);
        api("delete_account", this::deleteAccount);
        api("forgot_password", this::forgotPassword);
        api("online_users", this::onlineUsers);
        api("add_viewed_profile", this::addViewedProfile);
        api("viewed_profiles", this::viewedProfiles);
        api("save_search", this::saveSearch);
        api("saved_search_list", this::savedSearchList);
        api("delete_saved_search", this::deleteSavedSearch);
    }

    private void on(String path, Handler h) {
        table.put(path, h);
    }

    private void api(String name, Handler h) {
        table.put("Api.php?getApi=" + name, h);
    }

    // ---- small helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    private static Map<String, Object> result(Map<String, Object> row) {
        return m("result", List.of(row));
    }

    private static Map<String, Object> ok(String message) {
        return m("responce", true, "message", message, "error", "");
    }

    private static Map<String, Object> fail(String error) {
        return m("responce", false, "message", "", "error", error);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private Map<String, String> user(String id) {
        return s.get("users", id);
    }

    private static String digits(String v) {
        return v == null ? "" : v.replaceAll("\\D", "");
    }

    private static boolean sameMobile(Map<String, String> u, String mobile) {
        String d = digits(mobile);
        return !d.isEmpty() && (d.equals(digits(u.get("mobile"))) || d.equals(digits(u.get("country_code")) + digits(u.get("mobile"))));
    }

    /** A user by id, matri id (profileid), email or mobile: what login and the photo requests are given. */
    private Map<String, String> findUser(String ident) {
        String v = ident == null ? "" : ident.trim();
        if (v.isEmpty()) return null;
        Map<String, String> u = user(v);
        return u != null ? u : s.first("users", x -> v.equalsIgnoreCase(x.get("profileid"))
                || v.equalsIgnoreCase(x.get("email")) || sameMobile(x, v));
    }

    private void complete(Map<String, String> u) {
        for (String f : USER_FIELDS) u.putIfAbsent(f, "");
        for (String f : PRIVATE_FIELDS) u.putIfAbsent(f, "");
        if (u.get("online_status").isEmpty()) u.put("online_status", "0");
        if (u.get("approvestatus").isEmpty()) u.put("approvestatus", "0");
        if (u.get("created").isEmpty()) u.put("created", now());
    }

    private String photoUrl(StubServer.Req r, String file) {
        return file == null || file.isEmpty() ? "" : r.base + "/uploads/" + file;
    }

    static String age(Map<String, String> u) {
        try {
            LocalDate dob = LocalDate.of(Integer.parseInt(u.get("year").trim()), Integer.parseInt(u.get("month").trim()),
                    Integer.parseInt(u.get("day").trim()));
            return String.valueOf(Period.between(dob, LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static int firstInt(String v) {
        String d = v.replaceAll("^\\D*(\\d+).*$", "$1");
        return d.matches("\\d+") ? Integer.parseInt(d) : -1;
    }

    /** The rows of the page asked for (1-based, settings.page_size a page); all rows when no page is sent. */
    private <T> List<T> page(List<T> all, String page) {
        if (page == null || page.isEmpty()) return all;
        int size = s.settings.get("page_size").getAsInt(), p = Math.max(1, firstInt(page));
        int from = Math.min(all.size(), (p - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Newest first by numeric id. */
    private static List<Map<String, String>> newest(List<Map<String, String>> rows) {
        rows.sort(Comparator.comparingLong((Map<String, String> x) -> Long.parseLong(x.get("id"))).reversed());
        return rows;
    }

    // ---- profile rows ----

    /** One profile as the list endpoints give it: "photo" is a file name under /uploads/, shown when approvestatus is "1". */
    private Map<String, Object> card(Map<String, String> u) {
        Map<String, Object> c = m("userid", u.get("id"));
        for (String f : List.of("profileid", "fname", "lname", "gender", "day", "month", "year", "religion", "caste",
                "marital_status", "height", "weight", "city", "state", "country", "education", "profession", "income",
                "mothertongue", "abt_me", "photo", "approvestatus", "online_status", "last_seen"))
            c.put(f, u.get(f));
        c.put("name", (u.get("fname") + " " + u.get("lname")).trim());
        c.put("age", age(u));
        return c;
    }

    /** The shape the profile lists share: "data" rows, and "status" with the caller's id lists. */
    private Map<String, Object> profileList(StubServer.Req r, List<Map<String, Object>> cards) {
        String me = r.get("userid");
        String shortlist = s.find("shortlists", x -> x.get("userid").equals(me)).stream()
                .map(x -> x.get("puserid")).collect(Collectors.joining(","));
        String express = s.find("interests", x -> x.get("sender_id").equals(me)).stream()
                .map(x -> x.get("receiver_id")).collect(Collectors.joining(","));
        return m("responce", true, "total_count", cards.size(), "data", page(cards, r.get("page")),
                "status", m("getblock_list", "", "shortlist", shortlist, "getexpress_list", express));
    }

    private List<Map<String, Object>> cards(List<Map<String, String>> users) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> u : users) out.add(card(u));
        return out;
    }

    // ---- accounts ----

    private Object login(StubServer.Req r) {
        Map<String, String> u = findUser(r.get("mobile"));
        if (u == null || !u.get("pwd").equals(r.get("pwd")))
            return result(m("userid", null, "Result", "Invalid Email/Matri ID or password"));
        u.put("online_status", "1");
        u.put("last_seen", now());
        return result(account(r, u, "Login success"));
    }

    private Map<String, Object> account(StubServer.Req r, Map<String, String> u, String result) {
        return m("userid", u.get("id"), "user_id", u.get("id"), "Result", result, "email", u.get("email"),
                "fname", u.get("fname"), "lname", u.get("lname"), "profileid", u.get("profileid"), "day", u.get("day"),
                "month", u.get("month"), "year", u.get("year"), "gender", u.get("gender"),
                "photo", photoUrl(r, u.get("photo")), "android_device_id", u.get("android_device_id"));
    }

    private Object generateOtp(StubServer.Req r) {
        String mobile = r.get("mobile");
        if (digits(mobile).isEmpty()) return m("status", "failed", "error", "Please enter mobile number");
        if (r.has("register_id")) {
            if (user(r.get("register_id")) == null) return m("status", "failed", "error", "Invalid user");
        } else {
            if (r.has("email") && findUser(r.get("email")) != null) return m("status", "failed", "error", "Email already registered");
            if (s.first("users", u -> sameMobile(u, mobile)) != null) return m("status", "failed", "error", "Mobile number already registered");
        }
        String otp = String.format("%04d", random.nextInt(10000)); // made here alone: the app never knows it
        s.removeWhere("otps", o -> o.get("mobile").equals(digits(mobile)));
        Map<String, String> row = new LinkedHashMap<>(Map.of("mobile", digits(mobile), "otp", otp, "email", r.get("email"),
                "register_id", r.get("register_id"), "date", now()));
        s.insert("otps", row);
        String to = (r.has("country_code") ? "+" + digits(r.get("country_code")) + " " : "") + mobile;
        StubServer.log("OTP for mobile " + to + ": " + otp + " (no SMS is sent; type this code)");
        return m("status", "success", "message", "OTP sent to " + mobile);
    }

    private Object newRegister(StubServer.Req r) {
        Map<String, String> otp = s.first("otps", o -> o.get("mobile").equals(digits(r.get("mobile"))));
        if (otp == null || !otp.get("otp").equals(r.get("otp"))) return result(m("Result1", "Invalid OTP"));
        if (r.has("register_id")) {   // GenerateOtpFragment's path: the phone of a user registered before
            Map<String, String> u = user(r.get("register_id"));
            if (u == null) return result(m("Result1", "Invalid user"));
            u.put("mobile", r.get("mobile"));
            s.remove("otps", otp.get("id"));
            Map<String, Object> out = account(r, u, "");
            out.put("Result1", "Registration success");
            return result(out);
        }
        for (String f : List.of("fname", "email", "pwd", "mobile", "gender"))
            if (!r.has(f)) return result(m("Result1", "Please fill all required fields (" + f + ")"));
        if (findUser(r.get("email")) != null) return result(m("Result1", "Email already registered"));
        if (s.first("users", u -> sameMobile(u, r.get("mobile"))) != null) return result(m("Result1", "Mobile number already registered"));
        Map<String, String> u = new LinkedHashMap<>();
        for (String f : List.of("fname", "lname", "email", "pwd", "gender", "country_code", "mobile", "day", "month", "year",
                "profile_for", "marital_status", "android_device_id"))
            u.put(f, r.get(f));
        u.put("religion", Store.nameOf(s.list("religion"), r.get("religion")));
        u.put("caste", Store.nameOf(s.nested("religion", "castes"), r.get("caste")));
        u.put("have_children", r.get("children"));
        u.put("living", r.get("living_together"));
        complete(u);
        String id = s.insert("users", u);
        u.put("profileid", s.setting("matri_id_prefix") + id);
        s.remove("otps", otp.get("id"));
        StubServer.log("registered user " + id + " (" + u.get("profileid") + ", " + u.get("email") + ")");
        Map<String, Object> out = account(r, u, "");
        out.put("Result1", "Registration success");
        return result(out);
    }

    /** register1.php: the second registration step, the detailed profile of the user "userid". Ids are stored as names. */
    private Object register1(StubServer.Req r) {
        Map<String, String> u = user(r.get("userid"));
        if (u == null) return result(m("Result1", "Invalid user", "Result", ""));
        String[][] map = {{"street", "address"}, {"location", "location"}, {"pincode", "pincode"}, {"city", "city"},
                {"residency", "residency_status"}, {"body_type", "body_type"}, {"complexion", "complextion"},
                {"special_cases", "spl_cases"}, {"height", "height"}, {"weight", "weight"}, {"blood_group", "blood_grp"},
                {"dietarray", "diet"}, {"smoke", "smoking"}, {"drink", "drinking"}, {"father", "father_name"},
                {"father_occ", "father_profession"}, {"mother", "mother_name"}, {"mother_occ", "mother_profession"},
                {"mar_sis", "sister_married"}, {"unmar_sis", "sister_unmarried"}, {"mar_bro", "brother_married"},
                {"unmar_bro", "brother_unmarried"}, {"familyvalue", "family_value"}, {"familystatus", "family_status"},
                {"annual_income", "income"}, {"description", "abt_me"}};
        for (String[] p : map) if (r.has(p[0])) u.put(p[1], r.get(p[0]));
        String[][] ids = {{"country", "country", "country"}, {"state", "state", "state"}, {"education", "education", "education"},
                {"occupation", "profession", "profession"}, {"mothertongue", "mothertongue", "mothertongue"},
                {"gothram", "gothra", "gothra"}, {"rasi", "sign", "rasi"}, {"star", "star", "star"}};
        for (String[] p : ids) {
            String v = r.get(p[0]);
            if (!v.isEmpty() && !v.equals("0") && !v.equalsIgnoreCase("Select")) u.put(p[1], Store.nameOf(list(p[2]), v));
        }
        Map<String, Object> out = account(r, u, "Login success");
        out.put("Result1", "Registration success");
        return result(out);
    }

    private Object changePassword(StubServer.Req r) {
        Map<String, String> u = user(r.get("userid"));
        if (u == null) return fail("Invalid user");
        if (!u.get("pwd").equals(r.get("old_pwd"))) return fail("Old password is wrong");
        if (r.get("new_pwd").length() < 6) return fail("Please enter atleast 6 characters");
        u.put("pwd", r.get("new_pwd"));
        return ok("Password changed successfully");
    }

    private Object deleteAccount(StubServer.Req r) {
        Map<String, String> u = user(r.get("userid"));
        if (u == null) return fail("Invalid user");
        if (r.has("pwd") && !u.get("pwd").equals(r.get("pwd"))) return fail("Wrong password");
        String id = u.get("id");
        s.remove("users", id);
        for (String t : List.of("shortlists", "views"))
            s.removeWhere(t, x -> x.get("userid").equals(id) || x.get("puserid").equals(id));
        for (String t : List.of("interests", "messages"))
            s.removeWhere(t, x -> x.get("sender_id").equals(id) || x.get("receiver_id").equals(id));
        s.removeWhere("photo_requests", x -> x.get("requester").equals(id) || x.get("receiver").equals(id));
        s.removeWhere("saved_searches", x -> x.get("userid").equals(id));
        StubServer.log("deleted user " + id);
        return ok("Account deleted successfully");
    }

    /** No mail can be sent here: the new password is printed to the server log. */
    private Object forgotPassword(StubServer.Req r) {
        Map<String, String> u = findUser(r.has("email") ? r.get("email") : r.get("mobile"));
        if (u == null) return fail("No account found with this Email/Matri ID");
        String pwd = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
        u.put("pwd", pwd);
        StubServer.log("new password for " + u.get("email") + " (" + u.get("profileid") + "): " + pwd + " (no mail is sent)");
        return ok("A new password has been sent to your registered email");
    }

    // ---- option lists ----

    private JsonArray list(String name) {
        if (name.equals("caste")) return s.nested("religion", "castes");
        if (name.equals("state")) return s.nested("country", "states");
        return s.list(name);
    }

    private Object profileData(StubServer.Req r) {
        Map<String, Object> o = new LinkedHashMap<>();
        String[][] named = {{"education", "education", "educationid"}, {"profession", "profession", "professionid"},
                {"religion", "religion", "religionid"}, {"mothertongue", "mothertong", "mothertongid"},
                {"country", "country", "countryid"}, {"star", "star", "starid"}, {"gothra", "gothra", "gothraid"},
                {"rasi", "rasiname", "rasiid"}, {"blood", "bloodname", "bloodid"}};
        for (String[] n : named) {
            o.put(n[1], s.names(s.list(n[0])));
            o.put(n[2], s.ids(s.list(n[0])));
        }
        for (String n : List.of("height", "body_type", "complexion", "diet", "drink", "smoke", "special_cases",
                "residency", "familyvalue", "familystatus"))
            o.put(n, s.names(s.list(n)));
        o.put("mar_sis", s.names(s.list("siblings")));
        // "income" is JSON text of its own: {"0": first label, "1": ...}; the app skips the first.
        JsonObject income = new JsonObject();
        JsonArray incomes = s.list("income");
        for (int i = 0; i < incomes.size(); i++) income.addProperty(String.valueOf(i), incomes.get(i).getAsString());
        o.put("income", income.toString());
        return result(o);
    }

    private Object casteList(StubServer.Req r) {
        JsonObject rel = Store.entry(s.list("religion"), r.get("religion"));
        JsonArray c = rel == null ? new JsonArray() : rel.getAsJsonArray("castes");
        return result(m("caste", s.names(c), "casteid", s.ids(c)));
    }

    private Object stateList(StubServer.Req r) {
        JsonObject country = Store.entry(s.list("country"), r.get("country"));
        JsonArray st = country == null ? new JsonArray() : country.getAsJsonArray("states");
        return result(m("state", s.names(st), "stateid", s.ids(st)));
    }

    private Object cityList(StubServer.Req r) {
        JsonObject state = Store.entry(list("state"), r.get("state"));
        return result(m("city", state == null ? "" : s.names(state.getAsJsonArray("cities"))));
    }

    // ---- own profile ----

    private Object userDetails(StubServer.Req r) {
        Map<String, String> u = user(r.get("userid"));
        if (u == null) return m("result", List.of(), "responce", false, "error", "Invalid user");
        Map<String, Object> d = m("userid", u.get("id"));
        for (String f : USER_FIELDS) d.put(f, u.get(f));
        d.put("photo", photoUrl(r, u.get("photo")));
        d.put("age", age(u));
        d.put("online_status", u.get("online_status"));
        return result(d);
    }

    /** edit_profile.php: "key" 1-8 are the sections of EditProfileActivity, 9 the partner preferences; every field sent is stored. */
    private Object editProfile(StubServer.Req r) {
        Map<String, String> u = user(r.get("userid"));
        if (u == null) return result(m("responce", false, "message", "", "error", "Invalid user"));
        List<String> fixed = List.of("profileid", "email", "photo", "approvestatus");
        int n = 0;
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String f = RENAME.getOrDefault(e.getKey(), e.getKey());
            if (USER_FIELDS.contains(f) && !fixed.contains(f)) {
                u.put(f, e.getValue() == null || e.getValue().equals("null") ? "" : e.getValue().trim());
                n++;
            }
        }
        if (n == 0) return result(m("responce", false, "message", "", "error", "Select at least one field to update"));
        return result(m("responce", true, "message", "Profile updated successfully", "error", ""));
    }

    private Object setField(StubServer.Req r, String field, String value, String message) {
        Map<String, String> u = user(r.get("userid"));
        if (u == null) return fail("Invalid user");
        u.put(field, value);
        if (field.equals("online_status")) u.put("last_seen", now());
        return ok(message);
    }

    // ---- lists and search ----

    private List<Map<String, String>> others(StubServer.Req r) {
        String me = r.get("userid"), gender = r.get("gender");
        return newest(s.find("users", u -> !u.get("id").equals(me)
                && (gender.isEmpty() || gender.equalsIgnoreCase(u.get("gender")))));
    }

    private Object recentRegistrations(StubServer.Req r) {
        return profileList(r, cards(others(r)));
    }

    private Object onlineUsers(StubServer.Req r) {
        List<Map<String, String>> online = others(r);
        online.removeIf(u -> !u.get("online_status").equals("1"));
        return profileList(r, cards(online));
    }

    /** Criteria of the search forms: parameter names, the user field, the option list that turns ids into names. */
    private static final String[][] CRITERIA = {
            {"m_status,marital", "marital_status", ""}, {"religion", "religion", "religion"}, {"caste", "caste", "caste"},
            {"mothertongue", "mothertongue", "mothertongue"}, {"country", "country", "country"}, {"state", "state", "state"},
            {"education", "education", "education"}, {"occupation,education_field", "profession", "profession"},
            {"gothram", "gothra", "gothra"}, {"complexion", "complextion", ""}, {"diet", "diet", ""},
            {"smoke", "smoking", ""}, {"drink", "drinking", ""}, {"body_type", "body_type", ""},
            {"familyvalue", "family_value", ""}, {"familystatus", "family_status", ""}, {"residency", "residency_status", ""}};

    /** master_search.php and advance_search.php: every criterion sent narrows the result; lists of ids are comma-joined. */
    private Object search(StubServer.Req r) {
        List<Map<String, String>> found = others(r);
        for (String[] c : CRITERIA) {
            String v = "";
            for (String p : c[0].split(",")) if (v.isEmpty()) v = r.get(p);
            if (v.isEmpty()) continue;
            Set<String> wanted = new HashSet<>();
            for (String part : v.split(","))
                if (!part.trim().isEmpty()) wanted.add((c[2].isEmpty() ? part : Store.nameOf(list(c[2]), part)).trim().toLowerCase());
            found.removeIf(u -> !wanted.contains(u.get(c[1]).trim().toLowerCase()));
        }
        int ageFrom = firstInt(r.get("age_from")), ageTo = firstInt(r.get("age_to"));
        found.removeIf(u -> (ageFrom >= 0 || ageTo >= 0) && (age(u).isEmpty()
                || (ageFrom >= 0 && Integer.parseInt(age(u)) < ageFrom) || (ageTo >= 0 && Integer.parseInt(age(u)) > ageTo)));
        JsonArray heights = s.list("height");
        int hFrom = Store.indexOf(heights, r.has("height_from") ? r.get("height_from") : r.get("heightfrom"));
        int hTo = Store.indexOf(heights, r.has("height_to") ? r.get("height_to") : r.get("heightto"));
        found.removeIf(u -> (hFrom >= 0 || hTo >= 0) && (Store.indexOf(heights, u.get("height")) < 0
                || Store.indexOf(heights, u.get("height")) < Math.max(hFrom, 0)
                || (hTo >= 0 && Store.indexOf(heights, u.get("height")) > hTo)));
        int income = r.has("annual_income") ? Store.indexOf(s.list("income"), r.get("annual_income")) : -1;
        found.removeIf(u -> income > 0 && Store.indexOf(s.list("income"), u.get("income")) < income);
        if (r.get("photo_status").equals("1"))
            found.removeIf(u -> u.get("photo").isEmpty() || !u.get("approvestatus").equals("1"));
        String kw = r.get("keyword").toLowerCase();
        if (!kw.isEmpty())
            found.removeIf(u -> (u.get("fname") + " " + u.get("lname") + " " + u.get("profileid") + " " + u.get("abt_me") + " "
                    + u.get("city") + " " + u.get("profession") + " " + u.get("education")).toLowerCase().indexOf(kw) < 0);
        return profileList(r, cards(found));
    }

    private Object shortlist(StubServer.Req r) {
        List<Map<String, String>> users = new ArrayList<>();
        for (Map<String, String> x : newest(s.find("shortlists", x -> x.get("userid").equals(r.get("userid"))))) {
            Map<String, String> u = user(x.get("puserid"));
            if (u != null) users.add(u);
        }
        return profileList(r, cards(users));
    }

    private Object addShortlist(StubServer.Req r) {
        String me = r.get("userid"), other = r.get("puserid");
        if (user(me) == null || user(other) == null) return fail("Invalid user");
        if (me.equals(other)) return fail("You cannot shortlist your own profile");
        if (s.first("shortlists", x -> x.get("userid").equals(me) && x.get("puserid").equals(other)) != null)
            return fail("Profile already shortlisted");
        s.insert("shortlists", new LinkedHashMap<>(Map.of("userid", me, "puserid", other, "date", now())));
        return ok("Profile shortlisted successfully");
    }

    private Object removeShortlist(StubServer.Req r) {
        Map<String, String> x = s.first("shortlists", y -> y.get("userid").equals(r.get("userid")) && y.get("puserid").equals(r.get("puserid")));
        if (x == null) return fail("Profile is not in your shortlist");
        s.remove("shortlists", x.get("id"));
        return ok("Profile removed from shortlist");
    }

    private Object addViewedProfile(StubServer.Req r) {
        String me = r.get("userid"), other = r.get("puserid");
        if (user(me) == null || user(other) == null || me.equals(other)) return fail("Invalid user");
        s.removeWhere("views", x -> x.get("userid").equals(me) && x.get("puserid").equals(other));
        s.insert("views", new LinkedHashMap<>(Map.of("userid", me, "puserid", other, "date", now())));
        return ok("Profile view saved");
    }

    /** The profiles the user has viewed, last viewed first. */
    private Object viewedProfiles(StubServer.Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> x : newest(s.find("views", x -> x.get("userid").equals(r.get("userid"))))) {
            Map<String, String> u = user(x.get("puserid"));
            if (u == null) continue;
            Map<String, Object> c = card(u);
            c.put("viewed_date", x.get("date"));
            rows.add(c);
        }
        return profileList(r, rows);
    }

    // ---- interests ----

    private void notice(String userId, String title, String description) {
        s.insert("news", new LinkedHashMap<>(Map.of("user_id", userId, "title", title, "description", description,
                "date", now(), "img", "")));
    }

    private static String name(Map<String, String> u) {
        return (u.get("fname") + " " + u.get("lname")).trim() + " (" + u.get("profileid") + ")";
    }

    private Object sendInterest(StubServer.Req r) {
        String me = r.get("userid"), other = r.get("partnerid");
        Map<String, String> from = user(me), to = user(other);
        if (from == null || to == null) return fail("Invalid user");
        if (me.equals(other)) return fail("You cannot send interest to your own profile");
        if (s.first("interests", x -> x.get("sender_id").equals(me) && x.get("receiver_id").equals(other)) != null)
            return fail("Interest already sent");
        s.insert("interests", new LinkedHashMap<>(Map.of("sender_id", me, "receiver_id", other, "status", "pending", "date", now())));
        notice(other, "New interest", name(from) + " has sent you an interest.");
        return ok("Interest sent successfully");
    }

    private Object interestList(StubServer.Req r, String which) {
        String me = r.get("userid");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> x : newest(s.rows("interests"))) {
            boolean sent = x.get("sender_id").equals(me), received = x.get("receiver_id").equals(me);
            boolean take = which.equals("sent") ? sent
                    : which.equals("received") ? received && x.get("status").equals("pending")
                    : (sent || received) && x.get("status").equals("accepted");
            Map<String, String> partner = user(sent ? x.get("receiver_id") : x.get("sender_id"));
            if (!take || partner == null) continue;
            Map<String, Object> c = card(partner);
            c.put("interest_id", x.get("id"));
            c.put("interest_status", x.get("status"));
            c.put("interest_date", x.get("date"));
            rows.add(c);
        }
        return profileList(r, rows);
    }

    /** accept_interest / decline_interest (the receiver answers), delete_interest (either side). */
    private Object answerInterest(StubServer.Req r, String status, String message) {
        String me = r.get("userid");
        Map<String, String> x = r.has("interestid") ? s.get("interests", r.get("interestid"))
                : s.first("interests", y -> y.get("sender_id").equals(r.get("partnerid")) && y.get("receiver_id").equals(me));
        if (x == null) return fail("Interest not found");
        boolean receiver = x.get("receiver_id").equals(me), sender = x.get("sender_id").equals(me);
        if (status.equals("deleted") ? !(receiver || sender) : !receiver) return fail("Interest not found");
        if (status.equals("deleted")) {
            s.remove("interests", x.get("id"));
        } else {
            x.put("status", status);
            x.put("date", now());
            Map<String, String> u = user(me);
            notice(x.get("sender_id"), "Interest " + status, name(u) + " has " + status + " your interest.");
        }
        return ok(message);
    }

    // ---- dashboard ----

    /** get_news: the news of data.json and, when a userid is sent, that user's notices; newest first. */
    private Object news(StubServer.Req r) {
        String me = r.get("userid");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, String> n : newest(s.find("news", x -> x.getOrDefault("user_id", "").isEmpty() || x.get("user_id").equals(me))))
            data.add(m("notification_id", n.get("id"), "title", n.get("title"), "description", n.get("description"),
                    "date", n.get("date"), "img", n.get("img")));
        return m("responce", true, "data", data);
    }

    private Object notification(StubServer.Req r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, String> n : s.rows("notification"))
            data.add(m("notification_message", n.get("notification_message"), "notification_image",
                    n.get("notification_image"), "notification_status", n.get("notification_status")));
        return data.isEmpty() ? fail("No notification") : m("responce", true, "data", data);
    }

    // ---- uploads ----

    private Object addAddressProof(StubServer.Req r) {
        Map<String, String> u = user(r.get("userid"));
        if (u == null) return fail("Invalid user");
        if (r.files.isEmpty()) return fail("Please select a file");
        u.put("address_proof", server.save(r.files.get(0), "addressproof", u.get("id")));
        return ok("Address proof uploaded successfully");
    }

    private Object getAddressProof(StubServer.Req r) {
        Map<String, String> u = user(r.get("userid"));
        if (u == null || u.get("address_proof").isEmpty()) return fail("No address proof uploaded");
        return m("responce", true, "address_proof", u.get("address_proof"));
    }

    private Object uploadHoroscope(StubServer.Req r) {
        Map<String, String> u = user(r.get("userid"));
        if (u == null) return fail("Invalid user");
        if (r.files.isEmpty()) return fail("Please select horoscope image");
        u.put("horo_chart", server.save(r.files.get(0), "horoscope", u.get("id")));
        u.put("horo_time", r.get("horo_time"));
        u.put("horo_country", Store.nameOf(s.list("country"), r.get("horo_country")));
        u.put("horo_state", Store.nameOf(list("state"), r.get("horo_state")));
        u.put("horo_city", r.get("horo_city"));
        return ok("Horoscope uploaded successfully");
    }

    private Object getHoroscope(StubServer.Req r) {
        Map<String, String> u = user(r.get("userid"));
        if (u == null || u.get("horo_chart").isEmpty()) return m("responce", false, "message", "No horoscope uploaded");
        return m("responce", true, "message", m("country", u.get("horo_country"), "state", u.get("horo_state"),
                "city", u.get("horo_city"), "time", u.get("horo_time"), "chart", u.get("horo_chart")));
    }

    /** A profile photo: stored as the user's photo and approved at once (no one here reviews photos). */
    private Object uploadPhoto(StubServer.Req r) {
        Map<String, String> u = user(r.get("userid"));
        if (u == null) return fail("Invalid user");
        if (r.files.isEmpty()) return fail("Please select a photo");
        String name = server.save(r.files.get(0), "", u.get("id"));
        u.put("photo", name);
        u.put("approvestatus", "1");
        Map<String, Object> out = ok("Photo uploaded successfully");
        out.put("photo", name);
        return out;
    }

    /** get_tocken: a token that stands for the user in modify_photo/upload_photo_new. */
    private Object token(StubServer.Req r) {
        Map<String, String> u = findUser(r.has("userid") ? r.get("userid") : r.get("matri_id"));
        if (u == null) return fail("Invalid user");
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        s.insert("tokens", new LinkedHashMap<>(Map.of("token", t, "userid", u.get("id"))));
        Map<String, Object> out = ok("Token created");
        out.put("token", t);
        return out;
    }

    /** modify_photo/upload_photo_new: one photo, or a visible and a hidden one; the user comes from userid, matri_id or token. */
    private Object uploadPhotoNew(StubServer.Req r) {
        Map<String, String> tok = s.first("tokens", x -> x.get("token").equals(r.get("token")));
        Map<String, String> u = r.has("userid") || r.has("matri_id")
                ? findUser(r.has("userid") ? r.get("userid") : r.get("matri_id")) : tok == null ? null : user(tok.get("userid"));
        if (u == null) return fail("Invalid user");
        if (r.files.isEmpty()) return fail("Please select a photo");
        u.put("photo", server.save(r.files.get(0), "", u.get("id")));
        u.put("approvestatus", "1");
        if (r.files.size() > 1) u.put("photo2", server.save(r.files.get(1), "", u.get("id")));
        Map<String, Object> out = ok("Photo uploaded successfully");
        out.put("photo", u.get("photo"));
        return out;
    }

    // ---- chat ----

    /** send_chatmessage: the text, and for an attached photo a second message holding the photo's URL. */
    private Object sendChatMessage(StubServer.Req r) {
        String me = r.get("userid"), other = r.get("partnerid");
        if (user(me) == null || user(other) == null || me.equals(other)) return fail("Invalid user");
        List<String> texts = new ArrayList<>();
        if (r.has("message")) texts.add(r.get("message"));
        for (StubServer.Upload f : r.files)
            if (f.data.length > 0) texts.add(photoUrl(r, "chat/" + server.save(f, "chat", me)));
        if (texts.isEmpty()) return fail("Please enter a message");
        for (String t : texts)
            s.insert("messages", new LinkedHashMap<>(Map.of("sender_id", me, "receiver_id", other, "message", t,
                    "date", now(), "read_status", "0")));
        return ok("Message sent");
    }

    /** get_chatlist: one row per conversation partner, last message first, with the unread count. */
    private Object chatList(StubServer.Req r) {
        String me = r.get("userid");
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        int total = 0;
        for (Map<String, String> x : newest(s.find("messages", x -> x.get("sender_id").equals(me) || x.get("receiver_id").equals(me)))) {
            String otherId = x.get("sender_id").equals(me) ? x.get("receiver_id") : x.get("sender_id");
            Map<String, String> other = user(otherId), sender = user(x.get("sender_id")), receiver = user(x.get("receiver_id"));
            if (other == null) continue;
            boolean unread = x.get("receiver_id").equals(me) && x.get("read_status").equals("0");
            if (unread) total++;
            Map<String, Object> row = rows.get(otherId);
            if (row == null) {
                row = m("sender_id", x.get("sender_id"), "receiver_id", x.get("receiver_id"), "userid", otherId,
                        "name", (other.get("fname") + " " + other.get("lname")).trim(),
                        "photo", other.get("approvestatus").equals("1") ? other.get("photo") : "",
                        "unread_count", "0", "sender_online", sender.get("online_status"),
                        "receiver_online", receiver.get("online_status"), "deleted", "0",
                        "message", x.get("message"), "date", x.get("date"));
                rows.put(otherId, row);
            }
            if (unread) row.put("unread_count", String.valueOf(Integer.parseInt((String) row.get("unread_count")) + 1));
        }
        return m("responce", true, "total_unread", total, "data", page(new ArrayList<>(rows.values()), r.get("page")));
    }

    /** get_chatmessages: the messages between userid and partnerid, oldest first; those to userid become read. */
    private Object chatMessages(StubServer.Req r) {
        String me = r.get("userid"), other = r.get("partnerid");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, String> x : s.find("messages", x -> (x.get("sender_id").equals(me) && x.get("receiver_id").equals(other))
                || (x.get("sender_id").equals(other) && x.get("receiver_id").equals(me)))) {
            if (x.get("receiver_id").equals(me)) x.put("read_status", "1");
            data.add(m("message_id", x.get("id"), "sender_id", x.get("sender_id"), "receiver_id", x.get("receiver_id"),
                    "message", x.get("message"), "date", x.get("date"), "read_status", x.get("read_status")));
        }
        return m("responce", true, "data", data);
    }

    // ---- photo-password requests ----

    private Object sendPhotoRequest(StubServer.Req r) {
        Map<String, String> from = findUser(r.get("requester_id")), to = findUser(r.get("receiver_id"));
        if (from == null || to == null || from == to) return m("status", "error", "errmessage", "Invalid user");
        if (s.first("photo_requests", x -> x.get("requester").equals(from.get("id")) && x.get("receiver").equals(to.get("id"))
                && x.get("response").equals("Pending")) != null)
            return m("status", "error", "errmessage", "Request already sent");
        s.insert("photo_requests", new LinkedHashMap<>(Map.of("requester", from.get("id"), "receiver", to.get("id"),
                "message", r.get("interest_message"), "response", "Pending", "view_count", "0",
                "date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))));
        return m("status", "success", "errmessage", "Photo password request sent successfully.");
    }

    private Object photoRequestsSent(StubServer.Req r) {
        Map<String, String> me = findUser(r.get("matri_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (me != null)
            for (Map<String, String> x : newest(s.find("photo_requests", x -> x.get("requester").equals(me.get("id"))))) {
                Map<String, String> to = user(x.get("receiver"));
                if (to == null) continue;
                rows.add(m("ph_reqid", x.get("id"), "ph_requester_id", me.get("profileid"), "ph_receiver_id", to.get("profileid"),
                        "ph_msg", x.get("message"), "receiver_response", x.get("response"), "photo_view_count", x.get("view_count"),
                        "photo_view_status", x.get("response").equals("Accepted") ? "1" : "0",
                        "photo1_approve", to.get("approvestatus").equals("1") ? "APPROVED" : "UNAPPROVED",
                        "photo1", photoUrl(r, to.get("photo")), "ph_reqdate", x.get("date"), "userid", to.get("id")));
            }
        String p = r.rest == null || r.rest.isEmpty() ? "1" : r.rest;
        List<Map<String, Object>> shown = page(rows, p);
        int size = s.settings.get("page_size").getAsInt();
        return m("continue_request", Math.max(1, firstInt(p)) * size < rows.size(), "total_count", rows.size(), "data", shown);
    }

    private Object deletePhotoRequest(StubServer.Req r) {
        Map<String, String> x = s.get("photo_requests", r.get("requester_id"));
        if (x == null) return m("status", "error", "errmessage", "Request not found");
        s.remove("photo_requests", x.get("id"));
        return m("status", "success", "errmessage", "Request deleted successfully.");
    }

    // ---- saved searches ----

    private Object saveSearch(StubServer.Req r) {
        if (user(r.get("userid")) == null) return fail("Invalid user");
        if (!r.has("title")) return fail("Please enter title");
        s.insert("saved_searches", new LinkedHashMap<>(Map.of("userid", r.get("userid"), "title", r.get("title"),
                "keyword", r.get("keyword"), "search_data", r.get("search_data"), "url", r.get("url"), "date", now())));
        return ok("Search saved successfully");
    }

    private Object savedSearchList(StubServer.Req r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, String> x : newest(s.find("saved_searches", x -> x.get("userid").equals(r.get("userid")))))
            data.add(m("search_id", x.get("id"), "title", x.get("title"), "keyword", x.get("keyword"),
                    "search_data", x.get("search_data"), "url", x.get("url"), "date", x.get("date")));
        return m("responce", true, "data", page(data, r.get("page")));
    }

    private Object deleteSavedSearch(StubServer.Req r) {
        Map<String, String> x = s.get("saved_searches", r.get("search_id"));
        if (x == null || !x.get("userid").equals(r.get("userid"))) return fail("Saved search not found");
        s.remove("saved_searches", x.get("id"));
        return ok("Saved search deleted");
    }
}
