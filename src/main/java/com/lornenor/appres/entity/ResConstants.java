/*
 * Holds unrelated codes: empty-state layout kinds, contact types, an app data type, and school
 * phases stored as strings.
 */
package com.lornenor.appres.entity;

public final class ResConstants {
    private ResConstants(){}

    public final static int RES_NO_NET_LAYOUT_TYPE = 1;
    public final static int RES_NO_DATA_LAYOUT_TYPE = 2;
    public final static int RES_REFRESH_LAYOUT_TYPE = 3;

    /**
     * Contact codes are 1 and 7, not a range, so compare them exactly.
     */
    public static final int CONTACT_TYPE_TEACHER = 1;
    public static final int CONTACT_TYPE_STUDENT = 7;

    public static final int APP_DATA_TYPE = 2;
    /**
     * Phases are the strings "1" to "5", so compare them as text, not as numbers.
     */
    public static final String USERINFO_PHASE_PRIMARY = "1";
    public static final String USERINFO_PHASE_MIDDLE = "2";
    public static final String USERINFO_PHASE_HIGH = "3";

    public static final String USERINFO_PHASE_PRESCHOOL = "4";
    public static final String USERINFO_PHASE_VOCATIONAL = "5";
}
