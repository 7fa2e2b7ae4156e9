/*
 * Supplies, rather than throws, a BadConfigException for a missing key. Mode 0 describes the
 * interface's private key and any other mode the peer's public key. A new exception is built on
 * each get call.
 */
package syratia;

import com.wireguard.config.BadConfigException;

import java.util.function.Supplier;

public final class BadConfigSupplier implements Supplier {
    public final int mode;

    public BadConfigSupplier(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object get() {
        switch (mode) {
            case 0: {
                return new BadConfigException(BadConfigException.Section.INTERFACE, BadConfigException.Location.PRIVATE_KEY, BadConfigException.Reason.MISSING_ATTRIBUTE, null);
            }
            default: {
                return new BadConfigException(BadConfigException.Section.PEER, BadConfigException.Location.PUBLIC_KEY, BadConfigException.Reason.MISSING_ATTRIBUTE, null);
            }
        }
    }
}
