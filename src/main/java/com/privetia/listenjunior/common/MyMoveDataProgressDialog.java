/*
 * Copies every file under a source folder into a target folder on a background thread, while a
 * non-cancelable progress dialog counts the copied files, then reports the outcome to an
 * ICopyResultListen. moveDataToNewStorage must be called first: it checks the source, sizes the
 * dialog with countFiles and starts moveData, whose worker thread runs copyFileFolder and
 * copyFile. Those methods send progress and end messages to handler, so the dialog and the
 * listener are touched only on the thread that owns handler. loadCount holds the running number of
 * copied files and is reset once a copy run ends.
 */
package com.privetia.listenjunior.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MyMoveDataProgressDialog {

    private Context mContext;

    private String fromPath;
    private String toPath;
    private MyProgressDialog progressDialog;

    private ICopyResultListen mICopyResultListen;

    /**
     * Message code for the worker's finish notice; its obj carries the Boolean result of
     * copyFileFolder.
     */
    private final int MSG_COPY_END = 20;
    /**
     * Incremented by copyFile on the worker thread and sent as progress; the end message sets it
     * back to 0 so the next run starts from zero.
     */
    private int loadCount;

    public MyMoveDataProgressDialog(Context mContext, String fromPath, String toPath, ICopyResultListen mICopyResultListen) {
        this.mContext = mContext;
        this.fromPath = fromPath;
        this.toPath = toPath;
        this.mICopyResultListen = mICopyResultListen;
    }

    public void moveDataToNewStorage() {

        File file = new File(fromPath);
        // A missing source reports failure at once, before any dialog is created.
        if (!file.exists()) {
            mICopyResultListen.copyFailed();
            return;
        }
        File[] files = file.listFiles();

        progressDialog = new MyProgressDialog(mContext, false);
        progressDialog.setGoneSearch();
        // The maximum is a count of plain files, not bytes; e.g. two files plus a subfolder of
        // three gives 5. When progress equals this maximum, MyProgressDialog closes itself instead
        // of drawing it.
        progressDialog.setMax(countFiles(files));
        progressDialog.setProgress(0);
        progressDialog.setTip("新版课件加载中，请稍候...\n（不消耗流量，请勿中途退出）");
        progressDialog.show();

        moveData();

    }

    private void moveData() {

        // Copying runs off the main thread; its only link back is the MSG_COPY_END message
        // carrying the Boolean result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean copied = copyFileFolder(fromPath, toPath);
                handler.obtainMessage(MSG_COPY_END, copied).sendToTarget();
            }
        }).start();
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds this
     * object; worker messages are handled there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.MSG_CHANGE_PROGRESS: {
                    if (msg.obj != null) {
                        // Progress messages carry loadCount as obj, and its string form is parsed
                        // back to an int.
                        progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
                    }
                }
                break;
                case MSG_COPY_END:
                    cancelProgressDialog();
                    // The dialog is closed first, then true calls copySuccess and false calls
                    // copyFailed.
                    if ((Boolean) msg.obj) {
                        mICopyResultListen.copySuccess();
                    } else {
                        mICopyResultListen.copyFailed();
                    }
                    loadCount = 0;
                    break;
            }
        }

    };

    public void cancelProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.setProgress(0);
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 统计要复制的文件数（含子文件夹里的）
    private int countFiles(File[] files) {
        // Recurses into each subdirectory, so the sum counts non-directory entries at every depth.
        int count = 0;
        for (File file : files) {
            count += file.isDirectory() ? countFiles(file.listFiles()) : 1;
        }
        return count;
    }

    // 复制文件夹
    private boolean copyFileFolder(String resPath, String targetPath) {
        File file = new File(resPath);
        if (!file.exists()) {
            return false;
        }

        File[] files = file.listFiles();
        File cacheFile = new File(targetPath);
        if (!cacheFile.exists()) {
            // Missing target folders are created with all their parents before the children are
            // copied.
            cacheFile.mkdirs();

        }

        for (int i = 0; i < files.length; i++) {
            File childFile = files[i];
            if (childFile.isDirectory()) {
                String subResPath = childFile.getPath() + File.separator;
                // Each subfolder is copied into a folder of the same name under the target.
                String subTargetPath = targetPath + File.separator + childFile.getName() + File.separator;
                // The first failing subfolder or file stops the whole copy and returns false;
                // files already copied stay in place.
                if (!copyFileFolder(subResPath, subTargetPath)) {
                    return false;
                }
            } else {
                boolean canNext = copyFile(childFile.getPath(), targetPath
                        + File.separator + childFile.getName());
                if (!canNext) {
                    return false;
                }
            }
        }
        return true;
    }

    // 复制文件
    private boolean copyFile(String resPath, String targetPath) {
        try {
            File file = new File(targetPath);
            // An existing target counts as copied and is left untouched; it does not raise
            // loadCount or send progress.
            if (file.exists()) {
                return true;
            }
            createFile(targetPath);
            int byteread = 0;
            try (InputStream inStream = new FileInputStream(resPath); // 读取原文件
                 FileOutputStream fs = new FileOutputStream(targetPath)) {
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns no more data.
                while ((byteread = inStream.read(buffer)) > 0) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }

            // Progress is sent only after a file is fully written.
            loadCount += 1;
            handler.obtainMessage(Constant.MSG_CHANGE_PROGRESS, loadCount)
                    .sendToTarget();

            File resFile = new File(resPath);
            if (resFile.exists()) {
                String name = resFile.getName();
                // After a successful copy, a source whose name contains "video" is deleted, so
                // those files are moved rather than copied.
                if (name.contains("video")) {
                    resFile.delete();
                }
            }

            return true;
        } catch (Exception e) {
            // On failure the partly written target is removed, so a later run will not skip it as
            // already present. Errors while removing it are ignored.
            try {
                File delFile = new File(targetPath);
                if (delFile.exists()) {
                    delFile.delete();
                }
            } catch (Exception ex) {
            }
            return false;
        }

    }

    private void createFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return;
        }
        // The parent is the text before the last "/", so the path must contain that character.
        String parentPath = filePath.substring(0, filePath.lastIndexOf("/"));
        File parent = new File(parentPath);
        if (!parent.exists()) {
            parent.mkdirs();
        }
    }

    public interface ICopyResultListen {
        void copySuccess();

        void copyFailed();
    }
}
