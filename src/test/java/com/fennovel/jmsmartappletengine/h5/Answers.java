package com.fennovel.jmsmartappletengine.h5;

import com.fennovel.jmsmartappletengine.api.bean.PostResultBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Closeable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every answer the engine sends to the page while this is open, in order, as "callback json": for
 * calls that answer more than once (chunks, progress from a timer thread), where the page's last
 * loaded URL shows only the last answer.
 */
public class Answers implements Closeable {
    public final List<String> got = new CopyOnWriteArrayList<>();

    public Answers() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void on(PostResultBean answer) {
        got.add(answer.funcName + " " + answer.json);
    }

    @Override
    public void close() {
        EventBus.getDefault().unregister(this);
    }
}
