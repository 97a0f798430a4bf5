// Stand-in for Xiaomi push's LoggerInterface: where the push SDK would write its log.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
