/*
 * Static helpers for an Android app: storage-path setup, file reading and writing, unit and time
 * formatting, character shifting and hashing, permission and version queries, and server-address
 * rotation. Many of them read or write global fields on Constant and values in PrefUtil, so their
 * results depend on call order. initDirAndPath chooses the root directory into
 * Constant.WORDS_DIR_PATH, and setAllPath then derives the other storage paths from it, including
 * the unique-string file that setAndGetUniqStr writes. The helpers for download count, user info
 * and the destroy list use those derived paths, so they expect initDirAndPath to have run first.
 */
package com.privetia.listenjunior.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.privetia.listenjunior.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CommonUtil {


    /**
     * Returns true only when a username is stored, it is none of three fixed test accounts, the
     * stored points are above zero and the stored entry count is at least 2. A null username gives
     * false.
     */
    public static boolean isShowKetangbang(Context mCtx) {
        String un = PrefUtil.getUsername(mCtx);
        if (un != null && !un.equals("10000000001") && !un.equals("10000000002") && !un.equals("test01") && PrefUtil.getPoints(mCtx) > 0 && PrefUtil.get_CREATE_INTO_TIMES(mCtx) > 1){
            return true;
        }
        return false;
    }
    /**
     * Same test as isShowKetangbang, without the entry-count condition.
     */
    public static boolean isOtherSpendUser(Context mCtx) {
        String un = PrefUtil.getUsername(mCtx);
        if (un != null && !un.equals("10000000001") && !un.equals("10000000002") && !un.equals("test01") && PrefUtil.getPoints(mCtx) > 0){
            return true;
        }
        return false;
    }

    /**
     * Converts with the display density through TypedValue and truncates the result. If reading
     * resources throws, it falls back to a fixed factor of 2, so 16dp becomes 32.
     */
    public static int dipToPx(Context context, int dp) {
        int ret = 0;
        try {
            ret = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (dp),
                    context.getResources().getDisplayMetrics());

        } catch (Exception e) {
            ret = dp * 2;
        }
        return ret;
    }

    /**
     * Integer division by density truncates toward zero, so 45px at density 2.0 gives 22. The
     * fallback also assumes a density of 2.
     */
    public static int pxToDip(Context context, int px) {
        int ret = 0;
        try {
            ret = (int) (px / context.getResources().getDisplayMetrics().density);
        } catch (Exception e) {
            ret = px / 2;
        }
        return ret;
    }

    /**
     * overridePendingTransition is called right after startActivity so the push-left animation
     * applies to this transition. The caller is finished afterwards only when isNeedFinish is
     * true.
     */
    public static void gotoActivity(Activity mActivity, Bundle bundle, Class mClass, boolean isNeedFinish) {
        Intent intent = new Intent();
        intent.setClass(mActivity, mClass);
        if (bundle != null)
            intent.putExtras(bundle);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        if (isNeedFinish)
            mActivity.finish();
    }

    public static void gotoActivity(Activity mActivity, Bundle bundle, Class mClass) {
        gotoActivity(mActivity, bundle, mClass, false);
    }

    public static void showToast(final Context context, final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Passes msg's bytes to CryptHelper.DSP_2_HEX with a length of half msg's character count, so
     * msg is expected to have an even length. It then decrypts with ThreeDes using mainkey and
     * builds a String from the result with the platform charset.
     */
    public static String jiemi(String msg) {
        byte[] key = mainkey;
        byte[] c1 = CryptHelper.DSP_2_HEX(msg.getBytes(), (msg.length() / 2));
        byte[] du = ThreeDes.decryptMode(key, c1);
        return new String(du);
    }

    /**
     * Gives an integer percentage, truncated: cur 1 and max 3 give "33%". max must be nonzero, and
     * 100 * cur is computed as an int before the division.
     */
    public static String getBaifen(int cur, int max) {
        return (100 * cur / max) + "%";
    }
    /**
     * A path containing the old-directory marker counts as the legacy external-storage layout.
     * null gives false.
     */
    public static boolean isOldStorageMody(String path) {
        return path != null && path.contains("privetia_listenjunior");
    }

    /** 已保存非旧目录路径时返回true，否则判断是否有sd卡写权限 */
    public static boolean isHavePermissonSd(Context mCtx) {
        // A stored path that is neither null nor legacy returns true with no runtime check.
        // Otherwise the write permission is checked on API 23 and above, and older versions return
        // true.
        String root_path = PrefUtil.get_ROOT_PATH(mCtx);
        if (root_path == null || root_path.contains("privetia_listenjunior")) {
            if (Build.VERSION.SDK_INT >= 23) {
                return CommonUtil.isHavePermission(mCtx,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return true;


    }

    /**
     * Same runtime check as isHavePermissonSd, but without looking at the stored path.
     */
    public static boolean isHavePermissonSd_single(Context mCtx) {
        if (Build.VERSION.SDK_INT >= 23) {
            return CommonUtil.isHavePermission(mCtx,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return true;
    }




    /**
     * With isSave, a missing or legacy stored root is replaced by the app-specific directory,
     * which can be null when getPackageStorePath finds none. Any other stored root is kept, and
     * the choice is saved. Without isSave, a missing root defaults to Constant.ROOT_PATH and is
     * saved, and a stored legacy root is kept as it is. setAllPath then rebuilds every derived
     * path from the result.
     */
    public static void initDirAndPath(Context mCtx, boolean isSave) {
        if (isSave) {
            String root_path = PrefUtil.get_ROOT_PATH(mCtx);
            if (root_path == null || root_path.contains("privetia_listenjunior")) {
                Constant.WORDS_DIR_PATH = CommonUtil.getPackageStorePath(mCtx);
            } else {
                Constant.WORDS_DIR_PATH = root_path;
            }
            PrefUtil.save_ROOT_PATH(mCtx, Constant.WORDS_DIR_PATH);

        } else {
            String root_path = PrefUtil.get_ROOT_PATH(mCtx);
            if (root_path == null) {
                Constant.WORDS_DIR_PATH = Constant.ROOT_PATH;
                PrefUtil.save_ROOT_PATH(mCtx, Constant.WORDS_DIR_PATH);
            } else {
                Constant.WORDS_DIR_PATH = root_path;
            }
        }
        setAllPath(mCtx);
    }


    /**
     * Does nothing when WORDS_DIR_PATH is null, so the derived paths keep their previous values.
     * Exceptions are swallowed, so a failure partway through leaves the later fields unset.
     */
    public static void setAllPath(Context mCtx) {
        try {
            if (Constant.WORDS_DIR_PATH != null) {
                File dstFile = new File(Constant.WORDS_DIR_PATH);
                if (!dstFile.exists()) {
                    dstFile.mkdirs();
                }
                // Creates the recording subfolder under the root.
                File recFile = new File(Constant.WORDS_DIR_PATH + "/record/");
                if (!recFile.exists()) {
                    recFile.mkdirs();
                }

                String exPath = Environment.getExternalStorageDirectory().getAbsolutePath();

                // The legacy layout keeps the database and tracking files at the external storage
                // root. The other layout puts them under the chosen root, except the user-info
                // file, which stays at the external root in both layouts.
                if (Constant.WORDS_DIR_PATH.contains("privetia_listenjunior")) {
                    // 老sd
                    Constant.DB_DIR_PATH = exPath + "/.sys_li_new";
                    Constant.STORAGE_PATH_DOWNLOADCOUNT = exPath + "/qqlech/.temp.txt";
                    Constant.STORAGE_PATH_DESTORY = exPath + "/des_li/temp.txt";
                    Constant.STORAGE_PATH_USERINFO = exPath + "/qqloliyu/temp.txt";
                    Constant.STORAGE_PATH_UNITQUE = exPath + "/.UNIQUE/temp.txt";
                } else {
                    Constant.DB_DIR_PATH = Constant.WORDS_DIR_PATH + "/.sys_li_new";
                    Constant.STORAGE_PATH_DOWNLOADCOUNT = Constant.WORDS_DIR_PATH + "/qqlech/.temp.txt";
                    Constant.STORAGE_PATH_DESTORY = Constant.WORDS_DIR_PATH + "/des_li/temp.txt";
                    Constant.STORAGE_PATH_USERINFO = exPath + "/qqloliyu/temp.txt";
                    Constant.STORAGE_PATH_UNITQUE = Constant.WORDS_DIR_PATH + "/.UNIQUE/temp.txt";
                }
                // This call must come after STORAGE_PATH_UNITQUE is set above, because
                // setAndGetUniqStr may write the unique string to that path on first use.
                String uniq_str = setAndGetUniqStr(mCtx);
                // uniq_str already ends with "_". With "a1b2_" this gives
                // "<root>/.a1b2__listen_xunlian", a hidden folder name prefixed with the
                // per-device string.
                Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_listen_xunlian";
                Constant.STORAGE_PATH_ROOT_PREFIX_MONI = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_listen_moni";
                Constant.STORAGE_PATH_ROOT_PREFIX_ZHENTI = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_listen_zhenti";
                Constant.STORAGE_PATH_ROOT_PREFIX_WORD = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_word";
                Constant.STORAGE_PATH_ROOT_PREFIX_WORDS = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_words";
                Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_NEW = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_wordsnew";
                Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_WYS = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_wordswys";
                Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_RAB = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_wordsrab";
                Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_NJB = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_wordsnjb";
                Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_JJB = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_wordsjjb";
                Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_EXAM_NEW = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_wordsexamnew";
                Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_books";
                Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NEW = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_booksnew";
                Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_WYS = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_bookswys";
                Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RAB = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_booksrab";
                Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NJB = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_booksnjb";

                Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_JJB = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_booksjjb";
                Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB_UPDATE = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_booksuprjb";
                // This suffix has no leading underscore, so the same example gives
                // "<root>/.a1b2_wordsrjbupdate".
                Constant.STORAGE_PATH_ROOT_PREFIX_WORD_RJB_UPDATE = Constant.WORDS_DIR_PATH + "/." + uniq_str + "wordsrjbupdate";
                Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_RJB = Constant.WORDS_DIR_PATH + "/." + uniq_str + "_videorjb";
            }
        } catch (Exception e) {

        }
    }


    /**
     * Returns the absolute path of the directory that getExternalFilesDir gives for the
     * Environment.MEDIA_MOUNTED argument. It returns null below API 19, when the call returns
     * null, or when the directory does not exist.
     */
    public static String getPackageStorePath(Context mCtx) {
        String path = null;
        if (Build.VERSION.SDK_INT >= 19) {
            File file = mCtx.getExternalFilesDir(Environment.MEDIA_MOUNTED);
            if (file != null && file.exists()) {
                path = file.getAbsolutePath();
            }
        }
        return path;
    }


    /**
     * The string is made once and then reused. The first time, it takes the MD5 of the URL-encoded
     * device model and keeps its first four hex characters, using "0123" when the hash is null or
     * too short. The value is saved to preferences and to the unique-string file. The returned
     * value always carries a trailing "_".
     */
    public static String setAndGetUniqStr(Context mCtx) {
        String uniq_str = PrefUtil.get_UNIQUE_STR(mCtx);
        if (uniq_str == null) {
            String str = CommonUtil.getMD5Pwd(CommonUtil.getOSModel());
            if (str == null || str.length() <= 4) {
                uniq_str = "0123";
            } else {
                uniq_str = str.substring(0, 4);
            }
            PrefUtil.save_UNIQUE_STR(mCtx, uniq_str);
            saveUniqstrToFile(uniq_str);
        }
        return uniq_str + "_";
    }


    /**
     * Overwrites the file at STORAGE_PATH_UNITQUE after creating its parent folder. Errors are
     * printed and ignored, including the exception thrown when that path is still null.
     */
    public static void saveUniqstrToFile(String uniq_str) {
        try {
            String filePath = Constant.STORAGE_PATH_UNITQUE;
            createFile(filePath);
            FileOutputStream fos = new FileOutputStream(filePath);
            OutputStreamWriter writer = new OutputStreamWriter(fos, "utf-8");
            BufferedWriter bw = new BufferedWriter(writer);
            bw.write(uniq_str);
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-only counterpart of setAndGetUniqStr: it returns null instead of generating a value
     * when none is stored.
     */
    public static String getOnlyUniqueStr(Context mCtx) {
        String uniq_str = PrefUtil.get_UNIQUE_STR(mCtx);
        if (uniq_str != null) {
            return uniq_str + "_";
        }
        return null;
    }


    /**
     * True only when a root is set and that root is not the legacy layout.
     */
    public static boolean isPackageStore() {
        return (Constant.WORDS_DIR_PATH != null && !Constant.WORDS_DIR_PATH.contains("privetia_listenjunior"));
    }

    /**
     * Runs only on API 23 and above. Clearing the translucent flag and adding
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets setStatusBarColor take effect. The colour follows the
     * stored night-mode setting, and errors are ignored.
     */
    public static void fullScreen(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (PrefUtil.get_IS_NIGHT(activity)) {
                    window.setStatusBarColor(activity.getResources().getColor(R.color.dark_topbar_color));
                } else {
                    window.setStatusBarColor(activity.getResources().getColor(R.color.bottom_bar_text_color_select));
                }
            }
        } catch (Exception e){

        }
    }


    /**
     * Formats as mm:ss with zero padding: 125000 ms gives min 2 and sec 5, so "02:05". Minutes are
     * not capped at 59, so 6000000 ms gives "100:00", and leftover milliseconds are dropped.
     */
    public static String msecToTime(long time) {
        long min = time / 60000;
        long sec = (time - min * 60000) / 1000;
        return (min < 10 ? "0" + min : min + "") + ":" + (sec < 10 ? "0" + sec : sec + "");
    }

    /**
     * Adds 0.5 before the cast so the value rounds to nearest instead of truncating: 10dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context ctx, float dpValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A null list gives false. Otherwise userName must be non-null whenever the list has entries,
     * because equals is called on it for each entry.
     */
    public static boolean isUserDesotry(ArrayList<String> mUserDestroyList, String userName) {
        if (mUserDestroyList == null) return false;
        for (int i = 0; i < mUserDestroyList.size(); i++) {
            if (userName.equals(mUserDestroyList.get(i))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Below API 23 this returns an empty label. The stored speed is matched by exact float
     * equality against the five Constant speeds, and any other value also gives "".
     */
    public static String getSpeedStr_listen(Context mCtx) {
        if (Build.VERSION.SDK_INT < 23) return "";
        float speed = PrefUtil.get_PLAY_SPEED_LISTEN(mCtx);
        if (speed == Constant.PLAY_SPEED01) return "慢x2";
        else if (speed == Constant.PLAY_SPEED02) return "慢速";
        else if (speed == Constant.PLAY_SPEED03) return "原速";
        else if (speed == Constant.PLAY_SPEED04) return "快速";
        else if (speed == Constant.PLAY_SPEED05) return "快×2";
        return "";
    }

    /**
     * Same mapping as getSpeedStr_listen, but reads the word speed preference.
     */
    public static String getSpeedStr_word(Context mCtx) {
        if (Build.VERSION.SDK_INT < 23) return "";
        float speed = PrefUtil.get_PLAY_SPEED_WORD(mCtx);
        if (speed == Constant.PLAY_SPEED01) return "慢x2";
        else if (speed == Constant.PLAY_SPEED02) return "慢速";
        else if (speed == Constant.PLAY_SPEED03) return "原速";
        else if (speed == Constant.PLAY_SPEED04) return "快速";
        else if (speed == Constant.PLAY_SPEED05) return "快×2";
        return "";
    }

    /**
     * Same mapping as getSpeedStr_listen, but reads the book speed preference.
     */
    public static String getSpeedStr_book(Context mCtx) {
        if (Build.VERSION.SDK_INT < 23) return "";
        float speed = PrefUtil.get_PLAY_SPEED_BOOK(mCtx);
        if (speed == Constant.PLAY_SPEED01) return "慢x2";
        else if (speed == Constant.PLAY_SPEED02) return "慢速";
        else if (speed == Constant.PLAY_SPEED03) return "原速";
        else if (speed == Constant.PLAY_SPEED04) return "快速";
        else if (speed == Constant.PLAY_SPEED05) return "快×2";
        return "";
    }

    // 换线路
    public static void changeOtherUriIp(Context mCtx) {
        // Cycles FIRST to BACKUP to THIRD and back to FIRST, and any unrecognised value restarts
        // at FIRST. Unlike changeUriIp, the choice is not saved to preferences.
        if (Constant.URL_IP_OTHER.equals(Constant.URL_IP_FIRST)) {
            Constant.URL_IP_OTHER = Constant.URL_IP_BACKUP;
        } else if (Constant.URL_IP_OTHER.equals(Constant.URL_IP_BACKUP)) {
            Constant.URL_IP_OTHER = Constant.URL_IP_THIRD;
        } else {
            Constant.URL_IP_OTHER = Constant.URL_IP_FIRST;
        }
    }

    // 隐藏服务器地址和目录名，只保留第一个冒号之后的内容
    public static String getExceptionShowStr(String msg) {
        // null gives "". The address and directory replacements run before the colon search, so
        // none of them survive in the part that is kept.
        if (msg == null) return "";
        try {
            msg = msg.replace("203.0.113.1", "ip1");
            msg = msg.replace("203.0.113.3", "ip2");
            msg = msg.replace("203.0.113.2", "ip4");
            msg = msg.replace("privetia_listenjunior", "");
            // substring(index) keeps the colon itself, so "Timeout: ip1" becomes ": ip1". Text
            // without any colon is kept whole.
            int index = msg.indexOf(":");
            if(index != -1){
                msg = msg.substring(index);
            }
        } catch (Exception e){
            e.printStackTrace();
            msg = "";
        }
        return msg;
    }
    public static boolean isHuaweiTryUse(int app_num, int model_tid, int newHuaWei_unlock_judge) {
        return false;
    }

    /**
     * Returns the total size of external storage in MB, as block count times block size.
     * getSdStorge gives the free part instead.
     */
    public static long getSdStorge_full(){
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize / 1024 / 1024 ;
    }



    /**
     * Asks PackageManager whether this package holds the permission.
     */
    public static boolean isHavePermission(Context mCtx, String permission) {
        PackageManager pm = mCtx.getPackageManager();
        return PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, mCtx.getPackageName());
    }


    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * URL-encodes the model in UTF-8, so spaces become "+". On failure the raw model is returned.
     */
    public static String getOSModel() {
        String str = Build.MODEL;
        try {
            str = URLEncoder.encode(str,"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Falls back to "-1.0" when the package info lookup fails.
     */
    public static String getVersionName(Context context) {
        String version_name = "-1.0";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version_name = pi.versionName;   // 版本名
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version_name;
    }

    /**
     * Returns the stored UUID preference. When it is empty, a value is created from the current
     * time in milliseconds and saved, so later calls return the same value.
     */
    public static String getLocalMacInfo(Context mCtx) {
        String uuid = PrefUtil.getUUID(mCtx);
        if (TextUtils.isEmpty(uuid)) {
            uuid = System.currentTimeMillis()+"";
            PrefUtil.saveUUID(mCtx, uuid);
        }
        return uuid;
    }

    /**
     * null gives a single space. Longer strings are cut so the result, including "...", is exactly
     * lenght characters: a 12-character string with lenght 10 keeps 7 characters plus "...".
     * lenght must be at least 3 for the cut to work.
     */
    public static String clipStr(String str, int lenght) {
        if (str == null) return " ";
        if (str.length() <= lenght) {
            return str;
        }
        return str.substring(0, lenght - 3) + "...";
    }

    /**
     * Same rotation as changeOtherUriIp, applied to Constant.URL_IP, and the new address is saved
     * to preferences.
     */
    public static void changeUriIp(Context mCtx) {
        if (Constant.URL_IP.equals(Constant.URL_IP_FIRST)) {
            Constant.URL_IP = Constant.URL_IP_BACKUP;
        } else if (Constant.URL_IP.equals(Constant.URL_IP_BACKUP)) {
            Constant.URL_IP = Constant.URL_IP_THIRD;
        } else {
            Constant.URL_IP = Constant.URL_IP_FIRST;
        }
        PrefUtil.save_URL_IP_USE(mCtx, Constant.URL_IP);
    }

    /**
     * Creates only the parent directories, not the file itself. path must contain "/", because
     * lastIndexOf returns -1 otherwise and substring throws.
     */
    public static void createFile(String path) {
        File file = new File(path);
        if (file.exists()) return;
        int end = path.lastIndexOf("/");
        String dir = path.substring(0, end);
        File dirfile = new File(dir);
        if (!dirfile.exists()) {
            dirfile.mkdirs();
        }
    }

    /**
     * Returns -1 when the lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode; //版本号
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * Shifts every character up by 4 and URL-encodes the result. Returns "" if the encoding fails.
     */
    public static String addSecretAndEncode(String msg){
        try {
            msg = URLEncoder.encode(addSecret(msg, 4),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            msg = "";
        }
        return msg;
    }

    /**
     * URL-decodes first, keeping the raw text if decoding fails, then shifts every character down
     * by 1 through removeSecret.
     */
    public static String removeAndDecode(String msg){
        try {
            msg = URLDecoder.decode(msg, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return removeSecret(msg);
    }
    /**
     * Subtracts one from each char code and casts back to char, so values wrap within the 16-bit
     * range: 'b' becomes 'a'.
     */
    public static String removeSecret(String msg) {
        StringBuffer sb = new StringBuffer();
        char[] chars = msg.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            sb.append(""+ (char)((chars[i]) - 1));
        }
        return sb.toString();
    }


    /**
     * Adds one to each char code: "abc" becomes "bcd".
     */
    public static String addSecret(String msg) {
        StringBuffer sb = new StringBuffer();
        char[] chars = msg.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            sb.append(""+ (char)((chars[i]) + 1));
        }
        return sb.toString();
    }

    /**
     * Adds num to each char code: with num 4, "abc" becomes "efg".
     */
    public static String addSecret(String msg, int num) {
        StringBuffer sb = new StringBuffer();
        char[] chars = msg.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            sb.append(""+ (char)((chars[i]) + num));
        }
        return sb.toString();
    }

    /**
     * Copies recursively and creates the target directory first. A missing source gives false. It
     * returns false as soon as any file or subfolder copy fails, leaving whatever was already
     * copied in place.
     */
    public static boolean copyFileFolder(String sourcePath,String newPath) {
        File file = new File(sourcePath);
        if(!file.exists()){
            return false;
        }
        File[] files = file.listFiles();
        File targetFile = new File(newPath);
        if(!targetFile.exists()){
            targetFile.mkdirs();
        }
        for(int i = 0;i < files.length;i++){
            if(files[i].isDirectory()){
                if(!copyFileFolder(files[i].getPath()+File.separator,newPath+File.separator+files[i].getName()+File.separator)){
                    return false;
                }
            } else if(!copyFile(files[i].getPath(),newPath+File.separator+files[i].getName())){
                return false;
            }
        }
        return true;
    }

    /**
     * creatFile makes the target's parent folders before the target is opened. Bytes are copied
     * through a 1 KB buffer. Returns false when the source is missing or any I/O error occurs, and
     * true after a full copy.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        creatFile(newPath);
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1024];
                    while ((byteread = inStream.read(buffer)) > 0) {
                        fs.write(buffer, 0, byteread);
                    }
                    inStream.close();
                    fs.close();
                }
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Compares against free external storage in MB, so an MB of 0 or less passes whenever the
     * query succeeds.
     */
    public static boolean checkSdStorge(int MB){
        return getSdStorge() >= MB;
    }

    /**
     * Returns free external storage in MB: available blocks times block size, divided by 1024
     * twice.
     */
    public static long getSdStorge(){
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / 1024 / 1024 ;
    }

    /**
     * Formats free space for a path. Up to 1024 MB is shown in M; above that it is shown in G with
     * one decimal, so 1536 MB gives 1536/1024 = 1.5 G. Any error gives "".
     */
    public static String getSdStorge(String path){
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long freeMb = availableBlocks * blockSize / 1024 / 1024 ;
            if(freeMb <= 1024){
                return "[ 剩余"+freeMb+" M ]";
            }
            return "[ 剩余"+new DecimalFormat("#.0").format(freeMb/1024f)+" G ]";
        } catch (Exception e) {

        }
        return "";
    }


    /**
     * Deletes depth-first, removing children before their folder, because a non-empty directory
     * cannot be deleted. A path that is neither a file nor a directory is left alone.
     */
    public static void delete(String filePath) {

        File f = new File(filePath);

        if (f.isFile()) {
            f.delete();
            return;
        }

        if (f.isDirectory()) {
            File[] delFiles = f.listFiles();
            if (null == delFiles || delFiles.length == 0) {
                f.delete();
                return;
            }
            for (int i = 0; i < delFiles.length; i++) {
                File childFile = delFiles[i];
                String deletePath = childFile.getAbsolutePath();
                delete(deletePath);
            }
            f.delete();
        }
    }


    /**
     * Like createFile, but calls mkdirs without an existence check. path must also contain "/".
     */
    public static void creatFile(String path) {
        File file = new File(path);
        if (file.exists()) return;
        int end = path.lastIndexOf("/");
        String dir = path.substring(0, end);
        File dirfile = new File(dir);
        dirfile.mkdirs();
    }


    /**
     * Matches ASCII letters only.
     */
    public static boolean isEnglish(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }


    public static boolean isNumber(char c) {
        return (c >= '0' && c <= '9');
    }

    /**
     * Matches every char at or above '~', which includes '~' itself and all non-ASCII characters.
     */
    public static boolean isHanzi(char c) {
        return c >= '~';
    }

    /**
     * Matches opening brackets in both ASCII and full-width forms.
     */
    public static boolean isFu(char c) {
        return c == '[' || c == '【' || c == '（' || c == '(';
    }

    /**
     * The ideographic space is turned into two ASCII spaces so trim can remove it. Leading
     * characters are then dropped up to the first letter, digit, char at or above '~', or opening
     * bracket. If none qualifies, index stays 0 and the trimmed text is kept whole. msg must be
     * non-null.
     */
    public static String removeSpace(String msg) {
        msg = msg.replace("\u3000", "  ").trim();
        int index = 0;
        for (int i = 0; i < msg.length(); i++) {
            char c = msg.charAt(i);
            if (isEnglish(c) || isNumber(c) || isHanzi(c) || isFu(c)) {
                index = i;
                break;
            }
        }
        msg = msg.substring(index);
        return msg;
    }


    public static boolean isPkgInstalled(Context mContext, String packagename) {
        return false;
    }

    /**
     * Counts direct entries, files and folders alike, without recursing. A missing path, a
     * non-directory or an error gives 0.
     */
    public static int getFolderExistFileCount(String folder) {
        int result = 0;
        try {
            File folderfile = new File(folder);
            if (!folderfile.exists()) return 0;
            if (!folderfile.isDirectory()) {
                return 0;
            } else {
                File[] files = folderfile.listFiles();
                if (files != null) result = files.length;
            }

        } catch (Exception e) {

        }
        return result;

    }

    /**
     * Truncates to an int and shows exactly 100 as 99%: 1023 of 1024 gives 99.9 and then 99, and
     * 1024 of 1024 also gives 99. Values above 100 are not capped.
     */
    public static String getPercentStr(long curSize, long maxFileSize) {
        float percent = (float) curSize / maxFileSize * 100f;
        int x = (int) percent;
        if (x == 100) x = 99;
        return x + "%";
    }


    /**
     * Decodes the resource into a Bitmap and writes it as a full-quality PNG in WORDS_DIR_PATH,
     * named after the resource id. Any failure, including a resource that does not decode to a
     * bitmap, returns null.
     */
    public static String getDrawableFilePath(Context mCtx, int id) {
        Bitmap bt = BitmapFactory.decodeResource(mCtx.getResources(), id);
        String path = Constant.WORDS_DIR_PATH + "/" + id + ".png";
        try {
            FileOutputStream out = new FileOutputStream(path);
            bt.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }



    public static boolean isWifi(Context mContext) {
        return true;
    }

    /**
     * Overwrites the count file with the count as a decimal number.
     */
    public static void inputDownloadCountToFile(int count) {
        try {
            String filePath = Constant.STORAGE_PATH_DOWNLOADCOUNT;
            createFile(filePath);
            FileOutputStream fos = new FileOutputStream(filePath);
            OutputStreamWriter writer = new OutputStreamWriter(fos, "utf-8");
            BufferedWriter bw = new BufferedWriter(writer);
            bw.write(count + "");
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the first line, trimmed, as an int. A missing file gives 0, and an empty file or
     * non-numeric text also ends in the catch and gives 0.
     */
    public static int loadDonwloadCountFromFile() {
        try {
            String filePath = Constant.STORAGE_PATH_DOWNLOADCOUNT;
            File file = new File(filePath);
            if (!file.exists()) return 0;
            FileInputStream fos = new FileInputStream(file);
            InputStreamReader writer = new InputStreamReader(fos, "utf-8");
            BufferedReader bw = new BufferedReader(writer);
            String msg = bw.readLine().trim();
            bw.close();
            writer.close();
            return Integer.valueOf(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Writes id and token on two lines to STORAGE_PATH_USERINFO. It then writes a second copy at
     * the external root, or under the chosen root when the app-specific layout is active. If the
     * first write fails, the second copy is skipped.
     */
    public static void saveUserInfoToFile(String id, String token) {
        try {
            String filePath = Constant.STORAGE_PATH_USERINFO;
            createFile(filePath);

            FileOutputStream fos = new FileOutputStream(filePath);
            OutputStreamWriter writer = new OutputStreamWriter(fos, "utf-8");

            BufferedWriter bw = new BufferedWriter(writer);

            bw.write(id + "\n" + token);
            bw.flush();
            bw.close();

            String externalSdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.qqloliyu02.txt";
            if (CommonUtil.isPackageStore()) {
                externalSdPath = Constant.WORDS_DIR_PATH + "/.qqloliyu02.txt";
            }
            createFile(externalSdPath);
            FileOutputStream fos2 = new FileOutputStream(externalSdPath);
            OutputStreamWriter writer2 = new OutputStreamWriter(fos2, "utf-8");
            BufferedWriter bw2 = new BufferedWriter(writer2);
            bw2.write(id + "\n" + token);
            bw2.flush();
            bw2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns {id, token} from the first two lines, with token null when the file has only one
     * line. A missing file or a read error gives null.
     */
    public static String[] loadUserInfoFromFile() {
        try {
            String filePath = Constant.STORAGE_PATH_USERINFO;
            File file = new File(filePath);
            if (!file.exists()) return null;
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(fis, "utf-8");
            BufferedReader br = new BufferedReader(reader);
            String[] userInfo = new String[2];
            String id = br.readLine();
            String token = br.readLine();
            userInfo[0] = id;
            userInfo[1] = token;
            br.close();
            reader.close();
            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the file in append mode, so each call adds one token line and earlier lines are kept.
     */
    public static void saveDestoryToFile(String token) {
        try {
            String filePath = Constant.STORAGE_PATH_DESTORY;
            createFile(filePath);

            FileOutputStream fos = new FileOutputStream(filePath, true);
            OutputStreamWriter writer = new OutputStreamWriter(fos, "utf-8");

            BufferedWriter bw = new BufferedWriter(writer);

            bw.write(token + "\n");
            bw.flush();
            bw.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Skips lines of 4 characters or fewer. A read error returns the lines collected so far, and a
     * missing file gives an empty list.
     */
    public static ArrayList<String> loadDestoryFromFile() {
        ArrayList<String> list = new ArrayList<String>();
        try {
            String filePath = Constant.STORAGE_PATH_DESTORY;
            File file = new File(filePath);
            if (!file.exists()) return list;
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(fis, "utf-8");
            BufferedReader br = new BufferedReader(reader);
            String msg = null;
            while ((msg = br.readLine()) != null) {
                if (msg.length() > 4) {
                    list.add(msg);
                }
            }
            br.close();
            reader.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Hex-encodes the 16-byte digest into 32 lowercase characters. Negative bytes are shifted into
     * 0–255 and values under 16 get a leading zero, so 10 becomes "0a". The input uses the
     * platform default charset. Returns "" when MD5 is unavailable.
     */
    public static String getMD5Pwd(String pwd) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        md5.update(pwd.getBytes());
        byte[] pwdMD5ByteArray = md5.digest();
        StringBuffer md5StrBuff = new StringBuffer("");
        for (int i = 0; i < pwdMD5ByteArray.length; i++) {
            int val = pwdMD5ByteArray[i];
            if (val < 0) {
                val += 256;
            }
            if (val < 16) {
                md5StrBuff.append("0");
            }
            md5StrBuff.append(Integer.toHexString(val));
        }
        return md5StrBuff.toString();
    }

    /**
     * Key bytes that jiemi passes to ThreeDes.decryptMode.
     */
    public static final byte[] mainkey = "000000000000000000000000".getBytes();


}
