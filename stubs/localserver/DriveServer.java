// Stand-in for Google Drive's REST service (www.googleapis.com, not reachable here): a small HTTP server on
// 127.0.0.1 that keeps the uploaded files in a folder (content in <id>, metadata in <id>.json) and answers
// the Drive v3 calls of the app's DriveClient: files.list (q: name/mimeType equalities joined by "and";
// spaces; fields "files(...)"), files.create and files.update with a multipart or media upload, files.get
// (metadata, or the content with alt=media). start() points the app's Drive client at it through the
// system property drive.url (BaseDriveActivity). Started by tests and by LaunchApp when -Ddrive.folder
// names a folder, which ./run-app.sh always gives (target/drive unless the command names another).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Every request on the three path prefixes passes through answer. It takes the file id after the
 * prefix, decodes the query and picks a case from the effective method and the prefix. Uploads
 * then go through readUpload and partBody, listings through list, and reads through readMetadata.
 * The folder is the only shared state: a file exists only when its <id>.json exists, and list
 * finds files through those .json files alone. Every reply, error or not, leaves through send, and
 * failures become Drive-shaped JSON bodies through error.
 */
public final class DriveServer {
    private static final String FILES = "/drive/v3/files";
    private static final String UPLOAD = "/upload/drive/v3/files";
    // where the client's executeMedia (files.get with alt=media) sends its request
    private static final String DOWNLOAD = "/download/drive/v3/files";
    /**
     * Matches one equality such as name = 'a.db' and captures the field and the value; a value
     * cannot hold a single quote because [^']* stops at the first one.
     */
    private static final Pattern CONDITION = Pattern.compile("(\\w+)\\s*=\\s*'([^']*)'");

    private DriveServer() {
    }

    /** Starts the server on a free port and points the Drive client at it; returns it for stop(0). */
    public static HttpServer start(File folder) throws IOException {
        // An existing folder keeps its files, so uploads from earlier runs are still listed and
        // readable.
        folder.mkdirs();
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 means
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(FILES, exchange -> answer(exchange, folder, FILES));
        server.createContext(UPLOAD, exchange -> answer(exchange, folder, UPLOAD));
        server.createContext(DOWNLOAD, exchange -> answer(exchange, folder, DOWNLOAD));
        server.start();
        // The port is known only after binding, so the property is set here rather than passed in.
        System.setProperty("drive.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    private static void answer(HttpExchange exchange, File folder, String base) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The id is everything after the prefix and its slash: /drive/v3/files/abc gives abc,
        // while /drive/v3/files and /drive/v3/files/ give null, which selects create or list
        // below; a deeper path such as abc/x stays in the id and readMetadata refuses it.
        String id = path.length() > base.length() + 1 ? path.substring(base.length() + 1) : null;
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        // The raw query is split before decoding, so an encoded & or = stays inside its value; a
        // key without = maps to an empty string, and a repeated key keeps its last value.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        // The override header lets a POST act as another method, and that effective method decides
        // every case below.
        String method = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (method == null) method = exchange.getRequestMethod();
        try {
            // Any non-GET on the upload prefix writes. Without an id it creates a file. With an id
            // it starts from that file's stored metadata, and readMetadata answers 404 first for
            // an unknown id, so an update never creates.
            if (base.equals(UPLOAD) && !method.equals("GET")) {
                JSONObject metadata = id == null ? new JSONObject() : readMetadata(folder, id);
                byte[] content = readUpload(exchange, metadata);
                if (id == null) {
                    // A fresh id of 32 hex digits; createdTime and the default mimeType are set
                    // only on creation, so an update keeps the stored ones unless the uploaded
                    // metadata replaces them.
                    id = UUID.randomUUID().toString().replace("-", "");
                    metadata.put("id", id).put("createdTime", now());
                    if (!metadata.has("mimeType")) metadata.put("mimeType", "application/octet-stream");
                }
                // Content is written before metadata, so a new file becomes visible only once its
                // content exists; size is recomputed from the stored bytes on every upload.
                Files.write(new File(folder, id).toPath(), content);
                metadata.put("size", String.valueOf(content.length)).put("modifiedTime", now());
                Files.write(new File(folder, id + ".json").toPath(), metadata.toString().getBytes(StandardCharsets.UTF_8));
                send(exchange, 200, "application/json", metadata.toString().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && id == null) {
                send(exchange, 200, "application/json", list(folder, query).toString().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && "media".equals(query.get("alt"))) {
                // Called only for its check, so an unknown id or one with a slash gets 404 before
                // the content file is opened.
                readMetadata(folder, id);
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(new File(folder, id).toPath()));
            } else if (method.equals("GET")) {
                send(exchange, 200, "application/json", readMetadata(folder, id).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                // Non-GET requests on the files and download prefixes get 405 and leave the folder
                // untouched.
                error(exchange, 405, method + " " + path + " is not answered here");
            }
        } catch (FileNotFoundException e) {
            error(exchange, 404, "File not found: " + id);
        } catch (JSONException | IllegalArgumentException e) {
            error(exchange, 400, e.getMessage());
        }
    }

    /** The files of the asked space (default "drive") that meet every condition of q. */
    private static JSONObject list(File folder, Map<String, String> query) throws IOException, JSONException {
        String q = query.getOrDefault("q", "");
        Map<String, String> wanted = new HashMap<>();
        Matcher m = CONDITION.matcher(q);
        while (m.find()) wanted.put(m.group(1), m.group(2));
        // Valid only if removing every condition and every standalone word and leaves nothing:
        // name = 'a' and mimeType = 'b' yields {name=a, mimeType=b}, while clauses with contains,
        // or, or not make it 400 instead of being ignored; two conditions on one field keep only
        // the last.
        if (!CONDITION.matcher(q).replaceAll("").replaceAll("\\band\\b", "").trim().isEmpty())
            throw new IllegalArgumentException("Invalid query: " + q);
        // The space is compared whole, so a comma-separated list such as drive,appDataFolder
        // matches no file.
        String space = query.getOrDefault("spaces", "drive");
        String fields = query.getOrDefault("fields", "");
        Matcher f = Pattern.compile("files\\(([^)]*)\\)").matcher(fields);
        // Only names inside files(...) are honoured: files(id,name) keeps id and name of each
        // file; without that form every stored key is returned, and no page token is ever sent.
        String[] keep = f.find() ? f.group(1).split("\\s*,\\s*") : null;
        JSONArray files = new JSONArray();
        // The order follows listFiles and is not defined; a null result lists nothing.
        File[] stored = folder.listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : stored == null ? new File[0] : stored) {
            JSONObject metadata = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONArray parents = metadata.optJSONArray("parents");
            // A file is in appDataFolder when its parents array holds that exact quoted string,
            // otherwise it counts as drive.
            boolean inAppData = parents != null && parents.toString().contains("\"appDataFolder\"");
            if (!space.equals(inAppData ? "appDataFolder" : "drive")) continue;
            boolean meets = true;
            for (Map.Entry<String, String> condition : wanted.entrySet()) {
                // A missing field gives null and so never matches; values compare as exact
                // strings.
                if (!condition.getValue().equals(metadata.optString(condition.getKey(), null))) meets = false;
            }
            if (!meets) continue;
            if (keep == null) {
                files.put(metadata);
            } else {
                JSONObject chosen = new JSONObject();
                // Requested keys that the metadata lacks are left out instead of being sent as
                // null.
                for (String key : keep) if (metadata.has(key.trim())) chosen.put(key.trim(), metadata.get(key.trim()));
                files.put(chosen);
            }
        }
        return new JSONObject().put("files", files);
    }

    private static JSONObject readMetadata(File folder, String id) throws IOException, JSONException {
        File file = new File(folder, id + ".json");
        // An id with a slash would name a path below the folder, so it counts as not found; an id
        // exists when its .json file does, whether or not the content file is present.
        if (id.contains("/") || !file.isFile()) throw new FileNotFoundException(id);
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * The uploaded content: the whole body of a media upload, or the second part of a multipart one,
     * whose first part (JSON) updates the metadata.
     */
    private static byte[] readUpload(HttpExchange exchange, JSONObject metadata) throws IOException, JSONException {
        InputStream in = exchange.getRequestBody();
        // A gzip body is unpacked before anything is parsed; other encodings are read as they are.
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        byte[] body = in.readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // Takes a quoted or a bare boundary; without a multipart type and a boundary, the whole
        // body is the content and the metadata stays as it was.
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type == null || !type.startsWith("multipart/") || !boundary.find()) return body;
        // ISO-8859-1 keeps every byte as one char, so the parts split as text and turn back into bytes
        String[] parts = new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)));
        // Splitting on --boundary gives the preamble at 0, the metadata part at 1 and the media
        // part at 2; the closing --boundary-- leaves a trailing -- piece, and anything past index
        // 2 is ignored.
        if (parts.length < 3) throw new IllegalArgumentException("Multipart upload needs metadata and media parts");
        // The metadata bytes are re-read as UTF-8 so non-ASCII names survive; each given key
        // replaces the stored value, and keys not given are kept.
        JSONObject given = new JSONObject(new String(partBody(parts[1]).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
            String key = keys.next();
            metadata.put(key, given.get(key));
        }
        // The same charset turns the text back into bytes, so binary content arrives unchanged.
        return partBody(parts[2]).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String partBody(String part) {
        // Headers end at the first blank line, so a headerless part "\r\n\r\nhello\r\n" still
        // gives "hello"; only the one CRLF before the next boundary is dropped, so content ending
        // in its own CRLF keeps it.
        int start = part.indexOf("\r\n\r\n");
        if (start < 0) throw new IllegalArgumentException("Multipart part without headers");
        String content = part.substring(start + 4);
        return content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
    }

    private static String now() {
        // Milliseconds at most, in ISO-8601 UTC with a Z suffix; when the milliseconds are zero,
        // Instant prints no fraction at all.
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        try {
            // The HTTP status and the code in the JSON body are the same number.
            JSONObject error = new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
            send(exchange, code, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            // Wrapped because the handler may throw only IOException.
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // Length -1 tells HttpServer that no body follows; closing the stream ends the exchange in
        // both cases.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
