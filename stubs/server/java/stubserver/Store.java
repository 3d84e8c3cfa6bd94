/*
 * Stand-in for the app's backend (which can't be had here): the in-memory store of the stand-in
 * server. The option lists and the seed rows come from stubs/server/data.json; everything the app
 * changes lives here until the server stops.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Named tables of string rows, each row keyed by its "id"; plus the option lists of data.json. */
final class Store {
    final JsonObject options;
    final JsonObject settings;
    private final Map<String, LinkedHashMap<String, Map<String, String>>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> next = new LinkedHashMap<>();

    Store(Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        options = data.getAsJsonObject("options");
        settings = data.getAsJsonObject("settings");
        next.put("users", settings.get("first_user_id").getAsInt());
        // Every other top-level array of objects is a table of seed rows (users, news, ...).
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                Map<String, String> r = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : row.getAsJsonObject().entrySet())
                    r.put(f.getKey(), f.getValue().isJsonNull() ? "" : f.getValue().getAsString());
                insert(e.getKey(), r);
            }
        }
    }

    String setting(String key) {
        return settings.get(key).getAsString();
    }

    /** Adds a row; gives it the next id of its table unless it has one. Returns the id. */
    String insert(String table, Map<String, String> row) {
        LinkedHashMap<String, Map<String, String>> t = tables.computeIfAbsent(table, k -> new LinkedHashMap<>());
        String id = row.get("id");
        int n = next.getOrDefault(table, 1);
        if (id == null || id.isEmpty()) {
            id = String.valueOf(n);
            row.put("id", id);
        }
        try {
            n = Math.max(n, Integer.parseInt(id) + 1);
        } catch (NumberFormatException ignored) {
        }
        next.put(table, n);
        t.put(id, row);
        return id;
    }

    Map<String, String> get(String table, String id) {
        LinkedHashMap<String, Map<String, String>> t = tables.get(table);
        return t == null || id == null ? null : t.get(id);
    }

    /** Rows in insertion order (live maps, copied list). */
    List<Map<String, String>> rows(String table) {
        LinkedHashMap<String, Map<String, String>> t = tables.get(table);
        return t == null ? new ArrayList<>() : new ArrayList<>(t.values());
    }

    List<Map<String, String>> find(String table, Predicate<Map<String, String>> p) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows(table)) if (p.test(r)) out.add(r);
        return out;
    }

    Map<String, String> first(String table, Predicate<Map<String, String>> p) {
        for (Map<String, String> r : rows(table)) if (p.test(r)) return r;
        return null;
    }

    void remove(String table, String id) {
        LinkedHashMap<String, Map<String, String>> t = tables.get(table);
        if (t != null) t.remove(id);
    }

    void removeWhere(String table, Predicate<Map<String, String>> p) {
        LinkedHashMap<String, Map<String, String>> t = tables.get(table);
        if (t != null) t.values().removeIf(p);
    }

    // ---- option lists ----

    /** An option list: either [{"id","name",...}] or plain names. */
    JsonArray list(String name) {
        return options.getAsJsonArray(name);
    }

    static String name(JsonElement e) {
        return e.isJsonObject() ? e.getAsJsonObject().get("name").getAsString() : e.getAsString();
    }

    static String id(JsonElement e) {
        return e.getAsJsonObject().get("id").getAsString();
    }

    /** Names of a list joined with ",", the form the app splits into spinner items. */
    String names(JsonArray list) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : list) out.add(name(e));
        return String.join(",", out);
    }

    String ids(JsonArray list) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : list) out.add(id(e));
        return String.join(",", out);
    }

    /** The entry of a list whose id or name (ignoring case) is the value, or null. */
    static JsonObject entry(JsonArray list, String value) {
        if (list == null || value == null) return null;
        for (JsonElement e : list)
            if (e.isJsonObject() && (id(e).equals(value.trim()) || name(e).equalsIgnoreCase(value.trim())))
                return e.getAsJsonObject();
        return null;
    }

    /** A name for an id (or a name) of a list; an unknown value stays as it was sent. */
    static String nameOf(JsonArray list, String value) {
        JsonObject e = entry(list, value);
        return e == null ? value : e.get("name").getAsString();
    }

    /** Position of a plain name in a list, ignoring case; -1 when absent. */
    static int indexOf(JsonArray list, String value) {
        for (int i = 0; i < list.size(); i++) if (name(list.get(i)).equalsIgnoreCase(value.trim())) return i;
        return -1;
    }

    /** All castes, states: the nested lists of every religion or country. */
    JsonArray nested(String list, String child) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(list)) out.addAll(e.getAsJsonObject().getAsJsonArray(child));
        return out;
    }
}
