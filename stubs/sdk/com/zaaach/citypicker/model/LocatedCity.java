// Stand-in for CityPicker's LocatedCity (com.zaaach:citypicker 2.0.x): the city found by location.
package com.zaaach.citypicker.model;

public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}
