package translation.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the online translation service that the app calls (see README). It listens on
 * loopback and answers GET /translate?sl=..&tl=..&q=.. with one segment per sentence, as
 * [[["translation","source",null,null,3]],null,"sl"], translating word by word through a small
 * Japanese–Filipino glossary; an unknown word stays as it is. Run: TranslationServer [port], 8090
 * by default.
 */
public class TranslationServer implements HttpHandler {

    private static final String[][] GLOSSARY = {
            {"こんにちは", "kumusta"}, {"ありがとう", "salamat"}, {"水", "tubig"}, {"猫", "pusa"},
            {"犬", "aso"}, {"家", "bahay"}, {"本", "libro"}, {"友達", "kaibigan"},
            {"学校", "paaralan"}, {"母", "ina"}, {"父", "ama"}, {"食べ物", "pagkain"},
    };

    private final Map<String, String> jaToTl = new HashMap<>();
    private final Map<String, String> tlToJa = new HashMap<>();

    public TranslationServer() {
        for (String[] pair : GLOSSARY) {
            jaToTl.put(pair[0], pair[1]);
            tlToJa.put(pair[1], pair[0]);
        }
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/translate", new TranslationServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Translation service stand-in on port " + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String sl = params.containsKey("sl") ? params.get("sl") : "";
        String q = params.containsKey("q") ? params.get("q") : "";
        Map<String, String> glossary = "ja".equals(sl) ? jaToTl : tlToJa;
        StringBuilder segments = new StringBuilder();
        for (String sentence : q.trim().split("(?<=[.!?。！？])\\s*")) {
            if (sentence.isEmpty()) {
                continue;
            }
            segments.append(segments.length() > 0 ? "," : "").append("[\"")
                    .append(quote(translate(sentence, glossary, "ja".equals(sl)))).append("\",\"")
                    .append(quote(sentence)).append("\",null,null,3]");
        }
        byte[] body = ("[[" + segments + "],null,\"" + quote(sl) + "\"]").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Word by word; Japanese, written without spaces, by the longest glossary word at each place. */
    private static String translate(String sentence, Map<String, String> glossary, boolean japanese) {
        StringBuilder out = new StringBuilder();
        for (String word : sentence.split("\\s+")) {
            String known = glossary.get(word.toLowerCase());
            if (known != null || !japanese) {
                out.append(known != null ? known : word).append(' ');
                continue;
            }
            for (int i = 0, end; i < word.length(); i = end) {
                end = word.length();
                while (end > i + 1 && !glossary.containsKey(word.substring(i, end))) {
                    end--;
                }
                String part = word.substring(i, end);
                out.append(glossary.containsKey(part) ? " " + glossary.get(part) + " " : part);
            }
            out.append(' ');
        }
        return out.toString().replaceAll("\\s+", " ").trim();
    }

    private static String quote(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
