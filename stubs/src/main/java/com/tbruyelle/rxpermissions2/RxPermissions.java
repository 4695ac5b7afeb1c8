// Stand-in for RxPermissions (not served by Maven Central): runtime permission requests as an
// Observable. There is no system permission dialog on this host, so each permission is answered with
// its current grant state (which a test can set beforehand). Only the members this app calls.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private final Context context;

    public RxPermissions(FragmentActivity activity) {
        this.context = activity;
    }

    public RxPermissions(Fragment fragment) {
        this.context = fragment.requireContext();
    }

    /** Emits one Permission per name, in order. */
    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> answers = new ArrayList<>();
        for (String name : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
            answers.add(new Permission(name, granted));
        }
        return Observable.fromIterable(answers);
    }
}
