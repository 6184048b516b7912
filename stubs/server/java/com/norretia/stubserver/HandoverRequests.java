// Stand-in backend (stubs/server): shift handover. Request types:
// getChangeShiftConfigP (the shifts of an organisation and when they were configured -> ConfigDataBean),
// getChangeShiftRecordP (handover records by care area, date, shift, client, state -> List<HandoverRecordItemBean>),
// addChangeShiftRecordP (new records, or new content for stored ones -> {isSuccess}),
// updateChangeShiftRecordP (a record's content or its deletion -> {isSuccess}),
// selectShiftUserListP (who can take over a care area -> List<SelectSuccessorBean>),
// getClientInfoP (the care area's residents a record can be about, by keyWord, with their check-in
//   time -> List<HandOverBean>),
// confirmChangeShiftP (hands records over to successors -> state "2"),
// getChangeShiftReportP (the handed-over records of a day -> List<HandoverRecordItemBean>),
// getChangeShiftStatisticsP (per shift of a day begun since the shifts were configured, or with
//   handed-over records -> List<ShiftDataBean>),
// realTimeChangeShiftStatisticsP (a time window up to now -> ShiftDataBean).
// Records live in "changeShiftRecords" (HandoverRecordItemBean's field names), shifts in
// "shiftConfigs" (createdTime: when the organisation configured them). Statistics are counted from the customers of the care area ("customers":
// beginTime, retreatTime, deathTime in ms) and their outings ("outRecords": outTime).
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class HandoverRequests {
    static final String STATE_OPEN = "1";
    static final String STATE_HANDED_OVER = "2";

    private HandoverRequests() {
    }

    static void register(RequestTable t) {
        t.session("getChangeShiftConfigP", HandoverRequests::config);
        t.session("getChangeShiftRecordP", HandoverRequests::records);
        t.session("addChangeShiftRecordP", HandoverRequests::addRecords);
        t.session("updateChangeShiftRecordP", HandoverRequests::updateRecord);
        t.session("selectShiftUserListP", HandoverRequests::successors);
        t.session("getClientInfoP", HandoverRequests::clients);
        t.session("confirmChangeShiftP", HandoverRequests::confirm);
        t.session("getChangeShiftReportP", HandoverRequests::report);
        t.session("getChangeShiftStatisticsP", HandoverRequests::statistics);
        t.session("realTimeChangeShiftStatisticsP", HandoverRequests::realTimeStatistics);
    }

    static String orgOf(ApiRequest r) {
        return Json.isEmpty(r.s("orgCd")) ? r.session.orgCd : r.s("orgCd");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The shifts of the organisation in their order, each with the server's time (sysTime). */
    static List<JsonObject> shifts(Store store, String orgCd) {
        List<JsonObject> out = new ArrayList<>();
        long sysTime = System.currentTimeMillis();
        for (JsonObject s : store.where("shiftConfigs", s -> orgCd.equals(Json.str(s, "orgCd")))) {
            JsonObject o = Json.without(s, "orgCd", "createdTime");
            o.addProperty("sysTime", sysTime);
            out.add(o);
        }
        out.sort(Comparator.comparingInt(s -> Json.integer(s, "sortNo", 0)));
        return out;
    }

    static Reply config(ApiRequest r) {
        List<JsonObject> list = shifts(r.store, orgOf(r));
        JsonObject out = new JsonObject();
        out.addProperty("createdTime", configuredAt(r.store, orgOf(r)));
        out.add("configList", Json.GSON.toJsonTree(list));
        return Reply.ok(out);
    }

    /** When the organisation's shifts were configured (the earliest createdTime), else now. */
    static String configuredAt(Store store, String orgCd) {
        String first = null;
        for (JsonObject s : store.where("shiftConfigs", s -> orgCd.equals(Json.str(s, "orgCd")))) {
            String t = Json.str(s, "createdTime");
            if (!Json.isEmpty(t) && (first == null || t.compareTo(first) < 0)) first = t;
        }
        return first == null ? now() : first;
    }

    /** The organisation's shift of that type, or null. */
    static JsonObject shift(Store store, String orgCd, String shiftTypeCd) {
        for (JsonObject s : shifts(store, orgCd)) {
            if (String.valueOf(shiftTypeCd).equals(Json.str(s, "shiftTypeCd"))) return s;
        }
        return null;
    }

    static boolean live(JsonObject rec) {
        return !Json.bool(rec, "deleteFlag");
    }

    /** Records of the organisation, care area (nursAreaCode) and day, narrowed by the optional filters. */
    static Reply records(ApiRequest r) {
        String orgCd = orgOf(r);
        String area = r.s("nursAreaCode");
        String date = r.s("shiftDate");
        List<JsonObject> out = r.store.where("changeShiftRecords", rec -> live(rec)
                && orgCd.equals(Json.str(rec, "orgCd"))
                && (Json.isEmpty(area) || area.equals(Json.str(rec, "nursAreaCode")))
                && (Json.isEmpty(date) || date.equals(Json.str(rec, "shiftDate")))
                && matches(r, rec, "shiftTypeCd") && matches(r, rec, "clientCd") && matches(r, rec, "shiftState"));
        sortRecords(r.store, orgCd, out);
        return Reply.ok(out);
    }

    static boolean matches(ApiRequest r, JsonObject rec, String key) {
        String want = r.s(key);
        return Json.isEmpty(want) || want.equals(Json.str(rec, key));
    }

    static void sortRecords(Store store, String orgCd, List<JsonObject> list) {
        List<String> order = new ArrayList<>();
        for (JsonObject s : shifts(store, orgCd)) order.add(Json.str(s, "shiftTypeCd"));
        list.sort(Comparator.<JsonObject>comparingInt(o -> order.indexOf(Json.str(o, "shiftTypeCd")))
                .thenComparing(o -> String.valueOf(Json.str(o, "clientBedNo"))));
    }

    /**
     * Each row of recordList: with the recordCd of a stored record, its new content (only while
     * it is not handed over); without one, a new record of the shift. Content is required.
     */
    static Reply addRecords(ApiRequest r) {
        JsonArray rows = Json.arr(r.biz, "recordList");
        if (rows.size() == 0) return Reply.fail(Reply.ERROR, "没有交班记录");
        for (JsonElement e : rows) {
            JsonObject row = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            if (Json.isEmpty(Json.str(row, "shiftContent"))) return Reply.fail(Reply.ERROR, "交班内容不能为空");
            String recordCd = Json.str(row, "recordCd");
            JsonObject stored = Json.isEmpty(recordCd) ? null : r.store.find("changeShiftRecords", "recordCd", recordCd);
            if (!Json.isEmpty(recordCd) && stored == null) return Reply.fail(Reply.ERROR, "交班记录不存在：" + recordCd);
            if (stored != null && STATE_HANDED_OVER.equals(Json.str(stored, "shiftState"))) {
                return Reply.fail(Reply.ERROR, "该记录已交班，不能修改");
            }
            if (stored == null && (Json.isEmpty(Json.str(row, "clientCd")) || Json.isEmpty(Json.str(row, "shiftTypeCd")))) {
                return Reply.fail(Reply.ERROR, "请选择被护理人和班次");
            }
            String orgCd = Json.isEmpty(Json.str(row, "orgCd")) ? r.session.orgCd : Json.str(row, "orgCd");
            if (stored == null && shift(r.store, orgCd, Json.str(row, "shiftTypeCd")) == null) return Reply.fail(Reply.ERROR, "班次不存在");
        }
        JsonObject emp = r.employee();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            String recordCd = Json.str(row, "recordCd");
            JsonObject stored = Json.isEmpty(recordCd) ? null : r.store.find("changeShiftRecords", "recordCd", recordCd);
            if (stored != null) {
                stored.addProperty("shiftContent", Json.str(row, "shiftContent"));
                stored.addProperty("versionNo", Json.integer(stored, "versionNo", 0) + 1);
            } else {
                stored = row.deepCopy();
                recordCd = r.store.newId("SR");
                stored.addProperty("recordCd", recordCd);
                stored.addProperty("id", recordCd);
                if (Json.isEmpty(Json.str(stored, "orgCd"))) stored.addProperty("orgCd", r.session.orgCd);
                // the shift as configured (the app sends its show name as shiftTypeDetail)
                JsonObject shift = shift(r.store, Json.str(stored, "orgCd"), Json.str(stored, "shiftTypeCd"));
                for (String key : new String[]{"shiftTypeName", "shiftShowName", "shiftStartTime", "shiftEndTime"}) {
                    stored.addProperty(key, Json.str(shift, key));
                }
                if (Json.isEmpty(Json.str(stored, "shiftDate"))) stored.addProperty("shiftDate", now().substring(0, 10));
                stored.addProperty("shiftState", STATE_OPEN);
                stored.addProperty("deleteFlag", false);
                stored.addProperty("versionNo", 1);
                stored.addProperty("createdByCd", r.session.userCd);
                stored.addProperty("createdByNm", Json.str(emp, "name"));
                stored.addProperty("createdTime", now());
                r.store.insert("changeShiftRecords", stored);
            }
            stored.addProperty("lastUpdatedByCd", r.session.userCd);
            stored.addProperty("lastUpdatedByNm", Json.str(emp, "name"));
            stored.addProperty("lastUpdatedTime", now());
        }
        return Reply.ok(Json.of("isSuccess", true));
    }

    /** One record (recordCd) gets new content, or is deleted (deleteFlag), while it is not handed over. */
    static Reply updateRecord(ApiRequest r) {
        JsonObject stored = r.store.find("changeShiftRecords", "recordCd", r.s("recordCd"));
        if (stored == null || !live(stored)) return Reply.fail(Reply.ERROR, "交班记录不存在");
        if (STATE_HANDED_OVER.equals(Json.str(stored, "shiftState"))) return Reply.fail(Reply.ERROR, "该记录已交班，不能修改");
        if (Json.bool(r.biz, "deleteFlag")) {
            stored.addProperty("deleteFlag", true);
        } else {
            if (Json.isEmpty(r.s("shiftContent"))) return Reply.fail(Reply.ERROR, "交班内容不能为空");
            stored.addProperty("shiftContent", r.s("shiftContent"));
        }
        stored.addProperty("lastUpdatedByCd", r.session.userCd);
        stored.addProperty("lastUpdatedTime", now());
        return Reply.ok(Json.of("isSuccess", true));
    }

    /** The other employees of the organisation who work in the care area (nursAreaCode). */
    static Reply successors(ApiRequest r) {
        String orgCd = orgOf(r);
        String area = r.s("nursAreaCode");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject emp : r.store.where("employees", e -> !r.session.userCd.equals(Json.str(e, "userCd")))) {
            boolean inOrg = orgCd.equals(Json.str(emp, "orgCd"));
            for (JsonElement cd : Json.arr(emp, "orgCds")) inOrg |= orgCd.equals(cd.getAsString());
            if (!inOrg) continue;
            boolean inArea = Json.isEmpty(area) || area.equals(Json.str(emp, "careAreaCd"));
            for (JsonElement cd : Json.arr(emp, "careAreaCds")) inArea |= area.equals(cd.getAsString());
            if (inArea) out.add(Json.of("successorCd", Json.str(emp, "userCd"), "successorName", Json.str(emp, "name")));
        }
        return Reply.ok(out);
    }

    /** The residents (in the home or out) of the care area (nursAreaCode), matching keyWord by name or bed. */
    static Reply clients(ApiRequest r) {
        String orgCd = orgOf(r);
        String area = r.s("nursAreaCode");
        String key = r.s("keyWord");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.store.where("customers", c -> orgCd.equals(Json.str(c, "orgCd"))
                && (Json.isEmpty(area) || area.equals(Json.str(c, "careAreaCd")))
                && ("02".equals(Json.str(c, "statusCd")) || "03".equals(Json.str(c, "statusCd"))))) {
            String bed = Json.str(c, "roomNo") + "-" + Json.str(c, "bedNo");
            if (!Json.isEmpty(key) && !String.valueOf(Json.str(c, "name")).contains(key.trim()) && !bed.contains(key.trim())) continue;
            JsonObject o = new JsonObject();
            o.addProperty("clientCd", Json.str(c, "customerCd"));
            o.addProperty("customerCd", Json.str(c, "customerCd"));
            o.addProperty("clientName", Json.str(c, "name"));
            o.addProperty("clientSex", Json.str(c, "sexName"));
            o.addProperty("clientAge", CustomerRequests.age(Json.str(c, "birthdate")));
            o.addProperty("clientStatusCd", Json.str(c, "statusCd"));
            // in the home or out for a while, still checked in ("在住"): the time is the check-in
            o.addProperty("clientState", "在住");
            long begin = longOf(c, "beginTime");
            o.addProperty("clientOptTime", begin > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(begin)) : "");
            o.addProperty("clientNurseLevel", Json.str(c, "careLevelName"));
            o.addProperty("clientbeOutFlag", "03".equals(Json.str(c, "statusCd")));
            o.addProperty("clientdeadFlag", HandoverRequests.longOf(c, "deathTime") > 0);
            o.addProperty("clientBedNo", bed);
            o.addProperty("orgCd", orgCd);
            o.addProperty("nursAreaCode", Json.str(c, "careAreaCd"));
            out.add(o);
        }
        out.sort(Comparator.comparing(o -> String.valueOf(Json.str(o, "clientBedNo"))));
        return Reply.ok(out);
    }

    /** Hands the listed open records over to the successors: state "2", who and when. */
    static Reply confirm(ApiRequest r) {
        JsonArray cds = Json.arr(r.biz, "recordCdList");
        JsonArray successorCds = Json.arr(r.biz, "successorCd");
        JsonArray successorNames = Json.arr(r.biz, "successorName");
        if (cds.size() == 0) return Reply.fail(Reply.ERROR, "请选择交班信息");
        if (successorCds.size() == 0) return Reply.fail(Reply.ERROR, "请选择接班人");
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement cd : cds) {
            JsonObject rec = r.store.find("changeShiftRecords", "recordCd", cd.isJsonNull() ? null : cd.getAsString());
            if (rec == null || !live(rec)) return Reply.fail(Reply.ERROR, "交班记录不存在");
            if (STATE_HANDED_OVER.equals(Json.str(rec, "shiftState"))) return Reply.fail(Reply.ERROR, "该记录已交班");
            records.add(rec);
        }
        for (JsonElement cd : successorCds) {
            if (r.store.employee(cd.getAsString()) == null) return Reply.fail(Reply.ERROR, "接班人不存在");
        }
        String changer = Json.isEmpty(r.s("shiftChangerCd")) ? r.session.userCd : r.s("shiftChangerCd");
        String changerName = Json.isEmpty(r.s("shiftChangerName")) ? Json.str(r.store.employee(changer), "name") : r.s("shiftChangerName");
        String time = now();
        for (JsonObject rec : records) {
            rec.addProperty("shiftState", STATE_HANDED_OVER);
            rec.addProperty("changeShiftTime", time);
            rec.addProperty("shiftChangerCd", changer);
            rec.addProperty("shiftChangerName", changerName);
            rec.addProperty("successorCd", join(successorCds, ","));
            rec.addProperty("successorName", join(successorNames, "/"));
        }
        return Reply.ok(Json.of("isSuccess", true, "count", records.size()));
    }

    static String join(JsonArray a, String sep) {
        StringBuilder s = new StringBuilder();
        for (JsonElement e : a) {
            if (s.length() > 0) s.append(sep);
            s.append(e.isJsonNull() ? "" : e.getAsString());
        }
        return s.toString();
    }

    /** The handed-over records of the care area on that day, in shift order. */
    static Reply report(ApiRequest r) {
        String orgCd = orgOf(r);
        String area = r.s("nursAreaCode");
        String date = r.s("shiftDate");
        if (Json.isEmpty(area) || Json.isEmpty(date)) return Reply.fail(Reply.ERROR, "请选择护理区域和日期");
        List<JsonObject> out = r.store.where("changeShiftRecords", rec -> live(rec)
                && orgCd.equals(Json.str(rec, "orgCd")) && area.equals(Json.str(rec, "nursAreaCode"))
                && date.equals(Json.str(rec, "shiftDate")) && STATE_HANDED_OVER.equals(Json.str(rec, "shiftState")));
        sortRecords(r.store, orgCd, out);
        return Reply.ok(out);
    }

    /**
     * For each shift of the day (shiftDate) that has begun since the shifts were configured, or
     * has handed-over records in the care area, the counts over that shift's hours up to now (a
     * shift ending before it starts ends the next day), in the order the shifts begin.
     */
    static Reply statistics(ApiRequest r) throws ParseException {
        String orgCd = orgOf(r);
        String area = r.s("nursAreaCode");
        String date = r.s("shiftDate");
        if (Json.isEmpty(area) || Json.isEmpty(date)) return Reply.fail(Reply.ERROR, "请选择护理区域和日期");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject shift : shifts(r.store, orgCd)) {
            String type = Json.str(shift, "shiftTypeCd");
            boolean handedOver = !r.store.where("changeShiftRecords", rec -> live(rec) && area.equals(Json.str(rec, "nursAreaCode"))
                    && orgCd.equals(Json.str(rec, "orgCd")) && date.equals(Json.str(rec, "shiftDate"))
                    && type.equals(Json.str(rec, "shiftTypeCd")) && STATE_HANDED_OVER.equals(Json.str(rec, "shiftState"))).isEmpty();
            String start = Json.str(shift, "shiftStartTime");
            String end = Json.str(shift, "shiftEndTime");
            long from = time(date + " " + start);
            long to = time(date + " " + end);
            if (to <= from) to += 86_400_000L;
            boolean begun = from >= time(configuredAt(r.store, orgCd)) && from <= System.currentTimeMillis();
            if (!handedOver && !begun) continue;
            JsonObject counts = counts(r.store, area, from, to);
            counts.addProperty("shiftTypeCd", type);
            counts.addProperty("shiftTypeName", Json.str(shift, "shiftTypeName"));
            counts.addProperty("shiftShowName", Json.str(shift, "shiftShowName"));
            counts.addProperty("shiftDate", date);
            counts.addProperty("from", from);
            out.add(counts);
        }
        out.sort(Comparator.comparingLong(o -> o.get("from").getAsLong()));
        for (JsonObject o : out) o.remove("from");
        return Reply.ok(out);
    }

    /** The counts between changeShiftStartTime and changeShiftEndTime ("yyyy-MM-dd HH:mm"), up to now. */
    static Reply realTimeStatistics(ApiRequest r) throws ParseException {
        String area = r.s("nursAreaCode");
        if (Json.isEmpty(area) || Json.isEmpty(r.s("changeShiftStartTime")) || Json.isEmpty(r.s("changeShiftEndTime"))) {
            return Reply.fail(Reply.ERROR, "请选择护理区域和班次");
        }
        long from = time(r.s("changeShiftStartTime"));
        long to = time(r.s("changeShiftEndTime"));
        JsonObject counts = counts(r.store, area, from, to);
        counts.addProperty("shiftDate", r.s("shiftDate"));
        return Reply.ok(counts);
    }

    static long time(String text) throws ParseException {
        String t = text.trim();
        if (t.endsWith(" 24:00")) return time(t.substring(0, t.length() - 5) + "23:59") + 60_000L;
        return new SimpleDateFormat(t.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(t).getTime();
    }

    /**
     * Counts of the care area's customers over [from, to) (to no later than now): check-ins,
     * retreats, deaths and outings in it, those in the home at its start (oldTotalNum) and at its
     * end (currentTotalNum).
     */
    static JsonObject counts(Store store, String area, long from, long to) {
        long end = Math.min(to, System.currentTimeMillis());
        List<JsonObject> customers = store.where("customers", c -> area.equals(Json.str(c, "careAreaCd")));
        int checkIn = 0, retreat = 0, death = 0, out = 0, old = 0, current = 0;
        for (JsonObject c : customers) {
            if (in(c, "beginTime", from, end)) checkIn++;
            if (in(c, "retreatTime", from, end)) retreat++;
            if (in(c, "deathTime", from, end)) death++;
            if (inHome(c, from)) old++;
            if (inHome(c, end)) current++;
            String encounter = Json.str(c, "encounterId");
            for (JsonObject o : store.where("outRecords", o -> encounter != null && encounter.equals(Json.str(o, "encounterId")))) {
                if (in(o, "outTime", from, end)) out++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("checkInNum", String.valueOf(checkIn));
        o.addProperty("retreatNum", String.valueOf(retreat));
        o.addProperty("deathNum", String.valueOf(death));
        o.addProperty("goOutNum", String.valueOf(out));
        o.addProperty("oldTotalNum", String.valueOf(old));
        o.addProperty("currentTotalNum", String.valueOf(current));
        return o;
    }

    static boolean in(JsonObject o, String key, long from, long to) {
        long t = longOf(o, key);
        return t > 0 && t >= from && t < to;
    }

    /** Checked in at or before t and neither retreated nor dead by then. */
    static boolean inHome(JsonObject c, long t) {
        long begin = longOf(c, "beginTime");
        if (begin <= 0 || begin > t) return false;
        long retreat = longOf(c, "retreatTime");
        long death = longOf(c, "deathTime");
        return !(retreat > 0 && retreat <= t) && !(death > 0 && death <= t);
    }

    static long longOf(JsonObject o, String key) {
        String s = Json.str(o, key);
        try {
            return s == null ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
