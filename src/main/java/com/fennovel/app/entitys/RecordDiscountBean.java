/*
 * Reply of QueryRecordDiscount: a device's recording minutes left, the packages for sale
 * (recordList) and the packages bought (stockList). Serializable so the detail screen gets it whole.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

public class RecordDiscountBean implements Serializable {
    private String imei;
    private String deviceName;
    private String remainTimeSum;
    private String totalTimeSum;
    private List<RecordBean> recordList;
    private List<StockBean> stockList;

    public String getImei() {
        return imei;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRemainTimeSum() {
        return remainTimeSum;
    }

    public String getTotalTimeSum() {
        return totalTimeSum;
    }

    public List<RecordBean> getRecordList() {
        return recordList;
    }

    public List<StockBean> getStockList() {
        return stockList;
    }

    /** A package for sale: num minutes for payMoney yuan. */
    public static class RecordBean implements Serializable {
        private String productName;
        private String payMoney;
        private String num;

        public String getProductName() {
            return productName;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public String getNum() {
            return num;
        }
    }

    /** A package bought, valid until validDate (yyyy-MM-dd HH:mm:ss). */
    public static class StockBean implements Serializable {
        private String name;
        private String validDate;
        private String remainTime;
        private String totalTime;

        public String getName() {
            return name;
        }

        public String getValidDate() {
            return validDate;
        }

        public String getRemainTime() {
            return remainTime;
        }

        public String getTotalTime() {
            return totalTime;
        }
    }
}
