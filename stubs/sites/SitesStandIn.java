// Stand-in for two outside services that can't be reached here: the feedback service (a POST to
// http://feedback.example/tipService.php, answered "OK" as DispatchRunnable code 25 and ActionTask
// kind 21 read the reply) and the flag pictures of the flags game
// (http://flags.example/resources/flags/statics/<code>.png, a PNG drawn for each code). The app's
// URLs stay as they are: point HTTP at this stand-in with the standard proxy settings
// http.proxyHost=127.0.0.1 and http.proxyPort=port().
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class SitesStandIn {

    private static final String FLAGS = "/resources/flags/statics/";

    /** The requests received, as "host path" followed by the posted form, if any. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Answers on a free port of the loopback interface. */
    public SitesStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the stand-in until stopped and prints its port: java sites.SitesStandIn */
    public static void main(String[] args) throws Exception {
        System.out.println(new SitesStandIn().port());
    }

    private void answer(HttpExchange exchange) throws IOException {
        // Through a proxy the request line holds the whole URL; otherwise the host is in its header.
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String path = uri.getPath();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(host + " " + path + (form.isEmpty() ? "" : " " + form));
        byte[] body = null;
        if ("feedback.example".equals(host) && "/tipService.php".equals(path) && "POST".equals(exchange.getRequestMethod())) {
            body = "OK".getBytes(StandardCharsets.UTF_8);
        } else if ("flags.example".equals(host) && path.startsWith(FLAGS) && path.endsWith(".png")) {
            body = flag(path.substring(FLAGS.length(), path.length() - 4));
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 60 x 40 flag of three upright bands, their colours taken from the code. */
    static byte[] flag(String code) throws IOException {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        int seed = code.hashCode();
        for (int x = 0; x < 60; x++)
            for (int y = 0; y < 40; y++)
                image.setRGB(x, y, (seed * (x / 20 + 1) * 0x9E3779B1) & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
