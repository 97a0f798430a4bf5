/*
 * Status codes for engine operations: negative values mean failure, while zero or positive
 * describe success or a device state. Opened equals Success (1), and Start, Stop, Closing and
 * Opening follow as 2 to 5, so a code of 1 reads as either success or opened.
 */
package com.fennovel.jmsmartappletengine.engine;

public class JMEngineStatusCode {
    //状态码 < 0 代表失败
    public final static int JME_StatusCode_UnKnown       = -1;
    public final static int JME_StatusCode_Failed        = -2;     //失败
    public final static int JME_StatusCode_OverTime      = -3;     //超时

    //状态码 >= 0 代表成功或状态
    public final static int JME_StatusCode_Success       = 1;     //执行成功
    public final static int JME_StatusCode_Closeed       = 0;     //已关闭
    public final static int JME_StatusCode_Opened        = JME_StatusCode_Success;     //已打开
    public final static int JME_StatusCode_Start         = JME_StatusCode_Success + 1;     //开始
    public final static int JME_StatusCode_Stop          = JME_StatusCode_Success + 2;     //停止
    public final static int JME_StatusCode_Closing       = JME_StatusCode_Success + 3;     //正在关闭
    public final static int JME_StatusCode_Opening       = JME_StatusCode_Success + 4;     //正在打开
}
