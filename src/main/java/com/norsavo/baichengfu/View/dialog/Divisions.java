/*
 * Loads the administrative divisions from the assets file area.json on the first call and caches
 * them in a static list. get parses each JSON object into a DivisionModel and keeps the level-1
 * entries as the returned list. It also indexes every entry by id in a SparseArray, so that a
 * second pass can link each entry to its parent and add it to the parent's children. Later calls
 * return the same list without reading the file again.
 */
package com.norsavo.baichengfu.View.dialog;

import android.content.Context;
import android.util.SparseArray;

import com.norsavo.baichengfu.Bean.DivisionModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Divisions {
    private static List<DivisionModel> divisions;

    /**
     * Fields are read in order. If one is missing or has the wrong type, the stack trace is
     * printed and that field and the ones after it keep their defaults, but the model is still
     * returned.
     */
    private static DivisionModel parse(JSONObject json) {
        DivisionModel d = new DivisionModel();
        try {
            d.id = json.getInt("id");
            d.name = json.getString("name");
            d.lvl = json.getInt("lvl");
            d.parentId = json.getInt("parent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static List<DivisionModel> get(Context context) {
        if (divisions != null) {
            return divisions;
        }
        // Assigned before parsing starts, so a failed or partial parse is cached too and returned
        // on every later call.
        divisions = new ArrayList<>(4000);
        SparseArray<DivisionModel> all = new SparseArray<>(4000);
        try {
            JSONArray json = new JSONArray(readJson(context));
            for (int i = 0; i < json.length(); i++) {
                DivisionModel m = parse(json.getJSONObject(i));
                // Level-1 entries are the roots handed back to callers, and every entry also goes
                // into the id map. A duplicate id replaces the earlier map entry, though an
                // earlier level-1 one stays in divisions.
                if (m.lvl == 1) {
                    divisions.add(m);
                }
                all.put(m.id, m);
            }
            // Linking runs only after every entry is in the map, so a child listed before its
            // parent in the file still finds it. SparseArray iterates in ascending key order, so
            // each children list ends up sorted by id.
            for (int i = 0; i < all.size(); i++) {
                DivisionModel m = all.valueAt(i);
                // A parentId of 0 means no parent. An entry whose parent is 5 is appended to the
                // children of the entry with id 5.
                if (m.parentId != 0) {
                    m.parent = all.get(m.parentId);
                    if (m.parent.children == null) {
                        m.parent.children = new ArrayList<>(40);
                    }
                    m.parent.children.add(m);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return divisions;
    }


    private static String readJson(Context context) {
        // Fallback text, so get parses an empty array when the asset cannot be opened.
        String data = "[]";
        try {
            InputStream istr = context.getAssets().open("area.json");
            // Reads as many bytes as available() reports, in one read call, and decodes only the
            // bytecount actually read, using the platform default charset.
            int size = istr.available();
            byte[] buffer = new byte[size];
            int byteCount = istr.read(buffer);
            istr.close();
            data = new String(buffer, 0, byteCount);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

}
