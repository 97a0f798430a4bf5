/*
 * Holds the fields decoded from a JavaScript request body, which JMDevWifi reads to pick a command
 * branch and a scan filter.
 */
package com.fennovel.jmsmartappletengine.api.device.wifi;

import com.fennovel.jmsmartappletengine.api.bean.BaseFromJSBean;

public class BaseCommand extends BaseFromJSBean {

    private String command;
    private String data;
    /**
     * Zero makes scanning call setNotFilter(true); any other value passes false.
     */
    private int freqLevel;

    public String getCommand() {
        return command;
    }

    public String getData() {
        return data;
    }

    public int getFreqLevel() {
        return freqLevel;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFreqLevel(int freqLevel) {
        this.freqLevel = freqLevel;
    }

    @Override
    public String toString() {
        // Only command and data appear in the text; freqLevel is left out.
        return "BaseCommand{" +
                "command='" + command + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
