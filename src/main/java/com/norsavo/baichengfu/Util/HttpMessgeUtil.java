/*
 * Wraps the app's server calls in one shared client object. Most public methods pick an endpoint
 * path and build a JSON envelope whose "data" member holds the request fields. They pass that
 * envelope to _postWithJson, which joins the path to the base url, attaches the current token
 * header and starts the request with the caller's GenericsCallback. Results reach callers only
 * through that callback, and the methods return nothing. List-style methods take a ready-made JSON
 * string and send it as is. The two upload methods and loadProductWithCheckState build their
 * requests directly instead of using the shared path.
 */
package com.norsavo.baichengfu.Util;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.norsavo.baichengfu.Bean.EvaluteProductModel;
import com.norsavo.baichengfu.Bean.HttpBean.AliPayBean;
import com.norsavo.baichengfu.Bean.HttpBean.BannerBean;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.CollectCommentListBean;
import com.norsavo.baichengfu.Bean.HttpBean.CollectDesignerListBean;
import com.norsavo.baichengfu.Bean.HttpBean.CollectMasterBean;
import com.norsavo.baichengfu.Bean.HttpBean.CollectProductBean;
import com.norsavo.baichengfu.Bean.HttpBean.CollectSampleListBean;
import com.norsavo.baichengfu.Bean.HttpBean.CollectTopicListBean;
import com.norsavo.baichengfu.Bean.HttpBean.CommConfigBean;
import com.norsavo.baichengfu.Bean.HttpBean.CommentBean;
import com.norsavo.baichengfu.Bean.HttpBean.CommentListBean;
import com.norsavo.baichengfu.Bean.HttpBean.ConditionBean;
import com.norsavo.baichengfu.Bean.HttpBean.ConfigurationBean;
import com.norsavo.baichengfu.Bean.HttpBean.CustomListBean;
import com.norsavo.baichengfu.Bean.HttpBean.CustomStepBean;
import com.norsavo.baichengfu.Bean.HttpBean.DesignerBean;
import com.norsavo.baichengfu.Bean.HttpBean.DesignerListBean;
import com.norsavo.baichengfu.Bean.HttpBean.EvaluteBean;
import com.norsavo.baichengfu.Bean.HttpBean.EvaluteListBean;
import com.norsavo.baichengfu.Bean.HttpBean.ExpressageBean;
import com.norsavo.baichengfu.Bean.HttpBean.HelpListBean;
import com.norsavo.baichengfu.Bean.HttpBean.HouseListBean;
import com.norsavo.baichengfu.Bean.HttpBean.ImageBean;
import com.norsavo.baichengfu.Bean.HttpBean.IntegralListBean;
import com.norsavo.baichengfu.Bean.HttpBean.ManagerBean;
import com.norsavo.baichengfu.Bean.HttpBean.MasterBean;
import com.norsavo.baichengfu.Bean.HttpBean.MasterCommentBean;
import com.norsavo.baichengfu.Bean.HttpBean.MasterKillBean;
import com.norsavo.baichengfu.Bean.HttpBean.MasterListBean;
import com.norsavo.baichengfu.Bean.HttpBean.NotifyBean;
import com.norsavo.baichengfu.Bean.HttpBean.NotifyListBean;
import com.norsavo.baichengfu.Bean.HttpBean.OrderBean;
import com.norsavo.baichengfu.Bean.HttpBean.OrderListBean;
import com.norsavo.baichengfu.Bean.HttpBean.OrderStateBean;
import com.norsavo.baichengfu.Bean.HttpBean.ProductBean;
import com.norsavo.baichengfu.Bean.HttpBean.ProductCategoriesBean;
import com.norsavo.baichengfu.Bean.HttpBean.ProductListBean;
import com.norsavo.baichengfu.Bean.HttpBean.ProductStandardEntityBean;
import com.norsavo.baichengfu.Bean.HttpBean.ProductStateBean;
import com.norsavo.baichengfu.Bean.HttpBean.PrototypeRoomBean;
import com.norsavo.baichengfu.Bean.HttpBean.PrototypeRoomListBean;
import com.norsavo.baichengfu.Bean.HttpBean.ShopCarListBean;
import com.norsavo.baichengfu.Bean.HttpBean.StandardConfigEntityBean;
import com.norsavo.baichengfu.Bean.HttpBean.TopicBean;
import com.norsavo.baichengfu.Bean.HttpBean.TopicListBean;
import com.norsavo.baichengfu.Bean.HttpBean.UserInfoBean;
import com.norsavo.baichengfu.Bean.OrderProductModel;
import com.norsavo.baichengfu.Bean.ProductModel;
import com.norsavo.baichengfu.Bean.ShippingAddressListBean;
import com.norsavo.baichengfu.Bean.ShopCarModel;
import com.norsavo.baichengfu.Bean.UserListBean;
import com.norsavo.baichengfu.wxapi.WxPayBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only mutable per-instance state is the token, so each method call is independent of the
 * others. Several requests may be in flight at once, and each reports back only to the callback it
 * was given.
 */
public class HttpMessgeUtil {
    /**
     * Endpoint paths are appended directly, so the trailing slash here is needed: this base plus
     * "app/login" gives a full path with exactly one separator. The field is public, static and
     * non-final, so reassigning it changes every request built afterwards.
     */
    public static String url = "https://www.shop.example:8444/";

    public static String imageUrl = "http://www.shop.example/prod/shop/images";
    /**
     * Created lazily by getInstance and held statically, so all callers share one token.
     */
    private static HttpMessgeUtil mInstance;
    /**
     * Sent as the "token" header by _postWithJson and by loadProductWithCheckState. Until setToken
     * runs, it holds the four-letter text "null", not a Java null.
     */
    private String token = "null";

    private HttpMessgeUtil() {

    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * class lock, makes two threads that both saw null create only one instance.
     */
    public static HttpMessgeUtil getInstance() {
        if (mInstance == null) {
            synchronized (HttpMessgeUtil.class) {
                if (mInstance == null) {
                    mInstance = new HttpMessgeUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each request reads the field when it is built. A new value therefore affects only requests
     * built after this call, and requests already started keep the header they had.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The shared send path for the JSON endpoints. method is a relative path such as
     * "base/order/load", and json is the complete serialized envelope, passed to the builder as a
     * parameter named "data" without being parsed again. The callback's type parameter is not
     * checked here; each public method narrows it through its own signature.
     */
    private void _postWithJson(String method, String json, GenericsCallback callback) {
        String actionUrl = url + method;
        OkHttpUtils.postWithJson().url(actionUrl).addHeader("token", token).addParams("data", json).build().execute(callback);
    }

    /**
     * Unlike most methods here, the phone number is itself the "data" value rather than an object
     * of fields, so the envelope is {"data":"<phone>"}.
     */
    public void getVerificationCode(String phoneNum, final GenericsCallback<BaseApi> callback) throws JSONException {
        String type = "app/send_smscode";//接口
        JSONObject json = new JSONObject();
        json.put("data", phoneNum);
        _postWithJson(type, json.toString(), callback);
    }

    public void registerUser(String checkCode, String password, String phone, String inviteCode, final GenericsCallback<BaseApi> callback) throws JSONException {
        String type = "app/regist";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("checkCode", checkCode);
        data.put("password", password);
        // inviteCode must not be null, because equals is called on it. An empty string leaves the
        // inviteCode key out of the body entirely.
        if (!inviteCode.equals("")) {
            data.put("inviteCode", inviteCode);
        }
        data.put("phone", phone);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * loginType goes out under "type" exactly as given. The callback is raw, so the caller chooses
     * the response type it parses into.
     */
    public void login(String checkCode, String password, String phoneNum, String loginType, final GenericsCallback callback) throws JSONException {
        String type = "app/login";//接口

        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("checkCode", checkCode);
        data.put("password", password);
        data.put("phone", phoneNum);
        data.put("type", loginType);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * The caller builds the whole envelope, and it is posted to app/thirdlogin unchanged.
     */
    public void loginForTencent(String json, final GenericsCallback callback) throws JSONException {
        String type = "app/thirdlogin";//接口
        _postWithJson(type, json, callback);
    }

    /**
     * The caller builds the whole envelope, and it is posted to app/thirdregist unchanged, just as
     * loginForTencent does for its own path.
     */
    public void registerForTencent(String json, final GenericsCallback callback) throws JSONException {
        String type = "app/thirdregist";//接口
        _postWithJson(type, json, callback);
    }

    /**
     * Sends the SMS check code with the new password and phone. The field set matches registerUser
     * without the invite code.
     */
    public void forgetPassword(String checkCode, String password, String phone, final GenericsCallback<BaseApi> callback) throws JSONException {
        String type = "app/forget_pwd";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("checkCode", checkCode);
        data.put("password", password);
        data.put("phone", phone);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * The two passwords use different keys: the old one goes out as "oldPassWord", with a capital
     * W, and the new one as "password".
     */
    public void changePassword(final String appuserId, String oldPassword, String newPassword, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "person/change_pwd";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", appuserId);
        data.put("oldPassWord", oldPassword);
        data.put("password", newPassword);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Loads one user record. The id goes out under "id", not under "appuserId" as it does in the
     * person endpoints.
     */
    public void getForGetInfo(String appuserId, final GenericsCallback<UserInfoBean> callback) throws JSONException {
        String type = "base/appuser/load";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", appuserId);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Requests base/appuser_sell records for one user, keyed by appuserId, and the response is
     * parsed as IntegralListBean.
     */
    public void getIntegralList(String appuserId, final GenericsCallback<IntegralListBean> callback) throws JSONException {
        String type = "base/appuser_sell/list";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", appuserId);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * The given id is sent as "parentId", so the server is asked for users under that parent
     * rather than for the user with that id.
     */
    public void getUserList(String id, final GenericsCallback<UserListBean> callback) throws JSONException {
        String type = "base/appuser/list";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("parentId", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Fields have mixed presence rules. headImg and phoneNumber are skipped when null. nickName
     * and address are skipped when empty and must not be null, because equals is called on them.
     * For example, headImg=null, nickName="" and address="12" send id, phoneNumber if given, and
     * addressId="12".
     */
    public void getForUpdataInfo(String userId, String headImg, String nickName, String phoneNumber, String address, final GenericsCallback<UserInfoBean> callback) throws JSONException {

        String type = "base/appuser/update";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", userId);
        if (headImg != null) {
            data.put("headUrl", headImg);
        }
        if (!nickName.equals("")) {
            data.put("nickName", nickName);
        }
        if (phoneNumber != null) {
            data.put("phoneNumber", phoneNumber);
        }
        // The address argument goes out under the key addressId, not under "address".
        if (!address.equals("")) {
            data.put("addressId", address);
        }
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Uses the same update endpoint as getForUpdataInfo but sends only the id and the fixed type
     * value 30.
     */
    public void getForUpdataInfoType(String userId, final GenericsCallback<UserInfoBean> callback) throws JSONException {

        String type = "base/appuser/update";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", userId);
        data.put("type", 30);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Builds a base/designer/create record. style, price, description and personalHonors are put
     * unconditionally, while headUrl, username, phone and location are added only when non-null.
     * username maps to nickName, description to introduction, personalHonors to remark, phone to
     * phoneNumber and location to address.
     */
    public void joinDesigner(String userId, String style, String headUrl, String username, int price, String description, String personalHonors, String location, String phone, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "base/designer/create";
        JSONObject data = new JSONObject();

        JSONObject json = new JSONObject();
        data.put("userId", userId);
        data.put("style", style);
        if (headUrl != null)
            data.put("headUrl", headUrl);
        if (username != null)
            data.put("nickName", username);
        // price is an int, so it goes out under pricePer as a whole number.
        data.put("pricePer", price);
        data.put("introduction", description);
        data.put("remark", personalHonors);
        if (phone != null)
            data.put("phoneNumber", phone);

        if (location != null)
            data.put("address", location);

        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Takes the complete envelope, including any paging or filter fields, and posts it unchanged
     * to base/designer/list.
     */
    public void loadDesignerList(String json, final GenericsCallback<DesignerListBean> callback) throws JSONException {
        String type = "base/designer/list";
        _postWithJson(type, json, callback);
    }

    public void loadDesigner(String id, final GenericsCallback<DesignerBean> callback) throws JSONException {

        String type = "base/designer/load";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();

        data.put("id", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Uses the same field mapping as joinDesigner. In addition, tag is sent as "type" and
     * certificate as "certificateUrl", and both are put without a null check.
     */
    public void joinMaster(String userId, String style, int tag, String certificate, String headUrl, String username, int price, String description, String personalHonors, String location, String phone, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "base/master/create";
        JSONObject data = new JSONObject();

        JSONObject json = new JSONObject();
        data.put("userId", userId);
        data.put("style", style);
        data.put("type", tag);
        data.put("certificateUrl", certificate);
        if (headUrl != null)
            data.put("headUrl", headUrl);
        if (username != null)
            data.put("nickName", username);
        data.put("pricePer", price);
        data.put("introduction", description);
        data.put("remark", personalHonors);
        if (phone != null)
            data.put("phoneNumber", phone);

        if (location != null)
            data.put("address", location);

        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Posts the caller's envelope unchanged to base/master/list.
     */
    public void loadMasterList(String json, final GenericsCallback<MasterListBean> callback) throws JSONException {
        String type = "base/master/list";
        _postWithJson(type, json, callback);
    }

    public void loadMaster(String id, final GenericsCallback<MasterBean> callback) throws JSONException {

        String type = "base/master/load";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();

        data.put("id", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * cParentId is fixed to the text "root", so every comment created here carries the same parent
     * value that loadMasterComment filters by.
     */
    public void createMasterComment(String orderId, int star, String masterId, String commentContent, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "base/master_comment/create";
        JSONObject data = new JSONObject();

        JSONObject json = new JSONObject();
        data.put("cParentId", "root");
        data.put("orderId", orderId);
        data.put("star", star);
        data.put("masterId", masterId);
        data.put("commentContent", commentContent);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Filters by the fixed "root" parent together with the order and master ids. The three fields
     * narrow the list together.
     */
    public void loadMasterComment(String orderId, String masterId, final GenericsCallback<MasterCommentBean> callback) throws JSONException {

        String type = "base/master_comment/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("cParentId", "root");
        data.put("orderId", orderId);
        data.put("masterId", masterId);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * tag goes out as the "type" field of base/banner/list. searchCondition and commConfig below
     * send their tag the same way to their own endpoints.
     */
    public void getBanner(int tag, final GenericsCallback<BannerBean> callback) throws JSONException {

        String type = "base/banner/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();

        data.put("type", tag);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    public void searchCondition(int tag, final GenericsCallback<ConditionBean> callback) throws JSONException {

        String type = "base/search_condition/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();

        data.put("type", tag);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    public void commConfig(int tag, final GenericsCallback<CommConfigBean> callback) throws JSONException {

        String type = "base/comm_config/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();

        data.put("type", tag);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Sends an empty data object, {"data":{}}, so the request carries no filter fields.
     */
    public void masterSkill(final GenericsCallback<MasterKillBean> callback) throws JSONException {

        String type = "base/master_skill/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Gson turns the product list into JSON text, which is parsed back into a JSONArray so it is
     * nested as a real array, not a quoted string. A null list becomes Gson's text null, which the
     * JSONArray constructor rejects with JSONException before anything is sent.
     */
    public void updownPrototypeRoom(String title, ArrayList<ProductModel> productEntityList, String furniture, String material, String style, String cost, String tips, String note, String designerHead, String picture, String designerName, String userId, final GenericsCallback<BaseApi> callback) throws JSONException {
        Gson gson = new Gson();
        JSONArray jsonArray = new JSONArray(gson.toJson(productEntityList));

        String type = "base/sample_room/create";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("productEntityList", jsonArray);
        data.put("sampleTitle", title);
        data.put("furniture", furniture);
        data.put("material", material);
        data.put("sampleType", style);
        data.put("cost", cost);
        data.put("tips", tips);
        data.put("appuserId", userId);
        data.put("designerName", designerName);
        data.put("note", note);
        data.put("designerHead", designerHead);
        data.put("sampleImage", picture);
        // uploaderType is the fixed value 10 for every room created through this method. Note also
        // that style goes out as sampleType and picture as sampleImage.
        data.put("uploaderType", 10);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Posts the caller's envelope unchanged, as the other list methods do.
     */
    public void loadPrototypeList(String json, final GenericsCallback<PrototypeRoomListBean> callback) throws JSONException {
        String type = "base/sample_room/list";
        _postWithJson(type, json, callback);
    }

    public void loadPrototype(String id, final GenericsCallback<PrototypeRoomBean> callback) throws JSONException {

        String type = "base/sample_room/load";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    public void loadProductList(String json, final GenericsCallback<ProductListBean> callback) throws JSONException {
        String type = "base/product/list";
        _postWithJson(type, json, callback);
    }

    public void loadProduct(String id, final GenericsCallback<ProductBean> callback) throws JSONException {

        String type = "base/product/load";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Sends the same request as loadProduct, but is built without _postWithJson so that it can set
     * the request id to tag. OkHttpUtils hands that id back to the callback, which lets one
     * callback tell apart the responses for several products.
     */
    public void loadProductWithCheckState(String id, final GenericsCallback<ProductBean> callback, int tag) throws JSONException {

        String type = "base/product/load";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        json.put("data", data);
        String actionUrl = url + type;
        OkHttpUtils.postWithJson().url(actionUrl).id(tag).addHeader("token", token).addParams("data", json.toString()).build().execute(callback);
    }

    /**
     * Collects product ids from a raw list whose element type depends on type. "car" means
     * ShopCarModel entries, and any other value means OrderProductModel entries; a mismatched
     * element fails with ClassCastException. For two cart items with ids a and b, the body is
     * {"data":{"checkIdList":["a","b"]}}.
     */
    public void checkProductState(ArrayList list, String type, final GenericsCallback<ProductStateBean> callback) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject data = new JSONObject();
        for (Object object : list) {
            // type is compared inside the loop, so it must be non-null whenever the list has
            // elements. An empty list never reaches this comparison and sends an empty
            // checkIdList.
            if (type.equals("car")) {
                String id = ((ShopCarModel) object).getProductId();
                jsonArray.put(id);
            } else {
                String id = ((OrderProductModel) object).getProductId();
                jsonArray.put(id);
            }

        }
        JSONObject linType = new JSONObject();
        linType.put("checkIdList", jsonArray);
        data.put("data", linType);
        // This path has no base/ prefix, unlike the record endpoints.
        _postWithJson("product/has_down", data.toString(), callback);
    }

    /**
     * limit and page sit beside data at the top level of the envelope, and both are 0.
     * getConfiguration, getIcon, getHelpList and getCustomStepList send the same pair.
     */
    public void loadProductCategories(final GenericsCallback<ProductCategoriesBean> callback) throws JSONException {

        String type = "base/product_categories/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        json.put("data", data);
        json.put("limit", 0);
        json.put("page", 0);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * The given id goes out under "id" to the product_standard list endpoint, and the response is
     * parsed as ProductStandardEntityBean.
     */
    public void loadProductStandardEntity(String id, final GenericsCallback<ProductStandardEntityBean> callback) throws JSONException {

        String type = "base/product_standard/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Sends the same body shape as loadProductStandardEntity, but to the standard_config list
     * endpoint.
     */
    public void loadStandardConfigEntity(String id, final GenericsCallback<StandardConfigEntityBean> callback) throws JSONException {

        String type = "base/standard_config/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * price, freight and prepaidRatio are floats that JSONObject.put widens to double, so 0.1f
     * goes out as 0.10000000149011612. A NaN or infinite value makes put throw JSONException
     * before the request is built.
     */
    public void updownShopCar(String userId, String pictureUrl, int count, String standConfigId, String productId, String compose, float price, String productNote, float freight, float prepaidRatio, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "base/appuser_shopcar/create";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", userId);
        data.put("pictureUrl", pictureUrl);
        data.put("count", count);
        data.put("standConfigId", standConfigId);
        data.put("productId", productId);
        data.put("compose", compose);
        data.put("price", price);
        data.put("productNote", productNote);
        data.put("freight", freight);
        data.put("prepaidRatio", prepaidRatio);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    public void loadShopCarList(String userId, final GenericsCallback<ShopCarListBean> callback) throws JSONException {

        String type = "base/appuser_shopcar/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", userId);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Copies the ids into a JSONArray in list order and sends them with the user id to the bulk
     * removes endpoint. An empty list sends "ids":[], and a null list throws NullPointerException
     * in the loop.
     */
    public void deleteShopCarList(ArrayList<String> list, String userId, final GenericsCallback<BaseApi> callback) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        for (String str : list) {
            jsonArray.put(str);
        }

        JSONObject linType = new JSONObject();
        linType.put("appuserId", userId);
        linType.put("ids", jsonArray);
        json.put("data", linType);
        _postWithJson("base/appuser_shopcar/removes", json.toString(), callback);
    }

    /**
     * creatorType is the string "20", not a number. headUrl goes out as topicHead and content as
     * topicContent.
     */
    public void editTopic(String topicImage, String headUrl, String content, String title, String name, final GenericsCallback<BaseApi> callback) throws JSONException {
        String type = "base/topic/create";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("creatorType", "20");
        data.put("topicImage", topicImage);
        data.put("topicHead", headUrl);
        data.put("topicContent", content);
        data.put("topicTitle", title);
        data.put("topicName", name);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    public void loadTopicList(String json, final GenericsCallback<TopicListBean> callback) throws JSONException {
        String type = "base/topic/list";
        _postWithJson(type, json, callback);
    }

    public void loadTopic(String id, final GenericsCallback<TopicBean> callback) throws JSONException {

        String type = "base/topic/load";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * cParentId and commentHead are added only when non-null. A null cParentId leaves the parent
     * key out entirely, unlike createMasterComment, which always sends "root".
     */
    public void creatTopicCommend(String createrId, String createrName, String commentName, String cParentId, String commentHead, String topicId, String commentContent, final GenericsCallback<CommentBean> callback) throws JSONException {

        String type = "base/topic_comment/create";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("createrId", createrId);
        data.put("createrName", createrName);
        data.put("commentName", commentName);
        if (cParentId != null)
            data.put("cParentId", cParentId);
        if (commentHead != null)
            data.put("commentHead", commentHead);
        data.put("topicId", topicId);
        data.put("commentContent", commentContent);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * cParentId is put without a check. A null value leaves the key out, because JSONObject.put
     * with a null value removes the mapping.
     */
    public void loadCommendList(String topicId, String cParentId, final GenericsCallback<CommentListBean> callback) throws JSONException {

        String type = "base/topic_comment/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("topicId", topicId);
        data.put("cParentId", cParentId);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Loads one topic comment by id. The response is parsed as CommentBean, the same type
     * creatTopicCommend receives.
     */
    public void loadCommend(String id, final GenericsCallback<CommentBean> callback) throws JSONException {

        String type = "base/topic_comment/load";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * The order lines are serialized with Gson and re-parsed into a JSONArray, as in
     * updownPrototypeRoom, so each field Gson writes for an OrderProductModel becomes a key of one
     * element in orderProducts. postage is a float sent as freight, and integration is sent as
     * consumPoint.
     */
    public void createOrder(String recipient, String phone, String location, String userId, ArrayList<OrderProductModel> list, float postage, int integration, final GenericsCallback<OrderBean> callback) throws JSONException {
        Gson gson = new Gson();
        JSONArray jsonArray = new JSONArray(gson.toJson(list));

        String type = "base/order/create";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", userId);
        data.put("orderProducts", jsonArray);
        data.put("receivePerson", recipient);
        data.put("receivePhone", phone);
        data.put("receiveAddress", location);
        data.put("freight", postage);
        data.put("consumPoint", integration);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * payTime is added only when non-null, so passing null sends a change of status alone.
     */
    public void updataOrder(String id, String payTime, int state, final GenericsCallback<OrderBean> callback) throws JSONException {

        String type = "base/order/update";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        if (payTime != null)
            data.put("payTime", payTime);
        data.put("status", state);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * The path order/confirm_order sits outside base/, so it is not the generic order update.
     */
    public void confirmOrder(String id, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "order/confirm_order";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    public void deleteOrder(String id, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "base/order/remove";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    public void loadOrder(String id, final GenericsCallback<OrderBean> callback) throws JSONException {

        String type = "base/order/load";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * This is the one list method that declares no JSONException, since it builds no JSON itself.
     */
    public void getOrderList(String json, final GenericsCallback<OrderListBean> callback) {
        String type = "base/order/list";
        _postWithJson(type, json, callback);
    }

    /**
     * com and num go out under those exact keys to third_party/ems_search, and the result is
     * parsed as ExpressageBean.
     */
    public void getExpressageList(String com, String num, final GenericsCallback<ExpressageBean> callback) throws JSONException {

        String type = "third_party/ems_search";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("com", com);
        data.put("num", num);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * As in getVerificationCode, the id is the bare "data" value, so the body is {"data":"<id>"}.
     */
    public void checkOrderState(String id, final GenericsCallback<OrderStateBean> callback) throws JSONException {
        String type = "person/person_count";
        JSONObject data = new JSONObject();
        data.put("data", id);
        _postWithJson(type, data.toString(), callback);
    }

    /**
     * evaluationUrl is sent as pics only when non-null. The remaining scalar fields are put
     * unconditionally.
     */
    public void createEvaluate(String createrId, String evaluationUrl, String buyerName, String buyerHeadUrl, int star, String cParentId, String productId, EvaluteProductModel productModel, String comm, final GenericsCallback<BaseApi> callback) throws JSONException {
        String type = "base/product_comment/create";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("createrId", createrId);
        if (evaluationUrl != null)
            data.put("pics", evaluationUrl);

        data.put("commentName", buyerName);
        data.put("commentHead", buyerHeadUrl);
        data.put("star", star);
        data.put("cParentId", cParentId);
        data.put("productId", productId);

        // productModel goes through Gson, then a JSONObject, then back to text, and that text is
        // stored as a string value. As a result, productDetail arrives as an escaped JSON string
        // inside data, not as a nested object. The round trip throws JSONException if Gson's
        // output is not an object.
        if (productModel != null) {
            Gson gson = new Gson();
            String productDetatil = gson.toJson(productModel);
            JSONObject jsonObject = new JSONObject(productDetatil);
            String productStr = jsonObject.toString();
            data.put("productDetail", productStr);
        }

        data.put("commentContent", comm);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    public void getEvaluteList(String json, final GenericsCallback<EvaluteListBean> callback) throws JSONException {
        String type = "base/product_comment/list";
        _postWithJson(type, json, callback);
    }

    public void loadEvalute(String id, final GenericsCallback<EvaluteBean> callback) throws JSONException {

        String type = "base/product_comment/load";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Sets the status of one order line by its id. updataOrder, by contrast, sets the status of a
     * whole order.
     */
    public void updataOrderProduct(String id, int state, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "base/order_product/update";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        data.put("status", state);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * imageStr is the only optional field here. It goes out as pics, the same key createEvaluate
     * uses for its pictures.
     */
    public void createHouse(String userId, String area, String cost, String note, String address, String addressDetail, String imageStr, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "base/appuser_room/create";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", userId);
        data.put("area", area);
        data.put("cost", cost);
        data.put("note", note);
        data.put("address", address);
        data.put("addressDetail", addressDetail);
        if (imageStr != null)
            data.put("pics", imageStr);

        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    public void getHouseList(String json, final GenericsCallback<HouseListBean> callback) throws JSONException {
        String type = "base/appuser_room/list";//接口
        _postWithJson(type, json, callback);
    }

    /**
     * tag goes out under the key "tag", not as "type" like the list filters above.
     */
    public void getOnline(int tag, final GenericsCallback<ManagerBean> callback) throws JSONException {
        String type = "manager/get_online_manager";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("tag", tag);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Sends only each product's id, each wrapped in its own object, along with the order number
     * and id. For two lines with ids a and b, data is
     * {"orderProducts":[{"productId":"a"},{"productId":"b"}],"num":orderNum,"id":id}. An element
     * that is not an OrderProductModel fails with ClassCastException.
     */
    public void aliPay(String orderNum, String id, ArrayList products, final GenericsCallback<AliPayBean> callback) throws JSONException {
        String type = "ali/pay/unified_order";//接口
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        for (Object object : products) {
            JSONObject productJson = new JSONObject();
            String productId = ((OrderProductModel) object).getProductId();
            productJson.put("productId", productId);
            jsonArray.put(productJson);
        }
        jsonObject.put("orderProducts", jsonArray);
        jsonObject.put("num", orderNum);
        jsonObject.put("id", id);
        json.put("data", jsonObject);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Builds the same body as aliPay. It differs only in the endpoint path and in the callback
     * type, WxPayBean.
     */
    public void wechatPay(String orderNum, String id, ArrayList products, final GenericsCallback<WxPayBean> callback) throws JSONException {
        String type = "wx/pay/unified_order";//接口
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        for (Object object : products) {
            JSONObject productJson = new JSONObject();
            String productId = ((OrderProductModel) object).getProductId();
            productJson.put("productId", productId);
            jsonArray.put(productJson);
        }
        jsonObject.put("orderProducts", jsonArray);
        jsonObject.put("num", orderNum);
        jsonObject.put("id", id);
        json.put("data", jsonObject);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Sends an empty data object with the top-level limit and page of 0, and no other fields.
     */
    public void getConfiguration(final GenericsCallback<ConfigurationBean> callback) throws JSONException {
        String type = "base/configuration/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        json.put("data", data);
        json.put("limit", 0);
        json.put("page", 0);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * The flag picks the endpoint rather than a field. true posts to person/focus_designer, false
     * posts to person/un_focus_designer, and the body is the same in both cases.
     */
    public void focusDesigner(boolean isDesigner, String userId, String id, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "person/";
        type += isDesigner ? "focus_designer" : "un_focus_designer";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", userId);
        data.put("designerId", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Works like focusDesigner, except that the id is sent as masterId and the paths end in
     * focus_master.
     */
    public void focusMaster(boolean isMaster, String userId, String id, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "person/";
        type += isMaster ? "focus_master" : "un_focus_master";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", userId);
        data.put("masterId", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * true stores the topic and false reverses it; in both cases topicId and appuserId make up the
     * body.
     */
    public void storeTopic(boolean isStore, String userId, String id, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "person/";
        type += isStore ? "store_topic" : "un_store_topic";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", userId);
        data.put("topicId", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * The same toggle pattern as storeTopic, with the id sent as sampleId.
     */
    public void storeSampleRoom(boolean isStore, String userId, String id, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "person/";
        type += isStore ? "store_sample_room" : "un_store_sample_room";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", userId);
        data.put("sampleId", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Sends the topic id alongside the comment id, so both must identify the same comment thread
     * for either path.
     */
    public void agreeComment(boolean isAgree, String userId, String topicId, String id, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "person/";
        type += isAgree ? "click_good" : "un_click_good";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", userId);
        data.put("topicId", topicId);
        data.put("commentId", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * The same toggle pattern again, with the id sent as productId.
     */
    public void storeProduct(boolean isProduct, String appuserId, String id, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "person/";
        type += isProduct ? "store_product" : "un_store_product";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", appuserId);
        data.put("productId", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Always posts to person/read_sample_room. The path is joined in two steps like the toggles
     * above, but it has no un_ form.
     */
    public void checkSampleRoom(String appuserId, String id, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "person/";
        type += "read_sample_room";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", appuserId);
        data.put("sampleId", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Always posts to person/read_topic, with the same body shape as the topic toggle.
     */
    public void checkTopic(String appuserId, String id, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "person/";
        type += "read_topic";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", appuserId);
        data.put("topicId", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * The int parameter is named type, so the endpoint path is held in type1. countyArea goes out
     * as region and addressDetail as street.
     */
    public void creatAddress(String appuserId, String name, String phone, String province, String city, String countyArea, String addressDetail, int type, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type1 = "base/appuser_address/create";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", appuserId);
        data.put("name", name);
        data.put("phone", phone);
        data.put("province", province);
        data.put("city", city);
        data.put("region", countyArea);
        data.put("street", addressDetail);
        data.put("type", type);
        json.put("data", data);
        _postWithJson(type1, json.toString(), callback);
    }

    /**
     * Each text field is sent only when non-null, so a caller can send just the fields that
     * change. type is an int and is always sent, so it cannot be left out.
     */
    public void updateAddress(String id, String name, String phone, String province, String city, String countyArea, String addressDetail, int type, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type1 = "base/appuser_address/update";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        if (name != null)
            data.put("name", name);
        if (phone != null)
            data.put("phone", phone);
        if (province != null)
            data.put("province", province);
        if (city != null)
            data.put("city", city);
        if (countyArea != null)
            data.put("region", countyArea);
        if (addressDetail != null)
            data.put("street", addressDetail);
        data.put("type", type);

        json.put("data", data);
        _postWithJson(type1, json.toString(), callback);
    }

    /**
     * A tag of 0 means no type filter, and the key is left out. Any other value, for example 1, is
     * sent as "type":1.
     */
    public void getAddress(String appuserId, int tag, final GenericsCallback<ShippingAddressListBean> callback) throws JSONException {

        String type = "base/appuser_address/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", appuserId);
        if (tag != 0) {
            data.put("type", tag);
        }
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    public void deleteAddress(String id, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "base/appuser_address/remove";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * The url parameter shadows the static base url inside this method. It is sent as pic, while
     * _postWithJson still reads the static field. moneyEstimate is sent as text under price.
     */
    public void creatCustom(String userId, String title, String moneyEstimate, int orderAmount, String url, String name, String address, String phone, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "base/custom_order/create";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", userId);
        data.put("title", title);
        data.put("price", moneyEstimate);
        data.put("count", orderAmount);
        data.put("pic", url);
        data.put("receivePerson", name);
        data.put("receiveAddress", address);
        data.put("receivePhone", phone);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Posts the caller's envelope unchanged to base/custom_order/list.
     */
    public void getCustomList(String json, final GenericsCallback<CustomListBean> callback) throws JSONException {
        String type = "base/custom_order/list";
        _postWithJson(type, json, callback);
    }

    /**
     * Filters the steps by customOrderId and adds the top-level limit and page of 0.
     */
    public void getCustomStepList(String id, final GenericsCallback<CustomStepBean> callback) throws JSONException {

        String type = "base/custom_step/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("customOrderId", id);
        json.put("data", data);
        json.put("limit", 0);
        json.put("page", 0);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * invitationCode goes out under the key code.
     */
    public void bindParent(String appuserId, String invitationCode, final GenericsCallback<BaseApi> callback) throws JSONException {

        String type = "person/bind_parent";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", appuserId);
        data.put("code", invitationCode);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Sends a form post instead of the JSON envelope and adds no token header. imageMessage
     * travels as the form field dataStr. The declared JsonIOException is Gson's exception type,
     * not org.json's.
     */
    public void postUpdownAvatar(String imageMessage, String fileType, String imgType, final GenericsCallback<ImageBean> callback) throws JsonIOException {
        String type = "file/uploadPicBase64";//接口
        OkHttpUtils.fpost()
                .url(url + type)
                .addParams("dataStr", imageMessage)
                .addParams("fileType", fileType)
                .addParams("imgType", imgType)
                .build()
                .execute(callback);
    }

    /**
     * Attaches file under the part name file, with the fixed filename test. Like postUpdownAvatar,
     * it bypasses _postWithJson and sends no token header.
     */
    public void postUpdownAvatarFile(File file, String fileType, String imgType, final GenericsCallback<ImageBean> callback) throws JsonIOException {
        String type = "file/uploadPic";//接口
        OkHttpUtils.fpost()
                .url(url + type)
                .addFile("file", "test", file)
                .addParams("fileType", fileType)
                .addParams("imgType", imgType)
                .build()
                .execute(callback);
    }

    /**
     * The user id is sent as "id" to person/count_notify. The callback is raw, so the caller picks
     * the parsed type.
     */
    public void postGetUnreadMessage(String appuserId, final GenericsCallback callback) throws JSONException {
        String type = "person/count_notify";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", appuserId);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Sends an empty data object with the top-level limit and page of 0.
     */
    public void getIcon(final GenericsCallback callback) throws JSONException {
        String type = "base/icon_item/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        json.put("data", data);
        json.put("limit", 0);
        json.put("page", 0);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * appuserId and username go out as addPersonId and addPersonName, and typeCode is passed as
     * given.
     */
    public void setCode(String appuserId, String username, int typeCode, final GenericsCallback callback) throws JSONException {
        String type = "base/loginprompt/create";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("addPersonId", appuserId);
        data.put("addPersonName", username);
        data.put("typeCode", typeCode);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    public void getNotifyList(String json, final GenericsCallback<NotifyListBean> callback) throws JSONException {
        String type = "base/appuser_notify/list";//接口
        _postWithJson(type, json, callback);
    }

    /**
     * Always sends has_read with the fixed value 20 along with the notification id. This key uses
     * an underscore, unlike the camel-case keys elsewhere.
     */
    public void updateNotify(String id, final GenericsCallback<NotifyBean> callback) throws JSONException {
        String type = "base/appuser_notify/update";//接口
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("id", id);
        data.put("has_read", 20);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * The only method here with a fixed filter inside data: status is 1, with the top-level limit
     * and page of 0.
     */
    public void getHelpList(final GenericsCallback<HelpListBean> callback) throws JSONException {
        String type = "base/help/list";
        JSONObject data = new JSONObject();
        data.put("status", 1);
        JSONObject json = new JSONObject();
        json.put("data", data);
        json.put("limit", 0);
        json.put("page", 0);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * Lists base/appuser_designer records for one appuserId. getCollectComment and
     * getCollectMaster send the same body to their own paths.
     */
    public void getCollectDesigner(String id, final GenericsCallback<CollectDesignerListBean> callback) throws JSONException {
        String type = "base/appuser_designer/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    /**
     * The topic, sample and product collection methods take a caller-built envelope instead, so
     * any paging or filters come from the caller's JSON.
     */
    public void getCollectTopic(String json, final GenericsCallback<CollectTopicListBean> callback) throws JSONException {
        String type = "base/appuser_topic/list";
        _postWithJson(type, json, callback);
    }

    public void getCollectSample(String json, final GenericsCallback<CollectSampleListBean> callback) throws JSONException {
        String type = "base/appuser_sample/list";
        _postWithJson(type, json, callback);
    }

    public void getCollectComment(String id, final GenericsCallback<CollectCommentListBean> callback) throws JSONException {
        String type = "base/appuser_comment/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

    public void getCollectProduct(String json, final GenericsCallback<CollectProductBean> callback) throws JSONException {
        String type = "base/appuser_product/list";
        _postWithJson(type, json, callback);
    }

    public void getCollectMaster(String id, final GenericsCallback<CollectMasterBean> callback) throws JSONException {
        String type = "base/appuser_master/list";
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        data.put("appuserId", id);
        json.put("data", data);
        _postWithJson(type, json.toString(), callback);
    }

}
