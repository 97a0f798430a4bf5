/*
 * Shared constants: string tags that name page actions and lifecycle events, and five distinct
 * integer request codes from 100 to 104.
 */
package com.fennovel.jmsmartappletengine;

public class Constant
{
    /**
     * 新页面
     */
    public static String NEW_PAGE = "new_page";
    /**
     * 返回主页
     */
    public static String TO_HOME = "to_home";
    /**
     * 选择视图库
     */
    public static String TO_F1Video = "to_f1Video";
    /**
     * 选择相册
     */
    public static String TO_F1Album = "to_f1Album";
    /**
     * Tag that JMApi.exitSmallApp posts on the event bus, with the raw argument string as the
     * data.
     */
    public static String CLOSE_PAGE = "close_page";
    /**
     * 回退
     */
    public static String BACK = "back";
    public static String EVENT_TAG_RESUME = "event_tag_resume";
    public static String EVENT_TAG_PAUSE = "event_tag_pause";
    public static String EVENT_TAG_DESTROY = "event_tag_destroy";
    public static String EVENT_TAG_ACTIVITY_RESULT = "event_tag_activity_result";
    /**
     * Each request code is distinct, so a returned result can be matched to the request that
     * started it.
     */
    public static final int REQUEST_SELECT_CONTACT = 100;// 请求联系人
    public static final int REQUEST_SETTING = 101;
    public static final int REQUEST_CHOOSE_VIDEO = 102;// 点播视频
    public static final int REQUEST_CHOOSE_IMAGE = 103;// 点播图片
    public static final int REQUEST_BLUE_OPEN = 104;// 打开蓝牙
}
