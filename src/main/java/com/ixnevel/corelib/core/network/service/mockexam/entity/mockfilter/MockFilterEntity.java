/*
 * Holds mock exam filter options in four lists: area, grade, type and status. Each entry carries
 * an int value and a display text. The class has only getters, so each list stays null unless the
 * fields are filled from outside these methods.
 */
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

    /** 一个筛选值 */
    public static class ValueText {
        private int value;
        private String text;

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * The four subclasses add nothing, so entries of every category are read the same way through
     * ValueText.
     */
    public static class AreaBean extends ValueText {
    }

    public static class GradeBean extends ValueText {
    }

    public static class TypeBean extends ValueText {
    }

    public static class StatusBean extends ValueText {
    }
}
