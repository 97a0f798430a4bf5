/*
 * Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2, not served by Maven Central): real
 * runtime permission requests. It asks through the PictureSelector stand-in's RxPermissions on the
 * activity given (or the fragment's activity): permissions already granted answer at once, the
 * others are asked for together by a headless fragment, and each answer arrives as a Permission
 * when the system reports the result.
 */
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private com.luck.picture.lib.permissions.RxPermissions asker() {
        return new com.luck.picture.lib.permissions.RxPermissions(activity != null ? activity : fragment.requireActivity());
    }

    public boolean isGranted(String permission) {
        return asker().isGranted(permission);
    }

    public Observable<Boolean> request(String... permissions) {
        return asker().request(permissions);
    }

    public Observable<Permission> requestEach(String... permissions) {
        return asker().requestEach(permissions)
                .map(p -> new Permission(p.name, p.granted, p.shouldShowRequestPermissionRationale));
    }
}
