package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Base of the loopback server stand-ins: serves every request on 127.0.0.1, at the port given or
 * a free one, through answer(). The parameters are those of the query and of a form body.
 */
public abstract class LoopbackServer implements HttpHandler {
    private HttpServer server;

    public void start() throws IOException {
        start(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
    }

    protected void start(HttpServer httpServer) {
        server = httpServer;
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<String, String>();
            for (NameValuePair pair : URLEncodedUtils.parse(exchange.getRequestURI(), "UTF-8")) {
                params.put(pair.getName(), pair.getValue());
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                for (NameValuePair pair : URLEncodedUtils.parse(body, StandardCharsets.UTF_8)) {
                    params.put(pair.getName(), pair.getValue());
                }
            }
            answer(exchange, exchange.getRequestURI().getPath(), params, body);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    protected abstract void answer(HttpExchange exchange, String path, Map<String, String> params, String body)
            throws Exception;

    protected static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    protected static void sendJson(HttpExchange exchange, int status, Object json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    protected static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
