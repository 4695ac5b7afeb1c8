/*
 * Looks up a string resource through the fragment's Resources; androidx Fragment.getResources
 * requires an attached context and throws IllegalStateException otherwise.
 */
package app.view.binding;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentResourcesKt {

    public static final String getFragmentString(Fragment str, int value) {
        Intrinsics.checkNotNullParameter(str, "$this$getStr");
        String string = str.getResources().getString(value);

        Intrinsics.checkNotNullExpressionValue(string, "resources.getString(value())");
        return string;
    }

}
