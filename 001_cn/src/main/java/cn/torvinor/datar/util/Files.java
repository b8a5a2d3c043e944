/*
 * Collects the files under a file: URL or a File, either one directory level or the whole tree
 * depth first. The URL entry points turn the URL into a File and then list it directly or hand it
 * to the recursive walk. Lists returned for a missing path or a plain file, and one-level
 * listings, are fixed-size and cannot be added to.
 */
package cn.torvinor.datar.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Files {

    public static List<File> getFiles(URL url, boolean recursive, boolean includingDir) {
        if (url == null || !"file".equals(url.getProtocol()))
            return Collections.emptyList();
        if (recursive) // 底层写好的遍历所有文件的方法
            return getFiles(toFile(url), includingDir);
        else { // 从该路径下自遍历一次
            File dir = toFile(url);
            if (!dir.exists())
                return Collections.emptyList();
            // A one-level listing includes subdirectories whatever includingDir says.
            if (dir.isDirectory())
                return Arrays.asList(dir.listFiles());
            else
                return Arrays.asList(new File[] {
                    dir
                });
        }
    }

    public static List<File> getFiles(File dir, boolean includingDir) {
        if (dir == null || !dir.exists())
            return Collections.emptyList();
        if (dir.isDirectory()) { // 如果是文件夹，遍历文件夹内的所有文件
            List<File> files = new ArrayList<>();
            getFiles(dir, files, includingDir);
            return files;
        } else
            return Arrays.asList(new File[] { // 如果不是文件夹，找到这个文件
                dir
            });
    }

    private static void getFiles(File dir, List<File> files, boolean includingDir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;

        // 将文件夹内的所有文件存入队列
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) { // 如果是文件夹，遍历内部文件
                // A directory is added before its contents.
                if (includingDir)
                    files.add(f);
                getFiles(f, files, includingDir);
            } else {
                files.add(f);
            }
        }
    }

    private static File toFile(URL url) {
        try {
            return new File(url.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            // Fallback when the URL is not a valid URI or File rejects it; url.getFile() keeps
            // percent escapes undecoded.
            return new File(url.getFile());
        }
    }

}
