/*
 * Groups constant values as static fields of nested classes: SIM card type codes and identifiers,
 * card-lookup result keys, and a machine-type name.
 */
package com.fennovel.app.entitys;

public class DeviceInfo {

    public static class SIMTYPE {
        public static int CARD_DEFAULT = 0;
        public static String CARD_SIM = "1";

        public static int CARD_LIUXIN = 2;
        public static String CARD_CMP = "jimi";
        public static int CARD_YIDONG = 3;
        public static String CARD_MOBILE = "mobile";
        public static int CARD_SHANGTONG = 4;
        public static String CARD_ST = "st";

        public static String CARD_NOT_OBTAINED = "card_not_obtained";//目前没有该卡，暂不能查询
        public static String CARD_NOT_EXIST = "card_not_exist";//未存在的卡
        public static String CARD_CANCELED = "card_canceled";//已迁移等非营业号码

        public static String CARD_LX = "lx";
        public static String CARD_TUQIANG = "tuqiang";
    }

    public static class MCTYPE{
        public static String TYPE_G50= "G50";
    }

}
