package com.ixnevel.corelib.core.network.service.mockexam.entity.mockfilter;

import java.util.List;

/**
 * 模考筛选条件：地区、年级、类型、考试情况，每项是 value/text 的列表
 */
public class MockFilterEntity {
    private List<AreaBean> area;
    private List<GradeBean> grade;
    private List<TypeBean> type;
    private List<StatusBean> status;

    public List<AreaBean> getArea() {
        return area;
    }

    public List<GradeBean> getGrade() {
        return grade;
    }

    public List<TypeBean> getType() {
        return type;
    }

    public List<StatusBean> getStatus() {
        return status;
    }

    public static class AreaBean {
        private int value;
        private String text;

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }

    public static class GradeBean {
        private int value;
        private String text;

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }

    public static class TypeBean {
        private int value;
        private String text;

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }

    public static class StatusBean {
        private int value;
        private String text;

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }
}
