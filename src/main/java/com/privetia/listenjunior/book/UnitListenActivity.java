/*
 * Lists the units of one term, downloads each unit's audio file on demand, and opens a player for
 * units whose file is complete on disk. The term's paths, sizes, names and resource id bases
 * arrive in the launching intent's extras, and a unit counts as downloaded once its local file
 * reaches the expected size. Downloads run on background threads, either for one unit or for a
 * whole term split across two hosts. These threads share counters with the activity and report
 * progress and results to myHandler. myHandler updates the progress dialog, retries a failed round
 * up to three times, and charges points through subPoints once a round succeeds or the retries run
 * out. A SQLite-backed helper records which units were ever downloaded so repeat downloads are not
 * charged, and preferences keep each term's last clicked unit and scroll position.
 */
package com.privetia.listenjunior.book;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.listenjunior.BaseActivity;
import com.privetia.listenjunior.HomeGroupActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.bean.ChangePointBean;
import com.privetia.listenjunior.common.BuilderDialog;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.DataDownloadHelper;
import com.privetia.listenjunior.common.MyProgressDialog;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.net.LoadDataManager;
import com.privetia.listenjunior.wxapi.WXPayEntryActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UnitListenActivity extends BaseActivity {

    private ListView mListView;

    private UnitListAdapter listAdapter;

    private int termIndex;

    /**
     * Directory prefix, held statically; each unit's file path is this value concatenated directly
     * with termIndex + "_" + position + Constant.FILE_HOUZUI.
     */
    public static String storePathDir;

    private MyProgressDialog progressDialog;

    /**
     * Total bytes still missing for a download-all run, set from getAllUnloadFileSizeInt before
     * the run starts; it is the progress maximum and the denominator of the failure percentage.
     */
    private long allShouldLoadFileSize;
    /**
     * Running byte counter for the progress dialog. Both download methods add every byte they
     * write, and downloadOrReload seeds it with the bytes already on disk so a resumed unit starts
     * at its partial size; background threads write it and the main thread reads it.
     */
    private long mLoadCount;

    /**
     * Set when a guest reaches the pay screen, after which the list shows prices even without a
     * username.
     */
    private boolean showPrice = false;

    private LoadDataManager loadManager;
    /**
     * Units per term, indexed by termIndex; termCountArray[termIndex] bounds the delete,
     * completeness and size loops.
     */
    public int[] termCountArray;
    /**
     * Expected byte size of each unit's file, indexed by unit position; 0 marks a unit with
     * nothing to download, which unitFileExist reports as present.
     */
    private int[] singleUnitFileSize;
    private String[] unitNameArray;
    private String urlPathTerm;

    /**
     * Base resource ids; each per-unit getter adds the unit position, so a term's resources must
     * have consecutive ids in unit order.
     */
    private int firstTextRawId;
    private int firstQuestionRawId;
    private int firstTimeArrayId;
    private int firstImageResId;
    private int firstImageResId_top;

    /**
     * Offset added to termIndex to form termOriginIndex_addvalue, the key for preferences and the
     * download record; static, -1 until an intent sets it, and also passed to the player and
     * CommonUtil.isHuaweiTryUse.
     */
    public static int termAddValue = -1;
    private int termOriginIndex_addvalue;

    /**
     * Unit waiting for the storage permission; resultOperate_granted replays itemClick with it.
     */
    private int tempPosition;
    private String tongjiStr;
    /**
     * True only until the first onResume, which then skips the refresh that onCreate already did.
     */
    private boolean isCreate = true;
    /**
     * Text of the last download exception; showDownloadFailedDialog looks for "denied" in it and
     * shows it to the user.
     */
    private String exceptionDownload = "";
    /**
     * Download-all results handled since the current download-all started; the first one is
     * skipped so the pair of threads is judged on the second.
     */
    private int downloadResultReceivedCount = 0;
    /**
     * Consecutive failed rounds; the fourth failure stops automatic retries.
     */
    private int failedTimes;

    private DataDownloadHelper agoDownloadedHelper;
    /**
     * Successful downloads of units already in the download record, subtracted from the charge by
     * subPoints.
     */
    private int subAgoDownloadValue = 0;
    /**
     * Successful downloads of trial units, which subPoints also leaves out of the charge.
     */
    private int huaweiCount;
    private int spend_single;
    /**
     * Files completed since the last charge, shared by every download thread and cleared by the
     * handler after subPoints.
     */
    private int succedCount;
    /**
     * Failed files in the current round, shared by every download thread.
     */
    private int failedCount;
    /**
     * Last unit opened; it is highlighted in the list and saved per term in onDestroy.
     */
    private int clickPosition;

    private View downloadAllBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        // initView reads the intent and builds the adapter before changeView refreshes it.
        initView();
        changeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button state is re-read on every resume, so file changes and login changes made on
        // other screens show up.
        checkDownLoadAllBtnState();
        if (!isCreate) {
            listAdapter.notifyDataSetChanged();
            // Reopens the download record only when its database handle is null.
            if (agoDownloadedHelper != null && agoDownloadedHelper.mSQLiteDatabase == null) {
                agoDownloadedHelper.openDownload(this);
            }
        }
        isCreate = false;
    }

    public void initView() {
        agoDownloadedHelper = new DataDownloadHelper();
        // The download record must be open before the adapter and price checks call
        // wordHaveInDownload.
        agoDownloadedHelper.openDownload(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
            setTopbarTitle(bundle.getString(Constant.EXTRA_TERM_NAME));
            storePathDir = bundle.getString(Constant.EXTRA_STORE_PATH_DIR);
            termCountArray = bundle.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
            unitNameArray = bundle.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
            singleUnitFileSize = bundle.getIntArray(Constant.EXTRA_FILE_SIZE_ARRAY);
            firstTextRawId = bundle.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
            firstQuestionRawId = bundle.getInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID);
            firstTimeArrayId = bundle.getInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID);
            firstImageResId = bundle.getInt(Constant.EXTRA_WORD_FIRST_RES_ID);
            firstImageResId_top = bundle.getInt(Constant.EXTRA_WORD_FIRST_RES_ID_TOP);
            termAddValue = bundle.getInt("termAddValue");
            tongjiStr = bundle.getString(Constant.EXTRA_TONGJI_STR);
            urlPathTerm = bundle.getString(Constant.EXTRA_URL_PATH_TERM);
            // Combined key for preferences and the download record; without extras it stays 0.
            termOriginIndex_addvalue = termIndex + termAddValue;
        }
        clickPosition = PrefUtil.getUnitLastClickIndex(mContext, termOriginIndex_addvalue);
        spend_single = Constant.SPEND_SINGLE_POINTS_LISTEN;
        downloadAllBtn = findViewById(R.id.unit_download_all);
        if(isNight)downloadAllBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
        else downloadAllBtn.setBackgroundResource(R.drawable.btn_white_grey_selector);
        mListView = (ListView) findViewById(R.id.unit_listview);
        listAdapter = new UnitListAdapter();
        mListView.setAdapter(listAdapter);
        progressDialog = new MyProgressDialog(this, night());
        // Restores the scroll index that onDestroy saved for this term.
        int position = PrefUtil.getListViewScrollIndex(mContext, termOriginIndex_addvalue);
        mListView.setSelection(position);
        loadManager = LoadDataManager.getInstance(this);
        ImageView deleteView = (ImageView) findViewById(R.id.topbar_right_iv);
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setImageResource(R.drawable.ic_delete_file);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFile();
            }
        });
    }

    public void changeView() {
        listAdapter.notifyDataSetChanged();
    }


    /**
     * Asks for confirmation twice, then removes every unit file of the term on a worker thread.
     * deleteHandler finishes on the main thread with a toast, a list refresh and a button-state
     * check.
     */
    public void deleteFile() {
        new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
                new BuilderDialog(mContext) {
                    @Override
                    public void positiveDo(Dialog dialog) {
                        dialog.cancel();
                        showProgressDialog("文件删除中，请稍候...");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Missing files are skipped; the download record is left
                                // unchanged, so deleted units stay free to download again.
                                for (int i = 0; i < termCountArray[termIndex]; i++) {
                                    String path = storePathDir + termIndex + "_" + i + Constant.FILE_HOUZUI;
                                    File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                                deleteHandler.sendEmptyMessage(2);
                            }
                        }).start();
                    }
                }.show("警告！！！", "确定删除吗？", "确定删除", "取消", false);
            }
        }.show("警告！！！", getResources().getString(R.string.delete_file_tip), "确定删除", "取消", false);
    }

    /**
     * Handles only message 2 from the delete thread, on the looper of the thread that created the
     * activity, so the UI updates happen there.
     */
    Handler deleteHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    stopProgressDialog();
                    showToast("删除成功");
                    listAdapter.notifyDataSetChanged();
                    checkDownLoadAllBtnState();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * 下载或者重新下载
     */
    public void downloadOrReload(final int position, final boolean reLoad) {
        // The confirm action decides whether to download. A reload always goes ahead. A fresh
        // download goes ahead when points suffice, the unit is a trial unit, or it was downloaded
        // before. Otherwise a guest below Constant.LARGEST_COUNT_SHOW_PAY downloads while
        // downloadFull() is false, and everyone else gets message 5, which opens the pay screen.
        final BuilderDialog builderDialog = new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
                int points = getPoints();
                if (reLoad) {
                    download(position, termIndex, false, reLoad);
                } else {
                    if (points < spend_single && !CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)
                            && !agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
                        if (PrefUtil.getUsername(mContext) == null
                                && PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext) < Constant.LARGEST_COUNT_SHOW_PAY
                                && !downloadFull()) {
                            download(position, termIndex, false, reLoad);
                        } else {
                            myHandler.sendEmptyMessage(5);
                        }
                    } else {
                        download(position, termIndex, false, reLoad);
                    }
                }
            }
        };
        if (reLoad) {
            // A reload deletes the file first, so progress starts from zero.
            mLoadCount = 0;
            builderDialog.show("提示",
                    "如果出现无法播放语音的情况，可以重新下载文件。你确定要重新下载吗?",
                    "重新下载", "取消", false);
        } else {
            String message;
            String path = storePathDir + termIndex + "_" + position + Constant.FILE_HOUZUI;
            File file = new File(path);
            if (file.exists()) {
                // Seeds progress with the partial file, so a 300000-byte file of a 1000000-byte
                // unit starts the dialog at 300000 and the message reports 700000 remaining.
                mLoadCount = file.length();
                int shengFileSize = (int) (singleUnitFileSize[position] - mLoadCount);
                message = "你已下载该篇听力试题的部分文件（"
                        + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position]) + "），剩余文件总大小为："
                        + formatFileSize(shengFileSize);
            } else {
                message = "该篇听力试题的配音、习题、文稿等文件的总大小为："
                        + formatFileSize(singleUnitFileSize[position]);
                mLoadCount = 0;
            }
            if (CommonUtil.isWifi(mContext)) {
                builderDialog.show("提示", message + "。", "下载", "取消", false);
            } else {
                builderDialog.show("提示", message + " ，请留意您的手机流量。", "下载", "取消", false);
            }
        }
    }

    /**
     * Each call starts a new thread; with downloadAll true, position is the exclusive end of a
     * range starting at unit 0.
     */
    public void download(int position, int termIndex, boolean downloadAll, boolean reload) {
        new Thread(new DownloadThread(position, termIndex, downloadAll, reload)).start();
    }

    /**
     * Downloads units startPosition to endPosition-1 from the other host on a new thread.
     */
    public void downloadOther(int startPosition, int endPosition, int termIndex) {
        new Thread(new DownloadThreadOther(startPosition, endPosition, termIndex)).start();
    }

    /**
     * Second half of a download-all. It skips complete units and always reports downloadAll as
     * true. It reports endPosition, so a retry from the handler covers units 0 to endPosition-1 on
     * the primary host.
     */
    private class DownloadThreadOther implements Runnable {
        private int startPosition;
        private int endPosition;
        private int termIndex;

        public DownloadThreadOther(int startPosition, int endPosition, int termIndex) {
            this.startPosition = startPosition;
            this.endPosition = endPosition;
            this.termIndex = termIndex;
        }

        @Override
        public void run() {
            // Clears the shared failure count; in a download-all, both threads do this at their
            // start.
            failedCount = 0;
            // 下载开始
            Message msg = new Message();
            msg.what = Constant.MSG_SHOW_DIALOG;
            msg.obj = allShouldLoadFileSize;
            myHandler.sendMessage(msg);
            for (int i = startPosition; i < endPosition; i++) {
                if (!unitFileExist(termIndex, i)) {
                    downloadSingle(i, false, true);
                }
            }
            // Adds the shared succedCount, as it stands when this thread ends, to the app-wide
            // count and persists it.
            HomeGroupActivity.countFromFile += succedCount;
            CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
            Message msg1 = new Message();
            msg1.what = Constant.MSG_DOWNLOAD_RESULT;
            msg1.arg1 = endPosition;
            msg1.obj = true;
            myHandler.sendMessage(msg1);
        }
    }

    /**
     * Downloads one unit or, with downloadAll, every incomplete unit below position on the primary
     * host, then posts the result message.
     */
    class DownloadThread implements Runnable {
        private boolean downloadAll;
        private boolean reload;
        private int termIndex;
        private int position;

        public DownloadThread(int position, int termIndex, boolean downloadAll, boolean reload) {
            this.position = position;
            this.downloadAll = downloadAll;
            this.termIndex = termIndex;
            this.reload = reload;
        }

        @Override
        public void run() {
            failedCount = 0;
            // 下载开始
            Message msg = new Message();
            msg.what = Constant.MSG_SHOW_DIALOG;
            if (downloadAll) {
                msg.obj = allShouldLoadFileSize;
                myHandler.sendMessage(msg);
                for (int i = 0; i < position; i++) {
                    if (!unitFileExist(termIndex, i))
                        downloadSingle(i, false, false);
                }
            } else {
                // For a single unit, the dialog maximum is that unit's expected size.
                msg.obj = singleUnitFileSize[position];
                myHandler.sendMessage(msg);
                downloadSingle(position, reload, false);
            }
            HomeGroupActivity.countFromFile += succedCount;
            CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
            Message msg1 = new Message();
            msg1.what = Constant.MSG_DOWNLOAD_RESULT;
            if (downloadAll) {
                // A download-all reports the term's unit count, so a retry loops over every unit,
                // fetching incomplete ones and skipping complete ones.
                msg1.arg1 = termCountArray[termIndex];
            } else {
                msg1.arg1 = position;
            }
            msg1.obj = downloadAll;
            myHandler.sendMessage(msg1);
        }
    }

    /**
     * Counts the units a download-all would charge for: incomplete on disk, never downloaded
     * before, and not a trial unit. For example, 10 units with 4 complete, 2 earlier downloads and
     * 1 trial unit, none overlapping, leave 3.
     */
    private int getShouldLoadUnitCount() {
        int count = 0;
        for (int i = 0; i < unitNameArray.length; i++) {
            if (!unitFileExist(termIndex, i)
                    && !agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, i)
                    && !CommonUtil.isHuaweiTryUse(i, termIndex, termAddValue))
                count++;
        }
        return count;
    }

    /**
     * Builds the URL as host + root + urlPathTerm + termIndex + "/unit" + position +
     * Constant.FILE_MP3 and stores the file at storePathDir + termIndex + "_" + position +
     * Constant.FILE_HOUZUI; for term 2, unit 5, the name is 2_5 plus the suffix.
     */
    public void downloadSingle(int position, boolean reload, boolean otherIp) {
        String path;
        String url = Constant.URL_IP + Constant.URL_DIR_ROOT + urlPathTerm + termIndex;
        if (otherIp) {
            url = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT + urlPathTerm + termIndex;
        }
        String mp3 = "/unit" + position + Constant.FILE_MP3;
        path = storePathDir + termIndex + "_" + position + Constant.FILE_HOUZUI;
        boolean isSuccess = downloadFile(url + mp3, path, reload);
        // A failure adds to failedCount and calls CommonUtil.changeOtherUriIp for the other host
        // or changeUriIp for the primary one.
        if (!isSuccess) {
            failedCount++;
            if (otherIp) {
                CommonUtil.changeOtherUriIp(this);
            } else {
                CommonUtil.changeUriIp(this);
            }
        } else {
            // On success the unit is recorded or counted as a repeat, and trial units are counted,
            // so subPoints can leave both out of the charge.
            checkIsAgoDownload(position);
            if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue))
                huaweiCount++;
        }
    }

    /**
     * The first success for a unit inserts it into the download record; any later success only
     * increments subAgoDownloadValue.
     */
    private void checkIsAgoDownload(int position) {
        if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
            subAgoDownloadValue++;
        } else {
            agoDownloadedHelper.insertDownloadData(termOriginIndex_addvalue, position);
        }
    }

    /**
     * Charges spend_single for each new, non-trial success. The stored download count, which
     * downloadOrReload checks for guests, grows by successCount whatever the balance. The local
     * balance then drops at once, never below 0. For example, 3 successes with 1 repeat and 0
     * trial units, spend_single 10 and 25 points charge 20 and leave 5.
     */
    private void subPoints(int successCount) {
        final int pointSaved = PrefUtil.getPoints(this);
        int downloadCount = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext) + successCount;
        PrefUtil.save_DOWNLOAD_COUNT_BOOK_RJB(mContext, downloadCount);
        int value = successCount - subAgoDownloadValue;
        // Both exclusion counters are cleared here so the next charge starts from zero.
        subAgoDownloadValue = 0;
        value -= huaweiCount;
        huaweiCount = 0;
        // With no saved points, nothing is deducted or reported.
        if (pointSaved > 0) {
            final int subValue = spend_single * value;
            int shengValue = pointSaved - subValue;
            PrefUtil.savePoints(this, shengValue > 0 ? shengValue : 0);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A server reply with code 1 overwrites the local balance; any other reply
                    // adds the amount to the stored failed-spend total.
                    ChangePointBean changePointBean = loadManager.getSpendPointBean(subValue);
                    if (changePointBean != null && changePointBean.getCode() == 1) {
                        PrefUtil.savePoints(mContext, changePointBean.getCountPoints());
                    } else {
                        int saveValue = PrefUtil.getPOINT_SPEND_FAILED(mContext);
                        PrefUtil.savePOINT_SPEND_FAILED(mContext, saveValue + subValue);
                    }
                    // Exceptions from the statistics call are ignored so they cannot end the
                    // thread.
                    try {
                        loadManager.getTongjiBean(tongjiStr, subValue);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    /**
     * An existing file is resumed unless reload is set; with reload it is deleted and fetched
     * again. A fresh download writes the whole response in chunks of up to 102400 bytes. Each
     * chunk posts MSG_CHANGE_PROGRESS with the running total.
     */
    public boolean downloadFile(String urlStr, String path, boolean reload) {
        File file = new File(path);
        if (file.exists()) {
            if (!reload) {
                return downResumeFile(urlStr, path);
            }
            file.delete();
        }
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            URLConnection connection = new URL(urlStr).openConnection();
            connection.setConnectTimeout(Constant.CONN_TIME_OUT);
            connection.setReadTimeout(Constant.READ_TIME_OUT);
            inputStream = new BufferedInputStream(connection.getInputStream());
            // Passing false truncates, so a fresh download replaces any old content.
            outputStream = new BufferedOutputStream(new FileOutputStream(file, false));
            byte[] buffer = new byte[102400];
            int read;
            while ((read = inputStream.read(buffer, 0, 102400)) != -1) {
                outputStream.write(buffer, 0, read);
                mLoadCount += read;
                Message msg = new Message();
                msg.obj = mLoadCount;
                msg.what = Constant.MSG_CHANGE_PROGRESS;
                myHandler.sendMessage(msg);
            }
            outputStream.flush();
            boolean isSuccess;
            // 文件过小视为下载失败
            if (file.length() < 10000) {
                file.delete();
                isSuccess = false;
            } else {
                isSuccess = true;
                succedCount++;
            }
            return isSuccess;
        } catch (Exception e) {
            // Stored for showDownloadFailedDialog, which looks for "denied" in it.
            exceptionDownload = e.toString();
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 断点续传
     */
    public boolean downResumeFile(String urlStr, String path) {
        // Appends the missing tail of a partial file. It seeks to the current length and asks the
        // server for bytes from that offset with a RANGE header, so a 300000-byte file requests
        // bytes=300000-. Only finishing the read loop adds to succedCount; the early return for an
        // empty response does not.
        HttpURLConnection connection = null;
        RandomAccessFile randomFile = null;
        try {
            File file = new File(path);
            // A missing file is created, so the offset is 0 and the whole file is requested.
            if (!file.exists()) {
                file.createNewFile();
            }
            randomFile = new RandomAccessFile(new File(path), "rw");
            long fileLength = randomFile.length();
            randomFile.seek(fileLength);
            connection = (HttpURLConnection) new URL(urlStr).openConnection();
            connection.setConnectTimeout(Constant.CONN_TIME_OUT);
            connection.setReadTimeout(Constant.READ_TIME_OUT);
            connection.setRequestProperty("User-Agent", "NetFox");
            connection.setRequestProperty("RANGE", "bytes=" + fileLength + "-");
            byte[] buffer = new byte[1024];
            InputStream inputStream = connection.getInputStream();
            // Nothing remaining makes getContentLength() 0, and the file is treated as complete
            // without reading. An unknown length (-1) is read to the end.
            if (connection.getContentLength() == 0) {
                return true;
            }
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                randomFile.write(buffer, 0, read);
                mLoadCount += read;
                Message msg = new Message();
                msg.obj = mLoadCount;
                msg.what = Constant.MSG_CHANGE_PROGRESS;
                myHandler.sendMessage(msg);
            }
            inputStream.close();
            randomFile.close();
            succedCount++;
            return true;
        } catch (FileNotFoundException e) {
            exceptionDownload = e.toString() + "resume";
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            exceptionDownload = e.toString() + "resume";
            e.printStackTrace();
            return false;
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Main-thread side of the downloads: it sets and moves the progress bar, opens the pay screen
     * for message 5, and judges each finished round from MSG_DOWNLOAD_RESULT.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.MSG_SHOW_DIALOG:
                    if (msg.obj != null) {
                        // obj is a long for download-all and an int for one unit; converting
                        // through toString handles both.
                        int max = Integer.valueOf(msg.obj.toString());
                        progressDialog.setMax(max);
                    }
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        // A zero counter means no bytes have arrived, so the dialog says it is
                        // connecting; a resumed unit starts at its seeded byte count.
                        if (mLoadCount == 0) {
                            progressDialog.setProgress(0);
                            progressDialog.setTip("服务器连接中，请稍候...");
                        } else {
                            progressDialog.setProgress((int) mLoadCount);
                            progressDialog.setTip("文件下载中，请稍候...");
                        }
                        progressDialog.show();
                    }
                    break;
                case Constant.MSG_CHANGE_PROGRESS:
                    if (msg.obj != null) {
                        progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
                        progressDialog.setTip("文件下载中，请稍候...");
                    }
                    break;
                case 5:
                    Bundle bundle = new Bundle();
                    String pointsString = getResources().getString(R.string.points_top_tip_listen);
                    bundle.putString(Constant.EXTRA_POINTS_TIP, pointsString);
                    bundle.putString(Constant.EXTRA_POINTS_TIP_VALUE, spend_single + "");
                    // For a guest, the first visit also turns on price labels in the list.
                    if (PrefUtil.getUsername(mContext) == null) {
                        if (!showPrice) {
                            showPrice = true;
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                    gotoActivity(bundle, WXPayEntryActivity.class, false);
                    break;
                case Constant.MSG_CHECK_DOWNLOAD_ALL_BTN_STATE:
                    checkDownLoadAllBtnState();
                    break;
                case Constant.MSG_DOWNLOAD_RESULT:
                    // In a download-all, the first of the two thread results is dropped and the
                    // second is judged, by which time both threads have posted. Later download-all
                    // results, such as those from a retry, are judged as they arrive.
                    boolean downloadAll = Boolean.valueOf(msg.obj.toString());
                    if (downloadAll) downloadResultReceivedCount++;
                    if (downloadAll && downloadResultReceivedCount <= 1) break;
                    // A round counts as successful only if no file failed and at least one file
                    // finished. failedCount is shared by both download-all threads, and both the
                    // thread starts and this handler, before a retry starts, reset it.
                    if (failedCount == 0 && succedCount > 0) {
                        // Success resets the retry count, closes the dialog and charges for the
                        // completed files.
                        failedTimes = 0;
                        cancelProgressDialog();
                        showToast("下载成功");
                        subPoints(succedCount);
                        succedCount = 0;
                    } else {
                        failedCount = 0;
                        // A failed round is restarted for the same range. On the fourth
                        // consecutive failure it stops, charges for any files that did arrive and
                        // offers a manual resume, so failures 1 to 3 restart and failure 4 shows
                        // the dialog.
                        failedTimes++;
                        if (failedTimes > 3) {
                            cancelProgressDialog();
                            if (succedCount > 0) {
                                subPoints(succedCount);
                                succedCount = 0;
                            }
                            failedTimes = 0;
                            showDownloadFailedDialog(msg.arg1, Boolean.valueOf(msg.obj.toString()));
                        } else {
                            download(msg.arg1, termIndex, Boolean.valueOf(msg.obj.toString()), false);
                        }
                    }
                    checkDownLoadAllBtnState();
                    break;
            }
        }
    };

    /**
     * An exception text containing "denied" is treated as a storage-permission problem: a flag is
     * saved and only a tip is shown. Any other failure shows the downloaded percentage of the
     * whole run or of the single unit, and lets the user resume the same range.
     */
    private void showDownloadFailedDialog(final int position, final boolean downloadAll) {
        if (exceptionDownload != null && exceptionDownload.contains("denied")) {
            PrefUtil.save_IS_PERMISSION_EXCEPTION(mContext, true);
            new BuilderDialog(UnitListenActivity.this) {
                @Override
                public void positiveDo(Dialog dialog) {
                    dialog.cancel();
                }
            }.showTipDialog(getResources().getString(R.string.tip_denied), "我知道了");
        } else {
            new BuilderDialog(UnitListenActivity.this) {
                @Override
                public void positiveDo(Dialog dialog) {
                    dialog.cancel();
                    download(position, termIndex, downloadAll, false);
                }
            }.show("提示", downloadAll ? "已下载（" + CommonUtil.getPercentStr(mLoadCount, allShouldLoadFileSize) + "），部分文件下载中断，点击下方按钮，可以继续下载。\n" + CommonUtil.getExceptionShowStr(exceptionDownload)
                            : "已下载（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position]) + "），部分文件下载中断，点击下方按钮，可以继续下载。\n" + CommonUtil.getExceptionShowStr(exceptionDownload),
                    "继续下载", "取消", false);
        }
    }

    /**
     * Resets the bar before closing it and refreshes the list so finished units show as present.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.cancel();
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * True only when every unit of the term is complete; a term with 0 units gives true.
     */
    public boolean isAllFileAlreadyDownload() {
        for (int i = 0; i < termCountArray[termIndex]; i++) {
            if (!unitFileExist(termIndex, i)) {
                return false;
            }
        }
        return true;
    }

    public String getAllUnloadFileSizeStr() {
        return formatFileSize(getAllUnloadFileSizeInt());
    }

    /**
     * Expected bytes for the term minus the bytes on disk. With sizes 100 and 200 and a 40-byte
     * partial first file, it returns 260; a file larger than expected lowers the total.
     */
    public int getAllUnloadFileSizeInt() {
        int fileSize = 0;
        int allFile = 0;
        for (int i = 0; i < termCountArray[termIndex]; i++) {
            File file = new File(storePathDir + termIndex + "_" + i + Constant.FILE_HOUZUI);
            if (file.exists()) {
                fileSize += file.length();
            }
            allFile += singleUnitFileSize[i];
        }
        return allFile - fileSize;
    }

    /**
     * A unit is present when its expected size is 0 or its file is at least that size, so for a
     * 1000-byte unit, 999 bytes reads as missing and 1000 or more as present.
     */
    public boolean unitFileExist(int termIndex, int position) {
        if (singleUnitFileSize[position] == 0) return true;
        long fileExistSize = 0;
        String path = storePathDir + termIndex + "_" + position + Constant.FILE_HOUZUI;
        File file = new File(path);
        if (file.exists()) {
            fileExistSize += file.length();
        }
        if (fileExistSize < singleUnitFileSize[position]) {
            return false;
        }
        return true;
    }

    /**
     * Without storage permission, it asks for it with request code 10 and remembers the unit for
     * resultOperate_granted. With permission, it first restores the root path from preferences
     * when Constant.WORDS_DIR_PATH is null. It then opens ListenPlayerActivity for a complete unit
     * or offers a download for an incomplete one.
     */
    private void itemClick(int position) {
        if (!CommonUtil.isHavePermissonSd(mContext)) {
            new BuilderDialog(mContext) {
                @Override
                public void positiveDo(Dialog dialog) {
                    dialog.cancel();
                    tempPosition = position;
                    ActivityCompat.requestPermissions((Activity) mContext, HomeGroupActivity.BASIC_PERMISSIONS, 10);
                }
            }.show("提示", getResources().getString(R.string.tip_offline_ask), "去授权",
                    "取消", false);
            return;
        }
        if (Constant.WORDS_DIR_PATH == null) {
            String rootPath = PrefUtil.get_ROOT_PATH(mContext);
            if (rootPath != null) {
                Constant.WORDS_DIR_PATH = rootPath;
                CommonUtil.setAllPath(mContext);
                setClickResumePath();
                listAdapter.notifyDataSetChanged();
            } else {
                initOriginViewAndData(false, false);
            }
        }
        if (unitFileExist(termIndex, position)) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
            bundle.putInt(Constant.EXTRA_UNIT_INDEX, position);
            String name = unitNameArray[position];
            bundle.putString(Constant.EXTRA_UNIT_NAME, name);
            bundle.putInt("termAddValue", termAddValue);
            // The player gets the file path without the suffix, plus resource ids offset by the
            // unit position.
            bundle.putString("wordPath", storePathDir + termIndex + "_" + position);
            bundle.putInt("textRawId", getRawTextId(position));
            bundle.putInt("questionRawId", getRawQuestionId(position));
            bundle.putInt("timeId", getRawTimeArrayId(position));
            bundle.putInt("imageId", getImageResId(position));
            bundle.putInt("imageId_top", getImageResId_top(position));
            gotoActivity(bundle, ListenPlayerActivity.class, false);
            // Remembered for highlighting and saved per term in onDestroy.
            clickPosition = position;
        } else {
            downloadOrReload(position, false);
        }
    }

    /**
     * A long press offers a reload only for a unit that has a file to download and is complete.
     */
    private void itemLongClick(int position) {
        if (singleUnitFileSize[position] > 0 && unitFileExist(termIndex, position))
            downloadOrReload(position, true);
    }

    /**
     * Resource ids for unit n are the first id plus n, so unit 3 uses firstTextRawId + 3; the
     * other getters below follow the same rule.
     */
    private int getRawTextId(int position) {
        return firstTextRawId + position;
    }

    private int getRawQuestionId(int position) {
        return firstQuestionRawId + position;
    }

    private int getRawTimeArrayId(int position) {
        return firstTimeArrayId + position;
    }

    private int getImageResId(int position) {
        return firstImageResId + position;
    }

    private int getImageResId_top(int position) {
        return firstImageResId_top + position;
    }

    /**
     * Holds a row's views so a recycled row is not searched again.
     */
    static class ViewHolder {
        TextView wordTextView;
        TextView wordTextView_index;
        TextView priceTextView;
        TextView sizeTextView;
        ImageView itemRight;
        RelativeLayout contentLayout;
    }

    /**
     * One row per unit name; because rows are recycled, each row's look and listeners are reset on
     * every bind.
     */
    class UnitListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (unitNameArray == null) return 0;
            return unitNameArray.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_unit_mp3, parent, false);
                if (night()) {
                    view.setBackgroundResource(R.drawable.btn_grey_night_selector);
                } else {
                    view.setBackgroundResource(R.drawable.btn_grey_light_selector);
                }
                holder = new ViewHolder();
                holder.itemRight = (ImageView) view.findViewById(R.id.item_right);
                holder.wordTextView = (TextView) view.findViewById(R.id.item_unit_textview);
                holder.priceTextView = (TextView) view.findViewById(R.id.item_unit_textview_price);
                holder.sizeTextView = (TextView) view.findViewById(R.id.item_unit_textview_size);
                holder.wordTextView_index = (TextView) view.findViewById(R.id.item_unit_textview_index);
                holder.contentLayout = (RelativeLayout) view.findViewById(R.id.item_unit_content_layout);
                if (night()) {
                    holder.contentLayout.setBackgroundResource(R.drawable.board_dark_corner_selector);
                } else {
                    holder.contentLayout.setBackgroundResource(R.drawable.btn_white_corner_selector);
                }
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Colors and visibility are reset before the state checks so a recycled row does not
            // keep another unit's look.
            if (night()) {
                holder.wordTextView_index.setTextColor(normalTextColor);
            } else {
                holder.wordTextView_index.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            holder.wordTextView.setTextColor(normalTextColor);
            holder.priceTextView.setVisibility(View.GONE);
            holder.sizeTextView.setVisibility(View.GONE);

            // A complete unit shows an arrow, blue for the last opened unit. An incomplete unit
            // shows its size, and trial units are always marked free. Other units show a price
            // only to logged-in users or after showPrice is set: free for earlier downloads, the
            // fixed price otherwise.
            if (unitFileExist(termIndex, position)) {
                holder.itemRight.setVisibility(View.VISIBLE);
                if (clickPosition == position) {
                    holder.itemRight.setImageResource(R.drawable.ic_arrow_right_blue);
                    holder.wordTextView.setTextColor(getResources().getColor(R.color.normal_blue_color));
                    holder.wordTextView_index.setTextColor(getResources().getColor(R.color.latest_use_color));
                } else {
                    holder.itemRight.setImageResource(R.drawable.ic_arrow_right_grey);
                }
            } else {
                holder.itemRight.setImageResource(R.drawable.ic_reload_small);
                holder.sizeTextView.setVisibility(View.VISIBLE);
                holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
                if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
                    holder.priceTextView.setVisibility(View.VISIBLE);
                    holder.priceTextView.setText("免费");
                } else {
                    if (PrefUtil.getUsername(mContext) != null || showPrice) {
                        holder.priceTextView.setVisibility(View.VISIBLE);
                        if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position))
                            holder.priceTextView.setText("免费");
                        else
                            holder.priceTextView.setText("10学币");
                    }
                }
            }
            // A name like "3_Hello" splits at the first underscore into index "3" and title
            // "Hello"; a name without an underscore leaves the index blank.
            String name = unitNameArray[position];
            int len = name.indexOf("_");
            if (len != -1) {
                String index = name.substring(0, len);
                name = name.substring(len + 1);
                holder.wordTextView_index.setText(index);
                holder.wordTextView.setText(name);
            } else {
                holder.wordTextView_index.setText("");
                holder.wordTextView.setText(name);
            }
            // Listeners are set on every bind so they capture the row's current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(position);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClick(position);
                    return true;
                }
            });
            return view;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes the download record and saves the per-term scroll index and last click; any
        // exception here is ignored.
        super.onDestroy();
        try {
            agoDownloadedHelper.close();
            int firstVisible = mListView.getFirstVisiblePosition();
            // When the last opened unit is more than 3 rows below the top visible row, the saved
            // index moves down by 2; with first visible 10 and clickPosition 15, 12 is saved.
            if (clickPosition == 0 || clickPosition - firstVisible <= 3) {
                PrefUtil.saveListViewScrollIndex(mContext, termOriginIndex_addvalue, firstVisible);
            } else {
                PrefUtil.saveListViewScrollIndex(mContext, termOriginIndex_addvalue, firstVisible + 2);
            }
            PrefUtil.saveUnitLastClickIndex(mContext, termOriginIndex_addvalue, clickPosition);
        } catch (Exception e) {
        }
    }

    @Override
    public void resultOperate_granted() {
        // Replays itemClick for the unit saved in tempPosition.
        itemClick(tempPosition);
    }

    /**
     * The button shows only for a logged-in user with at least one incomplete unit. Its click
     * repeats itemClick's permission and path checks, using request code 12. It prices the run at
     * spend_single per chargeable unit, then either offers the pay screen or confirms with the
     * remaining size and cost.
     */
    public void checkDownLoadAllBtnState() {
        if (PrefUtil.getUsername(mContext) == null || isAllFileAlreadyDownload()) {
            downloadAllBtn.setVisibility(View.GONE);
        } else {
            downloadAllBtn.setVisibility(View.VISIBLE);
            downloadAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtil.isHavePermissonSd(mContext)) {
                        new BuilderDialog(mContext) {
                            @Override
                            public void positiveDo(Dialog dialog) {
                                dialog.cancel();
                                ActivityCompat.requestPermissions((Activity) mContext, HomeGroupActivity.BASIC_PERMISSIONS, 12);
                            }
                        }.show("提示", getResources().getString(R.string.tip_offline_ask), "去授权",
                                "取消", false);
                        return;
                    }
                    if (Constant.WORDS_DIR_PATH == null) {
                        String rootPath = PrefUtil.get_ROOT_PATH(mContext);
                        if (rootPath != null) {
                            Constant.WORDS_DIR_PATH = rootPath;
                            CommonUtil.setAllPath(mContext);
                            setClickResumePath();
                            listAdapter.notifyDataSetChanged();
                        } else {
                            initOriginViewAndData(false, false);
                        }
                    }
                    int fileCount = getShouldLoadUnitCount();
                    int points = getPoints();
                    final int spendPoints = spend_single * fileCount;
                    // With 3 chargeable units and spend_single 10, 30 points are needed, and a
                    // balance of 20 leads to the pay offer.
                    if (points < spendPoints) {
                        new BuilderDialog(mContext) {
                            @Override
                            public void positiveDo(Dialog dialog) {
                                dialog.cancel();
                                myHandler.sendEmptyMessage(5);
                            }
                        }.show("提示", "全部下载共需要 " + spendPoints + " 学币,当前帐号余额为 "
                                + points + " 学币，余额不足，是否充值？", "去充值", "取消", false);
                    } else {
                        BuilderDialog downLoadAllDialog = new BuilderDialog(mContext) {
                            @Override
                            public void positiveDo(Dialog dialog) {
                                dialog.cancel();
                                int headerLength = termCountArray[termIndex] / 2;
                                // The first half runs on the primary host: with downloadAll true,
                                // DownloadThread treats its position argument as an exclusive end
                                // and loops over 0..headerLength-1. The second half runs on the
                                // other host over headerLength..count-1. For example, 9 units give
                                // 0..3 and 4..8. Their two results are counted afresh for each run.
                                downloadResultReceivedCount = 0;
                                download(headerLength, termIndex, true, false);
                                downloadOther(headerLength, termCountArray[termIndex], termIndex);
                            }
                        };
                        // The size and counter are set before the dialog shows, so a confirmed run
                        // starts from zero progress against the full remaining size.
                        allShouldLoadFileSize = getAllUnloadFileSizeInt();
                        mLoadCount = 0;
                        String message;
                        if (CommonUtil.isWifi(mContext)) {
                            message = "剩余的听力课件总大小为：" + formatFileSize((int) allShouldLoadFileSize)
                                    + "，下载共需花费 " + spendPoints + " 学币，当前帐号余额为 " + points + " 学币。";
                        } else {
                            message = "剩余的听力课件总大小为：" + formatFileSize((int) allShouldLoadFileSize) + "（请留意手机流量）"
                                    + "，下载共需花费 " + spendPoints + " 学币，当前帐号余额为 " + points + " 学币。";
                        }
                        downLoadAllDialog.show("提示", message, "下载", "取消", false);
                    }
                }
            });
        }
    }

}
