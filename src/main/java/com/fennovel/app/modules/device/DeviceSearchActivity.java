/*
 * Lets the user type a device search keyword, keeps up to ten distinct keywords as a per-user
 * history, and opens DeviceSearchResultActivity with the keyword. onCreate builds the views
 * through initView, and onResume reloads the history from a serialized file in the cache
 * directory. Every entry path (keyboard search key, search text, search button, history row) leads
 * into search. search updates mList, rewrites the file and starts the result screen. clearHistory
 * deletes the file and empties both the list and the adapter.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.HistroyAdapter;
import com.fennovel.app.utils.BuryingPointUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

@ContentView(R.layout.device_search_activity)
@SuppressLint("NonConstantResourceId")
public class DeviceSearchActivity extends BaseActivity {

    private EditText mEditText;
    /**
     * In-memory history, oldest first; search appends new keywords at the end, and onResume
     * replaces the list with the one read from mHistoryFile.
     */
    private ArrayList<String> mList = new ArrayList<String>();
    /**
     * Set in initView and named by the current user's id, so each user gets a separate history
     * file.
     */
    private File mHistoryFile;
    private HistroyAdapter mAdapter;
    /**
     * Footer row that clears history; it is made visible only when onResume loads a non-empty
     * history, and clearHistory hides it again.
     */
    private View mFooterView;
    private TextView tvSearch;

    @Override
    public void initNavigationBar() {
        // The screen draws its own back row.
        getNavigation().setVisibility(View.GONE);
    }

    public void clearHistory() {
        // Deleting the file keeps onResume from reloading the old entries: readObj then fails and
        // returns null, which leaves the footer hidden.
        if (mHistoryFile.exists()) mHistoryFile.delete();
        mList.clear();
        mFooterView.setVisibility(View.GONE);
        // The adapter gets a fresh empty list rather than mList; both are empty at this point, so
        // the display matches.
        mAdapter.setData(new ArrayList<String>());
        showToast(mLanguageUtil.getString("clean_history_succ"));
    }

    public void initView() {
        ListView listView = (ListView) findViewById(R.id.device_search_listview);
        mEditText = (EditText) findViewById(R.id.common_search_text);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        View statusView = findViewById(R.id.status_bar_view);
        mEditText.setHint(mLanguageUtil.getString("common_input_imei_five_or_name"));
        // The user id is read here as the file name, so the user must already be set when the
        // activity is created.
        mHistoryFile = new File(getCacheDir(), GlobalData.getUser().id);  //历史记录文件
        mAdapter = new HistroyAdapter(this);
        listView.setAdapter(mAdapter);
        // Keyword input is capped at 20 characters.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        //软键盘搜索键触发搜索
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = mEditText.getText().toString().trim();
                search(keyword);
            }
            // Returning false lets the editor still run its default action handling after the
            // search starts.
            return false;
        });

        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                BuryingPointUtils.onEvent(DeviceSearchActivity.this, "c_app_tqzx_dw_sbss_srsb");
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search text view is shown only while the field holds at least one character,
                // for example it is hidden again after the delete icon empties the field.
                if (s.toString().isEmpty()) tvSearch.setVisibility(View.GONE);
                else tvSearch.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvSearch.setOnClickListener(v -> {
            BuryingPointUtils.onEvent(DeviceSearchActivity.this, "c_app_tqzx_dw_sbss_sbssan");
            String keyword = mEditText.getText().toString().trim();
            search(keyword);
        });

        mFooterView = View.inflate(this, R.layout.clean_history_tv, null);
        ((TextView) mFooterView.findViewById(R.id.tv_clear_history)).setText(mLanguageUtil.getString("clean_history_recorder"));
        listView.addFooterView(mFooterView);    //添加清空历史记录FooterView
        listView.setFooterDividersEnabled(false);
        mFooterView.setOnClickListener(v -> {
            BuryingPointUtils.onEvent(DeviceSearchActivity.this, "c_app_tqzx_dw_sbss_qkan");
            clearHistory();
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            BuryingPointUtils.onEvent(DeviceSearchActivity.this, "c_app_tqzx_dw_sbss_lsjl");
            // Rows are indexed from the end of mList: with three entries, position 0 searches
            // mList.get(2) and position 2 searches mList.get(0).
            search(mList.get(mList.size() - 1 - position));
        });
        setStatusBarView(statusView);
    }

    @OnClick({R.id.common_search_back, R.id.common_search_button, R.id.common_delete_icon})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.common_delete_icon:
                mEditText.setText("");
                break;

            case R.id.common_search_back:
                BuryingPointUtils.onEvent(DeviceSearchActivity.this, "c_app_tqzx_dw_sbss_fhan");
                finish();
                break;
            case R.id.common_search_button:
                // Not trimmed here; search trims it itself before checking for an empty keyword.
                String keyword = mEditText.getText().toString();
                search(keyword);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // readObj returns null when the file is missing or does not hold an ArrayList; in that
        // case mList keeps its current contents and the footer is hidden. On success the file is
        // read a second time to take the list.
        if (readObj(mHistoryFile) != null) {
            mList = readObj(mHistoryFile);
            // An empty stored list leaves the footer in whatever visibility it already had.
            if (mList.size() > 0) mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
        mAdapter.setData(mList);
    }

    //读文件操作
    public ArrayList readObj(File historyFile) {
        // Stays null on any read or deserialization failure, including a missing file, so callers
        // treat null as no history. The cast below is unchecked: only the outer type is tested,
        // and the elements are taken to be the Strings written by writeObj.
        ArrayList<String> list = null;
        try (FileInputStream in = new FileInputStream(historyFile);
             ObjectInputStream stream = new ObjectInputStream(in)) {
            Object object = stream.readObject();
            if (object instanceof ArrayList) {
                list = (ArrayList<String>) object;
            } else {
                stream.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Hides the keyboard, rejects blank input with a toast, records the keyword in history and
     * opens the result screen.
     */
    public void search(String keyword) {
        //隐藏软键盘
        KeyBoardUtils.closeKeybord(mEditText, this);

        keyword = keyword.trim();
        // A keyword made only of spaces trims to length 0 and only shows the prompt toast; nothing
        // is saved or opened.
        if (keyword.length() == 0) {
            showToast(mLanguageUtil.getString("please_enter_search_content"));
            return;
        }
        // Duplicates are not moved: searching an existing keyword leaves its position in mList
        // unchanged.
        boolean isHave = false;
        for (String li : mList) {
            if (keyword.equals(li)) isHave = true;
        }
        if (!isHave) mList.add(keyword);
        // Drops the oldest entry to cap the history at ten. With ten stored, an eleventh new
        // keyword makes the size 11 and index 0 is removed. One removal is enough because each
        // call adds at most one entry.
        if (mList.size() > 10) mList.remove(0);
        // The whole list is rewritten on every search, repeated keywords included.
        writeObj(mList, mHistoryFile);

        Bundle bundle = new Bundle();
        bundle.putString("KeyWord", keyword);
        // Forwards the caller's type extra, defaulting to 2 when the launching intent has none.
        bundle.putInt("type", getIntent().getIntExtra("type", 2));
        startActivity(DeviceSearchResultActivity.class, bundle);
    }

    //写文件操作
    public void writeObj(ArrayList list, File historyFile) {
        // Serializes the entire list over the previous file contents; IO errors are only printed
        // and the in-memory list is kept.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(historyFile))) {
            out.writeObject(list);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
