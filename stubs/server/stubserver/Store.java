// Part of the stand-in for the app's REST server (see StubServer).
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stub server's data, kept in memory and seeded from stubs/server/seed.json. Records are org.json objects with
 * the field names the app reads; the fields are public so that tests can assert on what the app posted.
 */
public class Store {
    public final Map<String, String> accounts = new HashMap<>();   // API user -> password
    public final Set<String> paid = new HashSet<>();                // paid API users; accounts start unpaid, only test code adds one
    public final Map<String, String> photos = new HashMap<>();      // name -> Base64, served at <url>/photos/<name>
    public final Map<String, String> tokens = new HashMap<>();      // officer user -> token given by chieflogin
    public final JSONArray counties, bloodGroups, services, ageGroups, durations, areas, companies,
            abuseTypes, locations, villages, subVillages, officers, coordinators, abuses;
    public final Map<String, JSONArray> pages = new HashMap<>();    // list endpoint -> [{title, description, time, image}]
    public final Map<String, JSONObject> nannies = new LinkedHashMap<>();        // record id -> nanny; a nanny saved again gets each posted id
    public final Map<String, JSONObject> nanniesByNatId = new HashMap<>();       // national id -> nanny
    public final Map<String, JSONObject> children = new LinkedHashMap<>();       // child record id -> posted child
    public final Map<String, JSONObject> adults = new LinkedHashMap<>();         // adult recordId -> posted adult
    public final List<JSONObject> bookings = new ArrayList<>(), feedback = new ArrayList<>();

    public Store(JSONObject seed) throws JSONException {
        for (JSONObject a : objects(seed.getJSONArray("accounts"))) accounts.put(a.getString("user"), a.getString("pass"));
        JSONObject p = seed.getJSONObject("photos");
        for (Iterator<String> k = p.keys(); k.hasNext(); ) {
            String name = k.next();
            photos.put(name, p.getString(name));
        }
        counties = seed.getJSONArray("counties");
        bloodGroups = seed.getJSONArray("bloodgroups");
        services = seed.getJSONArray("services");
        ageGroups = seed.getJSONArray("agegroups");
        durations = seed.getJSONArray("durations");
        areas = seed.getJSONArray("areas");
        companies = seed.getJSONArray("companies");
        abuseTypes = seed.getJSONArray("abusetypes");
        locations = seed.getJSONArray("locations");
        villages = seed.getJSONArray("villages");
        subVillages = seed.getJSONArray("subvillages");
        officers = seed.getJSONArray("officers");
        coordinators = seed.getJSONArray("coordinators");
        abuses = seed.getJSONArray("abuses");
        JSONObject pg = seed.getJSONObject("pages");
        for (Iterator<String> k = pg.keys(); k.hasNext(); ) {
            String name = k.next();
            pages.put(name, pg.getJSONArray(name));
        }
        for (JSONObject n : objects(seed.getJSONArray("nannies"))) addNanny(n);
    }

    public static Store load(String path) throws IOException, JSONException {
        return new Store(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
    }

    public void addNanny(JSONObject n) throws JSONException {
        nannies.put(n.getString("record_id"), n);
        nanniesByNatId.put(n.getString("national_id"), n);
    }

    public JSONObject nanny(String nationalId) {
        return nanniesByNatId.get(nationalId);
    }

    public JSONObject abuse(String id) throws JSONException {
        return find(abuses, "id", id);
    }

    public JSONObject officer(String user) throws JSONException {
        return find(officers, "user", user);
    }

    public JSONObject company(String recordId) throws JSONException {
        return find(companies, "recordid", recordId);
    }

    static JSONObject find(JSONArray a, String key, String value) throws JSONException {
        for (JSONObject o : objects(a)) if (o.getString(key).equals(value)) return o;
        return null;
    }

    static List<JSONObject> objects(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }
}
