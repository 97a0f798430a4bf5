package com.fennovel.jmsmartappletengine.fun;

public interface FunProcessCallBack {
    /**
     * 下载进度，上传进度
     * @param busiType
     * @param recvData
     */
    void process(String busiType, Object recvData);

    /**
     * 下载完成  上传
     * @param busiType
     * @param recvData
     */
    void done(String busiType, Object recvData);

    /**
     * 开始 下载，上传
     *
     * @param busiType
     * @param recvData
     */
    void status(String busiType, Object recvData);

    /**
     * 失败
     * @param busiType
     * @param recvData
     */
    void failure(String busiType, Object recvData);
}
