/*
 * Loads subject, grade and version base data plus duty-subject data from a bundled JSON asset into
 * local tables once, and answers lookups against them. getSubjectDataForce fills SubjectDao and
 * DutySubjectDataDao, then sets two preference flags. haveData reports one of those flags, and the
 * lookup methods read the tables through a fresh DAO on each call. Two parallel chains map a
 * subject name to an image resource id by substring match.
 */
package com.lornenor.education.excellentlearning.model.common;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.sharedpreference.Config;
import com.lornenor.education.excellentlearning.db.dao.DutySubjectDataDao;
import com.lornenor.education.excellentlearning.db.dao.SubjectDao;
import com.lornenor.education.excellentlearning.entity.DutySubjectBaseDataBean;
import com.lornenor.education.excellentlearning.entity.SubjectBaseDataBean;
import com.lornenor.education.excellentlearning.system.YouXue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步科目数据到本地
 */

public class SubjectBaseDataModelImpl extends BaseModel {

    /**
     * True only after getSubjectDataForce handled both arrays without an exception, since that is
     * the only place _is_get_subject_code is set; it defaults to false.
     */
    public static final boolean haveData() {
        return BaseManager.getInstance().getSpConfig().getBoolean("_is_get_subject_code", false);
    }

    /**
     * subjects_txt maps to SUBJECT_TYPE_SUB, gride_txt to SUBJECT_TYPE_GIR, and every other tag,
     * unknown ones included, to SUBJECT_TYPE_VER; baseTag must be non-null because equals is
     * called on it, and the stored name is returned or an empty string when no row matches.
     */
    public String getValueByCode(String code, String baseTag) {
        SubjectBaseDataBean subjectBaseDataBean = null;
        if (baseTag.equals("subjects_txt")) {//科目
            subjectBaseDataBean = getSubjectDao().getSubjectBaseDataBeanById(code, SubjectBaseDataBean.SUBJECT_TYPE_SUB);
        } else if (baseTag.equals("gride_txt")) {//年级
            subjectBaseDataBean = getSubjectDao().getSubjectBaseDataBeanById(code, SubjectBaseDataBean.SUBJECT_TYPE_GIR);
        } else {//版本
            subjectBaseDataBean = getSubjectDao().getSubjectBaseDataBeanById(code, SubjectBaseDataBean.SUBJECT_TYPE_VER);
        }
        // A null bean means no row of the chosen type has this code.
        if (null != subjectBaseDataBean) {
            return subjectBaseDataBean.mSubjectBaseName;
        }
        return "";
    }

    /**
     * baseTag goes straight to getCloumData, without the subjects_txt/gride_txt translation that
     * getValueByCode applies.
     */
    public List<SubjectBaseDataBean> getColumnList(String baseTag) {
        return getSubjectDao().getCloumData(baseTag);
    }

    /**
     * Tests the name against localized strings in a fixed order and returns the id paired with the
     * first one it contains, so when a name contains two of them the earlier check wins and
     * reordering changes results; strings are resolved from YouXue.context on every call, and a
     * null or empty name shares the no-match fallback id.
     */
    public int getSubjectImageId(String subject) {
        if (!TextUtils.isEmpty(subject)) {
            // A name containing this first string returns 2131559014 at once, without testing the
            // rest.
            if (subject.contains(YouXue.context.getString(2131690397))) {
                return 2131559014;
            } else if (subject.contains(YouXue.context.getString(2131690407))) {
                return 2131559024;
            } else if (subject.contains(YouXue.context.getString(2131690398))) {
                return 2131559015;
            } else if (subject.contains(YouXue.context.getString(2131690413))) {
                return 2131559030;
            }else if (subject.contains(YouXue.context.getString(2131690396))) {
                return 2131559013;
            }else if (subject.contains(YouXue.context.getString(2131690395))) {
                return 2131559011;
            }else if (subject.contains(YouXue.context.getString(2131690414))) {
                return 2131559031;
            }else if (subject.contains(YouXue.context.getString(2131690403))) {
                return 2131559020;
            }else if (subject.contains(YouXue.context.getString(2131690401))) {
                return 2131559018;
            }else if (subject.contains(YouXue.context.getString(2131690418))) {
                return 2131559035;
            }else if (subject.contains(YouXue.context.getString(2131690404))) {
                return 2131559021;
            }else if (subject.contains(YouXue.context.getString(2131690400))) {
                return 2131559017;
            }else if (subject.contains(YouXue.context.getString(2131690409))) {
                return 2131559026;
            }else if (subject.contains(YouXue.context.getString(2131690393))) {
                return 2131559010;
            }else if (subject.contains(YouXue.context.getString(2131690410))) {
                return 2131559027;
            }else if (subject.contains(YouXue.context.getString(2131690402))) {
                return 2131559019;
            }else if (subject.contains(YouXue.context.getString(2131690421))) {
                return 2131559038;
            }else if (subject.contains(YouXue.context.getString(2131690406))) {
                return 2131559023;
            }else if (subject.contains(YouXue.context.getString(2131690419))) {
                return 2131559036;
            }else if (subject.contains(YouXue.context.getString(2131690394))) {
                return 2131559012;
            }else if (subject.contains(YouXue.context.getString(2131690417))) {
                return 2131559034;
            }else if (subject.contains(YouXue.context.getString(2131690416))) {
                return 2131559033;
            }else if (subject.contains(YouXue.context.getString(2131690408))) {
                return 2131559025;
            }else if (subject.contains(YouXue.context.getString(2131690415))) {
                return 2131559032;
            }else if (subject.contains(YouXue.context.getString(2131690405))) {
                return 2131559022;
            }else if (subject.contains(YouXue.context.getString(2131690420))) {
                return 2131559037;
            }else if (subject.contains(YouXue.context.getString(2131690412))) {
                return 2131559029;
            }else if (subject.contains(YouXue.context.getString(2131690399))) {
                return 2131559016;
            }else {
                return 2131559028;
            }
        } else {
            return 2131559028;
        }
    }

    /**
     * Uses the same strings in the same order as getSubjectImageId but returns a different id set,
     * so a subject added or reordered in one chain must be mirrored in the other to keep the two
     * images paired.
     */
    public int getHomeworkSubjectImageId(String subject) {
        if (!TextUtils.isEmpty(subject)) {
            if (subject.contains(YouXue.context.getString(2131690397))) {
                return 2131558441;
            } else if (subject.contains(YouXue.context.getString(2131690407))) {
                return 2131558451;
            } else if (subject.contains(YouXue.context.getString(2131690398))) {
                return 2131558442;
            } else if (subject.contains(YouXue.context.getString(2131690413))) {
                return 2131558457;
            }else if (subject.contains(YouXue.context.getString(2131690396))) {
                return 2131558440;
            }else if (subject.contains(YouXue.context.getString(2131690395))) {
                return 2131558438;
            }else if (subject.contains(YouXue.context.getString(2131690414))) {
                return 2131558458;
            }else if (subject.contains(YouXue.context.getString(2131690403))) {
                return 2131558447;
            }else if (subject.contains(YouXue.context.getString(2131690401))) {
                return 2131558445;
            }else if (subject.contains(YouXue.context.getString(2131690418))) {
                return 2131558462;
            }else if (subject.contains(YouXue.context.getString(2131690404))) {
                return 2131558448;
            }else if (subject.contains(YouXue.context.getString(2131690400))) {
                return 2131558444;
            }else if (subject.contains(YouXue.context.getString(2131690409))) {
                return 2131558453;
            }else if (subject.contains(YouXue.context.getString(2131690393))) {
                return 2131558437;
            }else if (subject.contains(YouXue.context.getString(2131690410))) {
                return 2131558454;
            }else if (subject.contains(YouXue.context.getString(2131690402))) {
                return 2131558446;
            }else if (subject.contains(YouXue.context.getString(2131690421))) {
                return 2131558465;
            }else if (subject.contains(YouXue.context.getString(2131690406))) {
                return 2131558450;
            }else if (subject.contains(YouXue.context.getString(2131690419))) {
                return 2131558463;
            }else if (subject.contains(YouXue.context.getString(2131690394))) {
                return 2131558439;
            }else if (subject.contains(YouXue.context.getString(2131690417))) {
                return 2131558461;
            }else if (subject.contains(YouXue.context.getString(2131690416))) {
                return 2131558460;
            }else if (subject.contains(YouXue.context.getString(2131690408))) {
                return 2131558452;
            }else if (subject.contains(YouXue.context.getString(2131690415))) {
                return 2131558459;
            }else if (subject.contains(YouXue.context.getString(2131690405))) {
                return 2131558449;
            }else if (subject.contains(YouXue.context.getString(2131690420))) {
                return 2131558464;
            }else if (subject.contains(YouXue.context.getString(2131690412))) {
                return 2131558456;
            }else if (subject.contains(YouXue.context.getString(2131690399))) {
                return 2131558443;
            }else {
                // Fallback for names matching none of the checks, identical to the null or empty
                // result.
                return 2131558455;
            }
        } else {
            return 2131558455;
        }
    }

    /**
     * Runs the import only while _update_sub_data is false; both flags are set together at the
     * end, so any exception leaves them false and the next call reads the asset again.
     */
    public void getSubjectDataForce() {
        // 是否获取过数据?
        Config spConfig = BaseManager.getInstance().getSpConfig();
        if (!spConfig.getBoolean("_update_sub_data", false)) {
            StringBuilder conString = new StringBuilder();
            try {
                AssetManager manager = YouXue.context.getAssets();
                // readLine drops line terminators, so the asset's lines are concatenated with
                // nothing between them before parsing.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(manager.open("SubData.json")));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    conString.append(line);
                }

                String content = conString.toString();
                //解析初始化本地数据
                JSONObject jsonObject = new JSONObject(content);
                // getJSONArray throws when subData is missing, which jumps straight to the catch
                // block with nothing inserted.
                JSONArray subJsonArray = jsonObject.getJSONArray("subData");
                // An empty array skips the insert but does not stop the flags from being set
                // below.
                if (subJsonArray != null && subJsonArray.length() > 0) {
                    List<SubjectBaseDataBean> dataBeans = new ArrayList<>();
                    for (int i = 0; i < subJsonArray.length(); i++) {
                        SubjectBaseDataBean subjectBaseDataBean = new SubjectBaseDataBean();
                        JSONObject baseObject = subJsonArray.getJSONObject(i);
                        // optInt and optString fill absent keys with 0 and an empty string rather
                        // than throwing, so a partial entry is still inserted.
                        subjectBaseDataBean.mSubjectBaseCode = (baseObject.optInt("id"));
                        subjectBaseDataBean.mSubjectBaseName = (baseObject.optString("name"));
                        subjectBaseDataBean.mSubjectBaseSid = (baseObject.optInt("sid"));
                        subjectBaseDataBean.mSubjectBaseGid = (baseObject.optInt("gid"));
                        subjectBaseDataBean.mSubjectBaseVid = (baseObject.optInt("vid"));
                        subjectBaseDataBean.mSubjectBaseOrderno = (baseObject.optInt("orderno"));
                        subjectBaseDataBean.mSubjectBasePid = (baseObject.optInt("pid"));
                        subjectBaseDataBean.mSubjectBaseNstar = (baseObject.optInt("nstar"));
                        dataBeans.add(subjectBaseDataBean);
                    }
                    // The subject rows are written before majorData is read, so a failure in the
                    // second array happens after this insert has already run.
                    getSubjectDao().insertBaseDataList(dataBeans);
                }

                // A missing majorData key throws here, leaving both flags unset.
                JSONArray majorArray = jsonObject.getJSONArray("majorData");
                if (majorArray != null && majorArray.length() > 0) {
                    List<DutySubjectBaseDataBean> dataBeans = new ArrayList<>();
                    for (int i = 0; i < majorArray.length(); i++) {
                        JSONObject baseObject = majorArray.getJSONObject(i);
                        DutySubjectBaseDataBean dutySubjectBaseDataBean=new DutySubjectBaseDataBean();
                        dutySubjectBaseDataBean.mId=baseObject.optString("id");
                        dutySubjectBaseDataBean.mCode=baseObject.optString("code");
                        dutySubjectBaseDataBean.mName=baseObject.optString("name");
                        // level is stored per row; getDutyBaseDataList later asks the DAO only for
                        // first-level data.
                        dutySubjectBaseDataBean.mLevel=baseObject.optInt("level");
                        dataBeans.add(dutySubjectBaseDataBean);
                    }
                    getDutySubjectDataDao().insertData(dataBeans);
                }

                // Set only after both arrays are handled, marking the import complete for haveData
                // and for this method's guard.
                BaseManager.getInstance().getSpConfig().put("_is_get_subject_code", true);
                BaseManager.getInstance().getSpConfig().put("_update_sub_data", true);
            } catch (Exception e) {
                // Failures are only printed; the caller gets no signal beyond haveData staying
                // false.
                e.printStackTrace();
            }
        }
    }


    /**
     * Each call builds a new DAO, so nothing is cached between lookups.
     */
    private SubjectDao getSubjectDao() {
        return new SubjectDao();
    }

    /**
     * Same per-call construction as getSubjectDao.
     */
    private DutySubjectDataDao getDutySubjectDataDao() {
        return new DutySubjectDataDao();
    }

    public List<DutySubjectBaseDataBean> getDutyBaseDataList() {
       return getDutySubjectDataDao().getFirstLevelData();
    }

}
