/*
 * Wraps one ChannelLite for a selectable list, starting selected, with an optional nested list of
 * channels; getters read through to the wrapped channel.
 */
package app.home.presenter.channel;

import com.lc.lib.http.iot.device.ChannelLite;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ChannelItem {

    public final ChannelLite channel;

    public List<? extends Object> channels;

    public boolean selected;

    public ChannelItem(ChannelLite channelLite) {
        // A null channel throws here, so every getter may use channel without a null check.
        Intrinsics.checkNotNullParameter(channelLite, "lite");
        this.channel = channelLite;
        this.selected = true;
    }

    public final List<Object> getChannels() {
        return (List<Object>) this.channels;
    }

    public final String getCatalogIcon() {
        return this.channel.getCatalogIcon();
    }

    public final ChannelLite getChannel() {
        return this.channel;
    }

    public final String getChannelName() {
        String channelName = this.channel.getChannelName();
        // A null name is shown as an empty string.
        return channelName == null ? "" : channelName;
    }

    public final String getDeviceId() {
        return this.channel.getDeviceId();
    }

    public final boolean hasChannels() {
        List collection = this.channels;
        // True only when the nested list exists and has elements.
        return !(collection == null || collection != null && collection.isEmpty());
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean flag) {
        this.selected = flag;
    }
}
