// Stand-in for CityPicker's OnPickListener (com.zaaach:citypicker 2.0.x): a picked city, or a request to locate.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City data);

    void onLocate();
}
