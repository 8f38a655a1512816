/*
 * Holds one folder that contains images: its directory, its name, the path in fistImgPath, and an
 * image count that starts at zero and is raised only through addOne.
 */
package com.lornenor.education.excellentlearning.ui.widget.getallimage;

/**
 * 手机中一个有图片的文件夹：路径、名称、图片数和第一张图片
 */
public class ImgFolderBean {
    private final String dir;
    private final String name;
    private final String fistImgPath;
    private int count;

    public ImgFolderBean(String dir, String name, String fistImgPath) {
        this.dir = dir;
        this.name = name;
        this.fistImgPath = fistImgPath;
    }

    public String getDir() {
        return dir;
    }

    public String getName() {
        return name;
    }

    public String getFistImgPath() {
        return fistImgPath;
    }

    public int getCount() {
        return count;
    }

    /**
     * Package-private, so only classes in this package can raise the count, one call per image
     * found.
     */
    void addOne() {
        count++;
    }
}
