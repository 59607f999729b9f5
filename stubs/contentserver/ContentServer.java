/* Content server stand-in (stubs/): the app's content server can't be had here. This small server, on the JDK's
 * com.sun.net.httpserver at 127.0.0.1, keeps the users' key files under a folder and logs the link analytics. */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
  private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
  private final File root;
  private final HttpServer server;
  private final List<Map<String, String>> analytics = Collections.synchronizedList(new ArrayList<>());

  /** Serves the files under root on the given port (0: any free one). */
  public ContentServer(File root, int port) throws IOException {
    this.root = root;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public String getBaseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  /** The query fields of every updateAnalyticsLinks.php call, oldest first. */
  public List<Map<String, String>> getAnalytics() {
    return analytics;
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
    byte[] body = exchange.getRequestBody().readAllBytes();
    int status = 200;
    byte[] answer = new byte[0];
    if (path.equals("/UploadToServer.php")) {
      boolean stored = store(new String(body, StandardCharsets.ISO_8859_1),
          exchange.getRequestHeaders().getFirst("Content-Type"), query);
      status = stored ? 200 : 400;
    } else if (path.equals("/updateAnalyticsLinks.php")) {
      analytics.add(query);
    } else {
      File file = new File(root, path);
      if (path.startsWith("/pdf/") && file.isFile()) {
        answer = Files.readAllBytes(file.toPath());
      } else {
        status = 404;
      }
    }
    System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
    boolean head = exchange.getRequestMethod().equals("HEAD");
    exchange.sendResponseHeaders(status, head || answer.length == 0 ? -1 : answer.length);
    if (!head && answer.length > 0) {
      exchange.getResponseBody().write(answer);
    }
    exchange.close();
  }

  /** Stores the multipart part "uploaded_file" as pdf/USERKEY/uploads/GUID + its file name; false when absent. */
  private boolean store(String body, String contentType, Map<String, String> query) throws IOException {
    String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
    for (String part : body.split(Pattern.quote("--" + boundary))) {
      int headerEnd = part.indexOf("\r\n\r\n");
      Matcher filename = FILENAME.matcher(part);
      if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"uploaded_file\"") || !filename.find()) {
        continue;
      }
      String content = part.substring(headerEnd + 4, part.length() - 2);
      File file = new File(root, "pdf/" + query.get("userKey") + "/uploads/" + query.get("guid") + filename.group(1));
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
      return true;
    }
    return false;
  }

  private static Map<String, String> parseQuery(String rawQuery) {
    Map<String, String> fields = new HashMap<>();
    if (rawQuery != null) {
      for (String pair : rawQuery.split("&")) {
        int eq = pair.indexOf('=');
        fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return fields;
  }

  /** Usage: ContentServer FOLDER [PORT]; runs until stopped. */
  public static void main(String[] args) throws IOException {
    ContentServer server = new ContentServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
    System.out.println("Content server at " + server.getBaseUrl() + " keeping files under " + args[0]);
  }
}
