/*
 * Builds FileMappingBean entries for a directory: the directory itself comes first, then its
 * direct children, with folders ahead of files and names compared case-insensitively. An entry is
 * marked checked when its absolute path matches the client path of any entry in serverFiles.
 */
package com.lornenor.education.excellentlearning.model.classes;

import com.lornenor.education.excellentlearning.entity.FileMappingBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ClassHelper {
    public static List<FileMappingBean> getFiles(String rootPath, ArrayList<FileMappingBean> serverFiles) {

        List<FileMappingBean> fileList = new ArrayList<FileMappingBean>();
        File rootFile = new File(rootPath);
        // A path that is not a directory, including one that does not exist, gives an empty list
        // rather than an entry for the path.
        if (rootFile.isDirectory()) {
            // listFiles() may return null, e.g. for an unreadable directory
            File[] children = rootFile.listFiles();
            int count = children != null ? children.length : 0;
            // The extra slot keeps index 0 for the root, so an empty or unreadable directory still
            // yields one entry.
            File[] files = new File[count + 1];
            File[] oldFile = new File[count];
            if (children != null) {
                System.arraycopy(children, 0, oldFile, 0, count);
                sortFilesByDirectory(oldFile);
                files[0] = rootFile;
                System.arraycopy(oldFile, 0, files, 1, count);
            } else {
                files[0] = rootFile;
            }
            for (int i = 0; i < files.length; i++) {
                FileMappingBean model = new FileMappingBean();
                model.mClientpath = files[i].getAbsolutePath();
                model.mFilename = files[i].getName();
                // Each entry scans the whole server list without stopping early, so cost grows as
                // entries times server files; serverFiles must be non-null.
                for (int j = 0; j < serverFiles.size(); j++) {
                    if (serverFiles.get(j).mClientpath.equals(files[i].getAbsolutePath())) {
                        model.mIsChecked = true;
                    }
                }
                fileList.add(model);
            }
        }
        return fileList;
    }

    private static void sortFilesByDirectory(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File f1, File f2) {
                // Example: children "b.txt", "Docs" and "a.txt" sort as Docs, a.txt, b.txt; two
                // folders or two files are ordered by lowercased name.
                if (f1.isDirectory() && f2.isFile())
                    return -1;
                else if (f1.isFile() && f2.isDirectory())
                    return 1;
                else
                    return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
            }
        });
    }
}
