/*
 * Requests Android runtime permissions for a support Fragment. It reports the outcome by calling,
 * via reflection, the fragment's public methods annotated with OnMPermissionGranted,
 * OnMPermissionDenied or OnMPermissionNeverAskAgain whose value equals the request code. Callers
 * chain with, addRequestCode and permissions, then call request. The fragment must pass its
 * onRequestPermissionsResult to the static method here so results reach the annotated methods.
 */
package com.example.administrator.tiaojiezaixian.voiceandvideo;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MPermission {
    private final Fragment fragment;
    /**
     * Stays 0 unless addRequestCode is called; handlers are matched against this value.
     */
    private int requestCode;
    /**
     * Must be set through permissions before request, because getDeniedPermissions iterates this
     * array.
     */
    private String[] permissions;

    private MPermission(Fragment fragment) {
        this.fragment = fragment;
    }

    public static MPermission with(Fragment fragment) {
        return new MPermission(fragment);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> denied = getDeniedPermissions(fragment, permissions);
        // When everything is already granted, the granted handler runs at once and no system
        // dialog appears.
        if (denied.isEmpty()) {
            invoke(fragment, OnMPermissionGranted.class, requestCode);
        } else {
            // Only the still-denied subset is requested; the result arrives later through the
            // fragment's onRequestPermissionsResult.
            fragment.requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Fragment target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            invoke(target, OnMPermissionGranted.class, requestCode);
        } else {
            // Re-checks the refused permissions: any for which no rationale may be shown counts as
            // never-ask-again.
            boolean neverAskAgain = !getNeverAskAgainPermissions(target, denied.toArray(new String[denied.size()])).isEmpty();
            // The never-ask-again handler is tried first; if none matches the code, the denied
            // handler runs instead. For code 100, that is OnMPermissionNeverAskAgain(100) if
            // present, otherwise OnMPermissionDenied(100).
            if (!neverAskAgain || !invoke(target, OnMPermissionNeverAskAgain.class, requestCode)) {
                invoke(target, OnMPermissionDenied.class, requestCode);
            }
        }
    }

    public static List<String> getDeniedPermissions(Fragment fragment, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static List<String> getDeniedPermissionsWithoutNeverAskAgain(Fragment fragment, String[] permissions) {
        List<String> denied = getDeniedPermissions(fragment, permissions);
        // Leaves only denied permissions for which a rationale can still be shown.
        denied.removeAll(getNeverAskAgainPermissions(fragment, permissions));
        return denied;
    }

    public static List<String> getNeverAskAgainPermissions(Fragment fragment, String[] permissions) {
        List<String> never = new ArrayList<>();
        for (String permission : getDeniedPermissions(fragment, permissions)) {
            // shouldShowRequestPermissionRationale is also false for a permission never requested
            // before, so such a permission is listed here too.
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                never.add(permission);
            }
        }
        return never;
    }

    private static boolean invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        // getMethods lists only public methods, inherited ones included, so handlers must be
        // public. Only the first match is called, and the method order is unspecified.
        for (Method method : target.getClass().getMethods()) {
            Annotation annotation = method.getAnnotation(type);
            if (annotation != null && requestCode == codeOf(annotation)) {
                try {
                    // Called with no arguments, so handlers must take none; any failure, including
                    // one thrown inside the handler, is rethrown wrapped in a RuntimeException.
                    method.invoke(target);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return true;
            }
        }
        return false;
    }

    private static int codeOf(Annotation annotation) {
        if (annotation instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) annotation).value();
        } else if (annotation instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) annotation).value();
        }
        // Any other annotation is cast to OnMPermissionNeverAskAgain; invoke only passes in these
        // three types.
        return ((OnMPermissionNeverAskAgain) annotation).value();
    }
}
