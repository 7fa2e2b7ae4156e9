/*
 * Dagger Android subcomponent for injecting OpenVPNService, declared with raw AndroidInjector
 * types; the nested abstract Builder extends AndroidInjector.Builder, and the private constructor
 * blocks instances.
 */
package com.valtavo.lib.injection;

import de.blinkt.openvpn.core.OpenVPNService;

import dagger.android.AndroidInjector;

/** The Dagger subcomponent that injects each OpenVPNService. */
public abstract class ServiceBuilder_BindOpenVpnService {
    private ServiceBuilder_BindOpenVpnService() {
    }

    @SuppressWarnings("rawtypes")
    public interface OpenVPNServiceSubcomponent extends AndroidInjector {
        abstract class Builder extends AndroidInjector.Builder {
        }
    }
}
