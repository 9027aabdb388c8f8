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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** A word's leading marks, the word itself and its trailing marks. */
    private static final Pattern MARKS = Pattern.compile("(\\p{P}*)(.*?)(\\p{P}*)");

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
        // tl is never read. An sl of ja means Japanese to Filipino and any other sl means the
        // reverse, while a real service translates into the tl it is given.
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

    /**
     * Word by word, a word's marks kept around its translation; Japanese, written without spaces,
     * by the longest glossary word at each place, its marks following the word before them.
     */
    private static String translate(String sentence, Map<String, String> glossary, boolean japanese) {
        StringBuilder out = new StringBuilder();
        for (String word : sentence.split("\\s+")) {
            Matcher marks = MARKS.matcher(word);
            marks.matches();
            String known = glossary.get(marks.group(2).toLowerCase());
            if (known != null || !japanese) {
                out.append(known != null ? marks.group(1) + known + marks.group(3) : word).append(' ');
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
        String text = out.toString().replaceAll("\\s+", " ").trim();
        return japanese ? text.replaceAll(" (?=\\p{Po})", "") : text;
    }

    private static String quote(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
