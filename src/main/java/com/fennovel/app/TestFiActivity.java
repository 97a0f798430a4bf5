/*
 * Shows the device's live or replay video in a frame, with a timeline, a month calendar for
 * picking a replay day, and buttons that call the device manager directly. onCreate reads type,
 * pageSource, wifiName and replayTime from the intent, connects the device into the frame and
 * registers its state, download, replay-data and delete listeners before initView wires the
 * controls. Replay flows from a chosen date, the timeline or the first connection through
 * queryReplay to onReplayDataResult, which starts the first file found and redraws the timeline.
 * Leaving sends a page key through the JMF1 bridge, optionally after dropping the device's wifi.
 * Rotation swaps between a 200dp portrait frame and full screen.
 */
package com.fennovel.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.JMF1Manager;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DateBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.CalendarViewAdapter;
import com.fennovel.app.modules.rn.JMF1;
import com.fennovel.app.modules.rn.entitys.F1SkipPageBean;
import com.fennovel.app.modules.rn.entitys.TQMediaBean;
import com.fennovel.app.views.DisconnectWifiDialog;
import com.fennovel.app.views.videolineview.VideoInfo;
import com.fennovel.app.views.videolineview.VideoLineView;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartutils.system.JMScreen;
import com.jsx.sdk.JJCarCamera;
import com.jsx.sdk.ReplayDataListener;
import com.jsx.sdk.StateListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yijian.auvilink.network.FileList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_f1_test)
public class TestFiActivity extends BaseActivity implements View.OnClickListener, CalendarViewAdapter.OnTimeSelectListener, DisconnectWifiDialog.DisConnectWifiListener {
    /**
     * Month entries for the calendar popup. initDate clears and refills the list on every opening,
     * so reversing it in showCalendarDialog never compounds across openings.
     */
    private final List<DateBean> beanList = new ArrayList<>();
    @ViewInject(R.id.videoLine)
    VideoLineView videoLineView;
    @ViewInject(R.id.bt_startdown)
    Button btDownload;
    @ViewInject(R.id.ll_controller)
    LinearLayout llController;
    @ViewInject(R.id.iv_play)
    CheckBox ivPlay;
    @ViewInject(R.id.tv_calendar)
    TextView tvCalendar;
    @ViewInject(R.id.frame)
    FrameLayout frame;
    @ViewInject(R.id.iv_back)
    ImageView ivBack;
    @ViewInject(R.id.iv_switch_screen)
    ImageView ivSwitchScreen;
    @ViewInject(R.id.bt_event_video)
    Button btEventVideo;
    @ViewInject(R.id.bt_photo)
    Button btPhoto;
    @ViewInject(R.id.bt_download)
    Button button;
    @ViewInject(R.id.bt_delete_file)
    Button btDeleteFile;
    @ViewInject(R.id.tv_change_model)
    TextView tvChangeModel;
    @ViewInject(R.id.tv_event_video)
    TextView tvEventVideo;
    @ViewInject(R.id.tv_photo)
    TextView tvPhoto;
    @ViewInject(R.id.bt_query_replay)
    Button btQueryReplay;
    @ViewInject(R.id.bt_start_replay)
    Button btStartReplay;
    @ViewInject(R.id.bt_play_replay)
    Button btPlayReplay;
    @ViewInject(R.id.bt_stop_replay)
    Button btStopReplay;
    @ViewInject(R.id.bt_return_live)
    Button btReturnLive;
    /**
     * Zero-padded yyyy-MM-dd string written by onTimeSelect and read when the calendar's confirm
     * button is pressed; it stays null until a day has been tapped.
     */
    private String selectedDate;
    /**
     * Overwritten in onCreate by the intent's "type" extra. It decides whether the timeline and
     * calendar are shown and whether play and pause act on live or replay.
     */
    private String pageType = "replay";
    private PopupWindow popupWindow;
    /**
     * Created on each showDisconnectWifiDialog call and dismissed in onDestroy.
     */
    DisconnectWifiDialog disconnectWifiDialog;

    private String pageSource;
    /**
     * Millisecond timestamp string from the intent, read only in replay mode. onConnectState
     * parses it with Long.parseLong, so it must hold digits only.
     */
    private String replayTime;
    private String wifiName;
    /**
     * Next page to request for each file type in getFile. The totals below are taken from the
     * device's replies.
     */
    private int currentPhotoPage;
    private int currentVideoPage;
    private int videoTotalCount;
    private int videoTotalPage;
    private int photoTotalPage;
    private int photoTotalCount;
    /**
     * Set by onReplayDataResult. While false, the play checkbox pauses and resumes the live stream
     * even on a replay page.
     */
    private boolean isHaveReplay;
    /**
     * True until the first replay result arrives. It lets onConnectState run the automatic query
     * and picks which "not found" toast is shown.
     */
    private boolean firstEnterReplay = true;
    /**
     * Makes the loading dialog on connect state 2 appear only once.
     */
    private boolean firstEnter = true;
    /**
     * Becomes true once getFile has collected every video and photo entry.
     */
    private boolean isGetSDFile;
    private ArrayList<TQMediaBean> SDCardList;
    /**
     * Shared page counter for getFile1. It grows on every click regardless of which file type that
     * click requests.
     */
    private int currentPage = 1;
    private boolean isClick;

    // Formats a duration in seconds as h:m:s, leaving out zero parts
    private String getDurationStr(int duration) {
        // Example: 3725 gives hour 1, remainder 125, minute 2, second 5, so the result is "1:2:5".
        // 65 gives "1:5", and 0 gives an empty string.
        String durationStr = "";
        int hour, minute, second;
        hour = duration / 3600;
        duration %= 3600;
        minute = duration / 60;
        second = duration % 60;
        if (hour > 0) {
            durationStr = hour + ":";
        }
        if (minute > 0) {
            durationStr += (minute + ":");
        }
        if (second > 0) {
            durationStr += second;
        }
        return durationStr;
    }

    @SuppressLint("DefaultLocale")
    private String getLenStr(int len) {
        // Divides by 1024 once or twice and rounds to two decimals through Math.round(x*100)/100.
        // Example: 1536 gives "1.5KB", 3000000 gives 2.861 and then "2.86MB", 500 gives "500.0B".
        // The comparisons are strict, so exactly 1024 stays "1024.0B".
        String lenStr = (float) len + "B";
        if (len > 1024) {
            float lenf = (float) len / 1024;
            lenStr = "" + (float) Math.round(lenf * 100) / 100 + "KB";
        }
        if (len > 1024 * 1024) {
            float lenf = (float) len / 1024 / 1024;
            lenStr = "" + (float) Math.round(lenf * 100) / 100 + "MB";
        }
        return lenStr;
    }

    // The date and time parts at the start of the file name
    private String getFileTime(String fileName) {
        // Splits on "-" and rejoins the first two fields, so "aaaa-bbbb-cccc.mp4" gives
        // "aaaa-bbbb". A name with no "-" throws ArrayIndexOutOfBoundsException.
        return fileName.split("-")[0] + "-" + fileName.split("-")[1];
    }

    /**
     * Collects every video and then every photo entry into SDCardList, one page per reply. Video
     * page 1 is requested directly. Each reply asks for the next video page. Photo page 1 is
     * requested once the list holds all videos, and later replies ask for the following photo
     * pages. The listener is set before getFileList(1) so the first reply has somewhere to go.
     */
    private void getFile() {

        isGetSDFile = false;
        SDCardList = new ArrayList<>();
        SDCardList.clear();
        // Paging starts at 2 because page 1 of each type is requested elsewhere: video below,
        // photo from the size check in the listener.
        currentPhotoPage = 2;
        currentVideoPage = 2;

        // AtomicBoolean gives the lambda a mutable flag, since a captured local must be
        // effectively final. It records that at least one photo reply has arrived.
        AtomicBoolean isFinish = new AtomicBoolean(false);
        JMF1Manager.getInstance().setFileListener((fileType, totalPage, totalCount, fileBeans) -> {
            // Type 0 replies are videos and type 1 replies are photos. Video entries are added
            // only when the device reports at least one page.
            if (fileType == 0 && totalPage > 0) {
                videoTotalPage = totalPage;
                videoTotalCount = totalCount;
                for (int i = 0; i < fileBeans.size(); i++) {
                    TQMediaBean t = new TQMediaBean();
                    t.setFileName(fileBeans.get(i).name);
                    t.setFileLen(getLenStr(fileBeans.get(i).length));
                    t.setFileDuration(getDurationStr(fileBeans.get(i).duration));
                    t.setFileTime(getFileTime(fileBeans.get(i).name));
                    t.setType("video");
                    SDCardList.add(t);
                }
            } else if (fileType == 1) {
                photoTotalPage = totalPage;
                photoTotalCount = totalCount;
                isFinish.set(true);
                if (totalPage > 0) {
                    for (int i = 0; i < fileBeans.size(); i++) {
                        TQMediaBean t = new TQMediaBean();
                        t.setFileName(fileBeans.get(i).name);
                        t.setFileLen(getLenStr(fileBeans.get(i).length));
                        t.setFileTime(getFileTime(fileBeans.get(i).name));
                        t.setType("photo");
                        SDCardList.add(t);
                    }
                }
            }

            // Each reply advances at most one page. Example: with videoTotalPage 3, the replies to
            // pages 1 and 2 request pages 2 and 3, and after that the counter is 4 and no more are
            // asked for.
            if (currentVideoPage <= videoTotalPage && videoTotalPage > 1) {
                JJCarCamera.getInstance().getFileList(currentVideoPage++);
            }
            // The list holds only videos at this point, so reaching videoTotalCount means every
            // video page has arrived and photos can start.
            if (SDCardList.size() == videoTotalCount) {
                JJCarCamera.getInstance().getPhotoList(1);
            }

            if (currentPhotoPage <= photoTotalPage && photoTotalPage > 1) {
                JJCarCamera.getInstance().getPhotoList(currentPhotoPage++);
            }

            // Completion needs both the combined count and a photo reply. Without the photo reply,
            // a device with no videos and no photos would look finished before photos were asked
            // for.
            if (SDCardList.size() == (videoTotalCount + photoTotalCount)) {

                if (isFinish.get() && !isGetSDFile) {
                    isGetSDFile = true;
                }
            }
        });

        JMF1Manager.getInstance().connDevice(this, null);
        JJCarCamera.getInstance().getFileList(1);
    }

    /**
     * Alternates the file type per click while one counter numbers the pages. The first click asks
     * for photo page 1, the second for video page 2, the third for photo page 3. The listener set
     * afterwards builds a text for each reply.
     */
    private void getFile1() {
        JMF1Manager.getInstance().connDevice(this, null);
        if (!isClick) {
            isClick = true;
            JJCarCamera.getInstance().getPhotoList(currentPage++);
        } else {
            isClick = false;
            JJCarCamera.getInstance().getFileList(currentPage++);
        }
        JMF1Manager.getInstance().setFileListener((fileType, totalPage, totalCount, fileBeanList) -> {
            if (fileType == 0 && totalPage > 0) {
                String page = "第" + currentPage + "页视频文件读取成功" + fileBeanList.toString();
            } else if (fileType == 1 && totalPage > 0) {
                String page1 = "第" + currentPage + "页图片文件读取成功" + fileBeanList.toString();
            }
        });
    }

    /**
     * Must run after pageType is read in onCreate, because its last step hides the timeline and
     * calendar for live pages.
     */
    private void initView() {
        // A new bottom popup is inflated on every tap. The backdrop and cancel only dismiss it.
        // The exchange row leaves through backToFlowLive with the page's own source key.
        tvChangeModel.setOnClickListener(v -> {
            @SuppressLint("InflateParams") View inflate = View.inflate(this, R.layout.dialog_f1_change_model, null);
            PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inflate.findViewById(R.id.view).setOnClickListener(v12 -> popupWindow.dismiss());
            inflate.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> popupWindow.dismiss());
            inflate.findViewById(R.id.ll_exchange_model).setOnClickListener(v13 -> {
                backToFlowLive(pageSource);
                popupWindow.dismiss();
            });
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        });
        // Checked means paused. Replay is paused and resumed only on a replay page that has found
        // footage; otherwise the live stream is toggled. The timeline clock is started and stopped
        // together with replay.
        ivPlay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {// pause
                if (pageType.equals("live") || !isHaveReplay) {
                    JMF1Manager.getInstance().pauseLive();
                } else {
                    JMF1Manager.getInstance().pauseReplay();
                    videoLineView.stopRunTime();
                }
            } else {// resume
                if (pageType.equals("live") || !isHaveReplay) {
                    JMF1Manager.getInstance().playLive();
                } else {
                    JMF1Manager.getInstance().playReplay();
                    videoLineView.startRunTime();
                }
            }
        });
        ivSwitchScreen.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        tvCalendar.setOnClickListener(this);
        button.setOnClickListener(v -> {
            getFile1();
        });
        btDownload.setOnClickListener(v -> {
            startDownload();
        });
        // Sends a page key through the bridge and closes the activity. tvEventVideo instead goes
        // through backToFlowLive, so it drops the device's wifi first.
        btEventVideo.setOnClickListener(v -> {
            F1SkipPageBean f1SkipPageBean = new F1SkipPageBean();
            f1SkipPageBean.onWillSkipF1 = "to_f1EventVideo";
            JMF1.bridgeModule.success(f1SkipPageBean);
            finish();
        });
        btPhoto.setOnClickListener(v -> {
            F1SkipPageBean f1SkipPageBean = new F1SkipPageBean();
            f1SkipPageBean.onWillSkipF1 = "to_f1Album";
            JMF1.bridgeModule.success(f1SkipPageBean);
            finish();
        });
        tvEventVideo.setOnClickListener(v -> backToFlowLive("to_f1EventVideo"));
        tvPhoto.setOnClickListener(v -> {
            F1SkipPageBean f1SkipPageBean = new F1SkipPageBean();
            f1SkipPageBean.onWillSkipF1 = "to_f1Album";
            JMF1.bridgeModule.success(f1SkipPageBean);
            finish();
        });
        // Fixed time values passed in year, month, day, hour, minute, second, millisecond order:
        // twice for the query's start and end, once for startReplay.
        btQueryReplay.setOnClickListener(v -> JMF1Manager.getInstance().queryReplay(2021, 4, 19, 6, 0, 0,
                0, 2021, 4, 19, 23, 30, 0, 0));
        btStartReplay.setOnClickListener(v -> JMF1Manager.getInstance().startReplay(2021, 4, 19, 16, 2, 15, 578));
        btPlayReplay.setOnClickListener(v -> {
            JMF1Manager.getInstance().playReplay();
            videoLineView.startRunTime();
        });
        btStopReplay.setOnClickListener(v -> {
            JMF1Manager.getInstance().pauseReplay();
            videoLineView.stopRunTime();
        });
        btReturnLive.setOnClickListener(v -> JMF1Manager.getInstance().backToLive());
        // The jpg map is passed as the first argument and the mp4 map as the second, each keyed
        // from 0.
        btDeleteFile.setOnClickListener(v -> {
            SparseArray<String> sparseArray = new SparseArray<>();
            sparseArray.put(0, "20210408-153259-891000.mp4");
            sparseArray.put(1, "20210408-153559-721000.mp4");

            SparseArray<String> sparseArray1 = new SparseArray<>();
            sparseArray1.put(0, "20210408-195121-247000-0.jpg");
            sparseArray1.put(1, "20210408-195142-327000-0.jpg");
            JMF1Manager.getInstance().deleteFile(sparseArray1, sparseArray);
        });


        // Placeholder span from now to one hour later, so the timeline has something to show.
        // onReplayDataResult replaces it with the span of the first file found.
        List<VideoInfo> videoInfos1 = new ArrayList<>();
        videoInfos1.add(new VideoInfo(new Date(new Date().getTime()), new Date(new Date().getTime() + 60 * 60 * 1000)));
        videoLineView.setVideoInfos(videoInfos1);
        videoLineView.setAutoRun(true);
        videoLineView.setVideolineChangeListener((date, view) -> {
            Toast.makeText(getApplicationContext(), DateToStringUtils.timeStamp2Date(date.getTime(), null), Toast.LENGTH_SHORT).show();
            // Queries from eight hours before the chosen instant up to it. queryReplay keeps only
            // the end's date, so the range really ends on that date at 15:59:59.
            queryReplay(DateToStringUtils.timeStamp2Date(date.getTime() - 8 * 3600 * 1000, null), DateToStringUtils.timeStamp2Date(date.getTime(), null));
        });
        if (pageType.equalsIgnoreCase("live")) {
            videoLineView.setVisibility(View.GONE);
            tvCalendar.setVisibility(View.GONE);
        }
    }

    // Times are "yyyy-MM-dd HH:mm:ss"; only the date of the end time is used
    private void queryReplay(String startTime, String endTime) {
        // The dialog stays up until onReplayDataResult closes it. Strings that are not in
        // "yyyy-MM-dd HH:mm:ss" form throw before the query is sent. Example: a start of "<date>
        // 16:30:05" passes hour 16, minute 30, second 5. The end always passes hour 15, minute 59,
        // second 59 and millisecond 0.
        showProgressDialog("查询回放中");
        JMF1Manager.getInstance().queryReplay(Integer.parseInt(startTime.split(" ")[0].split("-")[0]),
                Integer.parseInt(startTime.split(" ")[0].split("-")[1]),
                Integer.parseInt(startTime.split(" ")[0].split("-")[2]),
                Integer.parseInt(startTime.split(" ")[1].split(":")[0]),
                Integer.parseInt(startTime.split(" ")[1].split(":")[1]),
                Integer.parseInt(startTime.split(" ")[1].split(":")[2]), 0,
                Integer.parseInt(endTime.split(" ")[0].split("-")[0]),
                Integer.parseInt(endTime.split(" ")[0].split("-")[1]),
                Integer.parseInt(endTime.split(" ")[0].split("-")[2]), 15,
                59, 59, 0);
    }

    @Override
    public void onClick(View v) {
        // Only these two ids are handled. The play checkbox is also registered here, but its real
        // work happens in its checked-change listener.
        int id = v.getId();
        if (id == R.id.tv_calendar) {
            showCalendarDialog();
        } else if (id == R.id.iv_switch_screen) {
            // This only goes to landscape. The way back to portrait is ivBack, the menu button or
            // the back key.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    private void showCalendarDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_calendar, null);
        ListView listView = view.findViewById(R.id.calendar_list);
        // Rebuilds the months and reverses them so the oldest comes first and the current month
        // last. setSelection then scrolls to that last entry.
        initDate();
        Collections.reverse(beanList);
        CalendarViewAdapter calendarViewAdapter = new CalendarViewAdapter(this, beanList);
        calendarViewAdapter.setOnSelctTimeListener(this);
        listView.setAdapter(calendarViewAdapter);
        listView.setSelection(beanList.size() - 1);
        view.findViewById(R.id.view).setOnClickListener(v -> popupWindow.dismiss());
        view.findViewById(R.id.tv_center).setOnClickListener(v -> {
            if (selectedDate == null) {
                return;
            }
            popupWindow.dismiss();
            tvCalendar.setText(selectedDate);
            showToast(selectedDate);
            // The selected day's midnight, minus eight hours, is sent as the start and the
            // midnight itself as the end. queryReplay keeps only the end's date, so the range ends
            // on the selected day at 15:59:59.
            queryReplay(DateToStringUtils.timeStamp2Date(Long.parseLong(DateToStringUtils.date2TimeStamp(selectedDate, "yyyy-MM-dd")) - 8 * 3600 * 1000, null), DateToStringUtils.timeStamp2Date(Long.parseLong(DateToStringUtils.date2TimeStamp(selectedDate, "yyyy-MM-dd")), null));
        });
        view.findViewById(R.id.iv_close).setOnClickListener(v -> popupWindow.dismiss());

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // A full-screen, focusable popup with a translucent backdrop. Clipping is disabled so the
        // window may extend past the screen edges, and the reference is kept so the dismiss
        // handlers above can reach it.
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x57181E28);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setClippingEnabled(false);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // Builds the current month and the eleven before it
    private void initDate() {
        beanList.clear();
        int mYear = CalendarHelper.getCurrentYear();
        int mMonth = CalendarHelper.getCurrentMonth();

        int year = mYear;
        int m = 12;
        for (int i = 0; i < 12; i++) {
            if (mMonth > 0) {
                addDate(year, mMonth, CalendarHelper.getDaysofMonth(year, mMonth), CalendarHelper.getDayofWeek(year, mMonth, 1));
            } else {
                if (mMonth == 0) {
                    year--;
                }
                addDate(year, m, CalendarHelper.getDaysofMonth(year, m), CalendarHelper.getDayofWeek(year, m, 1));
                m--;
            }
            mMonth--;
        }
    }

    /**
     * Builds the cells of one month's grid. First come monthFirstDayOfWeek empty cells, then one
     * cell per day with an unpadded "year-month-day" date. Example: 30 days with an offset of 3
     * gives 33 cells, and the first three are blank. The title is built from the year and the
     * month number.
     */
    private void addDate(int year, int month, int monthDateCount, int monthFirstDayOfWeek) {
        List<DateBean.DayBean> dayBeans = new ArrayList<>();
        dayBeans.clear();
        int day = 1;
        for (int i = 0; i < monthDateCount + monthFirstDayOfWeek; i++) {
            DateBean.DayBean dayBean = new DateBean.DayBean();
            if (i < monthFirstDayOfWeek || day > monthDateCount) {
                dayBean.date = "";
            } else {
                dayBean.date = year + "-" + month + "-" + day;
                day++;
            }
            dayBeans.add(dayBean);
        }

        DateBean dateBean = new DateBean();
        dateBean.dateYear = year + "年" + month + "月";
        dateBean.dayBeanList = dayBeans;
        beanList.add(dateBean);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape stretches the frame to JMScreen's size and hides the app navigation bar in
            // favour of the overlay back icon.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) frame.getLayoutParams();
            layoutParams.width = JMScreen.getWidth();
            layoutParams.height = JMScreen.getHeight();
            frame.setLayoutParams(layoutParams);
            getNavigation().setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            setSystemUI();
            handlerControllerLayout(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait uses a new 200dp params object rather than editing the old one, so the
            // parent top and bottom constraints set for landscape are dropped before
            // handlerControllerLayout adds the portrait ones.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, Functions.dip2px(this, 200));
            frame.setLayoutParams(layoutParams);
            ivBack.setVisibility(View.GONE);
            getNavigation().setVisibility(View.VISIBLE);
            setWindowUI();
            handlerControllerLayout(false);
        }
    }

    /**
     * Moves the controller between two places. In landscape it overlays the frame's bottom edge
     * and the frame fills the parent. In portrait it sits below the frame, and the frame is held
     * between ll_change_model and the controller. -1 clears a ConstraintLayout constraint. The
     * params are set back at the end so the changes take effect.
     */
    private void handlerControllerLayout(boolean isLandScreen) {
        ConstraintLayout.LayoutParams controllerLayoutParams = (ConstraintLayout.LayoutParams) llController.getLayoutParams();
        ConstraintLayout.LayoutParams frameLayoutParams = (ConstraintLayout.LayoutParams) frame.getLayoutParams();
        if (isLandScreen) {
            controllerLayoutParams.bottomToBottom = R.id.frame;
            controllerLayoutParams.topToBottom = -1;
            frameLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            frameLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            frameLayoutParams.topToBottom = -1;
            frameLayoutParams.bottomToTop = -1;
            tvCalendar.setVisibility(View.GONE);
            ivSwitchScreen.setVisibility(View.GONE);
            llController.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        } else {
            controllerLayoutParams.bottomToBottom = -1;
            controllerLayoutParams.topToBottom = R.id.frame;
            frameLayoutParams.topToBottom = R.id.ll_change_model;
            frameLayoutParams.bottomToTop = R.id.ll_controller;
            llController.setBackgroundColor(ContextCompat.getColor(this, R.color.color_181E28));
            ivSwitchScreen.setVisibility(View.VISIBLE);
            // The calendar returns only on replay pages, matching initView, which hides it for
            // live pages.
            if (pageType.equalsIgnoreCase("replay")) {
                tvCalendar.setVisibility(View.VISIBLE);
            }
        }
        llController.setLayoutParams(controllerLayoutParams);
        frame.setLayoutParams(frameLayoutParams);
    }

    // Pads month and day to two digits
    @Override
    public void onTimeSelect(String date) {
        // Works on the month and day as they come from addDate, without padding. Example, with a
        // four-digit year: "yyyy-3-7" gets a "0" at index 5 and becomes "yyyy-03-7". Then index 8,
        // counted after that insert, gives "yyyy-03-07". The indexes assume a four-digit year.
        String mothString = date.split("-")[1];
        String dayString = date.split("-")[2];
        if (Integer.parseInt(mothString) < 10) {
            date = date.substring(0, 5) + "0" + date.substring(5);
        }

        if (Integer.parseInt(dayString) < 10) {
            date = date.substring(0, 8) + "0" + date.substring(8);
        }
        selectedDate = date;
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        // The title is the device name from the applet boot config.
        getNavigation().setNavTitle(JMEGlobalData.shared().getAppletBootConfig().deviceName);
        getNavigation().getBottomLine().setVisibility(View.GONE);
        getNavigation().setShowRightButton(true);
        getNavigation().getRightButton().setText(getString(R.string.sd_card));
        getNavigation().getRightButton().setTextColor(getResources().getColor(R.color.common_color_3E80FE));
        // Same exit rule as the back key. In landscape it only returns to portrait. In portrait it
        // either asks to leave the device's wifi or reports pageSource and closes.
        getNavigation().getMenuBtn().setOnClickListener(v -> {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Still on the device's wifi: offer to disconnect first
                if ((wifiInfo.getSSID().equalsIgnoreCase("\"" + wifiName + "\"")) && wifiManager.isWifiEnabled()) {
                    showDisconnectWifiDialog();
                } else {
                    F1SkipPageBean f1SkipPageBean = new F1SkipPageBean();
                    f1SkipPageBean.onWillSkipF1 = pageSource;
                    JMF1.bridgeModule.success(f1SkipPageBean);
                    finish();
                }
            }
        });
        ivBack.setOnClickListener(v -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        // The right button, hidden on replay pages, opens the album page through the bridge and
        // closes.
        getNavigation().getRightButton().setOnClickListener(v -> {
            F1SkipPageBean f1SkipPageBean = new F1SkipPageBean();
            f1SkipPageBean.onWillSkipF1 = "to_f1Album";
            JMF1.bridgeModule.success(f1SkipPageBean);
            finish();
        });
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is initialized before connDevice attaches the stream to the frame. Every
        // listener is registered before initView adds the controls that can trigger them.
        JMF1Manager.getInstance().inti(getApplication());
        pageType = getIntent().getStringExtra("type");
        pageSource = getIntent().getStringExtra("pageSource");
        wifiName = getIntent().getStringExtra("wifiName");
        // replayTime is read only for replay pages. On other pages it stays null, so
        // onConnectState never starts the automatic query.
        if ("replay".equalsIgnoreCase(pageType)) {
            replayTime = getIntent().getStringExtra("replayTime");
        }
        if ("replay".equalsIgnoreCase(pageType)) {
            getNavigation().getRightButton().setVisibility(View.GONE);
        } else {
            getNavigation().getRightButton().setVisibility(View.VISIBLE);
        }
        JMF1Manager.getInstance().connDevice(this, frame);
        JMF1Manager.getInstance().setPrintLog(true);
        JMF1Manager.getInstance().setFileFolder("JJCarDemo");
        setStatusListener();
        JMF1Manager.getInstance().setDownloadListener((name, state, progress) -> {
            String result = name + "  " + state + " " + progress;
        });
        JMF1Manager.getInstance().setRePlayDataListener(new ReplayDataListener() {
            @Override
            public void onReplayDataResult(int totalCount, List<FileList.FileItem> fileBeans) {
                // Closes the dialog opened by queryReplay. The UI work below is posted with
                // runOnUiThread.
                closeProgressDialog();
                if (fileBeans != null && !fileBeans.isEmpty()) {
                    isHaveReplay = true;
                    for (int i = 0; i < fileBeans.size(); i++) {
                        String result = "找到回放" + fileBeans.get(i).fileBeginTime.toString() + "  " + fileBeans.get(i).fileEndTime.toString();
                    }
                    // This local shadows the field. The part after the last ':' of the begin
                    // time's text is cut off so the rest parses with "yyyy:MM:dd HH:mm:ss". The
                    // timeline then spans one hour from that moment.
                    final String replayTime = fileBeans.get(0).fileBeginTime.toString();
                    runOnUiThread(() -> {
                        // Replay starts at the first file in the result, using its exact begin
                        // time down to the millisecond.
                        JMF1Manager.getInstance().startReplay(fileBeans.get(0).fileBeginTime.year,
                                fileBeans.get(0).fileBeginTime.month,
                                fileBeans.get(0).fileBeginTime.day,
                                fileBeans.get(0).fileBeginTime.hour,
                                fileBeans.get(0).fileBeginTime.minute,
                                fileBeans.get(0).fileBeginTime.second,
                                fileBeans.get(0).fileBeginTime.millisecond);
                        List<VideoInfo> videoInfos = new ArrayList<>();
                        videoInfos.add(new VideoInfo(new Date(Long.parseLong(DateToStringUtils.date2TimeStamp(replayTime.substring(0, replayTime.lastIndexOf(":")), "yyyy:MM:dd HH:mm:ss"))), new Date(Long.parseLong(DateToStringUtils.date2TimeStamp(replayTime.substring(0, replayTime.lastIndexOf(":")), "yyyy:MM:dd HH:mm:ss")) + 60 * 60 * 1000)));
                        videoLineView.setVideoInfos(videoInfos);
                        videoLineView.setAutoRun(true);
                    });
                } else {
                    // An empty or null result switches play and pause back to live. Only the first
                    // result also sets the calendar label to today's date.
                    isHaveReplay = false;
                    if (firstEnterReplay) {
                        runOnUiThread(() -> {
                            showToast("找不到回放,跳转至实时直播");
                            tvCalendar.setText(DateToStringUtils.timeStamp2Date(new Date().getTime(), "yyyy-MM-dd"));
                        });

                    } else {
                        runOnUiThread(() -> showToast("找不到回放"));
                    }
                }
                // Cleared after any result, found or not, so later connect-state-3 events no
                // longer query on their own.
                firstEnterReplay = false;
            }

            @Override
            public void onReplayProgress(int year, int month, int day, int hour, int minute, int second) {
                String result = " " + year + " " + month + " " + day + " " + hour + " " + minute + " " + second;

            }

            @Override
            public void onReplaySate(boolean state) {

            }
        });
        JMF1Manager.getInstance().setDeleteFileListener((fileFail, fileSuccess) -> {
            if (fileSuccess != null) {
                for (int success : fileSuccess) {
                    String result = success + "";
                }
            }
            if (fileFail != null) {
                for (String fail : fileFail) {
                    String result = fail + "";
                }
            }
        });

        initView();
    }

    /**
     * Connect state 2 shows the loading dialog once. State 3 closes it, and on a replay page it
     * queries from eight hours before the intent's replayTime up to that time. Because
     * firstEnterReplay is cleared only when a result arrives, another state 3 before then queries
     * again.
     */
    private void setStatusListener() {
        JMF1Manager.getInstance().setStateListener(new StateListener() {
            @Override
            public void onWifiState(int state) {
            }

            @Override
            public void onPlayTypeChange(final int playStream) {
            }

            @Override
            public void onConnectState(final int state) {
                if (state == 2 && firstEnter) {
                    showProgressDialog("加载中");
                    firstEnter = false;
                }
                if (state == 3) {
                    closeProgressDialog();
                    if (replayTime != null && firstEnterReplay) {
                        String date = DateToStringUtils.timeStamp2Date(Long.parseLong(replayTime) - 8 * 3600 * 1000, null);
                        // The calendar label shows the date part of the query's start, which is
                        // eight hours before replayTime.
                        tvCalendar.setText(date.split(" ")[0]);
                        queryReplay(date, DateToStringUtils.timeStamp2Date(Long.parseLong(replayTime), null));
                    }
                }
            }

            @Override
            public void onImageShot(String path) {
                ToastUtil.showToast("截图成功");
            }
        });
    }

    /**
     * Refuses while a download is running. Otherwise it queues the photos and, because the photo
     * map is not empty, posts the video queueing three seconds later with 0 as the first argument.
     */
    private void startDownload() {
        JMF1Manager.getInstance().connDevice(this, null);

        if (JJCarCamera.getInstance().isDownloading()) {
            showToast("有文件在下载中");
            return;
        }

        SparseArray<String> downloadVideoFileMap = new SparseArray<>();
        downloadVideoFileMap.clear();
        SparseArray<String> downloadPhotoFileMap = new SparseArray<>();
        downloadPhotoFileMap.clear();
        downloadPhotoFileMap.put(0, "20210208-113222-107571-0.jpg");
        downloadPhotoFileMap.put(1, "20210208-113223-927274-0.jpg");
        JJCarCamera.getInstance().downloadPhotoList(downloadPhotoFileMap);
        downloadVideoFileMap.put(0, "20210208-112839-548541-0.mp4");
        downloadVideoFileMap.put(1, "19700101-080001-897205-0.mp4");
        Runnable downloadVideos = () -> JJCarCamera.getInstance().downloadList(0, downloadVideoFileMap);
        if (downloadPhotoFileMap.size() > 0) {
            frame.postDelayed(downloadVideos, 3 * 1000);
        } else {
            downloadVideos.run();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback starts on every resume and stops in onStop, so the stream runs only while the
        // screen is visible.
        JMF1Manager.getInstance().startPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JMF1Manager.getInstance().stopPlay();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity. The manager is released last.
        if (disconnectWifiDialog != null) {
            disconnectWifiDialog.dismiss();
        }
        super.onDestroy();
        JMF1Manager.getInstance().onDestroy();
    }

    // Leaves the device's wifi; from Android 10 on the user has to do it in the system settings
    private void backToFlowLive(String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.disconnect();
            F1SkipPageBean f1SkipPageBean = new F1SkipPageBean();
            f1SkipPageBean.onWillSkipF1 = action;
            JMF1.bridgeModule.success(f1SkipPageBean);
            finish();
        }
    }

    /**
     * The flag tells the dialog whether the system is Android 10 or later. Touches outside cannot
     * cancel it, so the user must choose, and confirming calls disConnectWifi.
     */
    private void showDisconnectWifiDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            disconnectWifiDialog = new DisconnectWifiDialog(this, true);
        } else {
            disconnectWifiDialog = new DisconnectWifiDialog(this, false);
        }
        disconnectWifiDialog.setCanceledOnTouchOutside(false);
        disconnectWifiDialog.setDisConnectWifiListener(this);
        disconnectWifiDialog.show();
    }

    @Override
    public void disConnectWifi() {
        // Leaving after a wifi disconnect always reports "home", not pageSource.
        backToFlowLive("home");
    }

    /**
     * Pairs with setWindowUI: these fullscreen and translucent-navigation flags are set for
     * landscape and cleared for portrait.
     */
    protected void setSystemUI() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    private void setWindowUI() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape only rotates to portrait and consumes the key. In portrait it applies
        // the same wifi check as the menu button and consumes the key. Any other orientation
        // finishes the activity and still passes the key to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if ((wifiInfo.getSSID().equalsIgnoreCase("\"" + wifiName + "\"")) && wifiManager.isWifiEnabled()) {
                    showDisconnectWifiDialog();
                } else {
                    F1SkipPageBean f1SkipPageBean = new F1SkipPageBean();
                    f1SkipPageBean.onWillSkipF1 = pageSource;
                    JMF1.bridgeModule.success(f1SkipPageBean);
                    finish();
                }
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
