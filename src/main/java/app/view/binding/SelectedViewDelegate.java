/*
 * Exposes a View's selected state as a Kotlin delegated Boolean property. Reads return isSelected,
 * writes set it, and the owner is ignored in both cases.
 */
package app.view.binding;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public final class SelectedViewDelegate {

    public final View view;

    public SelectedViewDelegate(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
    }

    /** Read side of the delegated property (a Kotlin `var ... by`): the view's selected state. */
    public boolean getValue(Object owner, KProperty<?> property) {
        return view.isSelected();
    }

    /**
     * Prints the value, the property name and the owner to standard output before updating the
     * view.
     */
    public void setValue(Object owner, KProperty<?> property, boolean value) {
        Intrinsics.checkNotNullParameter(property, "property");
        String assignedTo = value + " has been assigned to '" + property.getName() + "' in " + owner + ".";
        System.out.println(assignedTo);
        view.setSelected(value);
    }
}
