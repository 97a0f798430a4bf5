/*
 * Carries one page of plan orders between Android components through Parcel. The outer object
 * holds paging counters and a list of ResultBean orders. writeToParcel writes six ints and then
 * the list, and the Parcel constructor reads them back in that same order, using
 * ResultBean.CREATOR for each element. ResultBean does the same for its nineteen fields. Parcel
 * data carries no field names, so each writer and its reader must stay in matching order, or every
 * later value lands in the wrong field.
 */
package com.fennovel.app.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * des 套餐订单信息
 */

public class PhoneSmsOrder implements Parcelable {

    /**
     * The paging counters are stored as given; nothing here checks that they agree with each other
     * or with the size of result.
     */
    private int currentPage;
    private int endRow;
    private int pageSize;
    private int startRow;
    private int totalPage;
    private int totalRecord;

    /**
     * Null until setResult is called, but never null after unparceling, because the Parcel
     * constructor always assigns a new list.
     */
    private List<ResultBean> result;


    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getEndRow() {
        return endRow;
    }

    public void setEndRow(int endRow) {
        this.endRow = endRow;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getStartRow() {
        return startRow;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Static nested class, so an order entry exists without any enclosing PhoneSmsOrder. Its only
     * declared constructor reads a Parcel, so there is no public no-argument constructor.
     */
    public static class ResultBean implements Parcelable {
        private double commodityMoney;
        private String createdBy;
        private String creationDate;
        /**
         * Status and flag fields are plain ints; this class gives no meaning to their values.
         */
        private int deleteStatus;
        /**
         * Stored as a float and parceled with writeFloat/readFloat, while the money amounts beside
         * it are doubles.
         */
        private float discount;
        private double discountMoney;
        private int enabledFlag;
        private int month;
        private String orderNo;
        private int orderType;
        private double originalMoney;
        private String payDate;
        private double payMoney;
        private int payStatus;
        private int payType;
        private String productName;
        private int productNum;
        private int taxation;
        private String userId;

        /**
         * Reads in the order writeToParcel writes, which is not declaration order: month follows
         * payType, and userId, createdBy and productName come last. A new field must have its read
         * and its write inserted at the same position.
         */
        protected ResultBean(Parcel in) {
            commodityMoney = in.readDouble();
            creationDate = in.readString();
            deleteStatus = in.readInt();
            discount = in.readFloat();
            discountMoney = in.readDouble();
            enabledFlag = in.readInt();
            orderNo = in.readString();
            orderType = in.readInt();
            originalMoney = in.readDouble();
            payDate = in.readString();
            payMoney = in.readDouble();
            payStatus = in.readInt();
            payType = in.readInt();
            month = in.readInt();
            productNum = in.readInt();
            taxation = in.readInt();
            userId = in.readString();
            createdBy = in.readString();
            productName = in.readString();
        }

        /**
         * Used by readTypedList in the outer constructor to rebuild each list element, and by the
         * platform when a single ResultBean is unparceled.
         */
        public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
            @Override
            public ResultBean createFromParcel(Parcel in) {
                return new ResultBean(in);
            }

            @Override
            public ResultBean[] newArray(int size) {
                return new ResultBean[size];
            }
        };

        public double getCommodityMoney() {
            return commodityMoney;
        }

        public void setCommodityMoney(double commodityMoney) {
            this.commodityMoney = commodityMoney;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

        public int getDeleteStatus() {
            return deleteStatus;
        }

        public void setDeleteStatus(int deleteStatus) {
            this.deleteStatus = deleteStatus;
        }

        public float getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public double getDiscountMoney() {
            return discountMoney;
        }

        public void setDiscountMoney(double discountMoney) {
            this.discountMoney = discountMoney;
        }

        public int getEnabledFlag() {
            return enabledFlag;
        }

        public void setEnabledFlag(int enabledFlag) {
            this.enabledFlag = enabledFlag;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public double getOriginalMoney() {
            return originalMoney;
        }

        public void setOriginalMoney(double originalMoney) {
            this.originalMoney = originalMoney;
        }

        public String getPayDate() {
            return payDate;
        }

        public void setPayDate(String payDate) {
            this.payDate = payDate;
        }

        public double getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(double payMoney) {
            this.payMoney = payMoney;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public int getProductNum() {
            return productNum;
        }

        public void setProductNum(int productNum) {
            this.productNum = productNum;
        }

        public int getTaxation() {
            return taxation;
        }

        public void setTaxation(int taxation) {
            this.taxation = taxation;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Returns zero because nothing written here is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Strings may be null; Parcel writes and reads null strings, so a null productName
         * survives the round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(commodityMoney);
            dest.writeString(creationDate);
            dest.writeInt(deleteStatus);
            dest.writeFloat(discount);
            dest.writeDouble(discountMoney);
            dest.writeInt(enabledFlag);
            dest.writeString(orderNo);
            dest.writeInt(orderType);
            dest.writeDouble(originalMoney);
            dest.writeString(payDate);
            dest.writeDouble(payMoney);
            dest.writeInt(payStatus);
            dest.writeInt(payType);
            dest.writeInt(month);
            dest.writeInt(productNum);
            dest.writeInt(taxation);
            dest.writeString(userId);
            dest.writeString(createdBy);
            dest.writeString(productName);
        }
    }


    /**
     * This is the only declared constructor. It reads the six paging ints in declaration order,
     * then the typed list, mirroring writeToParcel.
     */
    protected PhoneSmsOrder(Parcel in) {
        currentPage = in.readInt();
        endRow = in.readInt();
        pageSize = in.readInt();
        startRow = in.readInt();
        totalPage = in.readInt();
        totalRecord = in.readInt();
        // The list is created here and readTypedList fills it in place, so result is never null
        // once this constructor returns.
        result = new ArrayList<>();
        // Each element is rebuilt through ResultBean.CREATOR, which calls the ResultBean Parcel
        // constructor.
        in.readTypedList(result, ResultBean.CREATOR);
    }

    /**
     * Android looks up this static CREATOR field to unparcel the type, for example when it is read
     * from an Intent extra or a Bundle.
     */
    public static final Creator<PhoneSmsOrder> CREATOR = new Creator<PhoneSmsOrder>() {
        @Override
        public PhoneSmsOrder createFromParcel(Parcel in) {
            return new PhoneSmsOrder(in);
        }

        @Override
        public PhoneSmsOrder[] newArray(int size) {
            return new PhoneSmsOrder[size];
        }
    };

    /**
     * Returns zero because neither this object nor its list holds file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: six ints, then the list.
        dest.writeInt(currentPage);
        dest.writeInt(endRow);
        dest.writeInt(pageSize);
        dest.writeInt(startRow);
        dest.writeInt(totalPage);
        dest.writeInt(totalRecord);
        // writeTypedList writes the element count and then calls each ResultBean's writeToParcel
        // in turn.
        dest.writeTypedList(result);
    }
}
