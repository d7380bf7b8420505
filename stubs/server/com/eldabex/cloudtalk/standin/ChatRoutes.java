/*
 * Part of the stand-in server (see StandInServer): the chat server's chat-room list, under /im.
 *
 * Table: chatroom {id, name, type ("chatroom" for a chat room)}. /im/chatroom/add stores an entry,
 * as the chat server's operators would.
 */
package com.eldabex.cloudtalk.standin;

import com.google.gson.JsonObject;

class ChatRoutes {

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("/im/chatroom/list", ex -> UserRoutes.result(store.table("chatroom")));
        server.route("/im/chatroom/add", ex -> UserRoutes.result(store.insert("chatroom", ex.object("model").deepCopy())));
    }
}
