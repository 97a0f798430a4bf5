/*
 * Describes one characteristic for a reply: its UUID plus a nested Property holding four flags for
 * read, write, notify and indicate support. A caller builds a Property, sets its flags and
 * attaches it with setProperties; toString prints the nested Property through its own toString.
 */
package com.fennovel.jmsmartappletengine.api.ble.bean;

public class BleCharacteristicGetCallJs {
    /**
     * 特征值对应的UUID
     */
    private String uuid;
    /**
     * 该特征值支持的操作类型
     */
    private Property properties;

    public Property getProperties() {
        return properties;
    }

    public String getUuid() {
        return uuid;
    }

    public void setProperties(Property properties) {
        this.properties = properties;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // The printed label reads BleCharacteristicCallJs, so search logs for that text rather
        // than the class name.
        return "BleCharacteristicCallJs{" +
                "uuid='" + uuid + '\'' +
                ", properties=" + properties +
                '}';
    }

    /**
     * Static nested class, so a Property can be created without an outer instance; all four flags
     * are false until set.
     */
    public static class Property {

        public boolean isIndicate() {
            return indicate;
        }

        public boolean isNotify() {
            return notify;
        }

        public boolean isRead() {
            return read;
        }

        public boolean isWrite() {
            return write;
        }

        public void setIndicate(boolean indicate) {
            this.indicate = indicate;
        }

        public void setNotify(boolean notify) {
            this.notify = notify;
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        public void setWrite(boolean write) {
            this.write = write;
        }

        /**
         * 该特征值是否支持 read 操作
         */
        private boolean read;

        /**
         * 该特征值是否支持 write 操作
         */
        private boolean write;

        /**
         * 该特征值是否支持 notify 操作
         */
        private boolean notify;

        /**
         * 该特征值是否支持 indicate 操作
         */
        private boolean indicate;

        @Override
        public String toString() {
            // Prints read, write, notify and indicate in that order, for example
            // Property{read=true, write=false, notify=true, indicate=false}.
            return "Property{" +
                    "read=" + read +
                    ", write=" + write +
                    ", notify=" + notify +
                    ", indicate=" + indicate +
                    '}';
        }
    }
}
