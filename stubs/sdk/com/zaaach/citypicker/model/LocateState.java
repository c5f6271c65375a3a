// Stand-in for CityPicker's LocateState (com.zaaach:citypicker 2.0.x); SUCCESS keeps upstream's value.
package com.zaaach.citypicker.model;

public class LocateState {
    public static final int SUCCESS = 132;
}
