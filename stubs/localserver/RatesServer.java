// Stand-in for the currency rate services (freecurrencyapi.net and api.ratesapi.io, not reachable here): a
// small HTTP server on 127.0.0.1 that answers both request shapes from a rates file, a JSON object of units
// per 1 USD ({"USD": 1, "GBP": 0.79, ...}). start() points the app's requests at it through the system
// properties the converters read (freecurrencyapi.url, ratesapi.url). Started by tests and by LaunchApp
// (./run-app.sh) when -Drates.file names a rates file.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RatesServer {

    private RatesServer() {
    }

    /** Starts the server on a free port and points both converters at it; returns it for stop(0). */
    public static HttpServer start(File ratesFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // freecurrencyapi v2: ?base_currency=X -> {"query": {...}, "data": {code: rate}}
        server.createContext("/api/v2/latest", exchange -> answer(exchange, ratesFile, "base_currency", "data"));
        // ratesapi: ?base=X&symbols=Y -> {"base": X, "rates": {code: rate}}
        server.createContext("/api/latest", exchange -> answer(exchange, ratesFile, "base", "rates"));
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("freecurrencyapi.url", url);
        System.setProperty("ratesapi.url", url);
        return server;
    }

    private static void answer(HttpExchange exchange, File ratesFile, String baseParam, String ratesKey) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        int status = 200;
        String body;
        try {
            JSONObject perUsd = new JSONObject(new String(Files.readAllBytes(ratesFile.toPath()), StandardCharsets.UTF_8));
            String base = query.get(baseParam);
            if (base == null || !perUsd.has(base)) throw new IllegalArgumentException("unknown base currency " + base);
            String symbols = query.get("symbols");
            JSONObject rates = new JSONObject();
            for (Iterator<String> it = perUsd.keys(); it.hasNext(); ) {
                String code = it.next();
                if (symbols == null || ("," + symbols + ",").contains("," + code + ","))
                    rates.put(code, perUsd.getDouble(code) / perUsd.getDouble(base));
            }
            // Unlike ratesapi.io, whose answers also carry a date, this body has only base and
            // rates.
            JSONObject out = new JSONObject().put(ratesKey, rates);
            if (ratesKey.equals("data")) out.put("query", new JSONObject().put("base_currency", base));
            else out.put("base", base);
            body = out.toString();
        } catch (Exception e) {
            status = 422;
            body = "{\"message\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
