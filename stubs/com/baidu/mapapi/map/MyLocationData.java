// Stand-in for the Baidu map SDK's MyLocationData: the user's position shown by the
// my-location layer.
package com.baidu.mapapi.map;

public class MyLocationData {
    public final double latitude, longitude;

    MyLocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static class Builder {
        private double lat, lng;

        public Builder latitude(double lat) {
            this.lat = lat;
            return this;
        }

        public Builder longitude(double lng) {
            this.lng = lng;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(lat, lng);
        }
    }
}
