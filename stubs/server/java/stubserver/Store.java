// Stand-in for the app's backend (stubs/server): the in-memory tables and the generic
// base/<table>/list rules (filters, sorts, paging) the app's lists send.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables map a name to a list of mutable JsonObject rows. find, where and select hand back those
 * same row objects, so a caller that edits a returned row changes the table itself.
 */
final class Store {
    /** Lists shown newest first; the others keep the order rows were added in. */
    private static final Set<String> NEWEST_FIRST = new HashSet<>(Arrays.asList("order", "appuser_notify",
            "product_comment", "custom_order", "topic", "appuser_room", "appuser_designer", "appuser_master",
            "appuser_topic", "appuser_sample", "appuser_product", "master_comment", "appuser_sell"));
    /** Fields the search text ("keyWords") is looked for in. */
    private static final String[] NAME_FIELDS = {"productName", "nickName", "sampleTitle", "topicTitle", "title"};
    /** Filter keys matched as "contains" rather than "equals". */
    private static final Set<String> CONTAINS = new HashSet<>(Arrays.asList("address", "sampleTitle", "num", "title"));
    /** Filter keys holding a ";"-list, matched against the row's ";"-list (any in common). */
    private static final Map<String, String> LIST_KEYS = new HashMap<>();

    static {
        // Both style filters read the same row field "style". For example, searchStyles "a;b"
        // matches a row whose style is "b;c" because they share "b".
        LIST_KEYS.put("searchStyles", "style");
        LIST_KEYS.put("searchSkills", "style");
        LIST_KEYS.put("material", "material");
        LIST_KEYS.put("furniture", "furniture");
        LIST_KEYS.put("sampleType", "sampleType");
    }

    /**
     * Tables are created lazily by table(), so a name that was never seeded reads as an empty
     * list.
     */
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /**
     * newId pre-increments, so the first id handed out is "100001".
     */
    private long seq = 100000;

    Store(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            // Top-level seed entries that are not arrays are skipped. An array element that is not
            // an object makes getAsJsonObject throw IllegalStateException.
            if (!e.getValue().isJsonArray()) continue;
            // deepCopy keeps later edits to rows from reaching the parsed seed object.
            for (JsonElement row : e.getValue().getAsJsonArray()) table(e.getKey()).add(row.getAsJsonObject().deepCopy());
        }
    }

    /**
     * computeIfAbsent keeps the empty list it creates, so even a read registers the table name.
     */
    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    String newId() {
        return String.valueOf(++seq);
    }

    JsonObject insert(String table, JsonObject row) {
        // Only an absent or JSON-null id or createDate is filled in. A supplied id is kept even if
        // another row already has it, and find then returns the first such row.
        if (str(row, "id") == null) row.addProperty("id", newId());
        if (str(row, "createDate") == null) row.addProperty("createDate", now());
        table(table).add(row);
        return row;
    }

    JsonObject find(String table, String id) {
        if (id == null) return null;
        // A linear scan comparing ids as strings.
        for (JsonObject row : table(table)) if (id.equals(str(row, "id"))) return row;
        return null;
    }

    /** Rows whose fields equal the given key/value pairs. */
    List<JsonObject> where(String table, String... keyValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            boolean ok = true;
            // keyValues must alternate key, value; an odd count reads past the end and throws
            // ArrayIndexOutOfBoundsException. With no pairs, every row matches. The inner loop
            // stops at the first mismatching pair.
            for (int i = 0; i < keyValues.length && ok; i += 2) ok = same(row.get(keyValues[i]), keyValues[i + 1]);
            if (ok) out.add(row);
        }
        return out;
    }

    void remove(String table, JsonObject row) {
        // Gson's JsonObject.equals compares members, so this removes the first row equal in
        // content, not necessarily the same instance.
        table(table).remove(row);
    }

    /** All rows of the table matching every key of the filter, sorted as searchType asks. */
    List<JsonObject> select(String table, JsonObject filter) {
        // Work on a copy so that reversing does not reorder the stored table.
        List<JsonObject> rows = new ArrayList<>(table(table));
        // Rows are appended by insert, so reversing puts the last-added row first.
        if (NEWEST_FIRST.contains(table)) Collections.reverse(rows);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) if (matches(table, row, filter)) out.add(row);
        // num reads a missing searchType as 0 and accepts a string such as "50". Code 0 gives no
        // sort for any table.
        Comparator<JsonObject> order = sortFor(table, (int) num(filter, "searchType"));
        // List.sort is stable, so rows with equal keys keep the newest-first or insertion order.
        if (order != null) out.sort(order);
        return out;
    }

    private boolean matches(String table, JsonObject row, JsonObject filter) {
        for (Map.Entry<String, JsonElement> e : filter.entrySet()) {
            String key = e.getKey();
            JsonElement v = e.getValue();
            // Filter values that are null, JSON objects or empty strings impose no condition.
            // Among arrays, only "ids" is checked.
            if (v == null || v.isJsonNull() || v.isJsonObject() || "searchType".equals(key)) continue;
            if (v.isJsonArray()) {
                // The row's id must equal one entry of the array. An empty ids array therefore
                // rejects every row.
                if ("ids".equals(key) && !contains(v.getAsJsonArray(), str(row, "id"))) return false;
                continue;
            }
            String value = v.getAsString();
            if (value.isEmpty()) continue;
            if (!matchOne(table, row, key, value)) return false;
        }
        return true;
    }

    private boolean matchOne(String table, JsonObject row, String key, String value) {
        switch (key) {
            // A case-sensitive substring search that passes if any one of NAME_FIELDS contains the
            // text.
            case "keyWords":
                for (String f : NAME_FIELDS) {
                    String s = str(row, f);
                    if (s != null && s.contains(value)) return true;
                }
                return false;
            // The filter matches the row's own category or its direct parent, one level only. For
            // example, ids "3;7" match a row in category "12" whose parentCategoryId is "7".
            case "searchCategoriesIds": {
                Set<String> ids = split(value);
                String cat = str(row, "categoriesId");
                JsonObject c = find("product_categories", cat);
                return ids.contains(cat) || (c != null && ids.contains(str(c, "parentCategoryId")));
            }
            // Bounds are inclusive. A non-numeric bound throws NumberFormatException out of
            // select. A row with no price field has cost 0, so it fails any positive gtCost.
            case "gtCost":
                return cost(row) >= Double.parseDouble(value);
            case "ltCost":
                return cost(row) <= Double.parseDouble(value);
            default:
                // The filter passes if the two ";"-sets intersect. A row missing the field gives
                // an empty set and never matches.
                if (LIST_KEYS.containsKey(key)) {
                    Set<String> have = split(str(row, LIST_KEYS.get(key)));
                    have.retainAll(split(value));
                    return !have.isEmpty();
                }
                if (CONTAINS.contains(key)) {
                    String s = str(row, key);
                    return s != null && s.contains(value);
                }
                // Without the field on the row, same returns false and the row is dropped.
                return same(row.get(key), value);
        }
    }

    /**
     * Codes 20–50 pick a sort. Code 50 is ascending price. Any other code or table keeps the
     * filtered order.
     */
    private static Comparator<JsonObject> sortFor(String table, int searchType) {
        switch (table) {
            case "product":
                if (searchType == 20) return desc("salesVolume");
                if (searchType == 30) return desc("favoriteNumber");
                if (searchType == 40) return desc("price");
                if (searchType == 50) return desc("price").reversed();
                return null;
            case "designer":
            case "master":
                return searchType == 20 ? desc("likecount") : null;
            case "sample_room":
                return searchType == 20 ? desc("focusCount") : null;
            default:
                return null;
        }
    }

    private static Comparator<JsonObject> desc(String field) {
        // Arguments are swapped to sort in descending order. Missing or unparseable fields count
        // as 0 and fall to the end.
        return (a, b) -> Double.compare(num(b, field), num(a, field));
    }

    /** The price a cost bound applies to: pricePer, price (low end of a "min-max" range) or cost. */
    private static double cost(JsonObject row) {
        // The first present field wins even if it does not parse, in which case the cost is 0. For
        // example, price "199-299" gives 199.
        for (String f : new String[]{"pricePer", "price", "cost"}) if (str(row, f) != null) return num(row, f);
        return 0;
    }

    // ---- value helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        // Arrays and objects come back as their JSON text.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A number from a numeric field or a numeric string; "199-299" gives 199; missing gives 0. */
    static double num(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null) return 0;
        // The search starts at index 1 so that a leading minus is not taken as a range: "-5" gives
        // -5, while "199-299" finds the dash at 3 and parses "199".
        int dash = s.indexOf('-', 1);
        try {
            return Double.parseDouble(dash > 0 ? s.substring(0, dash) : s);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** Equality that treats 10, 10.0 and "10" alike. */
    static boolean same(JsonElement e, String value) {
        // Arrays and objects never count as equal.
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return false;
        String s = e.getAsString();
        if (s.equals(value)) return true;
        try {
            // For example, "10" and "10.0" both parse to 10.0 and match. Non-numeric strings that
            // differ fail.
            return Double.parseDouble(s) == Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) if (same(e, value)) return true;
        return false;
    }

    static Set<String> split(String list) {
        Set<String> out = new HashSet<>();
        // Entries are trimmed and blanks dropped, so " a; ;b" gives {a, b} and null gives an empty
        // set.
        if (list != null) for (String s : list.split(";")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** Adds delta to a counter, keeping a string counter a string (MasterModel.likecount). */
    static void bump(JsonObject row, String field, int delta) {
        // The counter is truncated to a long and floored at 0. For example, 3.7 + 1 gives 4, and
        // "5" with delta -10 gives "0".
        long v = Math.max(0, (long) num(row, field) + delta);
        JsonElement old = row.get(field);
        // A counter stored as a string stays a string. A missing or numeric field is written as a
        // number.
        if (old != null && old.isJsonPrimitive() && ((JsonPrimitive) old).isString()) row.addProperty(field, String.valueOf(v));
        else row.addProperty(field, v);
    }

    static String now() {
        // Gives second-precision local time in the default time zone, built with a new formatter
        // on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
