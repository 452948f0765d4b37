/* Part of the backend stand-in (see Server.java): one request's parameters, from the query string and the body. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Req {
    private final Map<String, String> params = new HashMap<>();
    public final String body;

    Req(String query, InputStream in, String contentType) throws IOException {
        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        parse(query);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(body);
        }
    }

    private void parse(String pairs) {
        if (pairs == null) {
            return;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
    }

    /** Values the app sends unencoded (a '+' or a stray '%') are taken as they stand. */
    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /** Tokens listed in -Dstandin.retiredTokens are those of app versions the server no longer serves. */
    public boolean retired() {
        return retired(str("token"));
    }

    public static boolean retired(String token) {
        return Arrays.asList(System.getProperty("standin.retiredTokens", "").split(",")).contains(token);
    }

    public String str(String name) {
        return params.get(name);
    }

    public int num(String name) {
        String value = params.get(name);
        return value == null || value.trim().isEmpty() ? 0 : (int) Double.parseDouble(value.trim());
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The body as JSON, for the calls that post a JSON document. */
    public JsonElement json() {
        return JsonParser.parseString(body);
    }
}
