package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import server.Backend;

/** The list tab against the backend stand-in: its tabs count the account's devices, its groups theirs. */
@Config(application = MainApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {
    private Backend backend;
    private EventBusModel signInReply;

    @Before
    public void setUp() throws Exception {
        // The process is running, as SplashActivity marks it on every start.
        MainApplication.APP_STATUS = MainApplication.APP_STATUS_NORMAL;
        backend = Backend.start(0);
        Constant.setServer(backend.url());
        OkHttp3Utils.clearSession();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    public void onEventMainThread(EventBusModel model) {
        if (C.message.getSuccessFlag("reg_login").equals(model.flag)) signInReply = model;
    }

    private void waitUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listTabShowsTheGroupsWithTheirDeviceCounts() throws Exception {
        // Signed in as the app signs in (reg_login with the DES-encrypted account and password).
        EventBus.getDefault().register(this);
        Des des = new Des("DES_KEY_PLACEHOLDER");
        ServiceProcessProxy.getInstance().Method("reg_login", des.encrypt("dealer"), des.encrypt("Dealer888"));
        waitUntil(() -> signInReply != null);
        EventBus.getDefault().unregister(this);
        GlobalData.setUser((UserInfo) signInReply.getData().getData());

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ListFragment list = new ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The "all" page loads the groups when it shows; its reply writes the counts into the tabs.
        waitUntil(() -> "All (6)".equals(text(list.requireView(), R.id.tv_tab_all)));

        assertEquals("Online (3)", text(list.requireView(), R.id.tv_tab_online));
        assertEquals("Offline (2)", text(list.requireView(), R.id.tv_tab_offline));
        assertEquals("Inactive (1)", text(list.requireView(), R.id.tv_tab_active));

        ListItemFragmentAll found = null;
        for (Fragment f : list.getChildFragmentManager().getFragments()) {
            if (f instanceof ListItemFragmentAll) found = (ListItemFragmentAll) f;
        }
        ListItemFragmentAll all = found;
        assertEquals(3, all.mAdapter.getGroupCount());
        View group0 = all.mAdapter.getGroupView(0, true, null, all.mRefreshView.getRefreshableView());
        assertEquals("Default group", text(group0, R.id.tv_groupname));
        assertEquals("(3)", text(group0, R.id.tv_total));
        View group1 = all.mAdapter.getGroupView(1, false, null, all.mRefreshView.getRefreshableView());
        assertEquals("Trucks", text(group1, R.id.tv_groupname));
        assertEquals("(2)", text(group1, R.id.tv_total));
        // The sub-account's group comes with the account's own.
        View group2 = all.mAdapter.getGroupView(2, false, null, all.mRefreshView.getRefreshableView());
        assertEquals("Default group", text(group2, R.id.tv_groupname));
        assertEquals("(1)", text(group2, R.id.tv_total));
        // The first group opens with its devices from the same reply.
        assertTrue(all.mRefreshView.getRefreshableView().isGroupExpanded(0));
        assertEquals(3, all.mAdapter.getChildrenCount(0));

        // Another group fetches its devices the first time it is opened, each group its own even
        // when a second is opened before the first answers.
        ExpandableListView listView = all.mRefreshView.getRefreshableView();
        assertEquals(0, all.mAdapter.getChildrenCount(1));
        listView.performItemClick(group1, listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        listView.performItemClick(group2, listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 2);
        waitUntil(() -> all.mAdapter.getChildrenCount(1) == 2 && all.mAdapter.getChildrenCount(2) == 1);
        assertTrue(listView.isGroupExpanded(1));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
