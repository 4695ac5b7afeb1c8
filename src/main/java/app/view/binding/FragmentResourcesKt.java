package app.view.binding;

import androidx.fragment.app.Fragment;

import f.a0.c.s;

public final class FragmentResourcesKt {

    public static final String getFragmentString(Fragment str, int value) {
        s.e(str, "$this$getStr");
        String string = str.getResources().getString(value);

        s.d(string, "resources.getString(value())");
        return string;
    }

}
