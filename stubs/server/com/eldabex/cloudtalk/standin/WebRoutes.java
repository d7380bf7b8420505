/*
 * Part of the stand-in server (see StandInServer): what the web pages and their bridge ask of the
 * back end: a page's sign-in for the user in the active organisation, and card OCR.
 *
 * Tables: manager_session {id, token, userId, corpId}; card_scan {id, picture (the stored
 * upload's URL)}. OCR cannot read a card here: it keeps the picture and answers the card's
 * fields with nothing read in them.
 */
package com.eldabex.cloudtalk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class WebRoutes {

    static void register(StandInServer server) {
        Store store = server.store;

        // Only a member of the organisation may sign in to its pages.
        server.route("/manager/mobile_login", ex -> {
            JsonObject body = ex.object("model");
            String userId = body.get("userId").getAsString();
            String corpId = body.get("corpId").getAsString();
            if (store.first("organize_user", m -> Store.is(m, "userId", userId) && Store.is(m, "corpId", corpId)) == null) {
                throw new StandInServer.Refused(403, "不是该组织的成员");
            }
            JsonObject session = new JsonObject();
            session.addProperty("token", StandInServer.token());
            session.addProperty("userId", userId);
            session.addProperty("corpId", corpId);
            return store.insert("manager_session", session);
        });
        server.route("/api/ocr/card", ex -> {
            List<Exchange.Upload> files = ex.files("file");
            if (files.isEmpty()) {
                throw new StandInServer.Refused(400, "missing file");
            }
            JsonObject scan = new JsonObject();
            scan.addProperty("picture", server.saveFile(files.get(0).name, files.get(0).content));
            store.insert("card_scan", scan);
            JsonObject card = new JsonObject();
            card.addProperty("name", "");
            for (String field : new String[]{"title", "company", "department", "tel_cell", "tel_work", "email", "addr"}) {
                card.add(field, new JsonArray());
            }
            return card;
        });
    }
}
