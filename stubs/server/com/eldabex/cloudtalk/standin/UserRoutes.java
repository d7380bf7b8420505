/*
 * Part of the stand-in server (see StandInServer): users, sign-in, friendships, tasks and file
 * uploads, on the back end; users and friends on the chat server (/im).
 *
 * Tables: user {id, talkId, userCode, nickname, phone, password, portrait, circleBack};
 * friendship {id, initiatorUser, receiverUser (user ids), shipsType, remark};
 * task {id, userId, type, status}.
 */
package com.eldabex.cloudtalk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserRoutes {

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("/user/register", ex -> {
            JsonObject body = ex.object("model");
            String phone = body.get("phone").getAsString();
            if (store.first("user", u -> Store.is(u, "phone", phone)) != null) {
                throw new StandInServer.Refused(400, "该手机号已注册");
            }
            JsonObject user = store.insert("user", body.deepCopy());
            int id = user.get("id").getAsInt();
            user.addProperty("talkId", "talk" + id);
            user.addProperty("userCode", String.valueOf(10000 + id));
            // The user, and its id under "result": the app reads the answer as a user (register) and
            // as a Result<String> (register2).
            JsonObject answer = view(user);
            answer.addProperty("result", String.valueOf(id));
            return answer;
        });
        server.route("/user/login", ex -> {
            JsonObject body = ex.object("model");
            JsonObject user = store.first("user", u -> Store.is(u, "phone", body.get("phone").getAsString())
                    && Store.is(u, "password", body.get("password").getAsString()));
            if (user == null) {
                throw new StandInServer.Refused(401, "手机号或密码错误");
            }
            return view(user);
        });
        server.route("/user/findByUserId", ex -> view(store.get("user", ex.intParam("id"))));
        server.route("/user/getByTalkId", ex -> view(byTalkId(store, ex.param("talkId"))));
        server.route("/user/updateName", ex -> {
            JsonObject body = ex.object("model");
            JsonObject user = store.get("user", body.get("id").getAsInt());
            user.add("nickname", body.get("nickname"));
            return view(user);
        });
        server.route("/user/updatePortraitUrl", ex -> {
            JsonObject body = ex.object("model");
            JsonObject user = store.get("user", body.get("id").getAsInt());
            user.add("portrait", body.get("portrait"));
            return view(user);
        });

        // Friendships, as the back end sees them (user ids).
        server.route("/friendShip/getFindDepartUser", ex ->
                friendship(store, ex.intParam("initiatorUser"), ex.param("deptId")));
        server.route("/friendShip/getFindDepartUserRongyun", ex ->
                friendship(store, byTalkId(store, ex.param("rongyunId")).get("id").getAsInt(), ex.param("deptId")));
        server.route("/friendShip/findFriendModelById", ex -> {
            JsonObject ship = between(store, ex.intParam("mainUser"), ex.intParam("assistantUser"));
            return ship == null ? null : view(store.get("user", ex.intParam("assistantUser")));
        });
        server.route("/department/getFriendShipsInfos", ex -> {
            int main = ex.intParam("mainUser");
            int assistant = ex.intParam("assistantUser");
            JsonObject ship = between(store, main, assistant);
            if (ship == null) {
                throw new StandInServer.Refused(404, "not friends");
            }
            JsonObject friend = store.get("user", assistant);
            JsonObject info = new JsonObject();
            info.addProperty("shipsId", ship.get("id").getAsInt());
            info.addProperty("mainUser", main);
            info.addProperty("assistantUser", assistant);
            info.add("remark", ship.get("remark"));
            info.add("name", friend.get("nickname"));
            info.add("phone", friend.get("phone"));
            info.add("imageUrl", friend.get("portrait"));
            info.add("userModel", view(friend));
            return info;
        });

        // Tasks: counts of the stored tasks by status.
        server.route("/task/list", ex -> countByStatus(store.where("task", t ->
                Store.is(t, "userId", ex.param("userId")) && Store.is(t, "type", ex.param("type")))));
        server.route("/task/count", ex -> countByStatus(store.table("task")));

        server.route("/aliOss/uploads", ex -> {
            JsonArray urls = new JsonArray();
            for (Exchange.Upload upload : ex.allFiles()) {
                urls.add(server.saveFile(upload.name, upload.content));
            }
            return urls;
        });

        // The chat server: users by talk id, and friends.
        server.route("/im/user/batch", ex -> {
            JsonArray users = new JsonArray();
            for (String talkId : ex.params("id")) {
                JsonObject user = store.first("user", u -> Store.is(u, "talkId", talkId));
                if (user != null) {
                    users.add(chatUser(user));
                }
            }
            return result(users);
        });
        server.route("/im/friendship/invite", ex -> {
            JsonObject body = ex.object("model");
            int from = byTalkId(store, body.get("userId").getAsString()).get("id").getAsInt();
            int to = byTalkId(store, body.get("friendId").getAsString()).get("id").getAsInt();
            JsonObject ship = between(store, from, to);
            if (ship == null) {
                ship = new JsonObject();
                ship.addProperty("initiatorUser", from);
                ship.addProperty("receiverUser", to);
                ship.addProperty("shipsType", 1);
                ship = store.insert("friendship", ship);
            }
            return result(ship);
        });
        server.route("/im/friendship/all", ex -> {
            int me = byTalkId(store, ex.param("userId")).get("id").getAsInt();
            JsonArray friends = new JsonArray();
            for (JsonObject ship : store.where("friendship", s -> Store.is(s, "initiatorUser", me) || Store.is(s, "receiverUser", me))) {
                int other = Store.is(ship, "initiatorUser", me) ? ship.get("receiverUser").getAsInt() : ship.get("initiatorUser").getAsInt();
                JsonObject friend = new JsonObject();
                friend.add("user", chatUser(store.get("user", other)));
                friends.add(friend);
            }
            return result(friends);
        });
    }

    /** The user as the back end answers it: everything but the password. */
    static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** The user as the chat server answers it. */
    static JsonObject chatUser(JsonObject user) {
        JsonObject chat = new JsonObject();
        chat.add("id", user.get("talkId"));
        chat.add("name", user.get("nickname"));
        chat.add("portraitUri", user.get("portrait"));
        return chat;
    }

    static JsonObject byTalkId(Store store, String talkId) {
        JsonObject user = store.first("user", u -> Store.is(u, "talkId", talkId));
        if (user == null) {
            throw new StandInServer.Refused(404, "no user " + talkId);
        }
        return user;
    }

    /** The chat server's answer: {code, result}. */
    static JsonObject result(Object result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("result", StandInServer.GSON.toJsonTree(result));
        return answer;
    }

    private static JsonObject between(Store store, int one, int other) {
        return store.first("friendship", s -> (Store.is(s, "initiatorUser", one) && Store.is(s, "receiverUser", other))
                || (Store.is(s, "initiatorUser", other) && Store.is(s, "receiverUser", one)));
    }

    /** The initiator's friendship with a member of the department (any friend when none is named). */
    private static JsonObject friendship(Store store, int initiator, String deptId) {
        for (JsonObject ship : store.where("friendship", s -> Store.is(s, "initiatorUser", initiator))) {
            int receiver = ship.get("receiverUser").getAsInt();
            if (deptId == null || store.first("department_user", m -> Store.is(m, "deptId", deptId) && Store.is(m, "userId", receiver)) != null) {
                JsonObject answer = ship.deepCopy();
                answer.add("userModel", view(store.get("user", receiver)));
                return answer;
            }
        }
        return null;
    }

    private static Map<String, Integer> countByStatus(List<JsonObject> tasks) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject task : tasks) {
            counts.merge(task.get("status").getAsString(), 1, Integer::sum);
        }
        return counts;
    }
}
