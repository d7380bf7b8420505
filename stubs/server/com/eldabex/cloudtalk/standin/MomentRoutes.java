/*
 * Part of the stand-in server (see StandInServer): moments (the friends circle) and the cover
 * picture above them, on the back end.
 *
 * Tables: friends_circle {id, userCode, title, location, createdAt (epoch ms)};
 * friends_circle_file {id, circleId, filePath}; friends_circle_like {id, circleId, userCode};
 * friends_circle_comment {id, circleId, content, userCodeSend, userCodeAccept ("" for none)}.
 * A moment is answered with its author (userModel, friendShipsName = the nickname) and its likes,
 * comments and files, the names read from the user table when asked.
 */
package com.eldabex.cloudtalk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class MomentRoutes {

    static void register(StandInServer server) {
        Store store = server.store;

        // The moments of the users with these talk ids (a JSON array body), newest first.
        server.route("/friends_circle/findFriendsCircleRongyun", ex -> {
            Set<String> codes = new HashSet<>();
            for (JsonElement talkId : ex.json().getAsJsonArray()) {
                JsonObject user = store.first("user", u -> Store.is(u, "talkId", talkId.getAsString()));
                if (user != null) {
                    codes.add(user.get("userCode").getAsString());
                }
            }
            return moments(store, store.where("friends_circle", c -> codes.contains(c.get("userCode").getAsString())));
        });
        server.route("/friends_circle/findMyFriendsCircle", ex ->
                moments(store, store.where("friends_circle", c -> Store.is(c, "userCode", ex.param("userCode")))));
        // A new moment: part "model" {title, location, userCode}, pictures in part "files".
        server.route("/friends_circle/addFriendsCircle", ex -> {
            JsonObject body = ex.object("model");
            byCode(store, body.get("userCode").getAsString());
            JsonObject circle = body.deepCopy();
            circle.addProperty("createdAt", System.currentTimeMillis());
            circle = store.insert("friends_circle", circle);
            for (Exchange.Upload upload : ex.files("files")) {
                JsonObject file = new JsonObject();
                file.add("circleId", circle.get("id"));
                file.addProperty("filePath", server.saveFile(upload.name, upload.content));
                store.insert("friends_circle_file", file);
            }
            return moment(store, circle);
        });
        // One like per user and moment.
        server.route("/friends_circle/addLike", ex -> {
            JsonObject body = ex.object("model");
            int circleId = store.get("friends_circle", body.get("circleId").getAsInt()).get("id").getAsInt();
            String userCode = byCode(store, body.get("userCode").getAsString()).get("userCode").getAsString();
            JsonObject like = store.first("friends_circle_like", l -> Store.is(l, "circleId", circleId) && Store.is(l, "userCode", userCode));
            return like != null ? like : store.insert("friends_circle_like", body.deepCopy());
        });
        server.route("/friends_circle/addComments", ex -> {
            JsonObject body = ex.object("model");
            store.get("friends_circle", body.get("circleId").getAsInt());
            byCode(store, body.get("userCodeSend").getAsString());
            return store.insert("friends_circle_comment", body.deepCopy());
        });
        server.route("/friends_circle/deleteByCircleId", ex -> {
            int id = ex.object("model").get("id").getAsInt();
            JsonObject circle = store.get("friends_circle", id);
            store.delete("friends_circle", c -> Store.is(c, "id", id));
            for (String table : new String[]{"friends_circle_file", "friends_circle_like", "friends_circle_comment"}) {
                store.delete(table, row -> Store.is(row, "circleId", id));
            }
            return circle;
        });

        // The cover picture: part "model" {id (the user's)}, the picture in part "file".
        server.route("/user/updateCircle", ex -> {
            JsonObject user = store.get("user", ex.object("model").get("id").getAsInt());
            List<Exchange.Upload> files = ex.files("file");
            if (files.isEmpty()) {
                throw new StandInServer.Refused(400, "missing file");
            }
            user.addProperty("circleBack", server.saveFile(files.get(0).name, files.get(0).content));
            return UserRoutes.view(user);
        });
    }

    private static JsonArray moments(Store store, List<JsonObject> circles) {
        JsonArray answer = new JsonArray();
        for (int i = circles.size() - 1; i >= 0; i--) {
            answer.add(moment(store, circles.get(i)));
        }
        return answer;
    }

    private static JsonObject moment(Store store, JsonObject circle) {
        JsonObject answer = circle.deepCopy();
        JsonObject author = UserRoutes.view(byCode(store, circle.get("userCode").getAsString()));
        author.add("friendShipsName", author.get("nickname"));
        answer.add("userModel", author);
        JsonArray likes = new JsonArray();
        JsonArray comments = new JsonArray();
        JsonArray files = new JsonArray();
        for (JsonObject like : store.where("friends_circle_like", l -> Store.is(l, "circleId", circle.get("id")))) {
            JsonObject name = new JsonObject();
            name.add("userName", byCode(store, like.get("userCode").getAsString()).get("nickname"));
            likes.add(name);
        }
        for (JsonObject comment : store.where("friends_circle_comment", c -> Store.is(c, "circleId", circle.get("id")))) {
            JsonObject named = comment.deepCopy();
            named.add("userNameSend", byCode(store, comment.get("userCodeSend").getAsString()).get("nickname"));
            String accept = comment.has("userCodeAccept") ? comment.get("userCodeAccept").getAsString() : "";
            if (!accept.isEmpty()) {
                named.add("userNameAccept", byCode(store, accept).get("nickname"));
            }
            comments.add(named);
        }
        for (JsonObject file : store.where("friends_circle_file", f -> Store.is(f, "circleId", circle.get("id")))) {
            files.add(file);
        }
        answer.add("likeList", likes);
        answer.add("commentsList", comments);
        answer.add("fileList", files);
        return answer;
    }

    private static JsonObject byCode(Store store, String userCode) {
        JsonObject user = store.first("user", u -> Store.is(u, "userCode", userCode));
        if (user == null) {
            throw new StandInServer.Refused(404, "no user " + userCode);
        }
        return user;
    }
}
