package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the box's log service that YLog posts to, on 127.0.0.1:8087: keeps each post as
 * "level/code/tag message" and answers 0.
 */
public class LogListener extends LoopbackServer {
    public final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void start() throws IOException {
        start(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8087), 0));
    }

    /**
     * The posts with that tag.
     */
    public List<String> posts(String tag) {
        List<String> found = new ArrayList<String>();
        synchronized (posts) {
            for (String post : posts) {
                if (post.contains("/" + tag + " ")) {
                    found.add(post);
                }
            }
        }
        return found;
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> params, String body)
            throws Exception {
        posts.add(path.substring("/logup/".length()) + " " + body);
        send(exchange, 200, "text/plain", "0".getBytes("UTF-8"));
    }
}
