package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the HTTPS server GameInterface boots from, on loopback with a certificate of its
 * own: /apc-api/stb/boot answers the addresses of the order query, of the game hall's download
 * and the heartbeat frequency, then any entries a test adds; /order/query answers an order by
 * sequenceId, unpaid until a test marks it paid; /download/gamecenter.apk serves the game hall's
 * file, in byte ranges too, and answers the next byte range with 503 once a test calls
 * failNextRange.
 */
public class BootServer extends LoopbackServer {
    private static final char[] PASSWORD = "standin".toCharArray();
    public final byte[] hall = new byte[48 * 1024];
    private final Set<String> paid = new HashSet<String>();
    private boolean failNextRange;
    private final JSONArray moreConfig = new JSONArray();
    private final X509Certificate certificate;
    private final SSLContext serverContext;

    public BootServer() throws Exception {
        new SecureRandom().nextBytes(hall);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=127.0.0.1");
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
                new Date(now - 60000), new Date(now + 24 * 3600 * 1000L), name, pair.getPublic());
        builder.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        certificate = new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("boot", pair.getPrivate(), PASSWORD, new Certificate[] { certificate });
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keyManagers.getKeyManagers(), null, null);
    }

    @Override
    public void start() throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        start(server);
    }

    /**
     * A client context that trusts this server's certificate, for the host to install.
     */
    public SSLContext clientContext() throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("boot", certificate);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

    public String bootUrl() {
        return url() + "/apc-api/stb/boot";
    }

    public synchronized void markPaid(String sequenceId) {
        paid.add(sequenceId);
    }

    public synchronized void failNextRange() {
        failNextRange = true;
    }

    /** Adds an entry to the boot answer's configuration, after the ones GameInterface reads. */
    public synchronized void addConfig(String key, String text) throws Exception {
        moreConfig.put(new JSONObject().put("key", key).put("text", text));
    }

    @Override
    protected synchronized void answer(HttpExchange exchange, String path, Map<String, String> params, String body)
            throws Exception {
        if (path.equals("/apc-api/stb/boot") && "DSDK".equals(params.get("type"))) {
            JSONArray config = new JSONArray()
                    .put(new JSONObject().put("key", "GAME_ORDER_QUERY_NEW").put("text", url() + "/order/query"))
                    .put(new JSONObject().put("key", "GAME_CENTER_VER").put("text", "2.1"))
                    .put(new JSONObject().put("key", "GAME_CENTER_URL").put("text", url() + "/download/gamecenter.apk"))
                    .put(new JSONObject().put("key", "GAME_CENTER_HEART_BEAT").put("text", "60s"));
            for (int i = 0; i < moreConfig.length(); i++) {
                config.put(moreConfig.get(i));
            }
            sendJson(exchange, 200, new JSONObject().put("resultCode", "111").put("sysConfig", config));
        } else if (path.equals("/order/query")) {
            boolean done = paid.contains(params.get("sequenceId"));
            sendJson(exchange, 200, new JSONObject().put("result", done ? "0" : "1").put("message", done ? "paid" : "unpaid"));
        } else if (path.equals("/download/gamecenter.apk")) {
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range == null) {
                send(exchange, 200, "application/octet-stream", hall);
            } else if (failNextRange) {
                failNextRange = false;
                sendJson(exchange, 503, new JSONObject().put("resultCode", "503"));
            } else {
                String[] bounds = range.substring("bytes=".length()).split("-");
                int start = Integer.parseInt(bounds[0]);
                int end = Integer.parseInt(bounds[1]);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + hall.length);
                send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(hall, start, end + 1));
            }
        } else {
            sendJson(exchange, 404, new JSONObject().put("resultCode", "404"));
        }
    }
}
