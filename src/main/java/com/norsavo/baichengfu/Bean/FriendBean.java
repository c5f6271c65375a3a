/*
 * Holds one feed post: the poster's picture URL and id, the text, a time string, a list of picture
 * URLs, and a merchandise link, text and sell string. The constructor sets every field and there
 * are no setters, so the values are fixed once built, except for the list's contents.
 */
package com.norsavo.baichengfu.Bean;

import java.util.List;

/*
整个朋友圈内容Bean
 */
public class FriendBean {

    private String avargeUrl;
    private String userID;
    private String userDiscissStr;
    private String timeStr;
    private List<String> discussUrlList;
    private String merchandiseUrl;
    private String merchandiseStr;
    private String merchandiseSell;

    /**
     * Stores discussUrlList as passed without copying it, so later changes to the caller's list
     * show through getDiscussUrlList, and a null argument stays null.
     */
    public FriendBean(String avargeUrl, String userID, String userDiscissStr, String timeStr, List<String> discussUrlList, String merchandiseUrl, String merchandiseStr, String merchandiseSell) {
        this.avargeUrl = avargeUrl;
        this.userID = userID;
        this.userDiscissStr = userDiscissStr;
        this.timeStr = timeStr;
        this.discussUrlList = discussUrlList;
        this.merchandiseUrl = merchandiseUrl;
        this.merchandiseStr = merchandiseStr;
        this.merchandiseSell = merchandiseSell;
    }

    public String getAvargeUrl() {
        return avargeUrl;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserDiscissStr() {
        return userDiscissStr;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public List<String> getDiscussUrlList() {
        return discussUrlList;
    }

    public String getMerchandiseUrl() {
        return merchandiseUrl;
    }

    public String getMerchandiseStr() {
        return merchandiseStr;
    }

    public String getMerchandiseSell() {
        return merchandiseSell;
    }

}
