/*
 * Appends one WireGuard config entry for each accepted value to a shared StringBuilder, with the
 * mode choosing the format. Modes 1, 2, 4, 5 and 6 write title-case "Key = value" lines, with a
 * base64 key. Modes 3, 7, 8 and 9 write lowercase "key=value" lines, with a hex key. Mode 0 and
 * the default append an " @" suffix.
 */
package syratia;

import com.wireguard.config.InetEndpoint;
import com.wireguard.crypto.Key;

import java.util.function.Consumer;

public final class WireGuardConfigWriter implements Consumer {
    public final StringBuilder builder;
    public final int mode;

    public WireGuardConfigWriter(int mode, StringBuilder builder) {
        this.mode = mode;
        this.builder = builder;
    }

    @Override
    public final void accept(Object val) {
        switch (mode) {
            case 0: {
                Integer suffix = (Integer) val;
                // No newline is added, so the suffix continues the line the caller is building.
                builder.append(" @").append(suffix);
                break;
            }
            case 1: {
                Integer port = (Integer) val;
                builder.append("ListenPort = ").append(port).append('\n');
                break;
            }
            case 2: {
                Integer mtu = (Integer) val;
                builder.append("MTU = ").append(mtu).append('\n');
                break;
            }
            case 3: {
                Integer port = (Integer) val;
                builder.append("listen_port=").append(port).append('\n');
                break;
            }
            case 4: {
                InetEndpoint endpoint = (InetEndpoint) val;
                // The endpoint is written in its toString form.
                builder.append("Endpoint = ").append(endpoint).append('\n');
                break;
            }
            case 5: {
                Integer interval = (Integer) val;
                builder.append("PersistentKeepalive = ").append(interval).append('\n');
                break;
            }
            case 6: {
                Key presharedKey = (Key) val;
                builder.append("PreSharedKey = ").append(presharedKey.toBase64()).append('\n');
                break;
            }
            case 7: {
                InetEndpoint ep = (InetEndpoint) val;
                builder.append("endpoint=").append(ep).append('\n');
                break;
            }
            case 8: {
                Integer keepAlive = (Integer) val;
                builder.append("persistent_keepalive_interval=").append(keepAlive).append('\n');
                break;
            }
            case 9: {
                Key key = (Key) val;
                // This is the same key type as mode 6, but written as hex rather than base64.
                builder.append("preshared_key=").append(key.toHex()).append('\n');
                break;
            }
            default: {
                InetEndpoint target = (InetEndpoint) val;
                // Like mode 0, this extends the current line instead of ending it.
                builder.append(" @").append(target);
                break;
            }
        }
    }
}
