package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the pay server the pay SDK talks to, on loopback. Every request must carry the
 * client's signature of its parameters (all but sign and sign_type, by name, as key=value&...),
 * and every order and receipt it returns is signed with the server's key. Products are those a
 * test adds. An order carries in extra the order information of the channel it is paid on, and
 * QR codes of its pay links. Orders are unpaid until a test's own call marks them ready (paid,
 * receipt on its way) or paid; a cybercloud order is known once a test links it to its order.
 */
public class PayServer extends LoopbackServer {
    private static final int UNPAID = 0;
    private static final int READY = 1;
    private static final int PAID = 2;

    private final PublicKey clientKey;
    private PrivateKey serverKey;
    private final String prefix = UUID.randomUUID().toString().substring(0, 8);
    private final Map<String, JSONObject> products = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> cyberOrders = new HashMap<String, String>();

    /** The public half of the app's sign key, PutaoPay.clientSignKey. */
    public static final String CLIENT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCllsNkT+BPZRn5GNbe32SiP9UMVBnkjeCukFRq3tUvtIDh5Rrynh5iwjAy/fF5Ufz6BcY+MF6CNrkkxjkDXxRAsIu2LUnwE9j/0CNswCtLhSx8hRga43pQL0FdYKqeSVKCcjIkDvDs3Xl79uLSLtVeazOZfQ+Fg5aArHGrgZGs0QIDAQAB";
    /** The server's own sign key; its public half is the app's verify key, PutaoPay.clientVerifyKey. */
    public static final String SERVER_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAJvKI7QjvQbt/o1q6rRFWz+ms91IRVVLAqleCdd2XrsckGCYpGCimDhy2l0I++REzawa+HSGG9B/ADOuU8CKla7kDw4G5W5l59R7sKHVvVzGjAb2KQHGk7ai0+RzHkUQUnNYjKpITaHaKoGFWTx9p+pNetxkFOv1h3PJievzx2WtAgMBAAECgYEAlIIrauuupE53nEPRnSuIgrLdPxJH1bj9voqAgz65q1DdaNfZyqz0wsrp0kpgJQhZr7i+JAY7uZN3k8yY1jDF4kdQ5+BEJKFYZpMkbjlTW3TOOMZnTWqU/yMwJ6AtOXuPjZpvEYGbI/Xu+ktd/Y9kb/Uqkf0YT9uIbOgmSeOdVhkCQQDPGIvCP4Z7jLUzykR4hEX6sJ0KYUCfbpyXZWlt93RrsyoP8PvRbARNpYCClAMZfnTIGkJU2pHaHleRODSEo/DjAkEAwJQA25uAlOXvtVhuVnzzuCPnY+I59j/aSrP5aqPcqZnMe+aDl2f/UNQa6Cq8psY1BlaQ3ZhmCkwjPbkoqYzkLwJABP71mCkKKH7bfDVb84BVY9fQ4gg4k+AKPQjAQ1vd3h9DW4EXwhSWAf2FHSFO9dV8Ibuob/2Z2SY0PJebhLujuwJAD1p9awTNzpE6eEHRojGaGL88DnmV120l0TjiFL91s0vgwqwRJ7wR3fbbIlFt8vnwdk3mhNRGpmGFmcEuXb4u3wJAIas+9n6PlsrGf7bhVWwBa1rGhx8a0kZM4RD27ck+0ZhyDA3UTn9rd3wb4QN2L2/7UPnUBrmz4Yk8+UYhqZFsag==";

    public PayServer() throws Exception {
        clientKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(CLIENT_PUBLIC_KEY)));
        useKey(SERVER_PRIVATE_KEY);
    }

    /**
     * Signs what it returns with this key from now on.
     */
    public synchronized void useKey(String serverPrivateKey) throws Exception {
        serverKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(serverPrivateKey)));
    }

    public synchronized void addProduct(String id, String name, int price) throws Exception {
        products.put(id, new JSONObject().put("name", name).put("price", price));
    }

    public synchronized String lastOrder() {
        String last = null;
        for (String order : orders.keySet()) {
            last = order;
        }
        return last;
    }

    public synchronized void markReady(String order) throws Exception {
        orders.get(order).put("status", READY);
    }

    public synchronized void markPaid(String order) throws Exception {
        orders.get(order).put("status", PAID).put("purchase_date", System.currentTimeMillis());
    }

    public synchronized void linkCyberOrder(String cyberOrder, String order) {
        cyberOrders.put(cyberOrder, order);
    }

    private String sign(String text) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(serverKey);
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private boolean signedByClient(Map<String, String> params) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null && !param.getKey().startsWith("sign")) {
                sorted.put(param.getKey(), param.getValue());
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : sorted.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
        }
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(clientKey);
        signature.update(text.toString().getBytes(StandardCharsets.UTF_8));
        return params.get("sign") != null && signature.verify(Base64.getMimeDecoder().decode(params.get("sign")));
    }

    private static JSONObject error(String error, String description) throws Exception {
        return new JSONObject().put("error", error).put("err_desc", description);
    }

    @Override
    protected synchronized void answer(HttpExchange exchange, String path, Map<String, String> params, String body)
            throws Exception {
        if (path.startsWith("/qr/")) {
            send(exchange, 200, "image/png", qrCode(url() + "/pay" + path.substring(3)));
        } else if (!signedByClient(params)) {
            sendJson(exchange, 403, error("bad_sign", "签名错误"));
        } else if (path.equals("/api/v1/order/create/")) {
            JSONObject product = products.get(params.get("product"));
            if (product == null) {
                sendJson(exchange, 400, error("no_product", "商品不存在"));
            } else {
                sendJson(exchange, 200, createOrder(params, product));
            }
        } else if (path.equals("/api/v1/order/check/") && orders.containsKey(params.get("order"))) {
            JSONObject order = orders.get(params.get("order"));
            sendJson(exchange, 200, receipt(order, true).put("status", order.getInt("status")));
        } else if (path.equals("/api/v1/receipt/query/")) {
            JSONArray receipts = new JSONArray();
            for (JSONObject order : orders.values()) {
                if (order.getInt("status") == PAID && order.getString("gamer_id").equals(params.get("serial"))) {
                    receipts.put(receipt(order, false));
                }
            }
            sendJson(exchange, 200, receipts);
        } else if (path.equals("/api/v1/notify/cybercloud/query/") && cyberOrders.containsKey(params.get("cyber_order_sn"))) {
            JSONObject order = orders.get(cyberOrders.get(params.get("cyber_order_sn")));
            sendJson(exchange, 200, new JSONObject().put("order_sn", order.getString("uuid"))
                    .put("cyber_order_sn", params.get("cyber_order_sn")).put("product_name", order.getString("name"))
                    .put("status", 2).put("amount", order.getInt("price") * order.getInt("count")));
        } else {
            sendJson(exchange, 404, error("not_found", "订单不存在"));
        }
    }

    private JSONObject createOrder(Map<String, String> params, JSONObject product) throws Exception {
        String number = "pt" + prefix + (orders.size() + 1);
        int count = Integer.parseInt(params.get("count"));
        int amount = product.getInt("price") * count;
        String channel = String.valueOf(params.get("channel"));
        orders.put(number, new JSONObject().put("uuid", number).put("product_id", params.get("product"))
                .put("name", product.getString("name")).put("price", product.getInt("price")).put("count", count)
                .put("currency", "CNY").put("generate_date", System.currentTimeMillis()).put("purchase_date", 0)
                .put("gamer_id", params.get("serial")).put("status", UNPAID));
        JSONObject order = new JSONObject().put("order", number).put("amount", amount).put("currency", "CNY")
                .put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("extra", channelOrder(channel, number, params, product.getString("name"), count, amount))
                .put("pay_type", channel).put("sign_type", "rsa");
        order.put("sign", sign("amount=" + amount + "&create_time=" + order.getString("create_time") + "&currency=CNY"
                + "&extra=" + order.getString("extra") + "&order=" + number + "&pay_type=" + channel));
        JSONArray channels = new JSONArray();
        for (String kind : new String[] { "wechat", "alipay" }) {
            channels.put(new JSONObject().put("kind", kind).put("pay_url", url() + "/qr/" + kind + "/" + number)
                    .put("payinfo", kind));
        }
        return order.put("channels", channels);
    }

    /**
     * The order as the channel's own SDK takes it; empty for the QR channels.
     */
    private String channelOrder(String channel, String number, Map<String, String> params, String name, int count,
            int amount) throws Exception {
        String notify = url() + "/api/v1/notify/" + channel + "/";
        JSONObject info;
        if (channel.equals("cybercloud")) {
            info = new JSONObject().put("AppOrderNumber", number).put("ProductCode", params.get("product"))
                    .put("BackUri", notify).put("PrivateInfo", String.valueOf(params.get("appendAttr")))
                    .put("Amount", count);
        } else if (channel.equals("ysten")) {
            info = new JSONObject().put("isRepeated", false).put("billingName", name).put("billingFee", amount)
                    .put("billingCount", count).put("extStr", number).put("billingIndex", params.get("product"))
                    .put("sign", sign("billingIndex=" + params.get("product") + "&extStr=" + number));
        } else if (channel.equals("unicom")) {
            info = new JSONObject().put("tradeNo", number).put("subject", name).put("desc", name)
                    .put("productId", params.get("product")).put("amount", amount / 100.0).put("currency", "CNY")
                    .put("note", String.valueOf(params.get("appendAttr"))).put("notifyURL", notify);
        } else if (channel.equals("wangsu")) {
            info = new JSONObject().put("action", "pay").put("appName", params.get("app"))
                    .put("packageName", "com.soldator.kingwar").put("paymentMD5Key", prefix).put("tradeNum", number)
                    .put("goodsPrice", String.valueOf(amount)).put("goodsName", name);
        } else if (channel.equals("chuangwei")) {
            info = new JSONObject().put("appCode", params.get("app")).put("tradeId", number).put("productName", name)
                    .put("productType", "consumable").put("specialType", "none").put("amount", amount / 100.0)
                    .put("callback", notify);
        } else {
            return "";
        }
        return info.toString();
    }

    /**
     * A receipt signed as the client checks it: the order check with its status, the receipt list
     * without.
     */
    private JSONObject receipt(JSONObject order, boolean withStatus) throws Exception {
        JSONObject receipt = new JSONObject();
        for (String key : new String[] { "count", "currency", "gamer_id", "generate_date", "price", "product_id",
                "purchase_date", "uuid" }) {
            receipt.put(key, order.get(key));
        }
        String text = "count=" + order.get("count") + "&currency=" + order.get("currency") + "&gamer_id="
                + order.get("gamer_id") + "&generate_date=" + order.get("generate_date") + "&price=" + order.get("price")
                + "&product_id=" + order.get("product_id") + "&purchase_date=" + order.get("purchase_date")
                + (withStatus ? "&status=" + order.get("status") : "") + "&uuid=" + order.get("uuid");
        return receipt.put("sign_type", "rsa").put("sign", sign(text));
    }

    private static byte[] qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256);
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 256; x++) {
            for (int y = 0; y < 256; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
