/*
 * Static helpers for storage paths; getMorenPath returns the path of the primary external storage
 * directory from Environment.
 */
package com.privetia.listenjunior.common;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SdcardUtil {
    /**
     * 设备默认存储路径
     */
    public static String getMorenPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean isExternalStorageWritable(String path) {
        File file = new File(path);
        file.exists();
        return false;
    }


    public static List<String> getSdcardRootPath(Activity activity) {
        List<String> mVolumePaths = new ArrayList<String>();
        StorageManager mStorageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
        return mVolumePaths;

    }
}
