// Stand-in for CityPicker (com.zaaach:citypicker 2.0.x), which no registry here serves: show() opens a dialog
// listing the located city first, then the cities (level-2 entries of the app's assets/area.json, or a short
// built-in list). A pick goes to onPick; without a located city, onLocate is called and the row can retry.
package com.zaaach.citypicker;

import androidx.fragment.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.List;

public class CityPicker {
    private FragmentManager fragmentManager;
    private int animationStyle;
    private boolean enableAnimation;
    private final CityPickerDialogFragment dialog = new CityPickerDialogFragment();

    public static CityPicker getInstance() {
        return new CityPicker();
    }

    public CityPicker setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public CityPicker enableAnimation(boolean enable) {
        enableAnimation = enable;
        return this;
    }

    public CityPicker setAnimationStyle(int style) {
        animationStyle = style;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        dialog.locateComplete(city, city == null ? 0 : com.zaaach.citypicker.model.LocateState.SUCCESS);
        return this;
    }

    public CityPicker setHotCities(List<City> hotCities) {
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        dialog.listener = listener;
        return this;
    }

    public void show() {
        dialog.animationStyle = enableAnimation ? animationStyle : 0;
        dialog.show(fragmentManager, "CityPicker");
        if (dialog.locatedCity == null && dialog.listener != null) {
            dialog.listener.onLocate();
        }
    }

    public void locateComplete(LocatedCity city, int state) {
        dialog.locateComplete(city, state);
    }
}
