package com.fennovel.map.listener;

/** A reverse-geocoding answer: the address, and the key of the request (its "lat,lng" text). */
public interface OnGetAddressCallback {
    void onGetAddress(String address, String key);
}
