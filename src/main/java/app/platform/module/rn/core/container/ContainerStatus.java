package app.platform.module.rn.core.container;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.ui.util.ActivityStack;

/**
 * Whether an RN container shows. A container key is the hash code of the container activity, or
 * of the fragment for a split-bundle fragment: it shows when it is the top activity, or a visible
 * fragment of it.
 */
public enum ContainerStatus {
    VISIBLE,
    HIDDEN;

    public static ContainerStatus visible() {
        return VISIBLE;
    }

    public static ContainerStatus of(Integer containerKey) {
        Activity top = ActivityStack.getTopActivity();
        if (containerKey == null || top == null || top.isFinishing()) {
            return HIDDEN;
        }
        if (top.hashCode() == containerKey) {
            return VISIBLE;
        }
        if (top instanceof FragmentActivity) {
            Fragment fragment = find(((FragmentActivity) top).getSupportFragmentManager().getFragments(), containerKey);
            if (fragment != null && fragment.isVisible()) {
                return VISIBLE;
            }
        }
        return HIDDEN;
    }

    private static Fragment find(List<Fragment> fragments, int key) {
        for (Fragment fragment : fragments) {
            if (fragment.hashCode() == key) {
                return fragment;
            }
            if (fragment.isAdded()) {
                Fragment child = find(fragment.getChildFragmentManager().getFragments(), key);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
