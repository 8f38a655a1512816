package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.Response;
import standin.Router;
import standin.Store;

/**
 * Stand-in for the app server (not the real one): attendance (the school gate's check-ins). checkin/getAttendanceBasicData.do
 * (the states), checkin/getUserCheckinFresh.do (a user's latest check-ins), checkin/getUserCheckinStatis.do (a
 * user's check-ins in a range, the first row a summary), checkin/getUserCheckinAnomaly.do and
 * checkin/getClassCheckinAnomaly.do (the abnormal ones of a user, of a class's pupils).
 * The seeded pupil has the check-ins of the last 30 days (late on Wednesdays, early on Fridays); the gate's stand-in is POST /standin/checkin (uid, period,
 * code), which records one now and sends the pupil the app's attendance notice (PPM msgtype 301).
 * starttime/endtime come in milliseconds (seconds are taken too); times answer in seconds.
 */
final class AttendanceArea implements Area {
    static final String NORMAL = "1";
    static final String LATE = "2";
    static final String EARLY = "3";
    static final String ABSENT = "4";
    static final String[][] STATES = {{NORMAL, "正常", "1"}, {LATE, "迟到", "0"}, {EARLY, "早退", "0"}, {ABSENT, "缺勤", "0"}};
    static final String IN = "上学";
    static final String OUT = "放学";
    private static final int PAGE = 20;
    /** errcode: a user the caller may not look at. */
    static final int USER_ILLEGAL = 6209;

    static final class CheckIn {
        final String id = AppData.newId();
        final String uid;
        final long time;
        final String period;
        final String code;

        CheckIn(String uid, long time, String period, String code) {
            this.uid = uid;
            this.time = time;
            this.period = period;
            this.code = code;
        }
    }

    static final List<CheckIn> CHECK_INS = new ArrayList<>();

    static {
        // the seeded pupil: weekdays of the last 30 days, in at 7:50 and out at 16:30; late on Wednesdays, gone
        // early on Fridays, absent on the Monday two weeks back
        String pupil = "7c1e0a52-3f4b-4d6e-8a9b-1c2d3e4f5a02";
        for (int back = 30; back >= 1; back--) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -back);
            int weekDay = day.get(Calendar.DAY_OF_WEEK);
            if (weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY) {
                continue;
            }
            if (weekDay == Calendar.MONDAY && back > 7 && back <= 14) {
                CHECK_INS.add(new CheckIn(pupil, at(day, 8, 0), IN, ABSENT));
                CHECK_INS.add(new CheckIn(pupil, at(day, 16, 30), OUT, ABSENT));
                continue;
            }
            boolean late = weekDay == Calendar.WEDNESDAY;
            boolean early = weekDay == Calendar.FRIDAY;
            CHECK_INS.add(new CheckIn(pupil, late ? at(day, 8, 15) : at(day, 7, 50), IN, late ? LATE : NORMAL));
            CHECK_INS.add(new CheckIn(pupil, early ? at(day, 15, 40) : at(day, 16, 30), OUT, early ? EARLY : NORMAL));
        }
    }

    private static long at(Calendar day, int hour, int minute) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    @Override
    public void register(AppApi api) {
        api.post("checkin/getAttendanceBasicData.do", c -> {
            List<JsonObject> states = new ArrayList<>();
            for (String[] s : STATES) {
                states.add(J.obj("code", s[0], "name", s[1], "normal", Integer.parseInt(s[2])));
            }
            return J.ok("states", states);
        });
        api.post("checkin/getUserCheckinFresh.do", c -> {
            String uid = viewable(c);
            List<CheckIn> mine = select(uid, "", 0, Long.MAX_VALUE, false);
            return J.ok("data", page(mine, c.getInt("page", 1)));
        });
        api.post("checkin/getUserCheckinStatis.do", c -> {
            String uid = viewable(c);
            List<CheckIn> mine = select(uid, c.get("state"), seconds(c.get("starttime"), 0),
                    endOfDay(seconds(c.get("endtime"), Long.MAX_VALUE)), false);
            List<JsonObject> rows = new ArrayList<>();
            rows.add(J.obj("id", "", "statis", summary(mine)));
            rows.addAll(page(mine, c.getInt("page", 1)));
            return J.ok("data", rows);
        });
        api.post("checkin/getUserCheckinAnomaly.do", c -> {
            String uid = viewable(c);
            return J.ok("data", page(select(uid, c.get("state"), seconds(c.get("starttime"), 0),
                    endOfDay(seconds(c.get("endtime"), Long.MAX_VALUE)), true), c.getInt("page", 1)));
        });
        api.post("checkin/getClassCheckinAnomaly.do", c -> {
            Store.SchoolClass sc = ClassArea.memberClass(c);
            if (c.user.type != Store.TEACHER) {
                throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
            }
            List<CheckIn> all = new ArrayList<>();
            for (String uid : sc.members) {
                all.addAll(select(uid, c.get("state"), seconds(c.get("starttime"), 0),
                        endOfDay(seconds(c.get("endtime"), Long.MAX_VALUE)), true));
            }
            all.sort((a, b) -> Long.compare(b.time, a.time));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : page(all, c.getInt("page", 1))) {
                Store.User u = Store.byUid(row.get("uid").getAsString());
                row.addProperty("rname", u == null ? "" : u.name);
                rows.add(row);
            }
            return J.ok("data", rows);
        });
    }

    /** The school gate: POST /standin/checkin uid, period (上学/放学), code (a state). */
    static void route(Router router) {
        router.add("*", "/standin/checkin", request -> {
            synchronized (AppData.LOCK) {
                Store.User u = Store.byUid(request.field("uid") == null ? "" : request.field("uid"));
                if (u == null) {
                    return Response.text(404, "no such user");
                }
                String code = request.field("code") == null ? NORMAL : request.field("code");
                CheckIn in = new CheckIn(u.uid, AppData.now() / 1000,
                        request.field("period") == null ? IN : request.field("period"), code);
                CHECK_INS.add(in);
                AppData.notice(u.uid, J.obj("msgtype", 301, "uid", u.uid, "time", in.time,
                        "attendtype", in.period + stateName(code)));
                return Response.text(200, in.id);
            }
        });
    }

    /** The uid asked about: the caller, or a pupil of a class the caller is in (6209 otherwise). */
    private static String viewable(Call c) throws AppError {
        String uid = c.get("uid", c.user.uid);
        if (uid.equals(c.user.uid)) {
            return uid;
        }
        for (Store.SchoolClass sc : Store.classesOf(c.user.uid)) {
            if (sc.members.contains(uid)) {
                return uid;
            }
        }
        throw new AppError(USER_ILLEGAL);
    }

    private static List<CheckIn> select(String uid, String state, long from, long to, boolean abnormalOnly) {
        List<CheckIn> rows = new ArrayList<>();
        for (CheckIn in : CHECK_INS) {
            if (in.uid.equals(uid) && in.time >= from && in.time <= to && (state.isEmpty() || state.equals(in.code))
                    && (!abnormalOnly || !NORMAL.equals(in.code))) {
                rows.add(in);
            }
        }
        rows.sort((a, b) -> Long.compare(b.time, a.time));
        return rows;
    }

    private static List<JsonObject> page(List<CheckIn> rows, int page) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = Math.max(0, page - 1) * PAGE; i < rows.size() && out.size() < PAGE; i++) {
            CheckIn in = rows.get(i);
            out.add(J.obj("id", in.id, "uid", in.uid, "time", in.time, "period", in.period, "state", stateName(in.code),
                    "code", in.code, "statecode", in.code));
        }
        return out;
    }

    private static String summary(List<CheckIn> rows) {
        StringBuilder sb = new StringBuilder();
        for (String[] s : STATES) {
            int n = 0;
            for (CheckIn in : rows) {
                if (in.code.equals(s[0])) {
                    n++;
                }
            }
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(s[1]).append(n).append("次");
        }
        return sb.toString();
    }

    static String stateName(String code) {
        for (String[] s : STATES) {
            if (s[0].equals(code)) {
                return s[1];
            }
        }
        return "";
    }

    private static long seconds(String value, long otherwise) {
        try {
            long v = Long.parseLong(value.trim());
            return v > 100000000000L ? v / 1000 : v;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static long endOfDay(long seconds) {
        if (seconds == Long.MAX_VALUE) {
            return seconds;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        return at(c, 23, 59) + 59;
    }
}
