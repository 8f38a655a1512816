/*
 * Carries only the HTML title shown by SSTypeModuleDesc, plus the inherited isReading.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * 标题:干扰-提示
 *
 */
public class SSTypeModuleDescEntity extends SSTypeEntity {

    public String title;

}
