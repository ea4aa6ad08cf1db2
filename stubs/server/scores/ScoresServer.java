package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's score server (not in this repository), in memory: HTTPS on 127.0.0.1
 * with the self-signed certificate for scores.example in stubs/server/scores.p12. GET /gob answers
 * "nick,score,nick,score", the best score ever sent, then the best sent today ("-,0" for none);
 * POST /gobt and /gobw with the form fields n (nick) and s (score) store the score and answer "1",
 * or "-1" for a blank nick or a score that is not a whole number.
 * Run from the project's root: java stubs/server/scores/ScoresServer.java
 */
public class ScoresServer {

    public static class Score {
        public final String nick;
        public final int score;
        public final LocalDate day;

        public Score(String nick, int score, LocalDate day) {
            this.nick = nick;
            this.score = score;
            this.day = day;
        }
    }

    /**
     * Every score sent, in the order it came.
     */
    public final List<Score> scores = new ArrayList<>();

    private final HttpsServer server;

    public ScoresServer(int port) throws Exception {
        char[] password = "scores".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/scores.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/gob", exchange -> answer(exchange, records()));
        server.createContext("/gobt", exchange -> answer(exchange, save(exchange)));
        server.createContext("/gobw", exchange -> answer(exchange, save(exchange)));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String records() {
        Score best = null;
        Score today = null;
        for (Score s : scores) {
            if (best == null || s.score > best.score) {
                best = s;
            }
            if (s.day.equals(LocalDate.now()) && (today == null || s.score > today.score)) {
                today = s;
            }
        }
        return (best == null ? "-,0" : best.nick + "," + best.score) + ","
                + (today == null ? "-,0" : today.nick + "," + today.score);
    }

    private synchronized String save(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        String nick = form.getOrDefault("n", "");
        String score = form.getOrDefault("s", "");
        if (nick.isBlank() || !score.matches("\\d+")) {
            return "-1";
        }
        scores.add(new Score(nick, Integer.parseInt(score), LocalDate.now()));
        return "1";
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        new ScoresServer(443);
        System.out.println("Score server on https://127.0.0.1:443 (scores.example)");
    }
}
