/*
 * Marks a placeholder row; SSTypeEmpty never reads tag.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * 空实体 占行Entity
 *
 */

public class SSTypeEmptyEntity extends SSTypeEntity {

    public Object tag;

    public static SSTypeEmptyEntity instance() {
        return new SSTypeEmptyEntity();
    }
}
