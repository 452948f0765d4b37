/*
 * Part of the backend stand-in (see Server.java): its tables, held in memory as JSON rows. Every file in the data
 * folder is an object of named row arrays; files naming the same table add to it. A "{today+N|pattern}" text in a
 * file becomes that day in the given SimpleDateFormat pattern (default yyyy-MM-dd), so seeded dates stay current.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Db {
    private static final Pattern DAY = Pattern.compile("\\{today([+-]\\d+)?(?:\\|([^}]+))?\\}");
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    static Db load(Path folder) throws IOException {
        Db db = new Db();
        List<Path> files;
        try (Stream<Path> list = Files.list(folder)) {
            files = list.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList());
        }
        for (Path file : files) {
            JsonObject content = JsonParser.parseString(days(Files.readString(file, StandardCharsets.UTF_8))).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : content.entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    db.rows(table.getKey()).add(row.getAsJsonObject());
                }
            }
        }
        return db;
    }

    private static String days(String text) {
        Matcher m = DAY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            int offset = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
            m.appendReplacement(out, Matcher.quoteReplacement(day(offset, m.group(2) == null ? "yyyy-MM-dd" : m.group(2))));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Today moved by the given number of days, in the given pattern. */
    public static String day(int offset, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, name -> new ArrayList<>());
    }

    public List<JsonObject> where(String table, String key, Object value) {
        return rows(table).stream().filter(row -> is(row, key, value)).collect(Collectors.toList());
    }

    public JsonObject find(String table, String key, Object value) {
        return rows(table).stream().filter(row -> is(row, key, value)).findFirst().orElse(null);
    }

    /** Adds a row under the next free number of its id column and returns that number. */
    public int add(String table, String idKey, JsonObject row) {
        int id = rows(table).stream().filter(r -> r.has(idKey)).mapToInt(r -> r.get(idKey).getAsInt()).max().orElse(0) + 1;
        row.addProperty(idKey, id);
        rows(table).add(row);
        return id;
    }

    /** The row's value as text, "" when it has none. */
    public static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    /** Whether the date (yyyy-MM-dd, a time may follow) lies in the last 7 days (period 7), this month (1) or last month (2). */
    public static boolean inPeriod(String date, int period) {
        String day = date.substring(0, 10);
        String today = day(0, "yyyy-MM-dd");
        String lastMonth = day(-Integer.parseInt(today.substring(8)), "yyyy-MM");
        return period == 7 ? day.compareTo(day(-7, "yyyy-MM-dd")) >= 0 && day.compareTo(today) <= 0
                : day.startsWith(period == 1 ? today.substring(0, 7) : lastMonth);
    }

    static boolean is(JsonObject row, String key, Object value) {
        return row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(String.valueOf(value));
    }

    public static JsonArray array(Collection<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    /** {"result": code}, the answer of the calls that report a result code. */
    public static JsonObject result(int code) {
        JsonObject object = new JsonObject();
        object.addProperty("result", code);
        return object;
    }
}
