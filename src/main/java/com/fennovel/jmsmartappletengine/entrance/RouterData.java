/*
 * Parcelable holder for routing into a page: a routerName plus parameter objects for notice or
 * smart-service routes, as in the examples below. Each class writes its fields in writeToParcel
 * and reads them back in the same order in its Parcel constructor. Android calls the CREATOR field
 * to rebuild instances. RouterData's own parcel form carries routerName alone.
 */
package com.fennovel.jmsmartappletengine.entrance;

import android.os.Parcel;
import android.os.Parcelable;

public class RouterData  implements Parcelable {
    /**
     *
     * 智能客服专用
     * "routerName":"Route:\/\/page.SmartService","params":{"source":"首页","clickSource":"广告banner"}}
     *
     * 酒店通知专用
     * {"routerName":"route://page.Message","params":{"noticeType":"3"}}
     */
    public String routerName;

    /**
     * Matches the "params" object of the notice example, which holds noticeType.
     */
    public Params params;

    public static class Params implements Parcelable {
        public String noticeType;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A single string; the Parcel constructor reads it back as the only value.
            dest.writeString(this.noticeType);
        }

        public Params() {
        }

        protected Params(Parcel in) {
            this.noticeType = in.readString();
        }

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel source) {
                return new Params(source);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }

    /**
     * Holds source and clickSource from the smart-service example.
     */
    public SmartServiceParams smartServiceParams;

    public static class SmartServiceParams implements Parcelable{
        public String clickSource;
        public String source;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order, clickSource then source, must match the reads in the Parcel
            // constructor, or the two values come back swapped.
            dest.writeString(this.clickSource);
            dest.writeString(this.source);
        }

        public SmartServiceParams() {
        }

        protected SmartServiceParams(Parcel in) {
            this.clickSource = in.readString();
            this.source = in.readString();
        }

        public static final Creator<SmartServiceParams> CREATOR = new Creator<SmartServiceParams>() {
            @Override
            public SmartServiceParams createFromParcel(Parcel source) {
                return new SmartServiceParams(source);
            }

            @Override
            public SmartServiceParams[] newArray(int size) {
                return new SmartServiceParams[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one string, which the Parcel constructor reads back; params and
        // smartServiceParams are not part of this parcel form.
        dest.writeString(this.routerName);

    }

    public RouterData() {
    }

    protected RouterData(Parcel in) {
        this.routerName = in.readString();
    }

    /**
     * Android looks up this field by the exact name CREATOR when it unparcels a RouterData.
     */
    public static final Parcelable.Creator<RouterData> CREATOR = new Parcelable.Creator<RouterData>() {
        @Override
        public RouterData createFromParcel(Parcel source) {
            return new RouterData(source);
        }

        @Override
        public RouterData[] newArray(int size) {
            return new RouterData[size];
        }
    };


}
