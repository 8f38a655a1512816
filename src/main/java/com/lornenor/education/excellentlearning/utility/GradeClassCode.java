/*
 * Converts grade, class and school-phase codes into display names and back. It uses three
 * code-to-name maps read from ClassBasicDataDao once, when an instance is built: DAO type 2 for
 * phases, 1 for grades and 0 for classes. getAllGradeData narrows grade names to the current
 * user's school phases, read from UserInfoDao. The other lookups go straight to the cached maps or
 * to the DAO.
 */
package com.lornenor.education.excellentlearning.utility;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lornenor.education.excellentlearning.db.dao.ClassBasicDataDao;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class GradeClassCode {
    private ClassBasicDataDao mDao;
    private ArrayMap<String, String> mGradeCodeList;
    private ArrayMap<String, String> mClassCodeList;
    private ArrayMap<String, String> mPhaseMap;
    public GradeClassCode() {
        mDao = new ClassBasicDataDao();
        mPhaseMap = mDao.getDataMapByType(2);
        mGradeCodeList = mDao.getDataMapByType(1);
        mClassCodeList = mDao.getDataMapByType(0);
    }

    /**
     * Matches by substring: each phase code found anywhere in key adds its name, so key "1,3"
     * picks codes 1 and 3, and "13" does too.
     */
    public List<String> getPhaseList(String key){
        List<String> valueList = new ArrayList<>();
        Set<String> keyList = mPhaseMap.keySet();
        for (String k : keyList){
            if (key.contains(k)){
                valueList.add(mPhaseMap.get(k));
            }
        }
        return valueList;
    }

    public String getValueByKey(String key) {
        return mDao.getNameByKey(key);
    }

    public List<String> getAllGradeData(String from) {
        List<String> gradeList = new ArrayList<>();
        String phase = new UserInfoDao().getSchoolPhase();
        // The "term" caller, or a user with no stored phase, gets every grade name.
        if (!TextUtils.isEmpty(from) && "term".equals(from)) {
            gradeList.addAll(mGradeCodeList.values());
            return gradeList;
        } else {
            if (TextUtils.isEmpty(phase)) {
                gradeList.addAll(mGradeCodeList.values());
                return gradeList;
            } else {
                String[] phaseList = phase.split(",");
                // Phase ids are sorted as strings with the Chinese collator, then phase 4 grades
                // are put ahead of the rest. For example, "4,3" sorts to 3,4, giving phase 4
                // grades followed by phase 3 grades. Each id must parse as an int, or parseInt
                // throws.
                Arrays.sort(phaseList, Collator.getInstance(Locale.CHINA));
                for (String phaseId : phaseList) {
                    if ("4".equals(phaseId)) {
                        gradeList.addAll(0, mDao.getGradeListByPid(Integer.parseInt(phaseId)));
                    } else {
                        gradeList.addAll(mDao.getGradeListByPid(Integer.parseInt(phaseId)));
                    }
                }
            }
        }
        return gradeList;
    }

    public List<String> getClassValueList() {
        List<String> classList = new ArrayList<>();
        // A new list, so callers can change it without touching the map.
        classList.addAll(mClassCodeList.values());
        return classList;
    }

    /**
     * Type 0 searches grades, 1 classes and 2 phases, which differs from the DAO type numbers used
     * in the constructor. Returns "0" for an empty value, an unknown type or no match. With
     * duplicate names, the last match in iteration order wins.
     */
    public String getKeyByValue(String value, int type) {
        String key = "0";
        if (!TextUtils.isEmpty(value)) {
            Set<Map.Entry<String, String>> entrySet;
            switch (type) {
                case 0:
                    entrySet = mGradeCodeList.entrySet();
                    break;
                case 1:
                    entrySet = mClassCodeList.entrySet();
                    break;
                case 2:
                    entrySet = mPhaseMap.entrySet();
                    break;
                default:
                    return key;
            }
            for (Map.Entry<String, String> entry : entrySet) {
                if (value.equals(entry.getValue())) {
                    key = entry.getKey();
                }
            }
        }
        return key;
    }

    public int getPhaseByClassCode(String classCode){
        return mDao.getPhaseByClassCode(classCode);
    }
}
