package com.norsavo.baichengfu.Bean;

/**
 * One row of base/appuser_address; the fields are the keys creatAddress sends. type 10 marks the
 * default address, 20 any other.
 */
public class ShippingAddressModel {
    private String id;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String region;
    private String street;
    private int type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getStreet() {
        return street;
    }

    public int getType() {
        return type;
    }
}
