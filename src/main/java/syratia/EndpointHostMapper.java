/*
 * Turns address values into host strings by mode. Mode 0 gives an InetAddress's textual IP
 * address, and any other mode gives an InetEndpoint's host string.
 */
package syratia;

import com.wireguard.config.InetEndpoint;

import java.net.InetAddress;
import java.util.function.Function;

public final class EndpointHostMapper implements Function {
    public final int mode;

    public EndpointHostMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object input) {
        switch (mode) {
            case 0: {
                InetAddress address = (InetAddress) input;
                return address.getHostAddress();
            }
            default: {
                // A value of the wrong type for the mode fails this cast.
                InetEndpoint endpoint = (InetEndpoint) input;
                return endpoint.getHost();
            }
        }
    }
}
