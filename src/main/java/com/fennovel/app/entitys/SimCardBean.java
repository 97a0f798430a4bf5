/*
 * Holds a device's SIM card details together with the card type and the operator service hotline,
 * exposed through plain getters and setters. The card details sit in the inner SimInfo, whose
 * fields, including the activation and expiration dates, are all kept as raw strings with no
 * parsing or checks.
 */
package com.fennovel.app.entitys;

public class SimCardBean {

    /**
     * Null until setSimInfo is called, so callers must check it before reading card details.
     */
    private SimInfo simInfo;
    private String serviceTel;
    private String simType;

    public SimInfo getSimInfo() {
        return simInfo;
    }

    public void setSimInfo(SimInfo simInfo) {
        this.simInfo = simInfo;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public String getSimType() {
        return simType;
    }

    public void setSimType(String simType) {
        this.simType = simType;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing SimCardBean, and
     * outside code must create it as bean.new SimInfo().
     */
    public class SimInfo {

        private String accountId;
        /**
         * Stored as plain strings; nothing in this class parses or compares them.
         */
        private String activationDate;
        private String cardCode;
        private String expirationDate;
        private String iccid;
        private String icremainFlowid;
        private String key;
        private String simNo;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getActivationDate() {
            return activationDate;
        }

        public void setActivationDate(String activationDate) {
            this.activationDate = activationDate;
        }

        public String getCardCode() {
            return cardCode;
        }

        public void setCardCode(String cardCode) {
            this.cardCode = cardCode;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
        }

        public String getIccid() {
            return iccid;
        }

        public void setIccid(String iccid) {
            this.iccid = iccid;
        }

        public String getIcremainFlowid() {
            return icremainFlowid;
        }

        public void setIcremainFlowid(String icremainFlowid) {
            this.icremainFlowid = icremainFlowid;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getSimNo() {
            return simNo;
        }

        public void setSimNo(String simNo) {
            this.simNo = simNo;
        }
    }
}
