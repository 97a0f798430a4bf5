/*
 * Account switch, opened for a result by the home map's account button (HomeFragment) for an
 * account with sub-accounts. It lists the signed-in account and its sub-accounts (GetSubUserList);
 * picking one makes it the account whose devices the home map fetches (GlobalData's user id, which
 * GetCarList sends, and name, which titles a home map built later) and returns
 * HomeFragment.RESULTCODE with its name as extra "nickname". Going back returns no result, which
 * leaves the home map as it was.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class SwitchUserActivity extends BaseActivity {
    private final List<UserInfo> mUsers = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            UserInfo user = mUsers.get(position);
            GlobalData.getUser().id = user.id;
            GlobalData.getUser().name = user.name;
            setResult(HomeFragment.RESULTCODE, new Intent().putExtra("nickname", user.name));
            finish();
        });
        setContentView(list);
        mSProxy.Method("GetSubUserList");
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.switch_account));
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetSubUserList")) && eventBusModel.getCode() == 0
                && eventBusModel.getData().getData() != null) {
            for (UserInfo user : (List<UserInfo>) eventBusModel.getData().getData()) {
                mUsers.add(user);
                mAdapter.add(user.name);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
