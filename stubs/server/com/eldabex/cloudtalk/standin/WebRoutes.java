/*
 * Part of the stand-in server (see StandInServer): what the web pages and their bridge ask of the
 * back end: a page's sign-in for the user in the active organisation, and card OCR.
 *
 * Tables: manager_session {id, token, userId, corpId}; card_scan {id, picture (the stored
 * upload's URL)}. OCR cannot read printed text here: it keeps the picture and reads, with zxing,
 * a QR code on it that holds a vCard (FN, TITLE, ORG as company;department, TEL of type CELL or
 * WORK, EMAIL, ADR); a picture without one answers the card's fields with nothing read in them.
 */
package com.eldabex.cloudtalk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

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
            String code = qrCode(files.get(0).content);
            if (code != null && code.startsWith("BEGIN:VCARD")) {
                readVCard(code, card);
            }
            return card;
        });
    }

    /** The text of a QR code on the picture, or null when there is none. */
    private static String qrCode(byte[] picture) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(bitmap, Collections.singletonMap(DecodeHintType.CHARACTER_SET, "UTF-8")).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** Puts the vCard's fields into the card: the name as a string, the others as lists of lines. */
    private static void readVCard(String vCard, JsonObject card) {
        for (String line : vCard.replaceAll("\r?\n[ \t]", "").split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String property = line.substring(0, colon).toUpperCase(Locale.ROOT);
            String value = line.substring(colon + 1);
            switch (property.split(";")[0]) {
                case "FN":
                    card.addProperty("name", unescape(value));
                    break;
                case "TITLE":
                    card.getAsJsonArray("title").add(unescape(value));
                    break;
                case "ORG": {
                    List<String> units = parts(value);
                    card.getAsJsonArray("company").add(units.get(0));
                    for (String unit : units.subList(1, units.size())) {
                        if (!unit.isEmpty()) {
                            card.getAsJsonArray("department").add(unit);
                        }
                    }
                    break;
                }
                case "TEL":
                    if (property.contains("CELL")) {
                        card.getAsJsonArray("tel_cell").add(value);
                    } else if (property.contains("WORK")) {
                        card.getAsJsonArray("tel_work").add(value);
                    }
                    break;
                case "EMAIL":
                    card.getAsJsonArray("email").add(value);
                    break;
                case "ADR":
                    card.getAsJsonArray("addr").add(parts(value).stream().filter(part -> !part.isEmpty()).collect(Collectors.joining(" ")));
                    break;
                default:
                    break;
            }
        }
    }

    /** The value's parts between unescaped ";", each unescaped. */
    private static List<String> parts(String value) {
        return Arrays.stream(value.split("(?<!\\\\);", -1)).map(WebRoutes::unescape).collect(Collectors.toList());
    }

    /** A vCard text value without its backslash escapes. */
    private static String unescape(String value) {
        return value.replace("\\n", "\n").replace("\\N", "\n").replaceAll("\\\\(.)", "$1");
    }
}
