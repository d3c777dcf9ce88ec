/*
 * Stand-in for the app's backend server, which can't be had here. It serves what the app asks of
 * it: "/" (a minimal page for the WebView), "/b/health" (the settings screen's probe), "/b/update"
 * (the update manifest, built from the given file: its size and SHA-256 from the file's bytes) and
 * the file itself at "/b/app.apk". Only 127.0.0.1 is listened on.
 *
 * Run:  java stubs/BackendStub.java PORT APK_FILE [VERSION_CODE [VERSION_NAME [FORCE [NOTE...]]]]
 * Tests start it in-process with start(...).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

public final class BackendStub {

  private BackendStub() {}

  public static void main(String[] args) throws IOException {
    int n = args.length;
    HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]),
        n > 2 ? Integer.parseInt(args[2]) : 9, n > 3 ? args[3] : "1.0.8",
        n > 4 && Boolean.parseBoolean(args[4]), n > 5 ? List.of(args).subList(5, n) : List.of());
    System.out.println("backend stand-in on http://127.0.0.1:" + server.getAddress().getPort());
  }

  /** Starts the server on 127.0.0.1 (port 0: a free one); stop it with stop(0). */
  public static HttpServer start(int port, Path apk, int versionCode, String versionName,
      boolean force, List<String> notes) throws IOException {
    byte[] file = Files.readAllBytes(apk);
    List<String> quoted = new ArrayList<>();
    for (String note : notes) {
      quoted.add(quote(note));
    }
    String update = "{\"versionCode\":" + versionCode + ",\"versionName\":" + quote(versionName)
        + ",\"notes\":[" + String.join(",", quoted) + "],\"url\":\"/b/app.apk\",\"force\":" + force
        + ",\"size\":" + file.length + ",\"sha256\":\"" + sha256(file) + "\"}";

    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", ex -> {
      if (ex.getRequestURI().getPath().equals("/")) {
        send(ex, 200, "text/html", "<html><body><h1>Backend stand-in</h1></body></html>".getBytes(StandardCharsets.UTF_8));
      } else {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
      }
    });
    server.createContext("/b/health", ex -> send(ex, 200, "application/json", "{\"ok\":true}".getBytes(StandardCharsets.UTF_8)));
    server.createContext("/b/update", ex -> send(ex, 200, "application/json", update.getBytes(StandardCharsets.UTF_8)));
    server.createContext("/b/app.apk", ex -> send(ex, 200, "application/vnd.android.package-archive", file));
    server.start();
    return server;
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  private static String quote(String s) {
    return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  private static String sha256(byte[] bytes) {
    try {
      return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
