/*
 * IIotIdentity with a fixed identifier and a reference index that is always 0.
 */
package app.identity;

import com.lc.lib.http.iot.IIotIdentity;

public final class DeviceIdentity implements IIotIdentity {
    public final String identifier;

    public DeviceIdentity(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String getIdentifier() {
        return this.identifier;
    }

    public int getRefIndex() {
        int refIndex = 0;
        return refIndex;
    }

    /**
     * Boxes the constant 0 from getRefIndex as the Integer reference.
     */
    @Override
    public Integer getRef() {
        return this.getRefIndex();
    }
}
