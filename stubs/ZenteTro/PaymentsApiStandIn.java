/*
 * A stand-in for the payments REST API, which cannot be had here: a small HTTP server on
 * localhost that serves the records of a JSON file (stubs/payments.json), one array a collection
 * path. GET /json/<collection>[/<id>] answers a JSON array: the record whose "id" is <id>, or the
 * records whose fields equal each query parameter that names one of their fields, cut to count or
 * page_size. Run it with the port as its argument.
 */
package ZenteTro;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PaymentsApiStandIn
{
  private final JSONObject collections;
  private final HttpServer server;
  
  public PaymentsApiStandIn(int port, Path dataFile) throws IOException
  {
    collections = new JSONObject(Files.readString(dataFile));
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/json/", this::answer);
    server.start();
  }
  
  public int getPort() {
    return server.getAddress().getPort();
  }
  
  public void stop() {
    server.stop(0);
  }
  
  private void answer(HttpExchange exchange) throws IOException
  {
    String path = exchange.getRequestURI().getPath().substring("/json/".length());
    String id = null;
    JSONArray records = collections.optJSONArray(path);
    if (records == null && path.contains("/")) {
      id = path.substring(path.lastIndexOf('/') + 1);
      records = collections.optJSONArray(path.substring(0, path.lastIndexOf('/')));
    }
    JSONObject query = new JSONObject();
    String rawQuery = exchange.getRequestURI().getRawQuery();
    for (String param : rawQuery == null || rawQuery.isEmpty() ? new String[0] : rawQuery.split("&")) {
      String[] pair = param.split("=", 2);
      query.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
    }
    int max = query.optInt("count", query.optInt("page_size", Integer.MAX_VALUE));
    JSONArray answer = new JSONArray();
    for (int i = 0; records != null && i < records.length() && answer.length() < max; i++) {
      JSONObject record = records.getJSONObject(i);
      boolean matches = id == null || id.equals(record.optString("id"));
      for (String name : query.keySet()) {
        matches &= !record.has(name) || record.get(name).toString().equals(query.getString(name));
      }
      if (matches) answer.put(record);
    }
    byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(records == null ? 404 : 200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
  
  public static void main(String[] args) throws IOException
  {
    PaymentsApiStandIn standIn = new PaymentsApiStandIn(Integer.parseInt(args[0]), Paths.get("stubs", "payments.json"));
    System.out.println("Payments API stand-in at http://localhost:" + standIn.getPort());
  }
}
