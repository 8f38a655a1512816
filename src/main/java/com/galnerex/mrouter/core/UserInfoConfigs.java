/*
 * Keeps the signed-in user's profile as a lazily created singleton whose fields mirror one JSON
 * string stored through PreferencesManager. init must be called first with a context, because
 * loading and every save go through PreferencesManager.getInstance(sContext). On the first
 * getInstance call the stored JSON is parsed and each field filled, mostly through setters. Every
 * setter rebuilds the whole JSON from the getters and writes it back, so the stored string follows
 * each change. cleaner resets the fields by calling each setter with an empty string or zero.
 */
package com.galnerex.mrouter.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:用户信息
 */

public class UserInfoConfigs {

    /**
     * Created once under the class lock in getInstance; the double check lets later calls skip the
     * lock.
     */
    private static UserInfoConfigs sUserInfoConfigs;
    /**
     * Set by init and used for every preferences access; it is held statically for the life of the
     * process.
     */
    private static Context         sContext;

    private String id;
    private String avatar;
    private int    gradeId;
    private String gradeName;
    private String className;
    private String classId;
    private String studentState;
    private String mobile;
    private String schoolId;
    private String schoolName;
    private String studentId;
    private int    versionId;
    private String trueName;
    private String userId;
    private String userName;
    private String vipEndtime;
    private int    sex;
    private int isVip;
    private int    period;
    private String periodName;
    private String role;


    /***
     * 初始化内容
     */
    public static void init(Context context) {
        // Only stores the context; loading waits for the first getInstance call.
        sContext = context;
    }

    private UserInfoConfigs() {
    }

    /**
     * If init has not run and PreferencesManager has no instance yet, the null context reaches
     * context.getApplicationContext() and throws NullPointerException.
     */
    public static UserInfoConfigs getInstance() {
        if (sUserInfoConfigs == null) {
            synchronized (UserInfoConfigs.class) {
                if (sUserInfoConfigs == null) {
                    sUserInfoConfigs = new UserInfoConfigs();
                    // Each setter below calls saveUserInfo, so loading rewrites the stored JSON
                    // once per field set through a setter, 20 times, and rewrites each with the
                    // fields loaded so far.
                    loadUserInfo(sUserInfoConfigs);
                }
            }
        }
        return sUserInfoConfigs;
    }

    /***
     * 加载数据
     */
    private static void loadUserInfo(UserInfoConfigs configs) {
        String userInfo = PreferencesManager.getInstance(sContext).readUserInfoJson();
        // An empty or missing stored string leaves every field at its Java default: null strings
        // and zero ints.
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject object = new JSONObject(userInfo);
                // optString returns an empty string and optInt returns 0 for absent keys, so a
                // partial JSON still loads.
                configs.setId(object.optString("id"));
                configs.setMobile(object.optString("mobile"));
                configs.setUserName(object.optString("userName"));
                configs.setTrueName(object.optString("trueName"));
                configs.setSex(object.optInt("sex"));
                // The stored avatar already has the host prefix, so it is assigned directly
                // instead of through setAvatar.
                configs.avatar = object.optString("avatar");
                configs.setRole(object.optString("role"));
                configs.setIsVip(object.optInt("isVip"));
                configs.setVipEndtime(object.optString("vipEndtime"));
                configs.setStudentId(object.optString("studentId"));
                configs.setStudentState(object.optString("studentState"));
                configs.setSchoolId(object.optString("schoolId"));
                configs.setSchoolName(object.optString("schoolName"));
                configs.setClassId(object.optString("classId"));
                configs.setClassName(object.optString("className"));
                configs.setGradeId(object.optInt("gradeId"));
                configs.setGradeName(object.optString("gradeName"));
                configs.setVersionId(object.optInt("versionId"));
                configs.setPeriod(object.optInt("period"));
                configs.setPeriodName(object.optString("periodName"));
                configs.setUserId(object.optString("userId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        saveUserInfo();
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        saveUserInfo();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        saveUserInfo();
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
        saveUserInfo();
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
        saveUserInfo();
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        // The argument is appended to a fixed host prefix, so setAvatar("/a.png") stores the
        // prefix followed by /a.png, and setAvatar("") stores the prefix alone.
        this.avatar = "http://avatar-storage.example" + avatar;
        saveUserInfo();
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
        saveUserInfo();
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
        saveUserInfo();
    }

    public String getVipEndtime() {
        return vipEndtime;
    }

    public void setVipEndtime(String vipEndtime) {
        this.vipEndtime = vipEndtime;
        saveUserInfo();
    }

    public String getStudentId() {
        // When studentId is null or empty, this getter rereads the stored JSON and caches its
        // studentId, so it can return a value never set on this instance; since saveUserInfo calls
        // it before writing, a save can take studentId from the previous stored copy.
        if (TextUtils.isEmpty(studentId)) {
            String userInfo = PreferencesManager.getInstance(sContext).readUserInfoJson();
            if (!TextUtils.isEmpty(userInfo)) {
                try {
                    JSONObject object = new JSONObject(userInfo);
                    studentId = object.optString("studentId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
        saveUserInfo();
    }

    public String getStudentState() {
        return studentState;
    }

    public void setStudentState(String studentState) {
        this.studentState = studentState;
        saveUserInfo();
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        saveUserInfo();
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
        saveUserInfo();
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
        saveUserInfo();
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
        saveUserInfo();
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
        saveUserInfo();
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
        saveUserInfo();
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
        saveUserInfo();
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
        saveUserInfo();
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
        saveUserInfo();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        saveUserInfo();
    }

    /***
     * 保存数据
     */
    private void saveUserInfo() {
        // Built from the getters rather than the fields, so getStudentId's fallback applies;
        // Android's JSONObject.put removes a key whose value is null, so unset string fields are
        // left out of the stored JSON.
        JSONObject info = new JSONObject();
        try {
            info.put("id", getId());
            info.put("mobile", getMobile());
            info.put("userName", getUserName());
            info.put("trueName", getTrueName());
            info.put("sex", getSex());
            info.put("avatar", getAvatar());
            info.put("role", getRole());
            info.put("isVip", getIsVip());
            info.put("vipEndtime", getVipEndtime());
            info.put("studentId", getStudentId());
            info.put("studentState", getStudentState());
            info.put("schoolId", getSchoolId());
            info.put("schoolName", getSchoolName());
            info.put("classId", getClassId());
            info.put("className", getClassName());
            info.put("gradeId", getGradeId());
            info.put("gradeName", getGradeName());
            info.put("versionId", getVersionId());
            info.put("period", getPeriod());
            info.put("periodName", getPeriodName());
            info.put("userId", getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each call writes the full object, so the stored JSON is replaced, not merged.
        PreferencesManager.getInstance(sContext).writeUserInfoJson(info.toString());
    }

    /**
     * Calls getInstance for each setter instead of using this, and each setter saves, so the JSON
     * is rewritten 21 times.
     */
    public void cleaner() {
        getInstance().setId("");
        getInstance().setMobile("");
        getInstance().setUserName("");
        getInstance().setTrueName("");
        getInstance().setSex(0);
        getInstance().setAvatar("");
        getInstance().setRole("");
        getInstance().setIsVip(0);
        getInstance().setVipEndtime("");
        getInstance().setStudentId("");
        getInstance().setStudentState("");
        getInstance().setSchoolId("");
        getInstance().setSchoolName("");
        getInstance().setClassId("");
        getInstance().setClassName("");
        getInstance().setGradeId(0);
        getInstance().setGradeName("");
        getInstance().setVersionId(0);
        getInstance().setPeriod(0);
        getInstance().setPeriodName("");
        getInstance().setUserId("");
    }
}
