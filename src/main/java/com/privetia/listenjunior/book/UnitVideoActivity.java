/*
 * Lists a term's video units with size and price, downloads a unit's MP4 with resume, and plays
 * downloaded units in a container at the top with subtitles. A list click checks storage
 * permission, then either plays the unit when its file is complete or offers a download. The
 * download runs on a worker thread that posts start, progress and result messages to myHandler.
 * myHandler drives MyProgressDialog and, on success, charges points through subPoints. The
 * download table in agoDownloadedHelper, keyed by termOriginIndex_addvalue, marks units that may
 * be fetched again for free, and the last clicked unit is saved per term on destroy.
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
import android.widget.AdapterView;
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 人教版视频课：介绍、单元列表（大小、价格），下载单元视频，已下载的单元在页面顶部用 PlayVideo 播放并显示字幕
 */
public class UnitVideoActivity extends BaseActivity {

    /** The first subtitle raw of each term; a unit's raw is this id plus the unit index. */
    private static final int[] FIRST_SRT_RAW_ID = {R.raw.video_srt00_00, R.raw.video_srt01_00,
            R.raw.video_srt02_00, R.raw.video_srt03_00, R.raw.video_srt04_00};

    private ListView mListView;
    private UnitListAdapter listAdapter;
    private ViewGroup videoContainer;
    private ImageView topImageView;
    private PlayVideo playVideo;
    private MyProgressDialog progressDialog;
    /**
     * Download table opened in initView and closed in onDestroy; it tells whether a unit was
     * downloaded, and paid for, before.
     */
    private DataDownloadHelper agoDownloadedHelper;
    private LoadDataManager loadManager;

    private int termIndex;
    private int termAddValue;
    private int termOriginIndex_addvalue;
    private String storePath;
    private String urlPathTerm;
    private String tongjiStr;
    private String[] unitNameArray;
    private int[] singleUnitFileSize;
    /**
     * Points charged for one unit, also shown as the price and passed to the payment screen.
     */
    private int spend_single;
    /**
     * Row highlighted as last played; restored from preferences in initView and saved in
     * onDestroy.
     */
    private int clickPosition;
    /**
     * Unit whose click waited on the permission request, replayed by resultOperate_granted.
     */
    private int tempPosition;
    /**
     * Turned on the first time a user without a username is sent to payment, after which prices
     * show in the list.
     */
    private boolean showPrice = false;
    /**
     * Bytes of the current unit's file. downloadOrReload seeds it from the partial file's length,
     * the worker thread adds each read, and myHandler reads it for the dialog.
     */
    private long mLoadCount;
    /**
     * Text of the last download exception, checked for "denied" when reporting a failure.
     */
    private String exceptionDownload = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_video);
        initView();
    }

    public void initView() {
        agoDownloadedHelper = new DataDownloadHelper();
        agoDownloadedHelper.openDownload(this);
        videoContainer = (ViewGroup) findViewById(R.id.video_container);
        topImageView = (ImageView) findViewById(R.id.video_top_iv);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
            setTopbarTitle(bundle.getString(Constant.EXTRA_TERM_NAME));
            storePath = bundle.getString(Constant.EXTRA_STORE_PATH);
            unitNameArray = bundle.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
            singleUnitFileSize = bundle.getIntArray(Constant.EXTRA_FILE_SIZE_ARRAY);
            termAddValue = bundle.getInt("termAddValue");
            tongjiStr = bundle.getString(Constant.EXTRA_TONGJI_STR);
            urlPathTerm = bundle.getString(Constant.EXTRA_URL_PATH_TERM);
            spend_single = bundle.getInt(Constant.EXTRA_SPEND_SINGLE);
            ((TextView) findViewById(R.id.video_introduce_tv)).setText(bundle.getString(Constant.EXTRA_INTRODUCE));
            topImageView.setImageResource(bundle.getInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID));
            // The key of the last clicked unit and of the download table, as in UnitListenActivity.
            termOriginIndex_addvalue = termIndex + termAddValue;
        }
        // Without extras the key stays 0; the saved click index is looked up with that key.
        clickPosition = PrefUtil.getUnitLastClickIndex(mContext, termOriginIndex_addvalue);
        mListView = (ListView) findViewById(R.id.unit_listview);
        listAdapter = new UnitListAdapter();
        mListView.setAdapter(listAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
            }
        });
        // The dialog is styled from the night flag read at this moment.
        progressDialog = new MyProgressDialog(this, night());
        loadManager = LoadDataManager.getInstance(this);
    }

    private String getUnitPath(int position) {
        // For term 1 and unit 3 this is storePath + "1_3" + FILE_HOUZUI.
        return storePath + termIndex + "_" + position + Constant.FILE_HOUZUI;
    }

    /** A unit counts as downloaded once its file is at least the size in the table. */
    public boolean unitFileExist(int position) {
        File file = new File(getUnitPath(position));
        // A partial file counts as missing, so clicking it offers to resume the download instead
        // of playing.
        return file.exists() && file.length() >= singleUnitFileSize[position];
    }

    private void itemClick(final int position) {
        // Without storage permission a dialog offers to request it with code 10; a grant comes
        // back through resultOperate_granted, which retries tempPosition.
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
        if (unitFileExist(position)) {
            clickPosition = position;
            listAdapter.notifyDataSetChanged();
            playUnit(position);
        } else {
            downloadOrReload(position);
        }
    }

    /**
     * Each unit gets a fresh player view, so its SurfaceView creates a new surface and PlayVideo
     * makes its player in surfaceCreated. The old player is released first.
     */
    private void playUnit(int position) {
        if (playVideo != null) {
            // The old player is released before its view is removed, so two units never hold
            // players at once.
            playVideo.releaseMedia();
        }
        videoContainer.removeAllViews();
        View rootView = getLayoutInflater().inflate(R.layout.view_play_video, videoContainer, false);
        videoContainer.addView(rootView);
        videoContainer.setVisibility(View.VISIBLE);
        topImageView.setVisibility(View.GONE);
        playVideo = new PlayVideo(this, rootView, getUnitPath(position));
        // loadSrt must follow the PlayVideo constructor, because it hands the subtitle lists to
        // playVideo; the raw id is the term's first id plus the unit index.
        loadSrt(FIRST_SRT_RAW_ID[termIndex] + position);
        rootView.findViewById(R.id.video_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control calls backWard on the current player.
                playVideo.backWard();
            }
        });
    }

    /**
     * The subtitle raw is plain SRT: a number line, "00:00:01,000 --> 00:00:04,000", the text lines,
     * then a blank line.
     */
    private void loadSrt(int rawId) {
        ArrayList<Integer> timeList = new ArrayList<Integer>();
        ArrayList<Integer> endTimeList = new ArrayList<Integer>();
        ArrayList<String> wordsList = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getResources().openRawResource(rawId), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int arrow = line.indexOf("-->");
                // Number lines and blank lines have no arrow and are skipped, so only the timing
                // lines start a subtitle.
                if (arrow == -1) continue;
                timeList.add(srtToMsec(line.substring(0, arrow)));
                endTimeList.add(srtToMsec(line.substring(arrow + 3)));
                StringBuilder sb = new StringBuilder();
                // The text lines after a timing line are joined with newlines until a blank line
                // or the end of the file.
                while ((line = reader.readLine()) != null && line.trim().length() > 0) {
                    if (sb.length() > 0) sb.append("\n");
                    sb.append(line.trim());
                }
                wordsList.add(sb.toString());
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        playVideo.setTimeList(timeList);
        playVideo.setEndTimeList(endTimeList);
        playVideo.setWordsList(wordsList);
    }

    /** "00:01:02,500" gives 62500. */
    static int srtToMsec(String time) {
        // Replacing the comma lets one split give hours, minutes, seconds and milliseconds; "
        // 00:00:04,000" gives 4000.
        String[] parts = time.trim().replace(',', ':').split(":");
        return ((Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60
                + Integer.parseInt(parts[2])) * 1000 + Integer.parseInt(parts[3]);
    }

    public void downloadOrReload(final int position) {
        final BuilderDialog builderDialog = new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
                // Enough points, or a unit downloaded before, lead straight to the download.
                // Otherwise only a user without a username, below LARGEST_COUNT_SHOW_PAY_VIDEO video
                // downloads and with downloadFull() false, may download; everyone else is sent to
                // the payment screen through message 5.
                if (getPoints() < spend_single
                        && !agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
                    if (PrefUtil.getUsername(mContext) == null
                            && PrefUtil.get_DOWNLOAD_COUNT_BOOK_VIDEO(mContext) < Constant.LARGEST_COUNT_SHOW_PAY_VIDEO
                            && !downloadFull()) {
                        download(position);
                    } else {
                        myHandler.sendEmptyMessage(5);
                    }
                } else {
                    download(position);
                }
            }
        };
        String message;
        File file = new File(getUnitPath(position));
        // A partial file seeds mLoadCount with its length, so the dialog shows the percentage
        // already done and the remaining size, and the download resumes from there.
        if (file.exists()) {
            mLoadCount = file.length();
            message = "你已下载该视频课的部分文件（"
                    + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position]) + "），剩余文件大小为："
                    + formatFileSize((int) (singleUnitFileSize[position] - mLoadCount));
        } else {
            mLoadCount = 0;
            message = "该视频课的文件大小为：" + formatFileSize(singleUnitFileSize[position]);
        }
        // Off Wi-Fi the same message adds a reminder about mobile data.
        if (CommonUtil.isWifi(mContext)) {
            builderDialog.show("提示", message + "。", "下载", "取消", false);
        } else {
            builderDialog.show("提示", message + " ，请留意您的手机流量。", "下载", "取消", false);
        }
    }

    /**
     * Remote path is host + URL_DIR_ROOT + urlPathTerm + termIndex + "/unit" + position + FILE_MP4,
     * local path storePath + termIndex + "_" + position + FILE_HOUZUI. A failure switches the host.
     */
    private void download(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file size goes in arg1 and becomes the progress dialog's maximum.
                myHandler.obtainMessage(Constant.MSG_SHOW_DIALOG, singleUnitFileSize[position], 0).sendToTarget();
                String url = Constant.URL_IP + Constant.URL_DIR_ROOT + urlPathTerm + termIndex
                        + "/unit" + position + Constant.FILE_MP4;
                // Success needs the stream to end without error and the file to reach the table
                // size; otherwise changeUriIp switches the host for the next attempt.
                if (downloadFile(url, getUnitPath(position)) && unitFileExist(position)) {
                    // The static counter is raised and written to the counter file, which
                    // downloadFull compares with the free limit.
                    HomeGroupActivity.countFromFile++;
                    CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
                } else {
                    CommonUtil.changeUriIp(UnitVideoActivity.this);
                }
                // The result message is always sent; the handler rechecks the file to decide
                // success.
                myHandler.obtainMessage(Constant.MSG_DOWNLOAD_RESULT, position, 0).sendToTarget();
            }
        }).start();
    }

    /** An existing partial file asks only for the bytes after its length and appends them (断点续传). */
    private boolean downloadFile(String urlStr, String path) {
        File file = new File(path);
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            URLConnection connection = new URL(urlStr).openConnection();
            connection.setConnectTimeout(Constant.CONN_TIME_OUT);
            connection.setReadTimeout(Constant.READ_TIME_OUT);
            // The Range header asks only for bytes after the current length, and the stream is
            // opened in append mode.
            if (file.exists()) {
                connection.setRequestProperty("User-Agent", "NetFox");
                connection.setRequestProperty("RANGE", "bytes=" + file.length() + "-");
            }
            inputStream = new BufferedInputStream(connection.getInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file, true));
            byte[] buffer = new byte[102400];
            int read;
            while ((read = inputStream.read(buffer, 0, 102400)) != -1) {
                outputStream.write(buffer, 0, read);
                // The count grows from the starting length; a 1000000-byte partial file reports
                // 1102400 after the first full 102400-byte read.
                mLoadCount += read;
                myHandler.obtainMessage(Constant.MSG_CHANGE_PROGRESS, (int) mLoadCount, 0).sendToTarget();
            }
            outputStream.flush();
            return true;
        } catch (Exception e) {
            // The exception text is kept for showDownloadFailedDialog, which checks it and shows
            // it to the user.
            exceptionDownload = e.toString();
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Every finished video adds one to DOWNLOAD_COUNT_BOOK_VIDEO. A unit recorded in the download
     * table before is not charged again; otherwise spend_single is charged, as in
     * UnitListenActivity: only balances above zero, lowered locally at once and floored at 0, then
     * replaced by the server's figure, or added to POINT_SPEND_FAILED when the server call fails.
     */
    private void subPoints(int position) {
        // The video download count rises even for free re-downloads, before the free check below.
        PrefUtil.save_DOWNLOAD_COUNT_BOOK_VIDEO(mContext, PrefUtil.get_DOWNLOAD_COUNT_BOOK_VIDEO(mContext) + 1);
        // A unit already in the table returns before being charged; otherwise it is inserted
        // first, so later downloads of it are free.
        if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) return;
        agoDownloadedHelper.insertDownloadData(termOriginIndex_addvalue, position);
        final int pointSaved = PrefUtil.getPoints(this);
        if (pointSaved > 0) {
            final int subValue = spend_single;
            // A balance of 5 with a cost of 8 is saved as 0; a balance of 0 skips the charge and
            // the server call.
            int shengValue = pointSaved - subValue;
            PrefUtil.savePoints(this, shengValue > 0 ? shengValue : 0);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The server call runs on a worker thread; a successful reply replaces the
                    // local estimate with the server's balance.
                    ChangePointBean changePointBean = loadManager.getSpendPointBean(subValue);
                    if (changePointBean != null && changePointBean.getCode() == 1) {
                        PrefUtil.savePoints(mContext, changePointBean.getCountPoints());
                    } else {
                        int saveValue = PrefUtil.getPOINT_SPEND_FAILED(mContext);
                        // Failed spends are added up in POINT_SPEND_FAILED.
                        PrefUtil.savePOINT_SPEND_FAILED(mContext, saveValue + subValue);
                    }
                    try {
                        // Statistics call; its failures are ignored.
                        loadManager.getTongjiBean(tongjiStr, subValue);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    /** Message codes: 1 = start (arg1 = size), 2 = progress (arg1 = bytes), 5 = payment screen, 13 = finished (arg1 = unit). */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.MSG_SHOW_DIALOG:
                    progressDialog.setMax(msg.arg1);
                    // Progress starts at mLoadCount, so a resumed download opens at the bytes
                    // already on disk.
                    progressDialog.setProgress((int) mLoadCount);
                    progressDialog.setTip(mLoadCount == 0 ? "服务器连接中，请稍候..." : "文件下载中，请稍候...");
                    progressDialog.show();
                    break;
                case Constant.MSG_CHANGE_PROGRESS:
                    progressDialog.setProgress(msg.arg1);
                    progressDialog.setTip("文件下载中，请稍候...");
                    break;
                case 5:
                    Bundle bundle = new Bundle();
                    bundle.putString(Constant.EXTRA_POINTS_TIP, getResources().getString(R.string.points_top_tip_video));
                    bundle.putString(Constant.EXTRA_POINTS_TIP_VALUE, spend_single + "");
                    // The first time a user without a username reaches payment, the list is
                    // redrawn so prices appear.
                    if (PrefUtil.getUsername(mContext) == null && !showPrice) {
                        showPrice = true;
                        listAdapter.notifyDataSetChanged();
                    }
                    gotoActivity(bundle, WXPayEntryActivity.class, false);
                    break;
                case Constant.MSG_DOWNLOAD_RESULT:
                    progressDialog.setProgress(0);
                    progressDialog.cancel();
                    // The file is rechecked on the main thread; only a complete file is announced
                    // and charged.
                    if (unitFileExist(msg.arg1)) {
                        showToast("下载成功");
                        subPoints(msg.arg1);
                    } else {
                        showDownloadFailedDialog(msg.arg1);
                    }
                    listAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void showDownloadFailedDialog(final int position) {
        // A "denied" exception sets the permission-exception flag and shows the denial tip instead
        // of offering to resume.
        if (exceptionDownload != null && exceptionDownload.contains("denied")) {
            PrefUtil.save_IS_PERMISSION_EXCEPTION(mContext, true);
            showTipDialog(getResources().getString(R.string.tip_denied), "我知道了");
        } else {
            new BuilderDialog(mContext) {
                @Override
                public void positiveDo(Dialog dialog) {
                    dialog.cancel();
                    // Continuing calls downloadOrReload again, which reseeds mLoadCount from the
                    // file on disk.
                    downloadOrReload(position);
                }
            }.show("提示", "已下载（" + CommonUtil.getPercentStr(new File(getUnitPath(position)).length(),
                            singleUnitFileSize[position]) + "），部分文件下载中断，点击下方按钮，可以继续下载。\n"
                            + CommonUtil.getExceptionShowStr(exceptionDownload),
                    "继续下载", "取消", false);
        }
    }

    static class ViewHolder {
        TextView wordTextView;
        TextView wordTextView_index;
        TextView priceTextView;
        TextView sizeTextView;
        ImageView itemRight;
    }

    class UnitListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Without a name array the list is empty.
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
            ViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_unit_mp3, parent, false);
                holder = new ViewHolder();
                holder.itemRight = (ImageView) view.findViewById(R.id.item_right);
                holder.wordTextView = (TextView) view.findViewById(R.id.item_unit_textview);
                holder.priceTextView = (TextView) view.findViewById(R.id.item_unit_textview_price);
                holder.sizeTextView = (TextView) view.findViewById(R.id.item_unit_textview_size);
                holder.wordTextView_index = (TextView) view.findViewById(R.id.item_unit_textview_index);
                ((RelativeLayout) view.findViewById(R.id.item_unit_content_layout)).setBackgroundResource(
                        night() ? R.drawable.board_dark_corner_selector : R.drawable.btn_white_corner_selector);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Recycled rows keep their old state, so colours and visibility are reset before each
            // bind.
            holder.wordTextView.setTextColor(normalTextColor);
            holder.wordTextView_index.setTextColor(normalTextColor);
            holder.priceTextView.setVisibility(View.GONE);
            holder.sizeTextView.setVisibility(View.GONE);
            // Downloaded rows show an arrow, and the last played one is highlighted; the rest show
            // size and a reload icon.
            if (unitFileExist(position)) {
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
                // Prices show for users with a username, or once showPrice is on; a unit in the
                // download table shows as free.
                if (PrefUtil.getUsername(mContext) != null || showPrice) {
                    holder.priceTextView.setVisibility(View.VISIBLE);
                    if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position))
                        holder.priceTextView.setText("免费");
                    else
                        holder.priceTextView.setText(spend_single + "学币");
                }
            }
            // "1_Lesson 1 (7A)" splits at the first underscore into the index and the title.
            String name = unitNameArray[position];
            int underscoreIndex = name.indexOf("_");
            holder.wordTextView_index.setText(underscoreIndex != -1 ? name.substring(0, underscoreIndex) : "");
            // Without an underscore the index is -1, so the whole name becomes the title and the
            // index label stays empty.
            holder.wordTextView.setText(name.substring(underscoreIndex + 1));
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playVideo != null) {
            playVideo.releaseMedia();
        }
        agoDownloadedHelper.close();
        // The highlighted unit is saved under the same key it was read with in initView.
        PrefUtil.saveUnitLastClickIndex(mContext, termOriginIndex_addvalue, clickPosition);
    }

    @Override
    public void resultOperate_granted() {
        // Once permission is granted, the click that waited on it is repeated.
        itemClick(tempPosition);
    }
}
