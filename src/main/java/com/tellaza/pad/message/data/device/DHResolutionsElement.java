/*
 * Describes one resolution entry whose equality depends on isRemote: remote entries match on
 * streamType and imageSize, local ones on name. hashCode follows the same split so elements behave
 * consistently in sets and maps, and toString renders the object as JSON through Gson.
 */
package com.tellaza.pad.message.data.device;

import com.google.gson.Gson;
import com.lc.btl.lf.bean.DataInfo;

import java.util.Objects;

public class DHResolutionsElement extends DataInfo {
    private String name;
    private int streamType;
    private int imageSize;
    private boolean isRemote;

    {
        // New instances start as remote with imageSize -1.
        imageSize = -1;
        isRemote = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DHResolutionsElement that = (DHResolutionsElement) o;

        // A remote element and a local element never match.
        if (this.isRemote && !that.isRemote || !this.isRemote && that.isRemote) {
            return false;
        }

        // The remote case ignores name, e.g. (stream 0, size 2, name A) equals (stream 0, size 2,
        // name B); the local case ignores streamType and imageSize.
        if (this.isRemote) {
            if (this.streamType != that.streamType || this.imageSize != that.imageSize) {
                return false;
            }
        } else {
            if (!name.equals(that.name)) {
                return false;
            }
        }

        return true;
    }

    public int getImageSize() {
        return imageSize;
    }

    public String getName() {
        return name;
    }

    public int getStreamType() {
        return streamType;
    }

    @Override
    public int hashCode() {
        // The true or false tag mirrors the branch taken in equals, keeping equal objects on equal
        // hashes.
        return isRemote ? Objects.hash(streamType, imageSize, true) : Objects.hash(name, false);
    }

    public boolean isRemote() {
        return isRemote;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemote(boolean remote) {
        isRemote = remote;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
