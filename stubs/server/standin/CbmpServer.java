package standin;

import com.sun.net.httpserver.HttpExchange;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the application server and the CBMP server that CyberSDK talks to, on loopback.
 * /app answers GetCbmpParam with this server's start parameters; /cbmp answers the CBMP methods
 * for the one user of the issued session. Scores are stored and ranked; products are those a test
 * adds; orders are signed by the app, checked, and stay in state 1 (waiting for payment) until a
 * test moves them. State 2 is paid and waiting for the app's confirmation, which moves it to 0
 * (done) or 3 (cancelled). The session, the app key and so the order numbers hold capitals.
 */
public class CbmpServer extends LoopbackServer {
    public final String session = "S" + UUID.randomUUID().toString().replace("-", "");
    public final String appKey = "AppKey" + UUID.randomUUID().toString().replace("-", "");
    public final String areaCode = "0755";
    public final String userCode = "u1001";
    public final String userName = "player one";

    private final Map<String, Map<String, Integer>> scores = new LinkedHashMap<String, Map<String, Integer>>();
    private final Map<String, String> names = new LinkedHashMap<String, String>();
    private final JSONArray products = new JSONArray();
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();

    public CbmpServer() {
        names.put(userCode, userName);
    }

    public String cbmpUrl() {
        return url() + "/cbmp";
    }

    /**
     * Address of the start parameters, as the service provider hands it: no scheme.
     */
    public String appServerAddress() {
        return url().substring("http://".length()) + "/app";
    }

    public synchronized void addScore(String ranklist, String user, String name, int score) {
        names.put(user, name);
        Map<String, Integer> list = scores.get(ranklist);
        if (list == null) {
            list = new LinkedHashMap<String, Integer>();
            scores.put(ranklist, list);
        }
        Integer best = list.get(user);
        list.put(user, best == null ? score : Math.max(best, score));
    }

    public synchronized void addProduct(String code, String name, int price, int type) throws Exception {
        products.put(new JSONObject().put("productcode", code).put("productname", name)
                .put("productprice", String.valueOf(price)).put("producttype", String.valueOf(type))
                .put("expiretime", "2099-12-31").put("introduction", name));
    }

    public synchronized String lastOrder() {
        String last = null;
        for (String order : orders.keySet()) {
            last = order;
        }
        return last;
    }

    public synchronized JSONObject order(String cbmpOrder) {
        return orders.get(cbmpOrder);
    }

    public synchronized void setOrderState(String cbmpOrder, int state) throws Exception {
        orders.get(cbmpOrder).put("orderstatus", state);
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject result(int code, String description) throws Exception {
        return new JSONObject().put("resultcode", code).put("resultdescription", description);
    }

    @Override
    protected synchronized void answer(HttpExchange exchange, String path, Map<String, String> params, String body)
            throws Exception {
        String method = params.get("method");
        if (path.equals("/app") && "GetCbmpParam".equals(method)) {
            JSONObject param = new JSONObject().put("cbmpurl", cbmpUrl()).put("appsessionid", session)
                    .put("appkey", appKey).put("globalareacode", areaCode).put("globalusercode", userCode);
            sendJson(exchange, 200, result(0, "ok").put("cbmpparam", param.toString()));
            return;
        }
        if (!path.equals("/cbmp")) {
            sendJson(exchange, 404, result(404, "not found"));
            return;
        }
        JSONObject post = new JSONObject(params.get("postjson"));
        if (!session.equals(post.optString("appsessionid")) || !areaCode.equals(params.get("globalareacode"))) {
            sendJson(exchange, 200, result(2, "invalid session"));
            return;
        }
        sendJson(exchange, 200, cbmp(method, post));
    }

    private JSONObject cbmp(String method, JSONObject post) throws Exception {
        if ("QueryUserInfo".equals(method)) {
            return result(0, "ok").put("globalusercode", userCode).put("username", userName)
                    .put("nickname", "p1").put("usersex", 1).put("userbirth", "1990-01-01")
                    .put("telephone", "13800000000").put("usercoin", "100");
        } else if ("SubmitUserScore".equals(method)) {
            addScore(post.getString("ranklistcode"), userCode, userName, Integer.parseInt(post.getString("score")));
            return result(0, "ok");
        } else if ("QueryRankList".equals(method)) {
            return rankList(post.getString("ranklistcode"), Integer.parseInt(post.getString("startindex")),
                    Integer.parseInt(post.getString("count")));
        } else if ("QueryProductInfo".equals(method)) {
            return result(0, "ok").put("product", products);
        } else if ("ProductOrderAsyn".equals(method)) {
            String sign = sha1(appKey + areaCode + session + post.optString("apporderno")
                    + post.optString("productcode") + post.optString("amount") + post.optString("extrainfo")
                    + post.optString("backurl") + appKey);
            if (!sign.equalsIgnoreCase(post.optString("encryptdata"))) {
                return result(3, "bad encryptdata");
            }
            String number = "cbmp" + session.substring(0, 8) + (orders.size() + 1);
            orders.put(number, new JSONObject().put("orderstatus", 1).put("apporderno", post.getString("apporderno"))
                    .put("productcode", post.getString("productcode")).put("amount", post.getInt("amount"))
                    .put("extrainfo", post.optString("extrainfo")).put("globalusercode", userCode));
            return result(0, "ok").put("cbmporderno", number);
        } else if ("QueryOrder".equals(method)) {
            JSONObject order = orders.get(post.getString("cbmporderno"));
            if (order == null) {
                return result(4, "no such order");
            }
            JSONObject answer = result(0, "ok").put("orderstatusdescription", "state " + order.getInt("orderstatus"));
            for (String key : new String[] { "orderstatus", "apporderno", "productcode", "amount", "extrainfo",
                    "globalusercode" }) {
                answer.put(key, order.get(key));
            }
            return answer;
        } else if ("OrderPay".equals(method)) {
            String number = post.getString("cbmporderno");
            JSONObject order = orders.get(number);
            if (!sha1(appKey + session + number + appKey).equalsIgnoreCase(post.optString("encryptdata"))) {
                return result(3, "bad encryptdata");
            }
            if (order == null || order.getInt("orderstatus") != 2) {
                return result(5, "order not waiting for confirmation");
            }
            order.put("orderstatus", "0".equals(post.getString("orderstatus")) ? 0 : 3);
            return result(0, "ok");
        }
        return result(1, "unknown method");
    }

    /**
     * Ranks by score, best first, from startIndex (0 is the best) for count entries; the current
     * user's rank counts from 1, 0 when the user has no score.
     */
    private JSONObject rankList(String ranklist, int startIndex, int count) throws Exception {
        final Map<String, Integer> list = scores.containsKey(ranklist) ? scores.get(ranklist)
                : new LinkedHashMap<String, Integer>();
        List<String> users = new ArrayList<String>(list.keySet());
        Collections.sort(users, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return list.get(b) - list.get(a);
            }
        });
        JSONArray entries = new JSONArray();
        for (int i = startIndex; i < users.size() && i < startIndex + count; i++) {
            String user = users.get(i);
            entries.put(new JSONObject().put("globalusercode", user).put("username", names.get(user))
                    .put("rankindex", i + 1).put("score", String.valueOf(list.get(user))));
        }
        return result(0, "ok").put("currscore", list.containsKey(userCode) ? String.valueOf(list.get(userCode)) : "")
                .put("currankindex", users.indexOf(userCode) + 1).put("ranknumber", users.size())
                .put("sturcture", entries);
    }
}
