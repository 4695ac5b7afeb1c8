/*
 * Interface for anything that can hand back an Activity through getActivity.
 */
package app.tags;

import android.app.Activity;

/**
 * activity提供者
 */
public interface ActivityProvider {
    Activity getActivity();
}
