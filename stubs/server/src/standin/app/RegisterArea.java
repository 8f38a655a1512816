package standin.app;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Response;
import standin.Router;
import standin.Store;

/**
 * Stand-in for the app server (not the real one): registration and the account checks done with an SMS code.
 * sendPinCode.do (the code is kept, not sent: read it as a phone would at GET /standin/sms?phone=... on any
 * host), registerType.do, register.do (a new account is not active until its profile is complete),
 * cleanRegister.do, getSchoolForCity.do, applyOpenSchool.do, modifyUserInfo.do (completes the profile and
 * activates the account), checkCode.do, upPwdForPhone.do, bindPhone.do, updateParentPhone.do, modifyUserPwd.do.
 */
final class RegisterArea implements Area {
    /** sendPinCode "type": 1 a new phone (register, bind), 2 retrieve a password, others: a phone check. */
    private static final int CODE_NEW_PHONE = 1;
    private static final int CODE_RETRIEVE = 2;
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    /** 6112 wrong code, 6126 code expired, 6116 phone already bound, 6104 no account for the phone, 6138 active. */
    private static final int CODE_ERROR = 6112;
    private static final int CODE_OVERDUE = 6126;
    private static final int PHONE_BOUND = 6116;
    private static final int CODE_NO_ACCOUNT = 6104;
    private static final int OLD_PWD_ERROR = 6115;

    private static final class Code {
        final String code;
        final long sent;

        Code(String code, long sent) {
            this.code = code;
            this.sent = sent;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Code> CODES = new ConcurrentHashMap<>();
    /** Schools asked for by users (applyOpenSchool.do). */
    static final List<JsonObject> SCHOOL_APPLICATIONS = new ArrayList<>();

    @Override
    public void register(AppApi api) {
        api.open("sendPinCode.do", this::sendPinCode);
        api.open("registerType.do", c -> {
            c.need("distid");
            // every district registers in the app (no district platform with its own web registration)
            return J.ok("hasurl", 0);
        });
        api.open("register.do", this::registerUser);
        api.post("cleanRegister.do", c -> J.ok());
        api.post("getSchoolForCity.do", this::schoolsOfDistrict);
        api.post("applyOpenSchool.do", c -> {
            SCHOOL_APPLICATIONS.add(J.obj("school", c.need("school"), "uid", c.user.uid, "time", AppData.now()));
            return J.ok();
        });
        api.post("modifyUserInfo.do", this::completeProfile);
        api.post("checkCode.do", this::checkCode);
        api.open("upPwdForPhone.do", this::retrievePassword);
        api.post("bindPhone.do", c -> {
            String phone = c.need("phone");
            if (Store.byAccount(phone) != null && !phone.equals(c.user.phone)) {
                throw new AppError(PHONE_BOUND);
            }
            useCode(phone, c.need("code"));
            c.user.phone = phone;
            return J.ok();
        });
        api.post("updateParentPhone.do", c -> {
            String phone = c.need("pphone");
            useCode(phone, c.need("code"));
            c.user.parentPhone = phone;
            return J.ok();
        });
        api.post("modifyUserPwd.do", c -> {
            if (!c.user.password.equals(c.need("oldpwd"))) {
                throw new AppError(OLD_PWD_ERROR);
            }
            c.user.password = c.need("confirmpwd");
            return J.ok();
        });
    }

    static void route(Router router) {
        router.add("*", "/standin/sms", request -> {
            Code code = CODES.get(request.field("phone") == null ? "" : request.field("phone"));
            return code == null ? Response.text(404, "no code for this phone") : Response.text(200, code.code);
        });
    }

    private JsonObject sendPinCode(Call c) throws AppError {
        String phone = c.need("phone");
        int type = c.getInt("type", 0);
        Store.User owner = Store.byAccount(phone);
        if (type == CODE_NEW_PHONE && owner != null) {
            throw new AppError(PHONE_BOUND);
        }
        if (type == CODE_RETRIEVE && owner == null) {
            throw new AppError(CODE_NO_ACCOUNT);
        }
        CODES.put(phone, new Code(String.format("%06d", RANDOM.nextInt(1000000)), AppData.now()));
        return J.ok();
    }

    /** The code sent to this phone, once: a wrong one answers 6112, an old one 6126. */
    private static void useCode(String phone, String code) throws AppError {
        Code sent = CODES.get(phone);
        if (sent == null || !sent.code.equals(code)) {
            throw new AppError(CODE_ERROR);
        }
        if (AppData.now() - sent.sent > CODE_LIFE) {
            throw new AppError(CODE_OVERDUE);
        }
        CODES.remove(phone);
    }

    private JsonObject registerUser(Call c) throws AppError {
        String acc = c.need("acc");
        String phone = c.need("phone");
        String pwd = c.need("pwd");
        int type = c.getInt("type", 0);
        if (type != Store.TEACHER && type != Store.PUPIL) {
            throw new AppError(AppError.PARAMS_ERROR);
        }
        if (Store.byAccount(acc) != null || Store.byAccount(phone) != null) {
            throw new AppError(AppError.ACCOUNT_EXISTS);
        }
        useCode(phone, c.need("code"));
        Store.User user = new Store.User(AppData.newId(), phone, pwd, "", type);
        user.account = acc;
        user.active = 0;
        Store.USERS.add(user);
        return J.ok();
    }

    private JsonObject schoolsOfDistrict(Call c) throws AppError {
        String district = c.need("code");
        List<JsonObject> schools = new ArrayList<>();
        for (Store.School s : Store.SCHOOLS) {
            if (s.districtId.equals(district)) {
                // the seeded schools are primary schools (phase 1)
                schools.add(J.obj("id", s.id, "name", s.name, "phase", "1"));
            }
        }
        return J.ok("schools", schools);
    }

    private JsonObject completeProfile(Call c) throws AppError {
        Store.User u = c.user;
        String acc = c.get("acc");
        if (!acc.isEmpty()) {
            Store.User other = Store.byAccount(acc);
            if (other != null && other != u) {
                throw new AppError(AppError.ACCOUNT_EXISTS);
            }
            u.account = acc;
        }
        u.name = c.need("name");
        u.gender = c.get("gender", u.gender);
        u.email = c.get("email", u.email);
        u.districtId = c.need("districtid");
        u.schoolId = c.need("schoolid");
        u.idcard = c.get("idcode", u.idcard);
        if (u.type == Store.PUPIL) {
            u.parentName = c.need("pname");
            u.parentPhone = c.need("pphone");
            MineArea.profile(u).inYear = c.get("inyear");
        }
        MineArea.profile(u).phase = c.get("phase");
        u.active = 1;
        return J.ok();
    }

    /** A pupil gives the parent's name and phone; the account is proved by the code sent to that phone. */
    private JsonObject checkCode(Call c) throws AppError {
        String phone = c.need("phone");
        useCode(phone, c.need("code"));
        String pname = c.get("pname");
        if (!pname.isEmpty()) {
            c.user.parentName = pname;
            c.user.parentPhone = phone;
        } else if (c.user.phone.isEmpty()) {
            c.user.phone = phone;
        }
        return J.ok();
    }

    /** uname: the account (or phone) whose password is reset; the phone must be that account's. */
    private JsonObject retrievePassword(Call c) throws AppError {
        Store.User u = Store.byAccount(c.need("uname"));
        String phone = c.need("phone");
        if (u == null || !phone.equals(u.phone)) {
            throw new AppError(AppError.ACCOUNT_NOT_EXISTS);
        }
        useCode(phone, c.need("code"));
        u.password = c.need("pwd");
        return J.ok();
    }
}
