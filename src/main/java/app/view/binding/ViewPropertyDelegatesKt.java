/*
 * Builds Kotlin property delegates backed directly by a view, so reading or writing the property
 * reads or changes the view and no copy is stored. One delegate maps a Boolean to visibility; the
 * other maps a String to a TextView's text.
 */
package app.view.binding;

import android.view.View;
import android.widget.TextView;

import app.fileutil.Logger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class ViewPropertyDelegatesKt {
    /**
     * Writing true shows the view and writing false sets GONE, so it takes no space. Reading
     * returns true only for VISIBLE, so a view made INVISIBLE elsewhere reads false.
     */
    public static ReadWriteProperty<Object, Boolean> createVisibilityDelegate(View view, Object obj, KProperty<?> property) {
        Intrinsics.checkNotNullParameter(view, "$this$provideDelegate");
        Intrinsics.checkNotNullParameter(property, "property");
        return new ReadWriteProperty<Object, Boolean>() {
            @Override
            public void setValue(Object thisRef, KProperty<?> property, Boolean value) {
                Intrinsics.checkNotNullParameter(property, "property");
                // Logs the owner and the property name on each write.
                Logger.debug("112233---", thisRef +"   " + property.getName());
                // value is unboxed here, so it must be non-null.
                view.setVisibility(value ? View.VISIBLE : View.GONE);
            }

            @Override
            public Boolean getValue(Object thisRef, KProperty<?> property) {
                Intrinsics.checkNotNullParameter(property, "property");
                return (view.getVisibility() == View.VISIBLE);
            }
        };
    }

    /**
     * Reads return the view's current text as a String, so edits made in the view after a write
     * are seen.
     */
    public static ReadWriteProperty<Object, String> createTextDelegate(TextView view, Object obj, KProperty<?> property) {
        Intrinsics.checkNotNullParameter(view, "$this$provideDelegate");
        Intrinsics.checkNotNullParameter(property, "property");
        return new ReadWriteProperty<Object, String>() {
            @Override
            public void setValue(Object thisRef, KProperty<?> property, String value) {
                Intrinsics.checkNotNullParameter(property, "property");
                view.setText(value);
            }

            @Override
            public String getValue(Object thisRef, KProperty<?> property) {
                Intrinsics.checkNotNullParameter(property, "property");
                return view.getText().toString();
            }
        };
    }

}
