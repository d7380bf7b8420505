/*
 * Part of the stand-in server (see StandInServer): organisations (created with a logo and up to
 * three banners, edited, dismissed), their app classes and apps, and a user's memberships, on the
 * tables named in CorpRoutes. Creating an organisation makes its root department (parentId 0,
 * userCode the organisation's id, as the department screens pass it on) and its creator an admin
 * member. The department screens name an organisation by its id under "userCode".
 */
package com.eldabex.cloudtalk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class OrgRoutes {

    private static final String[] CORP_TABLES = {"department", "organize_user", "department_user", "apply_class", "apply", "security_code"};

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("/corp/insert", ex -> {
            JsonObject body = ex.object("model");
            JsonObject corp = new JsonObject();
            for (String field : new String[]{"name", "shortName", "portal", "userCode", "createdUser"}) {
                corp.add(field, body.get(field));
            }
            corp.addProperty("logo", "");
            corp.addProperty("rotation", "");
            saveImages(server, ex, store.insert("corp", corp));
            int corpId = corp.get("id").getAsInt();
            JsonObject root = new JsonObject();
            root.addProperty("corpId", corpId);
            root.add("name", corp.get("name"));
            root.add("nameDepth", corp.get("name"));
            root.addProperty("parentId", 0);
            root.addProperty("order", 0);
            root.addProperty("createDeptGroup", 0);
            root.addProperty("deptHiding", 0);
            root.addProperty("groupContainSubDept", 0);
            root.addProperty("userCode", String.valueOf(corpId));
            store.insert("department", root);
            join(store, root, corp.get("createdUser").getAsInt(), 1);
            return corp;
        });
        server.route("/corp/update", ex -> update(store, ex.object("model")));
        server.route("/corp/update/file", ex -> {
            JsonObject corp = update(store, ex.object("model"));
            saveImages(server, ex, corp);
            return corp;
        });
        server.route("/corp/info", ex -> store.get("corp", ex.intParam("corpId")));
        server.route("/corp/dismiss", ex -> {
            int corpId = id(ex.object("model").get("id"));
            store.delete("corp", c -> Store.is(c, "id", corpId));
            for (String table : CORP_TABLES) {
                store.delete(table, row -> Store.is(row, "corpId", corpId));
            }
            return new JsonPrimitive("dismissed " + corpId);
        });

        // Apps, each in a class of one organisation (ispId: the organisation).
        server.route("/apply/insert", ex -> {
            JsonObject apply = ex.object("model");
            apply.addProperty("corpId", id(apply.get("ispId")));
            saveLogo(server, ex, apply);
            return store.insert("apply", apply);
        });
        server.route("/apply/update", ex -> {
            JsonObject body = ex.object("model");
            return Store.merge(store.get("apply", id(body.get("id"))), body);
        });
        server.route("/apply/modify", ex -> {
            JsonObject body = ex.object("model");
            JsonObject apply = Store.merge(store.get("apply", id(body.get("id"))), body);
            saveLogo(server, ex, apply);
            return apply;
        });
        server.route("/apply/id", ex -> store.get("apply", ex.intParam("id")));
        server.route("/apply_class/apply", ex -> WorkstationRoutes.classesWithApps(store, ex.param("id")));
        server.route("/apply_class/add", ex -> {
            JsonObject applyClass = ex.object("model");
            int corpId = id(applyClass.get("corpId"));
            applyClass.addProperty("corpId", corpId);
            applyClass.addProperty("sort", store.where("apply_class", c -> Store.is(c, "corpId", corpId)).size());
            return store.insert("apply_class", applyClass);
        });
        // The classes in their new order (rows of the list, each with the class id).
        server.route("/apply_class/sort", ex -> {
            JsonArray order = ex.json().getAsJsonArray();
            for (int i = 0; i < order.size(); i++) {
                store.get("apply_class", id(order.get(i).getAsJsonObject().get("id"))).addProperty("sort", i);
            }
            return null;
        });

        // Memberships of a user.
        server.route("/department/findInfoOrgByUserId", ex -> {
            JsonArray orgs = new JsonArray();
            for (JsonObject member : store.where("organize_user", m -> Store.is(m, "userId", ex.param("userId")))) {
                JsonObject corp = store.get("corp", member.get("corpId").getAsInt());
                JsonObject org = new JsonObject();
                org.add("id", root(store, corp.get("id").getAsInt()).get("id"));
                org.add("name", corp.get("name"));
                org.add("corpId", corp.get("id"));
                org.add("logo", corp.get("logo"));
                org.add("user_code", corp.get("userCode"));
                org.add("createdUserName", store.get("user", corp.get("createdUser").getAsInt()).get("nickname"));
                org.add("isAdmin", member.get("isAdmin"));
                orgs.add(org);
            }
            return orgs;
        });
        server.route("/department/getDeptAndOrg", ex -> {
            JsonObject answer = new JsonObject();
            answer.add("corp", store.get("corp", ex.intParam("userCode")));
            JsonArray names = new JsonArray();
            for (JsonObject place : store.where("department_user", m -> Store.is(m, "corpId", ex.param("userCode")) && Store.is(m, "userId", ex.param("userId")))) {
                names.add(store.get("department", place.get("deptId").getAsInt()).get("name"));
            }
            answer.add("depName", names);
            return answer;
        });
        // Leaves the organisation: the membership and every department place in it.
        server.route("/department/deteleOrgUserModel", ex -> {
            int corpId = ex.intParam("userCode");
            int userId = ex.intParam("userId");
            JsonObject member = store.first("organize_user", m -> Store.is(m, "corpId", corpId) && Store.is(m, "userId", userId));
            store.delete("organize_user", m -> m == member);
            store.delete("department_user", m -> Store.is(m, "corpId", corpId) && Store.is(m, "userId", userId));
            return member;
        });
    }

    /** Makes the user a member of the department's organisation (once) and of the department. */
    static JsonObject join(Store store, JsonObject department, int userId, int isAdmin) {
        int corpId = department.get("corpId").getAsInt();
        if (DepartmentRoutes.member(store, corpId, userId) == null) {
            JsonObject member = new JsonObject();
            member.addProperty("corpId", corpId);
            member.addProperty("userId", userId);
            member.addProperty("nickname", "");
            member.addProperty("position", "");
            member.addProperty("jobNumber", "");
            member.addProperty("isAdmin", isAdmin);
            member.addProperty("hiredDate", System.currentTimeMillis());
            store.insert("organize_user", member);
        }
        JsonObject place = new JsonObject();
        place.add("deptId", department.get("id"));
        place.addProperty("userId", userId);
        place.addProperty("corpId", corpId);
        return store.insert("department_user", place);
    }

    static JsonObject root(Store store, int corpId) {
        return store.first("department", d -> Store.is(d, "corpId", corpId) && Store.is(d, "parentId", 0));
    }

    /** An id the app sends as a number or as text ("3", "3.0"). */
    static int id(JsonElement id) {
        return (int) id.getAsDouble();
    }

    /** Name, short name and portal of the organisation the app sends (no portal: none). */
    private static JsonObject update(Store store, JsonObject body) {
        JsonObject corp = store.get("corp", id(body.get("id")));
        corp.add("name", body.get("name"));
        corp.add("shortName", body.get("shortName"));
        corp.add("portal", body.has("portal") ? body.get("portal") : JsonNull.INSTANCE);
        return corp;
    }

    /** Keeps the uploaded logo ("logo.*") and banners ("banner1.*" to "banner3.*") by URL. */
    private static void saveImages(StandInServer server, Exchange ex, JsonObject corp) {
        List<String> banners = new ArrayList<>(Arrays.asList((corp.get("rotation").getAsString() + ",,").split(",", -1)).subList(0, 3));
        for (Exchange.Upload upload : ex.files("files")) {
            String url = server.saveFile(upload.name, upload.content);
            if (upload.name.startsWith("logo")) {
                corp.addProperty("logo", url);
            } else {
                banners.set(upload.name.charAt(6) - '1', url);
            }
        }
        corp.addProperty("rotation", String.join(",", banners).replaceAll(",+$", ""));
    }

    private static void saveLogo(StandInServer server, Exchange ex, JsonObject apply) {
        for (Exchange.Upload upload : ex.files("file")) {
            apply.addProperty("logo", server.saveFile(upload.name, upload.content));
        }
    }
}
