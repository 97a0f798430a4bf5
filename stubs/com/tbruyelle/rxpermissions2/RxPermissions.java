/*
 * Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2, not served by Maven Central): real
 * runtime permission requests. Permissions already granted answer at once; the others are asked
 * for together through a headless fragment added to the activity or fragment given, and each
 * answer arrives as a Permission when the system reports the result.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";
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

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity != null ? activity : fragment.requireContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(p -> p.granted).toObservable();
    }

    public Observable<Permission> requestEach(String... permissions) {
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> ask = new ArrayList<>();
        RxPermissionsFragment headless = null;
        for (String p : permissions) {
            if (isGranted(p)) {
                answers.add(Observable.just(new Permission(p, true, false)));
                continue;
            }
            if (headless == null) headless = headless();
            PublishSubject<Permission> subject = headless.subjects.get(p);
            if (subject == null) {
                subject = PublishSubject.create();
                headless.subjects.put(p, subject);
                ask.add(p);
            }
            answers.add(subject);
        }
        if (!ask.isEmpty()) headless.requestPermissions(ask.toArray(new String[0]), RxPermissionsFragment.REQUEST_CODE);
        return Observable.merge(answers);
    }

    private RxPermissionsFragment headless() {
        FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        RxPermissionsFragment f = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new RxPermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        return f;
    }
}
