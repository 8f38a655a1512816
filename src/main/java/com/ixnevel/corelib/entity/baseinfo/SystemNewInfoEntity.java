/*
 * Holds a single integer status field, which defaults to 0 and has no Parcel support.
 */
package com.ixnevel.corelib.entity.baseinfo;

public class SystemNewInfoEntity {

    public int status;
}
