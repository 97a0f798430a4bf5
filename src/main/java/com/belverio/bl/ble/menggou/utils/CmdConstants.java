/*
 * Holds the hex-string command frames sent to the device; most are rebuilt by resetCMD as a fixed
 * prefix, the current Token and a fixed tail. Token and CMD_SEND_GET_RETURN_CAR_RESON are shared
 * static state. setToken always rebuilds the frames, while setting the reason rebuilds them only
 * once a token exists. Until setToken runs, every rebuilt field stays null, so the token must be
 * set before those frames are read.
 */
package com.belverio.bl.ble.menggou.utils;

public class CmdConstants {

    /**
     * Replaceable through setCmdKey; resetCMD does not read it, so changing it leaves the built
     * frames untouched.
     */
    private static String CMD_KEY = "3A60432A5C01211F291E0F4E0C132825";

    public static String getCmdKey() {
        return CMD_KEY;
    }

    public static void setCmdKey(String cmdKey) {
        CMD_KEY = cmdKey;
    }

    public static String Token;
    /**
     * Does not depend on Token, so it is the one command frame usable before any token exists; it
     * is the same 32 hex characters as the sample block in AESUtils.testEncode.
     */
    public static String CMD_GET_TOKEN="060101012D1A683D48271A18316E471A";
    public static String CMD_SEND_OPEN_LOCK; //开锁
    public static String CMD_SEND_CLOSE_LOCK;//关锁
    public static String CMD_SEND_GET_LOCK_STATUS;//查询锁状态
    public static String CMD_SEND_GET_TAKE_CAR_STATUS;//查询取车状态
    public static String CMD_SEND_GET_RETURN_CAR_STATUS;//查询还车状态

    /**
     * Spliced into the return-car status frame right after the "050302" prefix; it is read only
     * when resetCMD runs.
     */
    public static String CMD_SEND_GET_RETURN_CAR_RESON="01";

    public static void setCmdSendGetReturnCarReson(String cmdSendGetReturnCarReson) {
        CMD_SEND_GET_RETURN_CAR_RESON = cmdSendGetReturnCarReson;
        // Without this guard, rebuilding before a token exists would splice the text "null" into
        // every frame, because Java string concatenation renders a null reference that way.
        if (Token != null) {
            resetCMD();
        }
    }

    public static String CMD_SEND_GET_CAR_WORK_MODE; //获取车辆工作模式
    public static String CMD_SEND_SET_CAR_WORK_MODE_01; //设置车辆工作模式01
    public static String CMD_SEND_SET_CAR_WORK_MODE_02; //设置车辆工作模式02
    public static String CMD_SEND_SET_CAR_WORK_MODE_03; //设置车辆工作模式03
    public static String CMD_SEND_SET_CAR_WORK_MODE_04; //设置车辆工作模式04
    public static String CMD_SEND_SET_CAR_WORK_MODE_05; //设置车辆工作模式05
    public static String CMD_SEND_SET_CAR_WORK_MODE_06; //设置车辆工作模式06
    public static String CMD_SEND_SET_CAR_WORK_MODE_07; //设置车辆工作模式07
    public static String CMD_SEND_SET_CAR_WORK_MODE_08; //设置车辆工作模式08
    public static String CMD_SEND_SET_CAR_WORK_MODE_09; //设置车辆工作模式09
    public static String CMD_SEND_GET_BATTERY; //获取电池电量
    public static String CMD_SEND_CHARGE_ENABLE; //设置准许充电
    public static String CMD_SEND_CHARGE_DISABLE; //设置拒绝充电
    public static String CMD_SEND_CHARGE_START; //开始充电
    public static String CMD_SEND_CHARGE_END; //停止充电
    public static String CMD_SEND_GET_MAC_ADDRESS; //获取车辆MAC地址
    public static String CMD_SEND_GET_IMEI; //获取IMEI


    public static String getToken() {
        return Token;
    }

    public static void setToken(String token) {
        Token = token;
        // The rebuild is unconditional, so passing null also yields frames containing the text
        // "null".
        resetCMD();
    }


    /**
     * Each frame wraps Token in 24 fixed hex characters. For example, if Token were "AABBCCDD",
     * the open-lock frame would be "05010101AABBCCDD1122334455667788", which is 32 characters, or
     * 16 bytes.
     */
    public static void resetCMD(){

        CMD_SEND_OPEN_LOCK="05010101"+Token+"1122334455667788"; //开锁
        CMD_SEND_CLOSE_LOCK="05010201"+Token+"1122334455667788";//关锁
        CMD_SEND_GET_LOCK_STATUS="05020101"+Token+"1122334455667788";//查询锁状态
        CMD_SEND_GET_TAKE_CAR_STATUS="05030101"+Token+"1122334455667788";//查询取车状态
        // The reason code replaces the fourth prefix byte, so a reason other than two hex
        // characters changes the frame length.
        CMD_SEND_GET_RETURN_CAR_STATUS="050302"+CMD_SEND_GET_RETURN_CAR_RESON+Token+"1122334455667788";//查询还车状态

        CMD_SEND_GET_CAR_WORK_MODE="05040101"+Token+"1122334455667788"; //获取车辆工作模式
        // Work-mode frames carry a five-byte prefix and a seven-byte tail. That keeps the same 24
        // fixed hex characters as the other frames.
        CMD_SEND_SET_CAR_WORK_MODE_01="0504020101"+Token+"11223344556677"; //设置车辆工作模式01
        CMD_SEND_SET_CAR_WORK_MODE_02="0504020102"+Token+"11223344556677"; //设置车辆工作模式02
        CMD_SEND_SET_CAR_WORK_MODE_03="0504020103"+Token+"11223344556677"; //设置车辆工作模式03
        CMD_SEND_SET_CAR_WORK_MODE_04="0504020104"+Token+"11223344556677"; //设置车辆工作模式04
        CMD_SEND_SET_CAR_WORK_MODE_05="0504020105"+Token+"11223344556677"; //设置车辆工作模式05
        CMD_SEND_SET_CAR_WORK_MODE_06="0504020106"+Token+"11223344556677"; //设置车辆工作模式06
        CMD_SEND_SET_CAR_WORK_MODE_07="0504020107"+Token+"11223344556677"; //设置车辆工作模式07
        CMD_SEND_SET_CAR_WORK_MODE_08="0504020108"+Token+"11223344556677"; //设置车辆工作模式08
        CMD_SEND_SET_CAR_WORK_MODE_09="0504020109"+Token+"11223344556677"; //设置车辆工作模式09
        CMD_SEND_GET_BATTERY="05050101"+Token+"1122334455667788"; //获取电池电量
        CMD_SEND_CHARGE_ENABLE="05060101"+Token+"1122334455667788"; //设置准许充电

        CMD_SEND_CHARGE_DISABLE="05060201"+Token+"1122334455667788"; //设置拒绝充电
        CMD_SEND_CHARGE_START="05060301"+Token+"1122334455667788"; //开始充电
        CMD_SEND_CHARGE_END="05060401"+Token+"1122334455667788"; //停止充电
        CMD_SEND_GET_MAC_ADDRESS="05070101"+Token+"1122334455667788"; //获取车辆MAC地址
        CMD_SEND_GET_IMEI="05080101"+Token+"1122334455667788"; //获取IMEI

    }
}
