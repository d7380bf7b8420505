/*
 * Part of the stand-in server (see StandInServer): its data, in memory. Tables of JSON objects,
 * each row with an "id" numbered from 1 per table.
 */
package com.eldabex.cloudtalk.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Stores the row under a new id and gives it back. */
    public JsonObject insert(String table, JsonObject row) {
        int id = lastIds.merge(table, 1, Integer::sum);
        row.addProperty("id", id);
        table(table).add(row);
        return row;
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        return table(table).stream().filter(test).collect(Collectors.toList());
    }

    /** The first row that passes the test, or null. */
    public JsonObject first(String table, Predicate<JsonObject> test) {
        return table(table).stream().filter(test).findFirst().orElse(null);
    }

    /** The row with that id; refused when there is none. */
    public JsonObject get(String table, int id) {
        JsonObject row = first(table, r -> is(r, "id", id));
        if (row == null) {
            throw new StandInServer.Refused(404, "no " + table + " " + id);
        }
        return row;
    }

    public void delete(String table, Predicate<JsonObject> test) {
        table(table).removeIf(test);
    }

    /** Copies the fields of the update, but its id, onto the row. */
    public static JsonObject merge(JsonObject row, JsonObject update) {
        for (Map.Entry<String, JsonElement> field : update.entrySet()) {
            if (!field.getKey().equals("id")) {
                row.add(field.getKey(), field.getValue());
            }
        }
        return row;
    }

    /** Whether the row's field holds the value; "3", 3 and 3.0 are the same. */
    public static boolean is(JsonObject row, String field, Object value) {
        JsonElement element = row.get(field);
        if (element == null || !element.isJsonPrimitive() || value == null) {
            return false;
        }
        String stored = element.getAsString();
        String wanted = String.valueOf(value);
        if (stored.equals(wanted)) {
            return true;
        }
        try {
            return Double.parseDouble(stored) == Double.parseDouble(wanted);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
