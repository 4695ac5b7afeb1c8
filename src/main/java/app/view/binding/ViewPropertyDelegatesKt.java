package app.view.binding;

import android.view.View;
import android.widget.TextView;

import app.fileutil.Logger;

import f.a0.c.s;
import f.e0.j_2;

public final class ViewPropertyDelegatesKt {
    public static f.b0.a_2<Object, Boolean> createVisibilityDelegate(View view, Object obj, j_2<?> property) {
        s.e(view, "$this$provideDelegate");
        s.e(property, "property");
        return new f.b0.a_2<Object, Boolean>() {
            @Override
            public void a(Object thisRef, j_2<?> property, Boolean value) {
                s.e(property, "property");
                Logger.debug("112233---", thisRef +"   " + property.getName());
                view.setVisibility(value ? View.VISIBLE : View.GONE);
            }

            @Override
            public Boolean b(Object thisRef, j_2<?> property) {
                s.e(property, "property");
                return (view.getVisibility() == View.VISIBLE);
            }
        };
    }

    public static f.b0.a_2<Object, String> createTextDelegate(TextView view, Object obj, j_2<?> property) {
        s.e(view, "$this$provideDelegate");
        s.e(property, "property");
        return new f.b0.a_2<Object, String>() {
            @Override
            public void a(Object thisRef, j_2<?> property, String value) {
                s.e(property, "property");
                view.setText(value);
            }

            @Override
            public String b(Object thisRef, j_2<?> property) {
                s.e(property, "property");
                return view.getText().toString();
            }
        };
    }

}
