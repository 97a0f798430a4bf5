/*
 * Keeps navigation bar styling in two forms: the raw strings as received, and derived values (an
 * enum, a packed color int, a hidden flag) that views can use directly. Each setter writes the raw
 * string and then recomputes the matching derived values. Fields should be changed through the
 * setters so that both forms stay in step.
 */
package com.fennovel.jmsmartappletengine.engine.Module;

import android.graphics.Color;

/**
 * 导航栏样式
 */
public class JMENavConfig {

    /**
     * hide 隐藏导航栏
     * custom 自定义
     * 不填或者其他值 显示原生导航栏
     */
    public String navigationStyle;
    public String navigationBarBackgroundColor;

    public String navigationBarTextStyle;        ; // 导航栏文字颜色black(黑) 和 white(白)
    public String navigationBarTitleText;          //导航栏标题

    /**
     * 导航栏样式
     */
    public enum JMENavStyle {
        Hide,
        Default,
        Custom
    }
    public JMENavStyle navStyle = JMENavStyle.Default;
    //导航栏背景色
    public int barBackgroundColor;
    public JMENavBarTextStyle  barTextStyle;

    /**
     * 导航栏字色
     */
    public enum JMENavBarTextStyle{
        Black,
        White
    }

    public String barTitle;
    public int barTextColor  ;
    //标题字体大小
    public Double barTitleFont;

    public boolean isHideNavBar ;
    public JMENavConfig(){

        navigationStyle = "hide";
        navigationBarBackgroundColor = "#FFFFFF";
        navigationBarTextStyle = "#000000";
        navigationBarTitleText = "";
        navStyle = JMENavStyle.Hide;

        // Color.parseColor turns the hex string into a packed ARGB int.
        barBackgroundColor = Color.parseColor("#FFFFFF");
        barTextStyle = JMENavBarTextStyle.Black;
        barTitle = "";
        barTextColor = Color.rgb(48,48,48);
        barTitleFont = 18.0;
        isHideNavBar = true;
    }

    public void setNavigationBarBackgroundColor(String color){
        navigationBarBackgroundColor = color;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and by
        // then the raw field has already been updated.
        barBackgroundColor = Color.parseColor(color);
    }
    public void setNavigationBarTextStyle(String style){
        navigationBarTextStyle = style;
        // A null style keeps the previous derived values. Any non-null value other than exactly
        // "white", such as "black" or "White", gives black text as rgb(48,48,48).
        if (style != null) {
            if (style.equals("white")) {
                barTextStyle = JMENavBarTextStyle.White;
                barTextColor = Color.rgb(255,255,255);
            } else {
                barTextStyle = JMENavBarTextStyle.Black;
                barTextColor = Color.rgb(48,48,48);
            }
        }
    }
    public void setNavigationBarTitleText(String bTitleText){
        navigationBarTitleText = bTitleText;
        barTitle = bTitleText;
    }
    public void setNavigationStyle(String style){
        navigationStyle = style;
        if (style != null) {
            // Both "custom" and "hide" hide the native bar and any other non-null value shows it;
            // null leaves navStyle and isHideNavBar unchanged.
            if (style.equals("custom") || style.equals("hide")) {
                navStyle = JMENavStyle.Hide;
                isHideNavBar = true;
            } else {
                navStyle = JMENavStyle.Default;
                isHideNavBar = false;
            }
        }
    }
}
