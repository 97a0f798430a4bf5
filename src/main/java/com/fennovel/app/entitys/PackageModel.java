/*
 * The envelope of every server reply: code (0 = success), msg, data of the method's type, and the
 * total row count of paged lists. isNullRecord is set by EventBusModel.getData when data is empty.
 */
package com.fennovel.app.entitys;

public class PackageModel<T> {
    public int code = -1;
    public String msg;
    public T data;
    public String dataTotalRows = "";
    public boolean isNullRecord;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
