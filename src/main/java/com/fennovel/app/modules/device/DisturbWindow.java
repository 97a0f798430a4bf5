/*
 * Edits a do-not-disturb window and sends it to the server. The intent's "arg" string array holds
 * the settings: index 2 is the enable flag, where "0" means on, and indexes 3 and 4 are the start
 * and end times as "HH:00". The user picks hours from a list shown on demand, and each pick is
 * written straight into mArgs. Confirm sends the whole array as SetConfigure. A success reply
 * returns the edited array as the activity result and closes the window; a failure shows a toast.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.disturb_window)
public class DisturbWindow extends BaseActivity {

    @ViewInject(value = R.id.common_msg_notice1_cb)
    private CheckBox mCheckBox;

    @ViewInject(value = R.id.common_msg_time_tv1)
    private TextView mStartTime;

    @ViewInject(value = R.id.common_msg_time_tv2)
    private TextView mEndTime;

    /**
     * Settings array from the launching intent. onCreate reads it before initview, which indexes
     * up to 4, so it must hold at least five entries.
     */
    private String[] mArgs;

    /**
     * Both hour lists share positions: position 7 shows "7" and commits "07:00".
     */
    private ArrayList<String> mShowTimeList;
    private ArrayList<String> mCommitTimeList;
    private ArrayAdapter<String> mAdapter;

    @ViewInject(value = R.id.time_listview)
    private ListView mListview;

    @ViewInject(value = R.id.disturb_window_bottom_pop)
    private View mPopView;

    @ViewInject(value = R.id.confirm)
    Button btConfirm;
    @ViewInject(value = R.id.common_msg_end_tv)
    TextView tvEndTime;
    @ViewInject(value = R.id.common_msg_start_tv)
    TextView tvStartTime;
    @ViewInject(value = R.id.common_msg_notice1_tv)
    TextView tvNoDistub;
    @Override
    public void initNavigationBar() {

    }

    private void initview() {
        btConfirm.setText(mLanguageUtil.getString("common_ok"));
        tvEndTime.setText(mLanguageUtil.getString("common_ends_time_text"));
        tvStartTime.setText(mLanguageUtil.getString("common_start_time_text"));
        tvNoDistub.setText(mLanguageUtil.getString("common_distub_text"));
        mShowTimeList = new ArrayList<>();
        mCommitTimeList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            mShowTimeList.add(i+"");
        }
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                // Single-digit hours get a leading zero, so every commit value has the form HH:00.
                mCommitTimeList.add("0" + i + ":00");
            } else {
                mCommitTimeList.add(i + ":00");
            }
        }
        mCheckBox.setChecked(mArgs[2].equals("0"));

        // Converts the stored time to the display form: "08:00" becomes "08" then "8", "00:00"
        // becomes "0", and "10:00" stays "10".
        String start = mArgs[3].split(":")[0];
        if (start.startsWith("0") && start.length() == 2) {
            start = start.substring(1, 2);
        }
        String end = mArgs[4].split(":")[0];
        if (end.startsWith("0") && end.length() == 2) {
            end = end.substring(1, 2);
        }
        mStartTime.setText(start);
        mEndTime.setText(end);
        // An empty listener still makes the view clickable, so taps on it are taken by it rather
        // than passing to the views behind it.
        mPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @OnClick({2131296809, 2131298355, 2131296828, 2131296819, 2131296820})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.confirm:
                // The checkbox is written back in the same inverted form that initview read:
                // checked stores "0", unchecked stores "1".
                mArgs[2] = mCheckBox.isChecked() ? "0" : "1";
                mSProxy.Method("SetConfigure",mArgs);
                break;
            case R.id.common_msg_time_tv1:
                // The picker adapter is rebuilt on each tap. showPopup receives only the view
                // being edited, with the other argument null.
                mAdapter = new ArrayAdapter<String>(this, R.layout.spiner_style, mShowTimeList);
                showPopup(mStartTime,null);
                break;
            case R.id.common_msg_time_tv2:
                mAdapter = new ArrayAdapter<String>(this, R.layout.spiner_style, mShowTimeList);
                showPopup(null,mEndTime);
                break;
            case R.id.other_layout:
                // A tap here first closes an open hour list; only when the list is hidden does it
                // close the window.
                if (mListview.getVisibility()==View.GONE) {
                    finish();
                }else {
                    mListview.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mArgs = getIntent().getStringArrayExtra("arg");
        initview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //消息传递接收
    public void onEventMainThread(EventBusModel eventBusModel) {
        // On success the edited array goes back to the caller under "arg", the same key it came in
        // on.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("SetConfigure"))) {
            Intent intent = new Intent();
            intent.putExtra("arg", mArgs);
            setResult(RESULT_OK, intent);
            finish();
        }else if (eventBusModel.flag.equals(C.message.getFailureFlag("SetConfigure"))){
            showToast(mLanguageUtil.getString("set_fail"));
        }
    }

    /**
     * Shows the hour list and sends a pick to whichever of start or end is non-null; the item
     * listener is replaced on each call.
     */
    public void showPopup(TextView start, TextView end) {
        mListview.setVisibility(View.VISIBLE);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (start != null) {
                    // The commit form is saved into mArgs right away, before confirm is pressed,
                    // so the array keeps the edit even if SetConfigure fails.
                    mArgs[3] = mCommitTimeList.get(position);
                    start.setText(mShowTimeList.get(position));
                    mListview.setVisibility(View.GONE);
                }
                if (end != null) {
                    mArgs[4] = mCommitTimeList.get(position);
                    end.setText(mShowTimeList.get(position));
                    mListview.setVisibility(View.GONE);
                }
            }
        });
    }
}
