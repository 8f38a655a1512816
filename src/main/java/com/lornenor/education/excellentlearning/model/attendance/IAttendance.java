/*
 * Declares the attendance model contract. Each fetch method returns nothing and reports its
 * outcome later as a message code, and each method's comment lists those codes.
 */
package com.lornenor.education.excellentlearning.model.attendance;

/**
 * 考勤的数据接口
 */
public interface IAttendance {

    /**
     * The paged queries take pageNum. The statistic and abnormal queries also take a state filter
     * and a start and end time as long values.
     */
    interface IAttendanceMode {
        /**
         * 考勤状态等基础数据：108101 成功，108102 失败
         */
        void getAttendanceBaseData();

        /**
         * 个人最新打卡记录（checkin/getUserCheckinFresh.do）：108103 成功（ArrayList&lt;UserAttendanceBean&gt;），108104 失败
         */
        void getUserAttendance(String uid, int pageNum);

        /**
         * 个人考勤统计（周/月）：108105 成功（ArrayList&lt;AttendanceStatisticalBean&gt;）
         */
        void getAttendanceStatistical(String uid, String state, long startDate, long endDate, int pageNum);

        /**
         * 个人考勤异常：108107 成功（ArrayList&lt;AttendanceAbnormalBean&gt;）
         */
        void getAttendanceAbnormal(String uid, String state, long startDate, long endDate, int pageNum);

        /**
         * 班级考勤异常：108109 成功（ArrayList&lt;ClassAttendanceAbnormalBean&gt;）
         */
        void getClassAttendanceAbnormal(String cid, String state, long startDate, long endDate, int pageNum);

        /**
         * Releases the model once its owner is finished with it. No method here returns a result
         * directly.
         */
        void destroyModel();
    }
}
