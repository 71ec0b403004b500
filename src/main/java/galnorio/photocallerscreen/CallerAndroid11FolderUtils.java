package galnorio.photocallerscreen;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The app's folders in shared storage: DCIM/<folder>/<sub folder>. DCIM takes both images and
 * videos, and on Android 11 and later an app may still create folders and files there by path.
 */
public class CallerAndroid11FolderUtils {

    /**
     * Creates the folder if it is missing and returns its absolute path.
     */
    public static String create_folder_with_sub_folder(String folderName, String subFolderName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                folderName + File.separator + subFolderName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Returns the files directly in the folder, newest first, or null when it holds none, so
     * callers show their no-data text.
     */
    public static ArrayList<File> getfolderdata(String folderPath) {
        File[] files = new File(folderPath).listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<File> list = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                list.add(file);
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return list;
    }
}
