// Stand-in for the data buffer of the IriTech IDDK Android SDK (IriShield USB iris scanner; vendor SDK, not served
// by any registry): it holds the bytes of an iris template.
package com.iritech.iddk.android;

public class IddkDataBuffer {
    private final byte[] data;

    public IddkDataBuffer(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
