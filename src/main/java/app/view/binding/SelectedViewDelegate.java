package app.view.binding;

import android.view.View;

import f.a0.c.s;
import f.e0.j_2;

public final class SelectedViewDelegate {

    public final View view;

    public SelectedViewDelegate(View view) {
        s.e(view, "view");
        this.view = view;
    }

    public void setSelectedState(Object owner, j_2<?> property, boolean value) {
        s.e(property, "property");
        String assignedTo = value + " has been assigned to '" + property.getName() + "' in " + owner + ".";
        System.out.println(assignedTo);
        view.setSelected(value);
    }
}
