/*
 * Part of the stand-in server (see StandInServer): complaints, scan login and version update.
 *
 * Tables: complaint {id, content, userCode, talkId, type, files (URLs of the uploaded photos)};
 * scan_login (a login code shown by the PC page) {id, code, appId (the app the PC page signs in
 * to), status (waiting, scanned, confirmed, cancelled), userId}; version {id, versionNum, size, content, apkUrl}: the row added last is the
 * latest, its apkUrl a file the server keeps (saveFile).
 */
package com.eldabex.cloudtalk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class ComplaintRoutes {

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("/complaint/addFile", ex -> {
            JsonObject complaint = ex.object("model").deepCopy();
            JsonArray files = new JsonArray();
            for (Exchange.Upload file : ex.files("files")) {
                files.add(server.saveFile(file.name, file.content));
            }
            complaint.add("files", files);
            return store.insert("complaint", complaint);
        });
        server.route("/manager/scan_success", ex -> status(store, ex, "scanned"));
        server.route("/manager/polling_scan", ex -> {
            JsonObject login = status(store, ex, "confirmed");
            login.add("userId", ex.object("model").get("userId"));
            return login;
        });
        server.route("/manager/login_cancel", ex -> status(store, ex, "cancelled"));
        server.route("/version/latest", ex -> {
            List<JsonObject> versions = store.table("version");
            if (versions.isEmpty()) {
                throw new StandInServer.Refused(404, "no version");
            }
            return versions.get(versions.size() - 1);
        });
    }

    /** Sets the status of the login code the request names. */
    private static JsonObject status(Store store, Exchange ex, String status) {
        String code = ex.object("model").get("code").getAsString();
        JsonObject login = store.first("scan_login", l -> Store.is(l, "code", code));
        if (login == null) {
            throw new StandInServer.Refused(404, "no such code");
        }
        login.addProperty("status", status);
        return login;
    }
}
