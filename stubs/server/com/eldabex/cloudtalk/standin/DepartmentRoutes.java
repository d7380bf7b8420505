/*
 * Part of the stand-in server (see StandInServer): the departments of an organisation and their
 * members, on the tables named in CorpRoutes (OrgRoutes makes an organisation's root department).
 * A user joins an organisation (organize_user) the first time they are put in one of its
 * departments (department_user); adding people already in the organisation answers them back as
 * conflicts, to be moved or copied.
 */
package com.eldabex.cloudtalk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.List;

class DepartmentRoutes {

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("/department/add", ex -> {
            JsonObject department = ex.object("model");
            department.add("corpId", store.get("department", department.get("parentId").getAsInt()).get("corpId"));
            return store.insert("department", department);
        });
        server.route("/department/get", ex -> store.get("department", ex.intParam("id")));
        server.route("/department/update", ex -> {
            JsonObject body = ex.object("model");
            JsonObject department = store.get("department", body.get("id").getAsInt());
            String depth = department.get("nameDepth").getAsString();
            department.addProperty("nameDepth", depth.substring(0, depth.lastIndexOf('/') + 1) + body.get("name").getAsString());
            return Store.merge(department, body);
        });
        // Deletes the department with its sub-departments and their members' places.
        server.route("/department/deleteItem", ex -> {
            JsonObject department = store.get("department", ex.object("model").get("id").getAsInt());
            delete(store, department.get("id").getAsInt());
            JsonObject answer = new JsonObject();
            answer.addProperty("info", "已删除" + department.get("name").getAsString());
            return answer;
        });
        server.route("/department/findDeptInfo", ex -> {
            int id = ex.intParam("id");
            List<JsonObject> children = store.where("department", d -> Store.is(d, "parentId", id));
            children.sort(Comparator.comparingInt(d -> d.get("order").getAsInt()));
            JsonArray child = new JsonArray();
            for (JsonObject department : children) {
                JsonObject item = department.deepCopy();
                item.addProperty("userTotal", store.where("department_user", m -> Store.is(m, "deptId", department.get("id").getAsInt())).size());
                child.add(item);
            }
            JsonArray users = new JsonArray();
            for (JsonObject place : store.where("department_user", m -> Store.is(m, "deptId", id))) {
                JsonObject item = place.deepCopy();
                int userId = place.get("userId").getAsInt();
                item.add("userModel", UserRoutes.view(store.get("user", userId)));
                item.add("organizeUserModel", member(store, place.get("corpId").getAsInt(), userId));
                users.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("child", child);
            answer.add("user", users);
            return answer;
        });

        // Members: by talk id ("rongyunId") as the member picker gives them, or by user id.
        server.route("/department/addUserList", ex -> {
            JsonObject body = ex.object("model");
            JsonObject department = store.get("department", OrgRoutes.id(body.get("deptId")));
            int corpId = department.get("corpId").getAsInt();
            JsonArray conflicts = new JsonArray();
            for (JsonElement entry : JsonParser.parseString(body.get("model").getAsString()).getAsJsonArray()) {
                JsonObject user = UserRoutes.byTalkId(store, entry.getAsJsonObject().get("rongyunId").getAsString());
                int userId = user.get("id").getAsInt();
                if (member(store, corpId, userId) == null) {
                    OrgRoutes.join(store, department, userId, 0);
                    continue;
                }
                JsonObject conflict = new JsonObject();
                JsonObject place = store.first("department_user", m -> Store.is(m, "corpId", corpId) && Store.is(m, "userId", userId));
                if (place != null) {
                    conflict.add("id", place.get("id"));
                }
                conflict.addProperty("userId", userId);
                conflict.add("userName", user.get("nickname"));
                conflict.add("rongyunId", user.get("talkId"));
                conflicts.add(conflict);
            }
            return conflicts;
        });
        server.route("/department/addUser", ex -> {
            JsonObject body = ex.object("model");
            int userId = body.has("userId") ? body.get("userId").getAsInt()
                    : UserRoutes.byTalkId(store, body.get("rongyunId").getAsString()).get("id").getAsInt();
            return OrgRoutes.join(store, store.get("department", body.get("deptId").getAsInt()), userId, 0);
        });
        // Moves a member's place to another department.
        server.route("/department/updateUserModel", ex -> {
            JsonObject body = ex.object("model");
            JsonObject place = store.get("department_user", body.get("id").getAsInt());
            place.add("deptId", body.get("deptId"));
            return place;
        });
        server.route("/department/deteleDepartmentUserModel", ex -> {
            JsonObject body = ex.object("model");
            JsonObject place = store.first("department_user", m -> Store.is(m, "deptId", body.get("deptId").getAsInt())
                    && Store.is(m, "userId", body.get("userId").getAsInt()));
            store.delete("department_user", m -> m == place);
            return place;
        });

        // A member of an organisation, with the user and the departments they are in.
        server.route("/department/findOrganizeUser", ex -> {
            int corpId = ex.intParam("userCode");
            int userId = ex.intParam("userId");
            JsonArray answer = new JsonArray();
            JsonObject member = member(store, corpId, userId);
            if (member != null) {
                JsonObject item = member.deepCopy();
                item.add("userModel", UserRoutes.view(store.get("user", userId)));
                JsonArray places = new JsonArray();
                for (JsonObject place : store.where("department_user", m -> Store.is(m, "corpId", corpId) && Store.is(m, "userId", userId))) {
                    JsonObject entry = place.deepCopy();
                    entry.add("deptName", store.get("department", place.get("deptId").getAsInt()).get("name"));
                    places.add(entry);
                }
                item.add("childList", places);
                answer.add(item);
            }
            return answer;
        });
        server.route("/department/updateOrganizeUserModel", ex -> {
            JsonObject body = ex.object("model");
            JsonObject member = store.get("organize_user", body.get("id").getAsInt());
            for (String field : new String[]{"nickname", "position", "jobNumber", "isAdmin", "hiredDate"}) {
                member.add(field, body.get(field));
            }
            return member;
        });
    }

    static JsonObject member(Store store, int corpId, int userId) {
        return store.first("organize_user", m -> Store.is(m, "corpId", corpId) && Store.is(m, "userId", userId));
    }

    private static void delete(Store store, int id) {
        for (JsonObject child : store.where("department", d -> Store.is(d, "parentId", id))) {
            delete(store, child.get("id").getAsInt());
        }
        store.delete("department_user", m -> Store.is(m, "deptId", id));
        store.delete("department", d -> Store.is(d, "id", id));
    }
}
