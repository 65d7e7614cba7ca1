// Stand-in for the app's REST server (POST prefServer + "/index.php/api/serviceMissingKid/<name>/format/json/"),
// which can't be had.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small JDK HTTP server written from the app's callers: it reads the form-urlencoded posts,
 * answers every endpoint in the shapes the app parses, computing the replies from an in-memory {@link Store} seeded
 * from stubs/server/seed.json, and keeps what is posted. Errors are a JSON array of {message} with status 404 (wrong
 * account or unknown record), 300 (malformed post), 402 (nanny search while the account is unpaid) or 500.
 * Photos are served back at GET <url>/photos/<name>. Standalone: port from stubs/server/stub.properties.
 */
public class StubServer {
    static final String API = "/index.php/api/serviceMissingKid/";
    static final int PAGE_SIZE = 10;
    static final String[] RATES = {"rate_one", "rate_two", "rate_three", "rate_four", "rate_five", "rate_six", "rate_seven", "rate_eight"};

    private final HttpServer http;
    private final Store store;

    /** An error reply: status code and the message sent as [{message}]. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with a fresh store from the seed file. */
    public static StubServer start(int port) throws IOException, JSONException {
        StubServer s = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0),
                Store.load("stubs/server/seed.json"));
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        try (Reader r = new FileReader("stubs/server/stub.properties")) {
            props.load(r);
        }
        StubServer s = start(Integer.parseInt(props.getProperty("port", "8089").trim()));
        System.out.println("Stub server running at " + s.url() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        int code = 200;
        byte[] body;
        try {
            synchronized (store) {
                if (path.startsWith("/photos/")) {
                    String photo = store.photos.get(path.substring("/photos/".length()));
                    if (photo == null) throw new Fail(404, "No such photo");
                    body = Base64.getMimeDecoder().decode(photo);
                    type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                } else if (path.startsWith(API)) {
                    body = call(path.substring(API.length()).split("/")[0], form(ex)).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    throw new Fail(404, "Unknown path " + path);
                }
            }
        } catch (Fail f) {
            code = f.code;
            body = messages(f.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | IllegalArgumentException | IOException e) {
            code = 300;
            body = messages("Malformed request: " + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            body = messages("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONArray call(String name, Map<String, String> p) throws IOException, JSONException {
        switch (name) {
            case "chieflogin": return chiefLogin(p);
            case "abusesreported": officer(p); return store.abuses;
            case "abusestatus": return abuseStatus(officer(p), p);
            default: break;
        }
        String user = account(p);
        switch (name) {
            case "countydata":
                return arr(obj("countyarr", store.counties), obj("abusetypearr", store.abuseTypes), obj("locationarr", store.locations),
                        obj("villagearr", store.villages), obj("subvillagearr", store.subVillages));
            case "bloodgroupdata": return store.bloodGroups;
            case "nannycriteriadata":
                return copy(store.services).put(obj("agegrouparr", store.ageGroups)).put(obj("durationarr", store.durations))
                        .put(obj("areaarr", store.areas)).put(obj("countyarr", store.counties));
            case "otherservicecriteriadata": return copy(store.services).put(obj("areaarr", store.areas));
            case "companydataarea": return companies();
            case "child": return child(p, user);
            case "adult": return adult(p, user);
            case "nanny": return nanny(p);
            case "nannydatanationalid": return nannyById(req(p, "natid"));
            case "nannydataarea": return nannySearch(p, user);
            case "bookservice": return book(p, user);
            case "nannydatabooked": return booked(p, user);
            case "nannyrate": return rate(p);
            case "news": case "safetytips": case "reportedrescuedkids": case "reportedmissingkids":
            case "kidsprograms": case "kidsevents": case "parentcorner": return list(store.pages.get(name));
            case "daysafetytip": return dayTip();
            case "reportabuse": return reportAbuse(p, user);
            case "reportmissing": return reportMissing(p, user);
            case "blacklistnanny": return blacklist(p);
            case "coordinatordata": return store.coordinators;
            case "feedback": return feedback(p, user);
            default: throw new Fail(404, "Unknown endpoint " + name);
        }
    }

    // ---- accounts and officers

    private String account(Map<String, String> p) {
        String user = p.get("uName"), pass = store.accounts.get(user);
        if (pass == null || !pass.equals(p.get("pass"))) throw new Fail(404, "Wrong API user name or password");
        return user;
    }

    private JSONArray chiefLogin(Map<String, String> p) throws JSONException {
        JSONObject o = store.officer(p.get("uName"));
        if (o == null || !o.getString("pass").equals(p.get("pass"))) throw new Fail(404, "Wrong user name or password");
        String token = UUID.randomUUID().toString();
        store.tokens.put(o.getString("user"), token);
        return arr(obj("token", token, "role", o.getString("role")));
    }

    /** The officer whose user name is uName and whose chieflogin token is pass. */
    private JSONObject officer(Map<String, String> p) throws JSONException {
        String token = store.tokens.get(p.get("uName"));
        if (token == null || !token.equals(p.get("pass"))) throw new Fail(404, "Please log in again");
        return store.officer(p.get("uName"));
    }

    private JSONArray abuseStatus(JSONObject officer, Map<String, String> p) throws JSONException {
        JSONObject r = store.abuse(req(p, "abuse"));
        if (r == null) throw new Fail(404, "No report " + p.get("abuse"));
        switch (req(p, "status")) {
            case "accept_status":
                r.put("accepted_by_" + officer.getString("role"), officer.getString("name"));
                if (officer.getString("role").equals("chief")) r.put("verifier_role", officer.getString("title"));
                break;
            case "verify_status": r.put("Status", "Verified").put("Verified", "true"); break;
            case "active_status":
                r.put("Status", "Active").put("comment", p.getOrDefault("comment", ""));
                if (!p.getOrDefault("docphoto", "").isEmpty()) r.put("docphoto", photo("abuse_" + r.getString("id") + ".jpg", p.get("docphoto")));
                break;
            case "close_status": r.put("Status", "Closed"); break;
            default: throw new Fail(300, "Unknown status " + p.get("status"));
        }
        return messages("Report status updated");
    }

    // ---- records posted by the app

    private JSONArray child(Map<String, String> p, String user) throws IOException, JSONException {
        Map<String, String> files = unzip(req(p, "data"));
        JSONObject c = new JSONObject().put("account", user).put("student", entry(files, "student.data")).put("medical", entry(files, "medical.data"));
        for (String k : new String[]{"childid", "filename", "birthdate", "county", "subcounty", "division", "location", "sublocation", "country"})
            c.put(k, p.getOrDefault(k, ""));
        store.children.put(req(p, "childid"), c);
        return messages("Child details saved");
    }

    private JSONArray adult(Map<String, String> p, String user) throws JSONException {
        JSONObject a = new JSONObject(req(p, "data")).put("account", user).put("ref", p.getOrDefault("ref", ""));
        store.adults.put(str(a, "recordId"), a);
        return messages("Adult details saved");
    }

    private JSONArray nanny(Map<String, String> p) throws IOException, JSONException {
        JSONObject d = entry(unzip(req(p, "data")), "nanny.data");
        String natId = str(d, "id_number");
        if (natId.isEmpty()) throw new Fail(300, "The nanny has no national id");
        JSONObject n = store.nanny(natId);
        if (n == null) {
            n = obj("record_id", str(d, "record_id"), "national_id", natId, "booked_status", "available", "blacklisted", "false",
                    "blacklistinfo", "", "services", new JSONArray(), "areas", new JSONArray(), "agegroups", new JSONArray(), "ratings", new JSONArray());
            store.addNanny(n);
        }
        store.nannies.putIfAbsent(str(d, "record_id"), n); // every record id posted for her finds her
        n.put("name", str(d, "fnames")).put("phone_number", str(d, "mobile_phone")).put("email", str(d, "email_address"));
        String[][] shots = {{"passport_photo", "photo", "_photo.jpg"}, {"front_photo", "idfrontphoto", "_front.jpg"}, {"back_photo", "idbackphoto", "_back.jpg"}};
        for (String[] s : shots) if (!str(d, s[0]).isEmpty()) n.put(s[1], photo(natId + s[2], str(d, s[0])));
        return messages("Nanny " + str(d, "fnames") + " saved");
    }

    private JSONArray book(Map<String, String> p, String user) throws JSONException {
        JSONObject b = new JSONObject(req(p, "data"));
        JSONObject n = store.nannies.get(str(b, "nanny_record_id"));
        if (n == null) throw new Fail(404, "No nanny with record id " + str(b, "nanny_record_id"));
        b.put("account", user);
        for (String k : new String[]{"agentline", "imei", "dvcline"}) b.put(k, p.getOrDefault(k, ""));
        store.bookings.add(b);
        n.put("booked_status", "booked");
        return messages("Your booking of " + n.getString("name") + " has been received");
    }

    private JSONArray rate(Map<String, String> p) throws JSONException {
        JSONObject d = new JSONObject(req(p, "data"));
        JSONObject n = store.nannies.get(str(d, "record_id"));
        if (n == null) throw new Fail(404, "No nanny with record id " + str(d, "record_id"));
        JSONArray set = new JSONArray();
        for (String k : RATES) set.put(Double.parseDouble(str(d, k)));
        n.getJSONArray("ratings").put(set);
        return messages("Thank you for rating " + n.getString("name"));
    }

    private JSONArray blacklist(Map<String, String> p) throws JSONException {
        String reason = req(p, "reason");
        JSONObject n = store.nanny(req(p, "natid"));
        if (n == null) throw new Fail(404, "No nanny with national id " + p.get("natid"));
        n.put("blacklisted", "true").put("blacklistinfo", reason);
        return messages("Nanny " + n.getString("name") + " has been blacklisted");
    }

    private JSONArray reportAbuse(Map<String, String> p, String user) throws JSONException {
        String id = String.valueOf(store.abuses.length() + 1), caseNumber = String.valueOf(1001 + store.abuses.length());
        JSONObject r = obj("id", id, "CaseNumber", caseNumber, "abuse_type", req(p, "abuse_type"), "abuse_details", req(p, "abuse_details"),
                "Status", "UnVerified", "Verified", "false", "verifier_role", JSONObject.NULL, "accepted_by_chief", JSONObject.NULL,
                "accepted_by_police", JSONObject.NULL, "accepted_by_hospital", JSONObject.NULL, "account", user);
        for (String k : new String[]{"location", "locationarea", "village", "subvillage"}) r.put(k, p.getOrDefault(k, ""));
        store.abuses.put(r);
        return messages("Report received. Case number " + caseNumber);
    }

    private JSONArray reportMissing(Map<String, String> p, String user) throws JSONException {
        JSONArray missing = store.pages.get("reportedmissingkids");
        JSONObject m = obj("title", req(p, "childname"), "time", now(), "account", user,
                "description", "Child id " + p.get("childid") + ", born " + p.get("birthdate") + ", guardian phone " + p.get("guardianphone")
                        + ". Last with nanny " + p.get("nannyname") + " (id " + p.get("nannyid") + ", phone " + p.get("nannyphone") + ").");
        for (String k : new String[]{"childid", "birthdate", "guardianphone", "nannyname", "nannyid", "nannyphone"}) m.put(k, p.getOrDefault(k, ""));
        if (!p.getOrDefault("photo", "").isEmpty()) m.put("image", photo("missing_" + missing.length() + ".jpg", p.get("photo")));
        missing.put(m);
        return messages("Missing child report received");
    }

    private JSONArray feedback(Map<String, String> p, String user) throws JSONException {
        if (p.getOrDefault("message", "").trim().isEmpty()) throw new Fail(300, "Please write your feedback");
        store.feedback.add(obj("account", user, "message", p.get("message"), "time", now()));
        return messages("Thank you for your feedback");
    }

    // ---- nanny lists

    private JSONArray nannyById(String natId) throws JSONException {
        JSONObject n = store.nanny(natId);
        if (n == null) throw new Fail(404, "No nanny with national id " + natId);
        return arr(obj("name", str(n, "name"), "national_id", natId, "phone_number", str(n, "phone_number"),
                "blacklisted", str(n, "blacklisted"), "blacklistinfo", str(n, "blacklistinfo"),
                "photo", photoUrl(n, "photo"), "idfrontphoto", photoUrl(n, "idfrontphoto"), "idbackphoto", photoUrl(n, "idbackphoto")));
    }

    /** Nannies in the area offering any of the services (criteria) and, if given, any of the age groups, trained or not per tstatus. */
    private JSONArray nannySearch(Map<String, String> p, String user) throws JSONException {
        if (!store.paid.contains(user)) throw new Fail(402, "Your account is not activated. Please pay for activation to search for nannies.");
        String area = req(p, "area"), trained = p.getOrDefault("tstatus", "");
        Set<String> services = ids(p.get("criteria")), ages = ids(p.get("agecriteria"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject n : new LinkedHashSet<>(store.nannies.values())) {
            if (ids(n, "areas").contains(area) && (services.isEmpty() || any(ids(n, "services"), services))
                    && (ages.isEmpty() || any(ids(n, "agegroups"), ages)) && (trained.isEmpty() || trained.equalsIgnoreCase(str(n, "trained"))))
                found.add(n);
        }
        return page(found, p);
    }

    private JSONArray booked(Map<String, String> p, String user) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject b : store.bookings) {
            JSONObject n = store.nannies.get(str(b, "nanny_record_id"));
            if (b.getString("account").equals(user) && n != null && !found.contains(n)) found.add(n);
        }
        return page(found, p);
    }

    private JSONArray page(List<JSONObject> all, Map<String, String> p) throws JSONException {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1").trim()));
        int total = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) data.put(nannyRow(all.get(i)));
        return arr(obj("next_page", Math.min(page + 1, total), "total_pages", total, "current_page", page, "original_search", "true", "data", data));
    }

    /** A nanny as the search lists read it; each of the eight sub-ratings is the mean over all rating sets. */
    private JSONObject nannyRow(JSONObject n) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : new String[]{"name", "age", "phone_number", "record_id", "moreinfo", "hasVideo", "youtubeVideo", "email", "webAddress",
                "booked_status", "expectedSalary", "blacklisted", "maritalStatus", "religion", "educationLevel", "language"})
            r.put(k, n.isNull(k) ? JSONObject.NULL : n.get(k));
        JSONObject c = store.company(str(n, "company"));
        r.put("company", c == null ? JSONObject.NULL : c.get("companyname")).put("logo", c == null ? JSONObject.NULL : photoUrl(c, "photo"));
        r.put("photo", photoUrl(n, "photo"));
        JSONArray sets = n.optJSONArray("ratings"), ratings = new JSONArray();
        double sum = 0;
        for (int i = 0; sets != null && sets.length() > 0 && i < RATES.length; i++) {
            double s = 0;
            for (int j = 0; j < sets.length(); j++) s += sets.getJSONArray(j).getDouble(i);
            double mean = Math.round(s / sets.length() * 10) / 10.0;
            ratings.put(obj("Rating", mean));
            sum += mean;
        }
        return r.put("rating", ratings.length() == 0 ? 0 : (int) Math.round(sum / ratings.length())).put("ratings", ratings);
    }

    private JSONArray companies() throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject c : Store.objects(store.companies))
            a.put(obj("photo", photoUrl(c, "photo"), "companyname", c.get("companyname"), "description", c.get("description"), "recordid", c.get("recordid")));
        return a;
    }

    // ---- news-like lists

    private JSONArray list(JSONArray items) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject i : Store.objects(items))
            a.put(obj("title", i.get("title"), "description", i.get("description"), "time", i.get("time"),
                    "image", store.photos.getOrDefault(str(i, "image"), "")));
        return a;
    }

    private JSONArray dayTip() throws JSONException {
        JSONArray tips = store.pages.get("safetytips");
        return list(new JSONArray().put(tips.get(LocalDate.now().getDayOfYear() % tips.length())));
    }

    // ---- helpers

    /** Keeps a posted Base64 picture under name and returns the name. */
    private String photo(String name, String base64) {
        store.photos.put(name, base64.replaceAll("\\s", ""));
        return name;
    }

    private Object photoUrl(JSONObject o, String key) {
        return o.isNull(key) ? JSONObject.NULL : url() + "/photos/" + o.optString(key);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query) + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : all.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return p;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    /** A required form field; missing or empty answers 300. */
    private static String req(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(300, "Missing " + key);
        return v;
    }

    /** The text of a field, "" when missing or JSON null. */
    private static String str(JSONObject o, String key) {
        return o.isNull(key) ? "" : o.optString(key);
    }

    private static Map<String, String> unzip(String base64) throws IOException {
        Map<String, String> files = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) files.put(e.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
        return files;
    }

    /** The JSON of the zip entry whose name ends with fileName (Compress may keep directories in the names). */
    private static JSONObject entry(Map<String, String> files, String fileName) throws JSONException {
        for (Map.Entry<String, String> e : files.entrySet()) if (e.getKey().endsWith(fileName)) return new JSONObject(e.getValue());
        throw new Fail(300, "The upload holds no " + fileName);
    }

    private static Set<String> ids(String commaJoined) {
        Set<String> s = new HashSet<>();
        for (String id : (commaJoined == null ? "" : commaJoined).split(",")) if (!id.trim().isEmpty()) s.add(id.trim());
        return s;
    }

    private static Set<String> ids(JSONObject o, String key) throws JSONException {
        Set<String> s = new HashSet<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) s.add(a.getString(i));
        return s;
    }

    private static boolean any(Set<String> have, Set<String> wanted) {
        for (String w : wanted) if (have.contains(w)) return true;
        return false;
    }

    private static JSONArray copy(JSONArray a) throws JSONException {
        return new JSONArray(a.toString());
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static JSONObject obj(Object... keyValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    static JSONArray arr(Object... items) {
        return new JSONArray(Arrays.asList(items));
    }

    static JSONArray messages(String message) {
        JSONArray a = new JSONArray();
        try {
            a.put(new JSONObject().put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return a;
    }
}
