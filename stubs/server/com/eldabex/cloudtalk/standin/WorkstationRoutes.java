/*
 * Part of the stand-in server (see StandInServer): an organisation's apps as the workstation reads
 * them, by class, and its common apps. Uses the organisation tables of CorpRoutes; an app (apply
 * row) is common while its isCurrency is 1. An organisation's apps are those of its classes.
 */
package com.eldabex.cloudtalk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

class WorkstationRoutes {

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("/apply_class/isp/apply", ex -> classesWithApps(store, ex.param("code")));
        server.route("/apply/currency", ex -> {
            JsonArray applys = new JsonArray();
            for (JsonObject applyClass : classes(store, ex.param("code"))) {
                store.where("apply", a -> Store.is(a, "classId", applyClass.get("id").getAsInt())
                        && Store.is(a, "isCurrency", 1)).forEach(applys::add);
            }
            return applys;
        });
        server.route("/apply/modify/currency", ex -> {
            JsonObject body = ex.object("model");
            JsonObject apply = store.get("apply", body.get("id").getAsInt());
            apply.addProperty("isCurrency", body.get("isCurrency").getAsInt());
            return apply;
        });
    }

    /** The classes of the organisation, in their sort order, each with its apps. */
    static JsonArray classesWithApps(Store store, String corpId) {
        JsonArray classes = new JsonArray();
        for (JsonObject applyClass : classes(store, corpId)) {
            JsonObject answer = applyClass.deepCopy();
            JsonArray applys = new JsonArray();
            store.where("apply", a -> Store.is(a, "classId", applyClass.get("id").getAsInt())).forEach(applys::add);
            answer.add("applys", applys);
            classes.add(answer);
        }
        return classes;
    }

    private static List<JsonObject> classes(Store store, String corpId) {
        List<JsonObject> classes = store.where("apply_class", c -> Store.is(c, "corpId", corpId));
        classes.sort(Comparator.comparingInt(c -> c.get("sort").getAsInt()));
        return classes;
    }
}
