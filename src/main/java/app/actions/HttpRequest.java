/*
 * Sends form parameters to a URL and reads back the response body. The caller opens connection and
 * output before use. writeParams writes "key=value" pairs joined by '&' as UTF-8 to output and
 * closes that writer. readResponse then reads the body and releases the connection.
 */
package app.actions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpRequest {
    public final URL url;
    /**
     * Null until the caller assigns it; both writeParams and readResponse depend on it,
     * readResponse directly and writeParams through output.
     */
    public HttpURLConnection connection;
    public OutputStream output;

    /**
     * Lines are concatenated without separators, so line breaks in the body are lost. The reader,
     * the connection and output are closed after reading, also when it fails.
     */
    public String readResponse() throws IOException {
        String line;
        final StringBuilder sb = new StringBuilder();
        // The input stream is decoded with the platform's default charset, unlike the UTF-8 used
        // for writing.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            connection.disconnect();
            output.close();
        }
        return sb.toString();
    }

    public HttpRequest(String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    /**
     * Keys and values are written exactly as given. {a=1, b=2} becomes "a=1&b=2", in the map's
     * iteration order, and an empty map writes nothing.
     */
    public HttpRequest writeParams(Map<String, String> params) throws IOException {
        final StringBuilder itemList = new StringBuilder();
        String separator = "";
        for (Map.Entry<String, String> p : params.entrySet()) {
            itemList.append(separator).append(p.getKey()).append("=").append(p.getValue());
            if (separator.length() == 0) separator = "&";
        }
        final BufferedWriter buffer = new BufferedWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
        buffer.write(itemList.toString());
        // Closing the writer also closes output, so parameters can be written only once per
        // request.
        buffer.close();
        return this;
    }
}
