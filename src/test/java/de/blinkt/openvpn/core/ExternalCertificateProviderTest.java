/*
 * Checks that a call made on ExternalCertificateProvider.Stub.Proxy reaches an inline Stub
 * implementation and brings its result back. The Stub is set directly as the Proxy's remote, and
 * only transformData is exercised; the other methods return fixed values.
 */
package de.blinkt.openvpn.core;

import static org.junit.Assert.assertArrayEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An external certificate provider answers a caller through its binder. */
@RunWith(RobolectricTestRunner.class)
public class ExternalCertificateProviderTest {

    @Test
    public void transformDataReachesTheProviderThroughTheBinder() throws Exception {
        ExternalCertificateProvider.Stub provider = new ExternalCertificateProvider.Stub() {
            @Override
            public Bundle getBundle() {
                return new Bundle();
            }

            @Override
            public byte[] getCertificate() {
                return new byte[0];
            }

            @Override
            public byte[] signData(byte[] data, Bundle options) {
                return data;
            }

            @Override
            public byte[] transformData(byte[] data) {
                // Adds one to the first byte, so the input {1} comes back as {2}; an empty array
                // would throw here.
                return new byte[] {(byte) (data[0] + 1)};
            }
        };
        // The Proxy is given the Stub directly as its remote, with no service binding in between.
        ExternalCertificateProvider.Stub.Proxy caller = new ExternalCertificateProvider.Stub.Proxy();
        caller.remote = provider;
        assertArrayEquals(new byte[] {2}, caller.transformData(new byte[] {1}));
    }
}
