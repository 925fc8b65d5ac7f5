package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's REST server, which can't be had: an HTTP server on 127.0.0.1 that serves
 * the six calls of BartenderService from the accounts and the bottle catalogue in stubs/data,
 * keeping each token's act for today in memory. Errors are JSON {"code", "message"}.
 * Run: java apistub.ApiServer [port] (8089 by default, the port of R.string.api_base_url).
 */
public class ApiServer {

    public static final int DEFAULT_PORT = 8089;
    private static final int STAMP_LENGTH = 68;

    private final Gson gson = new Gson();
    private final JsonArray accounts;
    private final Map<String, JsonObject> catalogue = new HashMap<>();
    private final Map<String, JsonObject> subjectsByToken = new HashMap<>();
    /** Acts by token and date. */
    private final Map<String, JsonObject> acts = new HashMap<>();
    private int lastActId;
    private HttpServer server;

    public ApiServer(String dataDir) throws IOException {
        accounts = readArray(dataDir + "/accounts.json");
        for (JsonElement account : accounts) {
            for (JsonElement subject : account.getAsJsonObject().getAsJsonArray("subjects")) {
                subjectsByToken.put(subject.getAsJsonObject().get("token").getAsString(), subject.getAsJsonObject());
            }
        }
        for (JsonElement bottle : readArray(dataDir + "/catalogue.json")) {
            catalogue.put(bottle.getAsJsonObject().get("alcCode").getAsString(), bottle.getAsJsonObject());
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new ApiServer("stubs/data").start(port);
        System.out.println("API stand-in listening on http://127.0.0.1:" + port + "/");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonArray readArray(String path) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject body = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonElement parsed = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
        try {
            switch (path) {
                case "/apis/auth/authenticate":
                    reply(exchange, 200, authenticate(body));
                    return;
                case "/apis/auth/help":
                    System.out.println("Help request: " + body);
                    reply(exchange, 200, new JsonObject());
                    return;
                default:
                    break;
            }
            String token = exchange.getRequestHeaders().getFirst("token");
            if (token == null || !subjectsByToken.containsKey(token)) {
                throw new ApiError(401, "Сессия недействительна, войдите снова");
            }
            switch (path) {
                case "/apis/bartender/bottle/info":
                    reply(exchange, 200, findBottle(body));
                    break;
                case "/apis/bartender/bottle/post":
                    reply(exchange, 200, postBottle(token, findBottle(body)));
                    break;
                case "/apis/bartender/bottle/act":
                    reply(exchange, 200, todayAct(token));
                    break;
                case "/apis/bartender/bottle/act/comment":
                    reply(exchange, 200, postComment(token, body));
                    break;
                default:
                    throw new ApiError(404, "Нет такого запроса: " + path);
            }
        } catch (ApiError error) {
            JsonObject json = new JsonObject();
            json.addProperty("code", error.code);
            json.addProperty("message", error.getMessage());
            reply(exchange, error.code, json);
        }
    }

    private JsonObject authenticate(JsonObject body) {
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("login").getAsString().equals(text(body, "login"))
                    && account.get("password").getAsString().equals(text(body, "password"))) {
                JsonObject response = new JsonObject();
                response.add("user", account.get("user"));
                response.add("subjects", account.get("subjects"));
                return response;
            }
        }
        throw new ApiError(400, "Неверный логин или пароль");
    }

    /**
     * The alcohol code is characters 4 to 19 of the stamp, a base-36 number written as 19 digits.
     */
    private JsonObject findBottle(JsonObject body) {
        String stamp = text(body, "decodedString");
        if (stamp == null || stamp.length() != STAMP_LENGTH || !stamp.matches("[0-9A-Z]+")) {
            throw new ApiError(404, "Марка не распознана");
        }
        String alcCode = String.format("%019d", new BigInteger(stamp.substring(3, 19), 36));
        JsonObject bottle = catalogue.get(alcCode);
        if (bottle == null) {
            throw new ApiError(404, "Продукция с алкокодом " + alcCode + " не найдена");
        }
        return bottle;
    }

    private JsonObject postBottle(String token, JsonObject bottle) {
        JsonArray items = todayAct(token).getAsJsonArray("actItems");
        for (JsonElement item : items) {
            JsonObject actItem = item.getAsJsonObject();
            if (actItem.getAsJsonObject("bottle").get("alcCode").equals(bottle.get("alcCode"))) {
                actItem.addProperty("quantity", actItem.get("quantity").getAsInt() + 1);
                return bottle;
            }
        }
        JsonObject actItem = new JsonObject();
        actItem.add("bottle", bottle);
        actItem.addProperty("quantity", 1);
        items.add(actItem);
        return bottle;
    }

    private JsonObject todayAct(String token) {
        String date = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        JsonObject act = acts.get(token + " " + date);
        if (act == null) {
            act = new JsonObject();
            act.addProperty("actId", ++lastActId);
            act.addProperty("actDate", date);
            act.addProperty("comment", "");
            act.add("actItems", new JsonArray());
            acts.put(token + " " + date, act);
        }
        return act;
    }

    private JsonObject postComment(String token, JsonObject body) {
        for (Map.Entry<String, JsonObject> entry : acts.entrySet()) {
            JsonObject act = entry.getValue();
            if (entry.getKey().startsWith(token + " ") && body.has("actId")
                    && act.get("actId").getAsInt() == body.get("actId").getAsInt()) {
                act.addProperty("comment", text(body, "comment"));
                return new JsonObject();
            }
        }
        throw new ApiError(404, "Акт не найден");
    }

    private static String text(JsonObject body, String name) {
        return body != null && body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private void reply(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
