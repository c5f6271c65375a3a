package com.norsavo.baichengfu.Bean;

/**
 * The signed-in user. Gson fills it from UserInfoBean/UserListBean data, so the field names are
 * the JSON keys; MyApplication rebuilds it from SharedPreferences with the six-argument
 * constructor, which leaves token, addressId, phoneNumber and userName null.
 */
public class UserInfoModel {
    private String id;
    private int type;
    private String headUrl;
    private String nickName;
    private int integral;
    private String parentId;
    private String token;
    private String addressId;
    private String phoneNumber;
    private String userName;

    public UserInfoModel() {
    }

    public UserInfoModel(String id, int type, String headUrl, String nickName, int integral, String parentId) {
        this.id = id;
        this.type = type;
        this.headUrl = headUrl;
        this.nickName = nickName;
        this.integral = integral;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public int getIntegral() {
        return integral;
    }

    public String getParentId() {
        return parentId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Null until the first-time profile is filled in; then "province city region".
     */
    public String getAddressId() {
        return addressId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserName() {
        return userName;
    }
}
