/*
 * Generic event payload posted through EventBus by JMEventBus.postEventBus. Subscribers such as
 * JMEAppletTestActivity match on tag and read data. Besides tag and data it holds result, JSON,
 * status and message fields, plus an int type set by the int constructor or the three-argument
 * post. getModel(json, cls) parses JSON with a fresh Gson instance.
 */
package com.fennovel.jmsmartappletengine.eventbus;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * EventBus 事件传递模型
 *
 */
public class EventBusModel<T> {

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
		// Leaves out result, type and event.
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
	 * The cast is unchecked: a cls that does not match T fails only where the caller uses the
	 * value.
	 */
	public T getModel(String json, Class cls) {
		Gson gson = new Gson();
		return (T) gson.fromJson(json, cls);
	}

	public EventBusModel(String msg) {
		this.msg = msg;
	}

	public EventBusModel(int type) {
		this.type = type;
	}

	public int type;

	public EventBusModel() {
	}

	public  Object event;

}
