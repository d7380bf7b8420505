/*
 * Part of the stand-in server (see StandInServer): a user's plans and their stages.
 *
 * Tables: plan {id, name, cycleType (1 day, 2 week, 3 month, 4 year), describe, ico, createdUser};
 * plan_cycle (a stage) {id, planId, name, and by the plan's cycleType: startTime and endTime
 * "HH:mm", week (1 Sunday .. 7 Saturday), day of the month, or date "M-d"};
 * plan_cycle_done {id, cycleId, userId, round (the day, week, month or year it was done in)}.
 * A stage's status is worked out on each answer from its window and today: 0 not started,
 * 1 running, 2 done in this round, 3 missed.
 */
package com.eldabex.cloudtalk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDateTime;

class PlanRoutes {

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("/plan/add", ex -> store.insert("plan", ex.object("model").deepCopy()));
        server.route("/plan/list", ex -> {
            JsonArray plans = new JsonArray();
            for (JsonObject plan : store.where("plan", p -> Store.is(p, "createdUser", ex.param("userId"))
                    && Store.is(p, "cycleType", ex.param("type")))) {
                int[] counts = new int[4];
                for (JsonObject stage : store.where("plan_cycle", c -> Store.is(c, "planId", plan.get("id").getAsInt()))) {
                    counts[status(store, plan, stage, ex.param("userId"))]++;
                }
                JsonObject answer = plan.deepCopy();
                answer.addProperty("planNoStart", counts[0]);
                answer.addProperty("planIng", counts[1]);
                answer.addProperty("planComplete", counts[2]);
                answer.addProperty("planError", counts[3]);
                plans.add(answer);
            }
            return plans;
        });
        server.route("/plan_cycle/add", ex -> {
            JsonObject stage = ex.object("model").deepCopy();
            store.get("plan", stage.get("planId").getAsInt());
            return store.insert("plan_cycle", stage);
        });
        server.route("/plan_cycle/list", ex -> {
            JsonObject plan = store.get("plan", ex.intParam("id"));
            JsonArray stages = new JsonArray();
            for (JsonObject stage : store.where("plan_cycle", c -> Store.is(c, "planId", ex.intParam("id")))) {
                JsonObject answer = stage.deepCopy();
                answer.addProperty("status", status(store, plan, stage, ex.param("userId")));
                stages.add(answer);
            }
            return stages;
        });
        server.route("/plan_cycle/complete", ex -> {
            JsonObject body = ex.object("model");
            JsonObject stage = store.get("plan_cycle", body.get("cycleId").getAsInt());
            JsonObject plan = store.get("plan", stage.get("planId").getAsInt());
            String userId = body.get("userId").getAsString();
            if (status(store, plan, stage, userId) != 1) {
                throw new StandInServer.Refused(400, "stage is not running");
            }
            JsonObject done = new JsonObject();
            done.add("cycleId", stage.get("id"));
            done.addProperty("userId", userId);
            done.addProperty("round", round(plan, LocalDateTime.now()));
            store.insert("plan_cycle_done", done);
            return "ok";
        });
    }

    private static int status(Store store, JsonObject plan, JsonObject stage, String userId) {
        LocalDateTime now = LocalDateTime.now();
        String round = round(plan, now);
        if (store.first("plan_cycle_done", d -> Store.is(d, "cycleId", stage.get("id").getAsInt())
                && Store.is(d, "userId", userId) && Store.is(d, "round", round)) != null) {
            return 2;
        }
        int today;
        int from;
        int to;
        switch (plan.get("cycleType").getAsInt()) {
            case 1:
                today = now.getHour() * 60 + now.getMinute();
                from = minutes(stage.get("startTime").getAsString());
                to = minutes(stage.get("endTime").getAsString());
                break;
            case 2:
                // Monday first: week 2 (Monday) is 0, week 1 (Sunday) is 6
                today = now.getDayOfWeek().getValue() - 1;
                from = to = (stage.get("week").getAsInt() + 5) % 7;
                break;
            case 3:
                today = now.getDayOfMonth();
                from = to = stage.get("day").getAsInt();
                break;
            default:
                String[] date = stage.get("date").getAsString().split("-");
                today = now.getMonthValue() * 100 + now.getDayOfMonth();
                from = to = Integer.parseInt(date[0]) * 100 + Integer.parseInt(date[1]);
        }
        return today < from ? 0 : today > to ? 3 : 1;
    }

    /** The day, week, month or year of the plan's cycle that now falls in. */
    private static String round(JsonObject plan, LocalDateTime now) {
        switch (plan.get("cycleType").getAsInt()) {
            case 1:
                return now.toLocalDate().toString();
            case 2:
                return now.toLocalDate().with(DayOfWeek.MONDAY).toString();
            case 3:
                return now.getYear() + "-" + now.getMonthValue();
            default:
                return String.valueOf(now.getYear());
        }
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
