// Stand-in for the translation server that unnamed.Translator calls (the /aimproc.php address in its
// serverUrl), which can't be had here. It translates word by word with the small table below,
// in either direction, case and accents ignored; a word it doesn't know comes back unchanged.
// The MIDlet reaches it as an HTTP proxy: start the emulator JVM with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
// Run with the JDK alone: java stubs/TranslationServer.java [port]   (port 8080 unless given)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Map;

public class TranslationServer {
    /** The languages of the table's columns, in order. */
    private static final String[] LANGUAGES = { "en", "es", "pt", "de", "fr", "it" };

    /** One row a word: English, Spanish, Portuguese, German, French, Italian. */
    private static final String[][] WORDS = {
        { "good", "bueno", "bom", "gut", "bon", "buono" },
        { "day", "día", "dia", "tag", "jour", "giorno" },
        { "night", "noche", "noite", "nacht", "nuit", "notte" },
        { "morning", "mañana", "manhã", "morgen", "matin", "mattina" },
        { "hello", "hola", "olá", "hallo", "bonjour", "ciao" },
        { "goodbye", "adiós", "adeus", "tschüss", "adieu", "arrivederci" },
        { "love", "amor", "amor", "liebe", "amour", "amore" },
        { "thanks", "gracias", "obrigado", "danke", "merci", "grazie" },
        { "yes", "sí", "sim", "ja", "oui", "sì" },
        { "no", "no", "não", "nein", "non", "no" },
        { "water", "agua", "água", "wasser", "eau", "acqua" },
        { "bread", "pan", "pão", "brot", "pain", "pane" },
        { "house", "casa", "casa", "haus", "maison", "casa" },
        { "friend", "amigo", "amigo", "freund", "ami", "amico" },
        { "cat", "gato", "gato", "katze", "chat", "gatto" },
        { "dog", "perro", "cão", "hund", "chien", "cane" },
        { "book", "libro", "livro", "buch", "livre", "libro" },
        { "city", "ciudad", "cidade", "stadt", "ville", "città" },
        { "street", "calle", "rua", "straße", "rue", "strada" },
        { "time", "tiempo", "tempo", "zeit", "temps", "tempo" },
        { "man", "hombre", "homem", "mann", "homme", "uomo" },
        { "woman", "mujer", "mulher", "frau", "femme", "donna" },
        { "child", "niño", "criança", "kind", "enfant", "bambino" },
        { "big", "grande", "grande", "groß", "grand", "grande" },
        { "small", "pequeño", "pequeno", "klein", "petit", "piccolo" },
        { "red", "rojo", "vermelho", "rot", "rouge", "rosso" },
        { "blue", "azul", "azul", "blau", "bleu", "blu" },
        { "green", "verde", "verde", "grün", "vert", "verde" },
        { "one", "uno", "um", "eins", "un", "uno" },
        { "two", "dos", "dois", "zwei", "deux", "due" },
        { "three", "tres", "três", "drei", "trois", "tre" },
        { "eat", "comer", "comer", "essen", "manger", "mangiare" },
        { "drink", "beber", "beber", "trinken", "boire", "bere" },
        { "sun", "sol", "sol", "sonne", "soleil", "sole" },
        { "moon", "luna", "lua", "mond", "lune", "luna" },
        { "today", "hoy", "hoje", "heute", "aujourd'hui", "oggi" },
    };

    /** Word maps by pair name, such as en_es and es_en, built from the table. */
    private static final Map<String, Map<String, String>> PAIRS = new HashMap<>();

    static {
        for (int column = 1; column < LANGUAGES.length; column++) {
            Map<String, String> from = new HashMap<>(), to = new HashMap<>();
            for (String[] row : WORDS) {
                to.put(row[0], row[column]);
                from.putIfAbsent(plain(row[column]), row[0]);
            }
            PAIRS.put("en_" + LANGUAGES[column], to);
            PAIRS.put(LANGUAGES[column] + "_en", from);
        }
    }

    /** Lower case without accents, so día is found as dia, DIA or Día too. */
    private static String plain(String word) {
        return Normalizer.normalize(word.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/aimproc.php", TranslationServer::handle);
        server.start();
        System.out.println("Translation server stand-in on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    query.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        Map<String, String> words = PAIRS.get(query.get("lp"));
        String text = query.get("txt");
        int status = 200;
        String body;
        if (words == null || text == null) {
            status = 400;
            body = "Needs lp, one of " + PAIRS.keySet() + ", and txt.";
        } else {
            StringBuilder out = new StringBuilder();
            for (String word : text.trim().split("\\s+")) {
                if (word.isEmpty()) continue;
                String found = words.get(plain(word));
                if (out.length() > 0) out.append(' ');
                out.append(found != null ? found : word);
            }
            body = out.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
