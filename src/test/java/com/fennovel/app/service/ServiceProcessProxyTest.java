package com.fennovel.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import server.Backend;

/** Calls go through the proxy to the backend stand-in and come back as EventBusModel posts. */
@RunWith(RobolectricTestRunner.class)
public class ServiceProcessProxyTest {
    private final BlockingQueue<EventBusModel> posted = new LinkedBlockingQueue<>();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        Constant.setServer(backend.url());
        OkHttp3Utils.clearSession();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    public void onEvent(EventBusModel model) {
        posted.add(model);
    }

    private EventBusModel login(String password) throws Exception {
        Des des = new Des("DES_KEY_PLACEHOLDER");
        ServiceProcessProxy.getInstance().Method("reg_login", des.encrypt("dealer"), des.encrypt(password));
        return posted.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void signInPostsTheUserToTheCaller() throws Exception {
        EventBusModel model = login("Dealer888");
        assertEquals(C.message.getSuccessFlag("reg_login"), model.flag);
        assertEquals("ServiceProcessProxyTest.login", model.caller);
        PackageModel reply = model.getData();
        assertEquals(0, reply.code);
        UserInfo user = (UserInfo) reply.getData();
        assertEquals("1001", user.id);
        assertEquals("Fleet Dealer", user.name);

        // The session the sign-in opened carries the next call.
        ServiceProcessProxy.getInstance().Method("GetOrganizeForDevList", "all", user.id, "");
        assertEquals(0, posted.poll(10, TimeUnit.SECONDS).getCode());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        PackageModel reply = login("nope").getData();
        assertEquals(1002, reply.code);
        assertTrue(reply.isNullRecord);
    }

    @Test
    public void expiredSessionPostsRelogin() throws Exception {
        login("Dealer888");
        backend.expireSessions();
        ServiceProcessProxy.getInstance().Method("GetConfigure", "1001");
        EventBusModel model = posted.poll(10, TimeUnit.SECONDS);
        assertEquals(C.message.getSuccessFlag("GetConfigure"), model.flag);
        assertEquals("relogin_erro", model.json);
    }
}
