/*
 * Part of the stand-in server (see StandInServer): the organisations a user belongs to, security
 * codes for opening an organisation's apps, the app a scan-login code is for (ComplaintRoutes),
 * and department lookups.
 *
 * Tables shared by the organisation, workstation and department routes:
 * corp {id, name, shortName, logo, rotation (banner URLs, comma-separated), portal, userCode,
 * createdUser, type}; department {id, corpId, name, nameDepth, parentId (0 at the root), order,
 * createDeptGroup, deptHiding, orgDeptOwner, groupContainSubDept, userCode};
 * organize_user (a member of an organisation) {id, corpId, userId, nickname, position, jobNumber,
 * isAdmin, hiredDate}; department_user {id, deptId, userId, corpId};
 * apply_class {id, corpId, name, sort, createdUser}; apply (an app) {id, classId, corpId, name,
 * logo, url, pcUrl, synopsis, type, ispId}; security_code {id, code, userId, corpId}.
 */
package com.eldabex.cloudtalk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class CorpRoutes {

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("/corp/join_corp", ex -> {
            JsonArray corps = new JsonArray();
            for (JsonObject member : store.where("organize_user", m -> Store.is(m, "userId", ex.param("userId")))) {
                JsonObject corp = store.first("corp", c -> Store.is(c, "id", member.get("corpId").getAsInt()));
                if (corp != null) {
                    corps.add(corp);
                }
            }
            return corps;
        });
        // A one-time code that tells an app's web page who opens it, answered as plain text.
        server.route("/apply/security/code", ex -> {
            JsonObject body = ex.object("model");
            JsonObject code = new JsonObject();
            code.addProperty("code", StandInServer.token());
            code.add("userId", body.get("userId"));
            code.add("corpId", body.get("corpId"));
            return store.insert("security_code", code).get("code").getAsString();
        });
        // The app a scan-login code of the PC page is for.
        server.route("/apply/security", ex -> {
            JsonObject login = store.first("scan_login", l -> Store.is(l, "code", ex.param("code")));
            if (login == null) {
                throw new StandInServer.Refused(404, "no such code");
            }
            return store.get("apply", login.get("appId").getAsInt());
        });
        server.route("/department/getDepartmentByPrentId", ex ->
                store.where("department", d -> Store.is(d, "parentId", ex.intParam("id"))));
        server.route("/department/getDepartmentUserModelByDpetId", ex -> {
            JsonObject member = store.first("department_user", m -> Store.is(m, "deptId", ex.intParam("deptId")));
            if (member == null) {
                return null;
            }
            JsonObject answer = member.deepCopy();
            answer.add("userModel", UserRoutes.view(store.get("user", member.get("userId").getAsInt())));
            return answer;
        });
    }
}
