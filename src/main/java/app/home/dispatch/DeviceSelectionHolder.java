/*
 * Process-wide holder of a list of protocol entries, reached through the static instance. setItems
 * replaces the contents of the same list object, so a reference returned earlier by getItems sees
 * the new items.
 */
package app.home.dispatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.protocol.model.ProtocolInfo;

public class DeviceSelectionHolder {

    public static DeviceSelectionHolder instance = new DeviceSelectionHolder();

    public static DeviceSelectionHolder getInstance() {
        return instance;
    }

    public List<ProtocolInfo> items = new ArrayList<>();

    public List<ProtocolInfo> getItems() {
        return items;
    }

    public void setItems(Collection<ProtocolInfo> data) {

        Collection<ProtocolInfo> copy;
        // A null argument simply empties the list.
        if (data == null) {
            copy = new ArrayList<ProtocolInfo>();
        } else {
            copy = data;
        }

        // Passing the held list itself leaves it empty, because clear runs before addAll.
        items.clear();
        items.addAll(copy);
    }
}
