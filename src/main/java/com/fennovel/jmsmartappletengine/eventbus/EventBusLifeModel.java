/*
 * Generic event payload that JMEventBus.postLiftEventBus posts through EventBus. It carries a tag
 * to route on, data and result values, and assorted JSON, status, request/response and message
 * fields. EventBus delivers by class, so it reaches only subscribers of EventBusLifeModel, not
 * those of EventBusModel. getModel(json, cls) parses with a fresh Gson instance.
 */
package com.fennovel.jmsmartappletengine.eventbus;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * EventBus 事件传递模型
 *
 */
public class EventBusLifeModel<T> {

	/**
	 * 标签
	 */
	public String tag;
	/**
	 * 接受的json字符串
	 */
	public String json;
	/**
	 * json 对应的类
	 */
	public Type cls;
	/**
	 * 额外的数据
	 */
	public T data;
	/**
	 * 消息
	 */
	public String msg;
	public String state;
	public String requestData;
	public String responseData;
	public int code;

    public EventBusLifeModel() {
    }


    public T getData() {
		return data;
	}

	/**
	 * Returns result, the same as getResult, not data.
	 */
	public T getModel() {
		return result;
	}

	public Type getType() {
		Type superClass = getClass().getGenericSuperclass();
		if (!(superClass instanceof ParameterizedType)) {
			return Object.class;
		}
		ParameterizedType pt = (ParameterizedType) superClass;
		return pt.getActualTypeArguments()[0];
	}

	public void setData(T data) {
		this.data = data;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public T result;

	@Override
	public String toString() {
		// The text is labelled EventBusModel and leaves out result, type and event.
		return "EventBusModel{" +
				"tag='" + tag + '\'' +
				", json='" + json + '\'' +
				", cls=" + cls +
				", data=" + data +
				", msg='" + msg + '\'' +
				", state='" + state + '\'' +
				", requestData='" + requestData + '\'' +
				", responseData='" + responseData + '\'' +
				", code=" + code +
				'}';
	}

	/**
	 * The cast is unchecked: if cls does not match T, the ClassCastException appears only where
	 * the caller uses the value.
	 */
	public T getModel(String json, Class cls) {
		Gson gson = new Gson();
		return (T) gson.fromJson(json, cls);
	}

    public EventBusLifeModel(String msg) {
        this.msg = msg;
    }

    /**
     * Sets only type; tag, data and the other fields stay null or zero.
     */
    public EventBusLifeModel(int type) {
        this.type = type;
    }

    public int type;

    public Object event;

}
