/*
 * Lazy singleton that wraps the default EventBus. Each post method builds a fresh model, fills in
 * its fields and posts it, so only subscribers registered for that model class receive it.
 * getInstance returns the raw type, so T is not checked at the call site.
 */
package com.fennovel.jmsmartappletengine.eventbus;

import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

public class JMEventBus<T> {
    private static JMEventBus instance;

    /**
     * The instance is created on the first call and then reused.
     */
    public static JMEventBus getInstance() {
        if (instance==null){
            instance = new JMEventBus();
        }
        return instance;
    }

    public void postEventBus(String tag, T data){
        EventBusModel eventBus = new EventBusModel();
        eventBus.tag =tag;
        eventBus.data=data;
        EventBus.getDefault().post(eventBus);
    }

    /**
     * Posts an EventBusLifeModel, which EventBusModel subscribers do not receive.
     */
    public void postLiftEventBus(String tag, T data){
        EventBusLifeModel eventBus = new EventBusLifeModel();
        eventBus.tag =tag;
        eventBus.data=data;
        EventBus.getDefault().post(eventBus);
    }


    public void postResultEventBus(int requestCode,int  result,Intent data){
        EventBusResultModel eventBus = new EventBusResultModel();
        eventBus.requestCode =requestCode;
        eventBus.data=data;
        eventBus.resultCode = result;
        EventBus.getDefault().post(eventBus);
    }

    /**
     * Same as the two-argument form, but also sets type so that subscribers can tell events with
     * one tag apart.
     */
    public void postEventBus(String tag, T data, int type){
        EventBusModel eventBus = new EventBusModel();
        eventBus.tag =tag;
        eventBus.data=data;
        eventBus.type=type;
        EventBus.getDefault().post(eventBus);
    }
}
