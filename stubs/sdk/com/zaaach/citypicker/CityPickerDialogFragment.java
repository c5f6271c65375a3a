// Part of the CityPicker stand-in (com.zaaach:citypicker 2.0.x): the dialog with the city list.
package com.zaaach.citypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityPickerDialogFragment extends DialogFragment {
    OnPickListener listener;
    LocatedCity locatedCity;
    int animationStyle;
    private int locateState;
    private final List<City> cities = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    void locateComplete(LocatedCity city, int state) {
        locatedCity = state == LocateState.SUCCESS ? city : null;
        locateState = state;
        if (adapter != null) {
            adapter.remove(adapter.getItem(0));
            adapter.insert(locatedRow(), 0);
        }
    }

    private String locatedRow() {
        if (locatedCity != null) {
            return "定位城市：" + locatedCity.getName();
        }
        return locateState == 0 ? "正在定位..." : "定位失败，点击重试";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (cities.isEmpty()) {
            loadCities(requireContext());
        }
        // Only the located row and the full city list are shown in this stub, unlike upstream
        // CityPicker, whose dialog also has hot cities, a search box and an index bar.
        List<String> rows = new ArrayList<>();
        rows.add(locatedRow());
        for (City city : cities) {
            rows.add(city.getName());
        }
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows);
        ListView listView = new ListView(requireContext());
        listView.setAdapter(adapter);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle("选择城市")
                .setView(listView)
                .setNegativeButton("取消", null)
                .create();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0 && locatedCity == null) {
                locateState = 0;
                adapter.remove(adapter.getItem(0));
                adapter.insert(locatedRow(), 0);
                if (listener != null) {
                    listener.onLocate();
                }
                return;
            }
            City city = position == 0 ? locatedCity : cities.get(position - 1);
            dismiss();
            if (listener != null) {
                listener.onPick(position, city);
            }
        });
        if (animationStyle != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(animationStyle);
        }
        return dialog;
    }

    /** Cities are the level-2 entries of assets/area.json, named without a trailing 市; "市辖区" takes its province's name. */
    private void loadCities(Context context) {
        try (InputStream in = context.getAssets().open("area.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            Map<Integer, String> provinces = new HashMap<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                if (o.optInt("lvl") == 1) {
                    provinces.put(o.optInt("id"), o.optString("name"));
                }
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                if (o.optInt("lvl") != 2) {
                    continue;
                }
                String province = provinces.get(o.optInt("parent"));
                String name = o.optString("name");
                if (name.equals("市辖区") && province != null) {
                    name = province;
                }
                cities.add(new City(name.replaceAll("市$", ""), province, String.valueOf(o.optInt("id"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
