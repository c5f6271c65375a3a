// Stand-in for the app's backend (stubs/server): every endpoint HttpMessgeUtil calls, answered from
// the in-memory tables of Store. No payment service and no SMS gateway are here: SMS codes are
// printed on stdout, payment calls answer what a payment needs and pay nothing.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubserver.Store.num;
import static stubserver.Store.str;

final class Shop {
    /** Tables anyone may list and load; every other call needs the token of a login. */
    private static final Set<String> PUBLIC_TABLES = new HashSet<>(Arrays.asList("banner", "comm_config",
            "configuration", "icon_item", "product", "product_categories", "product_standard", "standard_config",
            "designer", "master", "master_skill", "master_comment", "sample_room", "topic", "topic_comment",
            "product_comment", "help", "search_condition"));
    /** Tables a logged-in user may add rows to. */
    private static final Set<String> USER_CREATES = new HashSet<>(Arrays.asList("designer", "master",
            "master_comment", "sample_room", "appuser_shopcar", "topic", "topic_comment", "order", "product_comment",
            "appuser_room", "appuser_address", "custom_order", "loginprompt"));
    /** person/<op> and un_<op>: the relation table, its key, the target table and the target's counter. */
    private static final Map<String, String[]> RELATIONS = new HashMap<>();

    static {
        RELATIONS.put("focus_designer", new String[]{"appuser_designer", "designerId", "designer", "likecount"});
        RELATIONS.put("focus_master", new String[]{"appuser_master", "masterId", "master", "likecount"});
        RELATIONS.put("store_topic", new String[]{"appuser_topic", "topicId", "topic", "tfavoriteNumber"});
        RELATIONS.put("store_sample_room", new String[]{"appuser_sample", "sampleId", "sample_room", "sfavoriteNumber"});
        RELATIONS.put("store_product", new String[]{"appuser_product", "productId", "product", "favoriteNumber"});
        RELATIONS.put("click_good", new String[]{"appuser_comment", "commentId", "topic_comment", null});
    }

    /** Fields of an appuser row that never leave the server. */
    private static final String[] SECRET = {"password", "qq", "wechatNumber"};

    /** One request: path without the leading "/", the token header, the JSON envelope or form fields. */
    static final class Req {
        String path;
        String token;
        JsonObject env = new JsonObject();
        Map<String, String> form = new HashMap<>();
        byte[] file;

        JsonObject data() {
            JsonElement d = env.get("data");
            return d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
        }
    }

    /** A refused call, answered with success=false and this message. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Store db;
    private final Path uploads;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Shop(Store db, Path uploads) {
        this.db = db;
        this.uploads = uploads;
    }

    synchronized JsonObject handle(Req r) throws IOException {
        try {
            String[] p = r.path.split("/");
            if (p.length == 3 && p[0].equals("base")) return base(p[1], p[2], r);
            return special(r);
        } catch (Refused e) {
            return fail(e.code, e.getMessage());
        }
    }

    // ---- envelope ----

    static JsonObject ok(JsonElement data, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("errorCode", 0);
        o.addProperty("msg", "操作成功");
        o.addProperty("total", total);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return ok(data, data != null && data.isJsonArray() ? data.getAsJsonArray().size() : 1);
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("errorCode", code);
        o.addProperty("msg", msg);
        o.addProperty("total", 0);
        return o;
    }

    private static void check(boolean condition, String msg) {
        if (!condition) throw new Refused(1, msg);
    }

    /** The user whose token came with the call; refuses the call without a valid one. */
    private String user(Req r, JsonObject d) {
        String uid = r.token == null ? null : sessions.get(r.token);
        if (uid == null) throw new Refused(401, "请先登录");
        String owner = str(d, "appuserId");
        if (owner != null && !owner.equals(uid)) throw new Refused(403, "无权操作");
        return uid;
    }

    // ---- base/<table>/<op> ----

    private JsonObject base(String table, String op, Req r) {
        JsonObject d = r.data();
        boolean read = op.equals("list") || op.equals("load");
        String uid = read && PUBLIC_TABLES.contains(table) ? null : user(r, d);
        switch (op) {
            case "list": {
                JsonObject filter = d.deepCopy();
                if (str(r.env, "num") != null) filter.addProperty("num", str(r.env, "num"));
                if (uid != null && ownedTable(table)) filter.addProperty("appuserId", uid);   // one's own rows only
                if ((table.equals("product_standard") || table.equals("standard_config")) && !filter.has("productId") && filter.has("id"))
                    filter.add("productId", filter.remove("id"));   // loadProductStandardEntity sends the product id as "id"
                List<JsonObject> all = db.select(table, filter);
                int limit = (int) num(r.env, "limit");
                int page = Math.max(1, (int) num(r.env, "page"));
                JsonArray out = new JsonArray();
                int from = limit > 0 ? (page - 1) * limit : 0;
                int to = limit > 0 ? Math.min(all.size(), from + limit) : all.size();
                for (int i = from; i < to; i++) out.add(out(table, all.get(i)));
                return ok(out, all.size());
            }
            case "load": {
                JsonObject row = db.find(table, str(d, "id"));
                check(row != null, "记录不存在");
                if (uid != null && ownedTable(table)) owned(row, uid);
                return ok(out(table, row));
            }
            case "create":
                return ok(out(table, create(table, d, uid)));
            case "update": {
                JsonObject o = out(table, update(table, d, uid));
                if (table.equals("appuser")) o.addProperty("token", r.token);
                return ok(o);
            }
            case "remove": {
                JsonObject row = db.find(table, str(d, "id"));
                check(row != null, "记录不存在");
                removeRow(table, row, uid);
                return ok(null, 0);
            }
            case "removes": {
                check(d.has("ids"), "缺少ids");
                int n = 0;
                for (JsonObject row : db.select(table, d)) {
                    removeRow(table, row, uid);
                    n++;
                }
                return ok(null, n);
            }
            default:
                throw new Refused(404, "未知接口");
        }
    }

    private JsonObject create(String table, JsonObject d, String uid) {
        check(USER_CREATES.contains(table), "无权操作");
        JsonObject row = d.deepCopy();
        row.remove("id");
        if (ownedTable(table)) row.addProperty("appuserId", uid);
        switch (table) {
            case "designer":
            case "master": {
                String userId = str(d, "userId");
                check(uid.equals(userId), "无权操作");
                JsonObject old = db.find(table, userId);
                check(old == null || num(old, "status") != 20, "已经通过审核");
                if (old != null) db.remove(table, old);
                JsonObject user = db.find("appuser", uid);
                for (String k : new String[]{"nickName", "headUrl", "phoneNumber"})
                    if (!row.has(k) && user.has(k)) row.add(k, user.get(k));
                row.addProperty("id", userId);     // the record id is the id of its user
                row.addProperty("status", 10);     // awaiting approval
                row.addProperty("gloryValue", 0);
                if (table.equals("designer")) {
                    row.addProperty("likecount", 0);
                    row.addProperty("wantcount", 0);
                } else {
                    row.addProperty("likecount", "0");
                    row.addProperty("wantcount", "0");
                    row.addProperty("star", 0);
                }
                break;
            }
            case "order":
                return createOrder(row, uid);
            case "appuser_shopcar": {   // the same product and spec again adds to the cart's row
                List<JsonObject> same = db.where(table, "appuserId", uid, "standConfigId", str(d, "standConfigId"),
                        "productId", str(d, "productId"));
                if (same.isEmpty()) break;
                Store.bump(same.get(0), "count", (int) num(d, "count"));
                return same.get(0);
            }
            case "appuser_address":
                if (db.where(table, "appuserId", uid).isEmpty()) row.addProperty("type", 10);
                break;
            case "topic_comment":
            case "product_comment":
                return createComment(table, row, uid);
            case "master_comment": {
                JsonObject order = db.find("order", str(d, "orderId"));
                check(order != null && uid.equals(str(order, "appuserId")), "订单不存在");
                check(db.where(table, "orderId", str(d, "orderId")).isEmpty(), "已经评价过了");
                break;
            }
            case "topic":
                row.addProperty("createrId", uid);
                row.addProperty("commentCount", 0);
                row.addProperty("tViewingCount", 0);
                row.addProperty("tfavoriteNumber", 0);
                break;
            case "sample_room":
                if (db.find("designer", uid) != null) row.addProperty("designerId", uid);
                row.addProperty("orderCount", 0);
                row.addProperty("focusCount", 0);
                row.addProperty("sfavoriteNumber", 0);
                break;
            case "custom_order":
                row.addProperty("num", orderNum());
                row.addProperty("status", 10);
                row.addProperty("isDelete", 0);
                break;
            default:
                break;
        }
        row = db.insert(table, row);
        afterCreate(table, row, uid);
        return row;
    }

    private void afterCreate(String table, JsonObject row, String uid) {
        if (table.equals("appuser_address") && num(row, "type") == 10) defaultAddress(row);
        if (table.equals("master_comment")) {
            JsonObject master = db.find("master", str(row, "masterId"));
            if (master != null) {
                double sum = 0;
                List<JsonObject> all = db.where(table, "masterId", str(master, "id"));
                for (JsonObject c : all) sum += num(c, "star");
                master.addProperty("star", Math.round(sum / all.size()));
            }
        }
    }

    private JsonObject update(String table, JsonObject d, String uid) {
        JsonObject row = db.find(table, str(d, "id"));
        check(row != null, "记录不存在");
        switch (table) {
            case "appuser": {
                check(uid.equals(str(row, "id")), "无权操作");
                for (String k : new String[]{"headUrl", "nickName", "phoneNumber", "addressId"})
                    if (d.has(k)) row.add(k, d.get(k));
                if (d.has("type")) {
                    check(num(d, "type") == 30, "不能修改用户类型");   // 30: an application was sent
                    row.addProperty("type", 30);
                }
                return row;
            }
            case "order": {
                check(uid.equals(str(row, "appuserId")), "无权操作");
                if (d.has("status") && num(d, "status") != num(row, "status")) {
                    check(num(row, "status") == 10 && num(d, "status") == 20, "订单状态不允许此操作");
                    row.addProperty("status", 20);
                    row.addProperty("payTime", d.has("payTime") ? str(d, "payTime") : Store.now());
                    for (JsonObject op : db.where("order_product", "orderId", str(row, "id"))) {
                        JsonObject product = db.find("product", str(op, "productId"));
                        if (product != null) Store.bump(product, "salesVolume", (int) num(op, "count"));
                    }
                }
                return row;
            }
            case "order_product": {
                JsonObject order = db.find("order", str(row, "orderId"));
                check(order != null && uid.equals(str(order, "appuserId")), "无权操作");
                check(num(order, "status") == 40, "订单还不能评价");
                row.addProperty("status", (int) num(d, "status"));
                boolean allDone = true;
                for (JsonObject op : db.where(table, "orderId", str(order, "id"))) allDone &= num(op, "status") != 0;
                if (allDone) order.addProperty("status", 50);   // every product reviewed: completed
                return row;
            }
            default:
                owned(row, uid);
                for (Map.Entry<String, JsonElement> e : d.entrySet())
                    if (!e.getKey().equals("appuserId")) row.add(e.getKey(), e.getValue());
                if (table.equals("appuser_address") && num(row, "type") == 10) defaultAddress(row);
                return row;
        }
    }

    private void removeRow(String table, JsonObject row, String uid) {
        owned(row, uid);
        if (table.equals("order")) {
            int status = (int) num(row, "status");
            check(status == 10 || status >= 50, "订单状态不允许删除");
            if (status == 10) {   // cancelled before payment: the points come back
                JsonObject user = db.find("appuser", uid);
                Store.bump(user, "integral", (int) num(row, "consumPoint"));
            }
            for (JsonObject op : db.where("order_product", "orderId", str(row, "id"))) db.remove("order_product", op);
        }
        db.remove(table, row);
    }

    /** Tables whose rows belong to one user (appuserId). */
    private static boolean ownedTable(String table) {
        return table.equals("order") || table.equals("custom_order") || table.startsWith("appuser_");
    }

    /** Only rows owned by the caller (appuserId) may be changed or removed. */
    private static void owned(JsonObject row, String uid) {
        check(uid.equals(str(row, "appuserId")), "无权操作");
    }

    private void defaultAddress(JsonObject chosen) {
        for (JsonObject a : db.where("appuser_address", "appuserId", str(chosen, "appuserId")))
            if (a != chosen) a.addProperty("type", 20);
    }

    private JsonObject createOrder(JsonObject row, String uid) {
        JsonElement items = row.remove("orderProducts");
        check(items != null && items.isJsonArray() && items.getAsJsonArray().size() > 0, "订单没有商品");
        JsonObject user = db.find("appuser", uid);
        int points = (int) num(row, "consumPoint");
        check(points >= 0 && points <= num(user, "integral"), "积分不足");
        double total = 0, due = 0, freight = 0;
        int genPoint = 0;
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            line.remove("isGone");
            line.remove("id");
            JsonObject product = db.find("product", str(line, "productId"));
            check(product != null && num(product, "status") == 1, "商品已下架");
            int count = Math.max(1, (int) num(line, "count"));
            double price = num(line, "price");
            double ratio = line.has("prepaidRatio") ? num(line, "prepaidRatio") : 100;
            total += count * price;
            due += count * price * ratio / 100;
            freight += count * num(line, "freight");
            genPoint += points(line);
            line.addProperty("status", 0);
            if (str(line, "productPic") == null && line.has("pictureUrl")) line.add("productPic", line.get("pictureUrl"));
            lines.add(line);
        }
        row.addProperty("appuserId", uid);
        row.addProperty("num", orderNum());
        row.addProperty("status", 10);
        row.addProperty("freight", freight);
        row.addProperty("orderPrice", Math.round((total + freight) * 100) / 100.0);
        row.addProperty("paidPrice", Math.max(0, Math.round((due + freight - points) * 100) / 100.0));
        row.addProperty("consumPoint", points);
        row.addProperty("genPoint", genPoint);
        db.insert("order", row);
        Store.bump(user, "integral", -points);
        for (JsonObject line : lines) {
            line.addProperty("orderId", str(row, "id"));
            db.insert("order_product", line);
        }
        return row;
    }

    private JsonObject createComment(String table, JsonObject row, String uid) {
        if (str(row, "cParentId") == null) row.addProperty("cParentId", "root");
        row.addProperty("createrId", uid);
        if (table.equals("product_comment") && !row.has("status")) row.addProperty("status", "10");
        String parentId = str(row, "cParentId");
        JsonObject parent = parentId.equals("root") ? null : db.find(table, parentId);
        check(parentId.equals("root") || parent != null, "回复的评论不存在");
        row.remove("reply");
        db.insert(table, row);
        if (table.equals("topic_comment")) {
            JsonObject topic = db.find("topic", str(row, "topicId"));
            if (topic != null) Store.bump(topic, "commentCount", 1);
        }
        // a reply in a topic's thread tells the comment's writer; the app opens that thread from the notice
        if (table.equals("topic_comment") && parent != null && str(parent, "createrId") != null && !uid.equals(str(parent, "createrId"))) {
            JsonObject n = new JsonObject();
            n.addProperty("appuserId", str(parent, "createrId"));
            n.addProperty("type", 40);
            n.addProperty("has_read", 10);
            n.addProperty("status", 10);
            n.addProperty("relateId", parentId);
            n.addProperty("content", str(row, "commentName") + "：" + str(row, "commentContent"));
            n.addProperty("picture", str(row, "commentHead"));
            db.insert("appuser_notify", n);
        }
        return row;
    }

    /** The row as the app reads it: secrets dropped, children and snapshots attached. */
    private JsonObject out(String table, JsonObject row) {
        JsonObject o = row.deepCopy();
        String id = str(row, "id");
        switch (table) {
            case "appuser":
                for (String k : SECRET) o.remove(k);
                break;
            case "product":
                o.add("productStandardEntityList", array(db.where("product_standard", "productId", id)));
                o.add("standardConfigEntityList", array(db.where("standard_config", "productId", id)));
                break;
            case "order":
                o.add("orderProducts", array(db.where("order_product", "orderId", id)));
                break;
            case "topic_comment":
            case "product_comment":
                if ("root".equals(str(row, "cParentId"))) {
                    List<JsonObject> replies = db.where(table, "cParentId", id);
                    if (!replies.isEmpty())   // the newest two, oldest of them first, as a JSON string
                        o.addProperty("reply", array(replies.subList(Math.max(0, replies.size() - 2), replies.size())).toString());
                }
                break;
            case "appuser_product":
                o.add("productEntity", snapshot("product", str(row, "productId")));
                break;
            case "appuser_topic":
                o.add("topicEntity", snapshot("topic", str(row, "topicId")));
                break;
            case "appuser_sample":
                o.add("sampleRoomEntity", snapshot("sample_room", str(row, "sampleId")));
                break;
            case "appuser_designer":
            case "appuser_master": {
                boolean designer = table.equals("appuser_designer");
                JsonObject who = db.find(designer ? "designer" : "master", str(row, designer ? "designerId" : "masterId"));
                for (String k : new String[]{"headUrl", "nickName", "style", "gloryValue", "status"})
                    if (who != null && who.has(k)) o.add(k, who.get(k));
                break;
            }
            default:
                break;
        }
        return o;
    }

    private JsonElement snapshot(String table, String id) {
        JsonObject row = db.find(table, id);
        return row == null ? null : out(table, row);
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) a.add(row);
        return a;
    }

    // ---- the other endpoints ----

    private JsonObject special(Req r) throws IOException {
        JsonObject d = r.data();
        switch (r.path) {
            case "app/send_smscode": {
                JsonElement to = r.env.get("data");
                String phone = to != null && to.isJsonPrimitive() ? to.getAsString() : "";
                check(phone.matches("1\\d{10}"), "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[sms] " + phone + " 验证码 " + code);
                return ok(null, 0);
            }
            case "app/regist": {
                String phone = str(d, "phone");
                checkCode(phone, str(d, "checkCode"));
                check(!isEmpty(str(d, "password")), "请输入密码");
                JsonObject user = newUser(phone, str(d, "password"));
                if (!isEmpty(str(d, "inviteCode"))) {
                    JsonObject inviter = inviter(str(d, "inviteCode"));
                    check(inviter != null, "邀请码无效");
                    user.addProperty("parentId", str(inviter, "id"));
                }
                db.insert("appuser", user);
                return ok(null, 0);
            }
            case "app/login": {
                JsonObject user = byPhone(str(d, "phone"));
                check(user != null, "用户不存在，请先注册");
                if ("10".equals(str(d, "type"))) checkCode(str(d, "phone"), str(d, "checkCode"));
                else check(str(user, "password").equals(str(d, "password")), "密码错误");
                return ok(login(user));
            }
            case "app/thirdlogin": {
                String[] key = thirdKey(d);
                List<JsonObject> users = db.where("appuser", key[0], key[1]);
                check(!users.isEmpty(), "账号未绑定");
                return ok(login(users.get(0)));
            }
            case "app/thirdregist": {
                String[] key = thirdKey(d);
                String phone = str(d, "userName");
                checkCode(phone, str(d, "checkCode"));
                JsonObject user = byPhone(phone);
                if (user == null) {
                    check(!isEmpty(str(d, "userPassword")), "请输入密码");
                    user = db.insert("appuser", newUser(phone, str(d, "userPassword")));
                } else {
                    check(str(user, "password").equals(str(d, "userPassword")), "密码错误");
                }
                for (JsonObject other : db.where("appuser", key[0], key[1])) other.remove(key[0]);
                user.addProperty(key[0], key[1]);
                return ok(login(user));
            }
            case "app/forget_pwd": {
                JsonObject user = byPhone(str(d, "phone"));
                check(user != null, "用户不存在");
                checkCode(str(d, "phone"), str(d, "checkCode"));
                check(!isEmpty(str(d, "password")), "请输入密码");
                user.addProperty("password", str(d, "password"));
                return ok(null, 0);
            }
            case "file/uploadPic":
                return upload(r.file, r.form.get("imgType"));
            case "file/uploadPicBase64":
                return upload(r.form.get("dataStr") == null ? null
                        : java.util.Base64.getMimeDecoder().decode(r.form.get("dataStr").replaceFirst("^data:[^,]*,", "")),
                        r.form.get("fileType"));
            case "product/has_down": {
                JsonArray gone = new JsonArray();
                JsonElement ids = d.get("checkIdList");
                if (ids != null && ids.isJsonArray()) for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject product = db.find("product", id.getAsString());
                    if ((product == null || num(product, "status") != 1) && !Store.contains(gone, id.getAsString()))
                        gone.add(id.getAsString());
                }
                return ok(gone);
            }
            case "manager/get_online_manager": {
                List<JsonObject> managers = db.where("manager", "online", "true");
                check(!managers.isEmpty(), "客服不在线");
                for (JsonObject m : managers)
                    if (Store.split(str(m, "tags")).contains(str(d, "tag"))) return ok(manager(m));
                return ok(manager(managers.get(0)));
            }
            case "third_party/ems_search": {
                JsonObject o = new JsonObject();
                List<JsonObject> orders = db.where("order", "com", str(d, "com"), "emsCod", str(d, "num"));
                List<JsonObject> rows = orders.isEmpty() ? new ArrayList<>() : db.where("order_track", "orderId", str(orders.get(0), "id"));
                rows.sort((a, b) -> String.valueOf(str(a, "time")).compareTo(String.valueOf(str(b, "time"))));
                JsonArray data = new JsonArray();
                for (JsonObject t : rows) {
                    JsonObject e = new JsonObject();
                    e.addProperty("time", str(t, "time"));
                    e.addProperty("context", str(t, "context"));
                    data.add(e);
                }
                o.addProperty("success", !rows.isEmpty());
                o.addProperty("message", rows.isEmpty() ? "查无结果" : "ok");
                o.add("data", data);
                return o;
            }
            case "order/confirm_order": {
                String uid = user(r, d);
                JsonObject order = db.find("order", str(d, "id"));
                check(order != null && uid.equals(str(order, "appuserId")), "订单不存在");
                check(num(order, "status") == 30, "订单还未发货");
                order.addProperty("status", 40);
                JsonObject buyer = db.find("appuser", uid);
                Store.bump(buyer, "integral", (int) num(order, "genPoint"));
                if (str(buyer, "parentId") != null) sell(str(buyer, "parentId"), buyer, order);
                return ok(null, 0);
            }
            case "ali/pay/unified_order":
            case "wx/pay/unified_order":
                return pay(r, d);
            case "person/person_count": {
                String uid = user(r, d);
                JsonElement who = r.env.get("data");
                check(who != null && who.isJsonPrimitive() && uid.equals(who.getAsString()), "无权操作");
                JsonObject counts = new JsonObject();
                String[] names = {"waitPay", "waitSend", "waitReceive", "waitComment", "waitRefund"};
                int[] states = {10, 20, 30, 40, 70};
                for (int i = 0; i < names.length; i++)
                    counts.addProperty(names[i], db.where("order", "appuserId", uid, "status", String.valueOf(states[i])).size());
                return ok(counts);
            }
            default:
                if (r.path.startsWith("person/")) return person(r.path.substring(7), user(r, d), d);
                throw new Refused(404, "未知接口: " + r.path);
        }
    }

    private JsonObject person(String op, String uid, JsonObject d) {
        String[] rel = RELATIONS.get(op.replaceFirst("^un_", ""));
        if (rel != null) return relate(uid, d, rel[0], rel[1], rel[2], rel[3], op);
        switch (op) {
            case "read_topic":
                return count(d, "topicId", "topic", "tViewingCount");
            case "read_sample_room":
                return count(d, "sampleId", "sample_room", "focusCount");
            case "change_pwd": {
                JsonObject user = db.find("appuser", uid);
                check(str(user, "password").equals(str(d, "oldPassWord")), "原密码错误");
                check(!isEmpty(str(d, "password")), "请输入新密码");
                user.addProperty("password", str(d, "password"));
                return ok(null, 0);
            }
            case "bind_parent": {
                JsonObject user = db.find("appuser", uid);
                check(str(user, "parentId") == null, "已经绑定过邀请人");
                JsonObject inviter = inviter(str(d, "code"));
                check(inviter != null && !uid.equals(str(inviter, "id")), "邀请码无效");
                user.addProperty("parentId", str(inviter, "id"));
                return ok(null, 0);
            }
            case "count_notify": {
                check(uid.equals(str(d, "id")), "无权操作");
                JsonObject counts = new JsonObject();
                String[] names = {"ggCount", "hdCount", "sysCount", "plCount"};
                for (int i = 0; i < names.length; i++)
                    counts.addProperty(names[i], db.where("appuser_notify", "appuserId", uid, "type",
                            String.valueOf(10 * (i + 1)), "has_read", "10").size());
                return ok(counts);
            }
            default:
                throw new Refused(404, "未知接口: person/" + op);
        }
    }

    /** Adds (or, for un_*, removes) the user's relation row and moves the target's counter. */
    private JsonObject relate(String uid, JsonObject d, String table, String key, String target, String counter, String op) {
        JsonObject row = db.find(target, str(d, key));
        check(row != null, "记录不存在");
        List<JsonObject> have = db.where(table, "appuserId", uid, key, str(d, key));
        boolean on = !op.startsWith("un_");
        if (on && have.isEmpty()) {
            JsonObject rel = new JsonObject();
            rel.addProperty("appuserId", uid);
            rel.addProperty(key, str(d, key));
            if (d.has("topicId")) rel.addProperty("topicId", str(d, "topicId"));
            db.insert(table, rel);
            if (counter != null) Store.bump(row, counter, 1);
        } else if (!on && !have.isEmpty()) {
            for (JsonObject rel : have) db.remove(table, rel);
            if (counter != null) Store.bump(row, counter, -1);
        }
        return ok(null, 0);
    }

    private JsonObject count(JsonObject d, String key, String table, String counter) {
        JsonObject row = db.find(table, str(d, key));
        check(row != null, "记录不存在");
        Store.bump(row, counter, 1);
        return ok(null, 0);
    }

    /** The points an order line gives: its count times its product's points. */
    private int points(JsonObject line) {
        return Math.max(1, (int) num(line, "count")) * (int) num(db.find("product", str(line, "productId")), "point");
    }

    /** The inviter's share of a received order (appuser_sell): a row per product, with its points as the buyer's. */
    private void sell(String inviter, JsonObject buyer, JsonObject order) {
        for (JsonObject op : db.where("order_product", "orderId", str(order, "id"))) {
            JsonObject row = new JsonObject();
            row.addProperty("appuserId", inviter);
            row.addProperty("buyerId", str(buyer, "id"));
            row.addProperty("buyerName", str(buyer, str(buyer, "nickName") != null ? "nickName" : "userName"));
            row.addProperty("orderNum", str(order, "num"));
            row.addProperty("orderProductId", str(op, "id"));
            row.addProperty("productId", str(op, "productId"));
            row.addProperty("productPic", str(op, "productPic"));
            row.addProperty("price", num(op, "price"));
            row.addProperty("num", str(op, "count"));
            row.addProperty("payType", (int) num(order, "payType"));
            row.addProperty("point", points(op));
            db.insert("appuser_sell", row);
        }
    }

    /** What a payment needs, for an unpaid order of the caller; nothing is paid here. */
    private JsonObject pay(Req r, JsonObject d) {
        String uid = user(r, d);
        JsonObject order = db.find("order", str(d, "id"));
        check(order != null && uid.equals(str(order, "appuserId")), "订单不存在");
        check(num(order, "status") == 10, "订单已支付");
        for (JsonObject op : db.where("order_product", "orderId", str(order, "id"))) {
            JsonObject product = db.find("product", str(op, "productId"));
            check(product != null && num(product, "status") == 1, "商品已下架");
        }
        String amount = String.format("%.2f", num(order, "paidPrice"));
        JsonObject data = new JsonObject();
        if (r.path.startsWith("ali/")) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", str(order, "num"));
            biz.addProperty("total_amount", amount);
            biz.addProperty("subject", "订单" + str(order, "num"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            // The order string built here has no sign parameter, unlike the string a payment
            // backend hands the Alipay SDK, which Alipay accepts only when it is signed with the
            // merchant's key.
            data.addProperty("body", "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + enc(biz.toString())
                    + "&charset=utf-8&format=json&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + enc(Store.now()) + "&version=1.0");
        } else {
            // The prepay id is made locally from the current time and the order id in this stub,
            // whereas a WeChat Pay prepay id comes back from WeChat's unified order API. The MD5
            // paySign below leaves out the merchant key that WeChat Pay appends before hashing.
            String prepay = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + str(order, "id");
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            data.addProperty("prepayId", prepay);
            data.addProperty("nonceStr", nonce);
            data.addProperty("timeStamp", time);
            // the sign the app hands WeChat in its PayReq, over the request's fields
            data.addProperty("paySign", md5("appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay"
                    + "&partnerid=YOUR_WECHAT_PARTNER_ID&prepayid=" + prepay + "&timestamp=" + time));
        }
        return ok(data);
    }

    private JsonObject upload(byte[] bytes, String type) throws IOException {
        check(bytes != null && bytes.length > 0, "没有文件");
        String ext = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? ".png"
                : bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 ? ".jpg" : ".bin";
        String name = "upload/" + db.newId() + ext;
        Path file = uploads.resolve(name);
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
        JsonObject o = ok(null, 1);
        o.addProperty("msg", "/" + name);
        o.addProperty("filePath", "/" + name);
        o.addProperty("type", type == null ? 0 : (int) Double.parseDouble(type));
        o.addProperty("isDelete", 0);
        return o;
    }

    // ---- users ----

    private JsonObject newUser(String phone, String password) {
        check(phone != null && phone.matches("1\\d{10}"), "手机号格式不正确");
        check(byPhone(phone) == null, "该手机号已注册");
        JsonObject user = new JsonObject();
        user.addProperty("id", db.newId());
        user.addProperty("userName", phone);
        user.addProperty("phoneNumber", phone);
        user.addProperty("password", password);
        user.addProperty("type", 0);
        user.addProperty("integral", 0);
        return user;
    }

    private JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, str(user, "id"));
        JsonObject o = out("appuser", user);
        o.addProperty("token", token);
        return o;
    }

    private JsonObject byPhone(String phone) {
        List<JsonObject> users = phone == null ? new ArrayList<>() : db.where("appuser", "phoneNumber", phone);
        return users.isEmpty() ? null : users.get(0);
    }

    /** An invite code is the inviter's id or phone number. */
    private JsonObject inviter(String code) {
        JsonObject user = db.find("appuser", code);
        return user != null ? user : byPhone(code);
    }

    private void checkCode(String phone, String code) {
        check(code != null && code.equals(smsCodes.get(phone)), "验证码错误");
        smsCodes.remove(phone);
    }

    private static String[] thirdKey(JsonObject d) {
        String key = d.has("qq") ? "qq" : "wechatNumber";
        check(!isEmpty(str(d, key)), "缺少第三方账号");
        return new String[]{key, str(d, key)};
    }

    private static JsonObject manager(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(m, "id"));
        o.addProperty("sysName", str(m, "sysName"));
        return o;
    }

    private String orderNum() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + db.newId();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
