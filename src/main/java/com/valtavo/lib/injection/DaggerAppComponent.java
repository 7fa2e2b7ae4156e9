/*
 * Builds and holds the object graph for the application. It has one shared set of providers for
 * context, networking, storage, repository and preferences, plus per-instance injectors for three
 * activities, one service and seven fragments. Builder.build creates every shared provider once,
 * in dependency order, and injectApp then installs dispatching injectors on App, keyed by class.
 * When an activity, service or fragment is injected, the dispatcher seeds that class's
 * subcomponent builder, builds it and calls inject, which copies values from the providers into
 * the target's fields. Fragment subcomponents sit inside the navigation activity's subcomponent,
 * so they reach both its activity context and the shared providers.
 */
package com.valtavo.lib.injection;

import android.app.Application;
import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.dashboard.DashboardModule;
import com.valtavo.lib.feature.dashboard.DashboardModule_ProvidePresenterFactory;
import com.valtavo.lib.feature.dashboard.DashboardPresenter;
import com.valtavo.lib.feature.faq.FaqFragment;
import com.valtavo.lib.feature.faq.FaqModule;
import com.valtavo.lib.feature.faq.FaqModule_ProvideSettingPresenterFactory;
import com.valtavo.lib.feature.faq.FaqPresenter;
import com.valtavo.lib.feature.filter.FilterFragment;
import com.valtavo.lib.feature.filter.FilterModule;
import com.valtavo.lib.feature.filter.FilterModule_ProvidePresenterFactory;
import com.valtavo.lib.feature.filter.FilterPresenter;
import com.valtavo.lib.feature.historylist.HistoryListFragment;
import com.valtavo.lib.feature.historylist.HistoryListModule;
import com.valtavo.lib.feature.historylist.HistoryListModule_ProvidePresenterFactory;
import com.valtavo.lib.feature.historylist.HistoryListPresenter;
import com.valtavo.lib.feature.naviagation.FragmentBuilder_BindDashboardFragment;
import com.valtavo.lib.feature.naviagation.FragmentBuilder_BindFaqFragment;
import com.valtavo.lib.feature.naviagation.FragmentBuilder_BindFilterFragment;
import com.valtavo.lib.feature.naviagation.FragmentBuilder_BindHistoryListFragment;
import com.valtavo.lib.feature.naviagation.FragmentBuilder_BindRemoveAdFragment;
import com.valtavo.lib.feature.naviagation.FragmentBuilder_BindServerListFragment;
import com.valtavo.lib.feature.naviagation.FragmentBuilder_BindSettingFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.naviagation.NavigationModule;
import com.valtavo.lib.feature.naviagation.NavigationModule_ProvideContextFactory;
import com.valtavo.lib.feature.naviagation.NavigationModule_ProvidePresenterFactory;
import com.valtavo.lib.feature.naviagation.NavigationPresenter;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.feature.removead.RemoveAdModule;
import com.valtavo.lib.feature.removead.RemoveAdModule_ProvidePresenterFactory;
import com.valtavo.lib.feature.removead.RemoveAdPresenter;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.feature.serverlist.ServerListModule;
import com.valtavo.lib.feature.serverlist.ServerListModule_ProvidePresenterFactory;
import com.valtavo.lib.feature.serverlist.ServerListPresenter;
import com.valtavo.lib.feature.settings.SettingFragment;
import com.valtavo.lib.feature.settings.SettingModule;
import com.valtavo.lib.feature.settings.SettingModule_ProvideSettingPresenterFactory;
import com.valtavo.lib.feature.settings.SettingPresenter;
import com.valtavo.lib.feature.splash.SplashActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import de.blinkt.openvpn.core.OpenVPNService;

import javax.inject.Provider;

/**
 * The shared providers live in these fields. Most are wrapped in DoubleCheck, so each yields one
 * instance for the life of this component; clientProvider and settingPreferenceFactory are not
 * wrapped and go back to their module on each get(). Builder.build fills every field, so inject
 * calls only work on a component returned by build.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Not cached, so each get() calls the module again. Retrofit and the repository are cached, so
     * each of them takes a client only once, when it is first built.
     */
    public NetworkModule_ProvideClientFactory clientProvider;
    /**
     * Application-wide context from AppModule, cached. The navigation activity subcomponent has
     * its own contextProvider, backed by the activity instead.
     */
    public Provider contextProvider;
    /**
     * This and the next three injector-factory fields return a fresh subcomponent builder on each
     * get(), so every injection gets its own subcomponent.
     */
    public Provider bannerActivityInjectorFactory;

    public Provider splashActivityInjectorFactory;

    public Provider navigationActivityInjectorFactory;

    public Provider openVpnServiceInjectorFactory;

    public AppModule appModule;

    public Provider baseUrlProvider;

    public Provider gsonProvider;

    public Provider retrofitProvider;

    public Provider apiServiceProvider;

    public Provider databaseProvider;

    public Provider vpnDaoProvider;

    public Provider historyDaoProvider;

    public Provider serversPreferenceProvider;

    public Provider repositoryProvider;

    public AppModule_ProvideSettingPreferenceFactory settingPreferenceFactory;

    public Provider pingUtilsProvider;

    /**
     * Creates a new SettingPreferences on each call from the cached context and Gson, without
     * going through settingPreferenceFactory. The splash, service and dashboard injections
     * therefore each receive a distinct instance built on the same context and Gson. Both
     * providers must already be assigned, which Builder.build guarantees before returning the
     * component.
     */
    public static SettingPreferences provideSettingPreferences(DaggerAppComponent daggerAppComponent) {
        Context context = (Context) daggerAppComponent.contextProvider.get();
        Gson gson = (Gson) daggerAppComponent.gsonProvider.get();
        return new SettingPreferences(context, gson);
    }

    /**
     * Returns an empty builder; app(...) must be called before build(), or build throws.
     */
    public static AppComponent.Builder builder() {
        return new DaggerAppComponent.Builder();
    }

    @Override
    public final void injectApp(App app) {
        // Maps each activity class to the provider of its subcomponent builder, and the dispatcher
        // looks up the injected object's class here. An activity class not listed cannot be
        // injected through activityInjector. The second, empty map is the string-keyed map the
        // dispatcher also takes.
        app.activityInjector = DispatchingAndroidInjector_Factory.newInstance(ImmutableMap.of(BannerActivity.class, this.bannerActivityInjectorFactory,
                SplashActivity.class, this.splashActivityInjectorFactory, NavigationActivity.class, this.navigationActivityInjectorFactory), ImmutableMap.of());
        // Same scheme for services, with OpenVPNService as the only entry.
        app.serviceInjector = DispatchingAndroidInjector_Factory.newInstance(ImmutableMap.of(OpenVPNService.class, this.openVpnServiceInjectorFactory), ImmutableMap.of());
    }

    /**
     * Collects the App instance and the two modules; only app is required.
     */
    public static final class Builder implements AppComponent.Builder {
        /**
         * Left null unless set from outside; build then substitutes a new default module, and the
         * same holds for networkModule.
         */
        public AppModule appModule;

        public NetworkModule networkModule;

        public App app;

        @Override
        public final AppComponent.Builder app(App app) {
            // Returns this so the call can be chained with build().
            this.app = app;
            return this;
        }

        @Override
        public final DaggerAppComponent build() {
            // A missing module is replaced with a new default instance. A missing app is an error
            // instead, reported with the Application class name.
            if (this.appModule == null) {
                this.appModule = new AppModule();
            }
            if (this.networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (this.app == null) {
                throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
            }
            // From here each provider is wired to providers created before it, and each factory
            // keeps the reference it receives at construction. The order therefore matters: moving
            // the retrofitProvider line above the clientProvider line would hand the factory a
            // null provider, and that would fail only later, at get().
            final DaggerAppComponent component = new DaggerAppComponent();
            // These anonymous providers capture the local component, so each builder they return
            // is an inner instance bound to this component and can read its shared providers.
            component.bannerActivityInjectorFactory = new Provider() {
                @Override
                public Object get() {
                    return component.new BannerActivitySubcomponentBuilder();
                }
            };
            component.splashActivityInjectorFactory = new Provider() {
                @Override
                public Object get() {
                    return component.new SplashActivitySubcomponentBuilder();
                }
            };
            component.navigationActivityInjectorFactory = new Provider() {
                @Override
                public Object get() {
                    return component.new NavigationActivitySubcomponentBuilder();
                }
            };
            component.openVpnServiceInjectorFactory = new Provider() {
                @Override
                public Object get() {
                    return component.new OpenVPNServiceSubcomponentBuilder();
                }
            };
            // Wraps the given App so the factories can request it like any other dependency; every
            // get() returns that same instance.
            Provider appFactory = InstanceFactory.create(this.app);
            // Cached, so the context is resolved once and every consumer below shares it.
            component.contextProvider = DoubleCheck.provider(new AppModule_ProvideContextFactory(this.appModule, appFactory));
            // Not wrapped in DoubleCheck, unlike its neighbours, so the client is produced again
            // whenever clientProvider.get() is called.
            component.clientProvider = new NetworkModule_ProvideClientFactory(this.networkModule, component.contextProvider);
            component.baseUrlProvider = DoubleCheck.provider(new NetworkModule_ProvideBaseUrlFactory(this.networkModule));
            component.gsonProvider = DoubleCheck.provider(new AppModule_ProvideGsonFactory(this.appModule));
            // Retrofit depends on the client, base URL and Gson providers, so all three must be
            // assigned above this line.
            component.retrofitProvider = DoubleCheck.provider(new NetworkModule_ProvideRetrofitFactory(this.networkModule, component.clientProvider, component.baseUrlProvider, component.gsonProvider));
            component.apiServiceProvider = DoubleCheck.provider(new NetworkModule_ProvideApiServiceFactory(this.networkModule, component.retrofitProvider));
            // The database is cached, and the two DAO providers below are built from it, so both
            // DAOs come from the same database object.
            component.databaseProvider = DoubleCheck.provider(new AppModule_ProvideDataBaseFactory(this.appModule, component.contextProvider));
            component.vpnDaoProvider = DoubleCheck.provider(new AppModule_ProvideVpnDaoFactory(this.appModule, component.databaseProvider));
            component.historyDaoProvider = DoubleCheck.provider(new AppModule_ProvideHistoryDaoFactory(this.appModule, component.databaseProvider));
            // Servers preference built from the shared application context, cached for the
            // component's lifetime.
            component.serversPreferenceProvider = DoubleCheck.provider(new AppModule_ProvideServersPreferenceFactory(this.appModule, component.contextProvider));
            // The repository pulls in six dependencies, all created above. Because it is cached,
            // every inject in this class that sets a Repository field hands out the same object.
            component.repositoryProvider = DoubleCheck.provider(new AppModule_ProvideRepositoryFactory(this.appModule, component.contextProvider, component.apiServiceProvider, component.vpnDaoProvider, component.historyDaoProvider, component.serversPreferenceProvider, component.clientProvider));
            // Not cached, so consumers of this factory get whatever the module returns on each
            // get() rather than one stored instance.
            component.settingPreferenceFactory = new AppModule_ProvideSettingPreferenceFactory(this.appModule, component.contextProvider, component.gsonProvider);
            component.pingUtilsProvider = DoubleCheck.provider(new AppModule_ProvidePingUtilsFactory(this.appModule));
            // Kept on the component after build; the factories above already hold their own
            // reference to the same module.
            component.appModule = this.appModule;
            return component;
        }
    }

    /**
     * Injects only BannerActivity.repository, taken from the shared cached repository.
     */
    public final class BannerActivitySubcomponentImpl implements ActivityBuilder_BindBannerActivity.BannerActivitySubcomponent {
        @Override
        public final void inject(Object o) {
            ((BannerActivity) o).repository = (Repository) DaggerAppComponent.
                    this.
                    repositoryProvider.get();
        }
    }

    /**
     * seedInstance records the activity only so that build can check one was supplied; the built
     * subcomponent does not keep it.
     */
    public final class BannerActivitySubcomponentBuilder extends ActivityBuilder_BindBannerActivity.BannerActivitySubcomponent.Builder {

        public BannerActivity bannerActivity;

        @Override
        public final AndroidInjector build() {
            // Guards against build() being called without seedInstance; the dispatching injector
            // seeds the instance before building.
            if (this.bannerActivity == null)
                throw new IllegalStateException(BannerActivity.class.getCanonicalName() + " must be set");
            return new DaggerAppComponent.BannerActivitySubcomponentImpl();
        }

        @Override
        public final void seedInstance(Object o) {
            this.bannerActivity = (BannerActivity) o;
        }
    }

    /**
     * Subcomponent created for each NavigationActivity injection. It builds a cached presenter and
     * an activity-backed context once, and exposes builder providers for seven fragment types that
     * nest inside it.
     */
    public final class NavigationActivitySubcomponentImpl implements ActivityBuilder_BindNavigationActivity.NavigationActivitySubcomponent {

        /**
         * Cached within this subcomponent, so there is one presenter per injected activity;
         * injecting another activity builds a new subcomponent and therefore a new presenter.
         */
        public final Provider navigationPresenterProvider;

        /**
         * Context from NavigationModule, built on the activity instance rather than the
         * application. The fragment subcomponents below read this one.
         */
        public final Provider contextProvider;

        /**
         * Each of these seven providers returns a new inner-class builder on every get(). The
         * builder is bound to this activity subcomponent, which is how fragment subcomponents
         * reach contextProvider and the outer component.
         */
        public final Provider serverListInjectorFactory = new Provider() {
            @Override
            public Object get() {
                return new ServerListFragmentSubcomponentBuilder();
            }
        };

        public final Provider historyListInjectorFactory = new Provider() {
            @Override
            public Object get() {
                return new HistoryListFragmentSubcomponentBuilder();
            }
        };

        public final Provider removeAdInjectorFactory = new Provider() {
            @Override
            public Object get() {
                return new RemoveAdFragmentSubcomponentBuilder();
            }
        };

        public final Provider settingInjectorFactory = new Provider() {
            @Override
            public Object get() {
                return new SettingFragmentSubcomponentBuilder();
            }
        };

        public final Provider dashboardInjectorFactory = new Provider() {
            @Override
            public Object get() {
                return new DashboardFragmentSubcomponentBuilder();
            }
        };

        public final Provider filterInjectorFactory = new Provider() {
            @Override
            public Object get() {
                return new FilterFragmentSubcomponentBuilder();
            }
        };

        public final Provider faqInjectorFactory = new Provider() {
            @Override
            public Object get() {
                return new FaqFragmentSubcomponentBuilder();
            }
        };

        public NavigationActivitySubcomponentImpl(NavigationActivitySubcomponentBuilder builder) {
            // The presenter is wired to the shared repository and the uncached
            // settingPreferenceFactory.
            this.navigationPresenterProvider = DoubleCheck.provider(new NavigationModule_ProvidePresenterFactory(builder.navigationModule, DaggerAppComponent.this.repositoryProvider, DaggerAppComponent.this.settingPreferenceFactory));
            NavigationActivity navigationActivity = builder.navigationActivity;
            // Checks the seeded activity again before wrapping it in InstanceFactory; a null here
            // throws a NullPointerException carrying this message.
            Preconditions.checkNotNull(navigationActivity, "instance cannot be null");
            // Cached, so every fragment injected under this activity gets the same context object.
            this.contextProvider = DoubleCheck.provider(new NavigationModule_ProvideContextFactory(builder.navigationModule, InstanceFactory.create(navigationActivity)));
        }

        @Override
        public final void inject(Object o) {
            NavigationActivity instance = (NavigationActivity) o;
            // The fragment map is rebuilt on every inject call. buildOrThrow throws if a key is
            // put twice, which cannot happen here because the seven keys are distinct classes.
            ImmutableMap.Builder builder = ImmutableMap.builder();
            builder.put(ServerListFragment.class, this.serverListInjectorFactory);
            builder.put(HistoryListFragment.class, this.historyListInjectorFactory);
            builder.put(RemoveAdFragment.class, this.removeAdInjectorFactory);
            builder.put(SettingFragment.class, this.settingInjectorFactory);
            builder.put(DashboardFragment.class, this.dashboardInjectorFactory);
            builder.put(FilterFragment.class, this.filterInjectorFactory);
            builder.put(FaqFragment.class, this.faqInjectorFactory);
            // Fragments attached to this activity are injected through this dispatcher; a fragment
            // class missing from the map above cannot be injected this way.
            instance.fragmentInjector = DispatchingAndroidInjector_Factory.newInstance(builder.buildOrThrow(), ImmutableMap.of());
            // Taken from the cached provider, so repeated inject calls on the same subcomponent
            // assign the same presenter.
            instance.presenter = (NavigationPresenter) this.navigationPresenterProvider.get();
            instance.repository = (Repository) DaggerAppComponent.
                    this.
                    repositoryProvider.get();
        }

        /**
         * Builder for the FAQ fragment subcomponent. Like the other fragment builders, it uses a
         * default module if none was set and throws if no fragment was seeded.
         */
        public final class FaqFragmentSubcomponentBuilder extends FragmentBuilder_BindFaqFragment.FaqFragmentSubcomponent.Builder {

            public FaqModule faqModule;

            public FaqFragment faqFragment;

            @Override
            public final AndroidInjector build() {
                if (this.faqModule == null)
                    this.faqModule = new FaqModule();
                if (this.faqFragment == null)
                    throw new IllegalStateException(FaqFragment.class.getCanonicalName() + " must be set");
                // Passes this builder on so the subcomponent can read faqModule from it.
                return new DaggerAppComponent.NavigationActivitySubcomponentImpl.FaqFragmentSubcomponentImpl(this);
            }

            @Override
            public final void seedInstance(Object o) {
                this.faqFragment = (FaqFragment) o;
            }
        }

        /**
         * Holds one cached presenter per FAQ fragment injection, built from the shared repository
         * and settingPreferenceFactory.
         */
        public final class FaqFragmentSubcomponentImpl implements FragmentBuilder_BindFaqFragment.FaqFragmentSubcomponent {

            public final Provider faqPresenterProvider;

            public FaqFragmentSubcomponentImpl(FaqFragmentSubcomponentBuilder builder) {
                this.faqPresenterProvider = DoubleCheck.provider(new FaqModule_ProvideSettingPresenterFactory(builder.faqModule, DaggerAppComponent.this.repositoryProvider, DaggerAppComponent.this.settingPreferenceFactory));
            }

            @Override
            public final void inject(Object o) {
                ((FaqFragment) o).presenter = (FaqPresenter) this.faqPresenterProvider.get();
                // The context is resolved but not kept by the fragment
                NavigationActivitySubcomponentImpl.this.contextProvider.get();
            }
        }

        /**
         * Builder for the filter fragment, following the same default-module and seeded-fragment
         * checks.
         */
        public final class FilterFragmentSubcomponentBuilder extends FragmentBuilder_BindFilterFragment.FilterFragmentSubcomponent.Builder {

            public FilterModule filterModule;

            public FilterFragment filterFragment;

            @Override
            public final AndroidInjector build() {
                if (this.filterModule == null)
                    this.filterModule = new FilterModule();
                if (this.filterFragment == null)
                    throw new IllegalStateException(FilterFragment.class.getCanonicalName() + " must be set");
                return new DaggerAppComponent.NavigationActivitySubcomponentImpl.FilterFragmentSubcomponentImpl(this);
            }

            @Override
            public final void seedInstance(Object o) {
                this.filterFragment = (FilterFragment) o;
            }
        }

        /**
         * FilterFragment receives three values: its presenter, the activity context and the shared
         * repository.
         */
        public final class FilterFragmentSubcomponentImpl implements FragmentBuilder_BindFilterFragment.FilterFragmentSubcomponent {

            public final Provider filterPresenterProvider;

            public FilterFragmentSubcomponentImpl(FilterFragmentSubcomponentBuilder builder) {
                // The presenter takes only the shared repository.
                this.filterPresenterProvider = DoubleCheck.provider(new FilterModule_ProvidePresenterFactory(builder.filterModule, DaggerAppComponent.this.repositoryProvider));
            }

            @Override
            public final void inject(Object o) {
                FilterFragment instance = (FilterFragment) o;
                instance.presenter = (FilterPresenter) this.filterPresenterProvider.get();
                // This is the activity context, not the application context of the outer
                // component.
                instance.context = (Context) NavigationActivitySubcomponentImpl.this.contextProvider.get();
                // Reaches the outer component through getComponent, yielding the same cached
                // repository used everywhere else.
                instance.repository = (Repository) NavigationActivitySubcomponentImpl.this.getComponent().repositoryProvider.get();
            }
        }

        /**
         * Builder for the dashboard fragment, with the same default-module and seeded-fragment
         * checks.
         */
        public final class DashboardFragmentSubcomponentBuilder extends FragmentBuilder_BindDashboardFragment.DashboardFragmentSubcomponent.Builder {

            public DashboardModule dashboardModule;

            public DashboardFragment dashboardFragment;

            @Override
            public final AndroidInjector build() {
                if (this.dashboardModule == null)
                    this.dashboardModule = new DashboardModule();
                if (this.dashboardFragment == null)
                    throw new IllegalStateException(DashboardFragment.class.getCanonicalName() + " must be set");
                return new DaggerAppComponent.NavigationActivitySubcomponentImpl.DashboardFragmentSubcomponentImpl(this);
            }

            @Override
            public final void seedInstance(Object o) {
                this.dashboardFragment = (DashboardFragment) o;
            }
        }

        /**
         * The dashboard presenter draws on repository, ping utilities, settingPreferenceFactory
         * and servers preference, all from the outer component.
         */
        public final class DashboardFragmentSubcomponentImpl implements FragmentBuilder_BindDashboardFragment.DashboardFragmentSubcomponent {

            public final Provider dashboardPresenterProvider;

            public DashboardFragmentSubcomponentImpl(DashboardFragmentSubcomponentBuilder builder) {
                this.dashboardPresenterProvider = DoubleCheck.provider(new DashboardModule_ProvidePresenterFactory(builder.dashboardModule, DaggerAppComponent.this.repositoryProvider, DaggerAppComponent.this.pingUtilsProvider, DaggerAppComponent.this.settingPreferenceFactory, DaggerAppComponent.this.serversPreferenceProvider));
            }

            @Override
            public final void inject(Object o) {
                DashboardFragment instance = (DashboardFragment) o;
                instance.presenter = (DashboardPresenter) this.dashboardPresenterProvider.get();
                instance.repository = (Repository) NavigationActivitySubcomponentImpl.this.getComponent().repositoryProvider.get();
                instance.context = (Context) NavigationActivitySubcomponentImpl.this.contextProvider.get();
                // Sets a new SettingPreferences from the static helper, not one obtained from
                // settingPreferenceFactory.
                instance.settingPreferences = DaggerAppComponent.provideSettingPreferences(NavigationActivitySubcomponentImpl.this.getComponent());
            }
        }

        /**
         * Builder for the settings fragment, with the same default-module and seeded-fragment
         * checks.
         */
        public final class SettingFragmentSubcomponentBuilder extends FragmentBuilder_BindSettingFragment.SettingFragmentSubcomponent.Builder {

            public SettingModule settingModule;

            public SettingFragment settingFragment;

            @Override
            public final AndroidInjector build() {
                if (this.settingModule == null)
                    this.settingModule = new SettingModule();
                if (this.settingFragment == null)
                    throw new IllegalStateException(SettingFragment.class.getCanonicalName() + " must be set");
                return new DaggerAppComponent.NavigationActivitySubcomponentImpl.SettingFragmentSubcomponentImpl(this);
            }

            @Override
            public final void seedInstance(Object o) {
                this.settingFragment = (SettingFragment) o;
            }
        }

        /**
         * SettingFragment receives only its presenter and the activity context; no repository is
         * assigned.
         */
        public final class SettingFragmentSubcomponentImpl implements FragmentBuilder_BindSettingFragment.SettingFragmentSubcomponent {

            public final Provider settingPresenterProvider;

            public SettingFragmentSubcomponentImpl(SettingFragmentSubcomponentBuilder builder) {
                // The presenter uses repository, settingPreferenceFactory and servers preference.
                this.settingPresenterProvider = DoubleCheck.provider(new SettingModule_ProvideSettingPresenterFactory(builder.settingModule, DaggerAppComponent.this.repositoryProvider, DaggerAppComponent.this.settingPreferenceFactory, DaggerAppComponent.this.serversPreferenceProvider));
            }

            @Override
            public final void inject(Object o) {
                SettingFragment instance = (SettingFragment) o;
                instance.presenter = (SettingPresenter) this.settingPresenterProvider.get();
                instance.context = (Context) NavigationActivitySubcomponentImpl.this.contextProvider.get();
            }
        }

        /**
         * Builder for the remove-ad fragment, with the same default-module and seeded-fragment
         * checks.
         */
        public final class RemoveAdFragmentSubcomponentBuilder extends FragmentBuilder_BindRemoveAdFragment.RemoveAdFragmentSubcomponent.Builder {

            public RemoveAdModule removeAdModule;

            public RemoveAdFragment removeAdFragment;

            @Override
            public final AndroidInjector build() {
                if (this.removeAdModule == null)
                    this.removeAdModule = new RemoveAdModule();
                if (this.removeAdFragment == null)
                    throw new IllegalStateException(RemoveAdFragment.class.getCanonicalName() + " must be set");
                return new DaggerAppComponent.NavigationActivitySubcomponentImpl.RemoveAdFragmentSubcomponentImpl(this);
            }

            @Override
            public final void seedInstance(Object o) {
                this.removeAdFragment = (RemoveAdFragment) o;
            }
        }

        /**
         * RemoveAdFragment receives its presenter and the shared repository.
         */
        public final class RemoveAdFragmentSubcomponentImpl implements FragmentBuilder_BindRemoveAdFragment.RemoveAdFragmentSubcomponent {
            public final Provider removeAdPresenterProvider;

            public RemoveAdFragmentSubcomponentImpl(RemoveAdFragmentSubcomponentBuilder builder) {
                // The presenter takes only the shared repository.
                this.removeAdPresenterProvider = DoubleCheck.provider(new RemoveAdModule_ProvidePresenterFactory(builder.removeAdModule, DaggerAppComponent.this.repositoryProvider));
            }

            @Override
            public final void inject(Object o) {
                RemoveAdFragment instance = (RemoveAdFragment) o;
                instance.presenter = (RemoveAdPresenter) this.removeAdPresenterProvider.get();
                // The context is resolved but not kept by the fragment
                NavigationActivitySubcomponentImpl.this.contextProvider.get();
                instance.repository = (Repository) NavigationActivitySubcomponentImpl.this.getComponent().repositoryProvider.get();
            }
        }

        /**
         * Builder for the history list fragment, with the same default-module and seeded-fragment
         * checks.
         */
        public final class HistoryListFragmentSubcomponentBuilder extends FragmentBuilder_BindHistoryListFragment.HistoryListFragmentSubcomponent.Builder {

            public HistoryListModule historyListModule;

            public HistoryListFragment historyListFragment;

            @Override
            public final AndroidInjector build() {
                if (this.historyListModule == null)
                    this.historyListModule = new HistoryListModule();
                if (this.historyListFragment == null)
                    throw new IllegalStateException(HistoryListFragment.class.getCanonicalName() + " must be set");
                return new DaggerAppComponent.NavigationActivitySubcomponentImpl.HistoryListFragmentSubcomponentImpl(this);
            }

            @Override
            public final void seedInstance(Object o) {
                this.historyListFragment = (HistoryListFragment) o;
            }
        }

        /**
         * HistoryListFragment receives only its presenter, which is built from the shared
         * repository.
         */
        public final class HistoryListFragmentSubcomponentImpl implements FragmentBuilder_BindHistoryListFragment.HistoryListFragmentSubcomponent {

            public final Provider historyListPresenterProvider;

            public HistoryListFragmentSubcomponentImpl(HistoryListFragmentSubcomponentBuilder builder) {
                this.historyListPresenterProvider = DoubleCheck.provider(new HistoryListModule_ProvidePresenterFactory(builder.historyListModule, DaggerAppComponent.this.repositoryProvider));
            }

            @Override
            public final void inject(Object o) {
                ((HistoryListFragment) o).presenter = (HistoryListPresenter) this.historyListPresenterProvider.get();
                // The context is resolved but not kept by the fragment
                NavigationActivitySubcomponentImpl.this.contextProvider.get();
            }
        }

        /**
         * Builder for the server list fragment, with the same default-module and seeded-fragment
         * checks.
         */
        public final class ServerListFragmentSubcomponentBuilder extends FragmentBuilder_BindServerListFragment.ServerListFragmentSubcomponent.Builder {

            public ServerListModule serverListModule;

            public ServerListFragment serverListFragment;

            @Override
            public final AndroidInjector build() {
                if (this.serverListModule == null)
                    this.serverListModule = new ServerListModule();
                if (this.serverListFragment == null)
                    throw new IllegalStateException(ServerListFragment.class.getCanonicalName() + " must be set");
                return new DaggerAppComponent.NavigationActivitySubcomponentImpl.ServerListFragmentSubcomponentImpl(this);
            }

            @Override
            public final void seedInstance(Object o) {
                this.serverListFragment = (ServerListFragment) o;
            }
        }

        /**
         * ServerListFragment receives its presenter, the activity context and the shared
         * repository.
         */
        public final class ServerListFragmentSubcomponentImpl implements FragmentBuilder_BindServerListFragment.ServerListFragmentSubcomponent {

            public final Provider serverListPresenterProvider;

            public ServerListFragmentSubcomponentImpl(ServerListFragmentSubcomponentBuilder builder) {
                // The presenter draws on the same four outer providers as the dashboard presenter,
                // passed in a different order.
                this.serverListPresenterProvider = DoubleCheck.provider(new ServerListModule_ProvidePresenterFactory(builder.serverListModule, DaggerAppComponent.this.repositoryProvider, DaggerAppComponent.this.serversPreferenceProvider, DaggerAppComponent.this.settingPreferenceFactory, DaggerAppComponent.this.pingUtilsProvider));
            }

            @Override
            public final void inject(Object o) {
                ServerListFragment instance = (ServerListFragment) o;
                instance.presenter = (ServerListPresenter) this.serverListPresenterProvider.get();
                instance.context = (Context) NavigationActivitySubcomponentImpl.this.contextProvider.get();
                instance.repository = (Repository) NavigationActivitySubcomponentImpl.this.getComponent().repositoryProvider.get();
            }
        }

        /**
         * Gives the nested fragment subcomponents a typed path to the outer component and its
         * repositoryProvider.
         */
        final DaggerAppComponent getComponent() {
            return DaggerAppComponent.this;
        }
    }

    /**
     * Builder for the navigation activity subcomponent. Unlike the banner and splash builders, the
     * subcomponent it builds reads both of this builder's fields.
     */
    public final class NavigationActivitySubcomponentBuilder extends ActivityBuilder_BindNavigationActivity.NavigationActivitySubcomponent.Builder {

        public NavigationModule navigationModule;

        public NavigationActivity navigationActivity;

        @Override
        public final AndroidInjector build() {
            // A missing module becomes a new default instance; a missing activity is an error.
            if (this.navigationModule == null)
                this.navigationModule = new NavigationModule();
            if (this.navigationActivity == null)
                throw new IllegalStateException(NavigationActivity.class.getCanonicalName() + " must be set");
            // The constructor reads navigationModule and navigationActivity from this builder, so
            // both must be set first, which the checks above ensure.
            return new DaggerAppComponent.NavigationActivitySubcomponentImpl(this);
        }

        @Override
        public final void seedInstance(Object o) {
            this.navigationActivity = (NavigationActivity) o;
        }
    }

    /**
     * The splash activity receives the shared repository and a newly built SettingPreferences.
     */
    public final class SplashActivitySubcomponentImpl implements ActivityBuilder_BindSplashActivity.SplashActivitySubcomponent {
        @Override
        public final void inject(Object o) {
            SplashActivity instance = (SplashActivity) o;
            instance.repository = (Repository) DaggerAppComponent.this.repositoryProvider.get();
            instance.settings = DaggerAppComponent.provideSettingPreferences(DaggerAppComponent.this);
        }
    }

    /**
     * Builder for the splash subcomponent; the seeded activity is only checked for presence, not
     * passed on.
     */
    public final class SplashActivitySubcomponentBuilder extends ActivityBuilder_BindSplashActivity.SplashActivitySubcomponent.Builder {

        public SplashActivity splashActivity;

        @Override
        public final AndroidInjector build() {
            if (this.splashActivity == null)
                throw new IllegalStateException(SplashActivity.class.getCanonicalName() + " must be set");
            return new DaggerAppComponent.SplashActivitySubcomponentImpl();
        }

        @Override
        public final void seedInstance(Object o) {
            this.splashActivity = (SplashActivity) o;
        }
    }

    /**
     * Service injection mirrors the splash activity: the shared repository plus a new
     * SettingPreferences on each injection.
     */
    public final class OpenVPNServiceSubcomponentImpl implements ServiceBuilder_BindOpenVpnService.OpenVPNServiceSubcomponent {
        @Override
        public final void inject(Object o) {
            OpenVPNService instance = (OpenVPNService) o;
            instance.repository = (Repository) DaggerAppComponent.this.repositoryProvider.get();
            instance.settingPreferences = DaggerAppComponent.provideSettingPreferences(DaggerAppComponent.this);
        }
    }

    /**
     * Builder for the service subcomponent, following the same seed-then-check pattern as the
     * activity builders.
     */
    public final class OpenVPNServiceSubcomponentBuilder extends ServiceBuilder_BindOpenVpnService.OpenVPNServiceSubcomponent.Builder {
        public OpenVPNService openVpnService;

        @Override
        public final AndroidInjector build() {
            if (this.openVpnService == null)
                throw new IllegalStateException(OpenVPNService.class.getCanonicalName() + " must be set");
            return new DaggerAppComponent.OpenVPNServiceSubcomponentImpl();
        }

        @Override
        public final void seedInstance(Object o) {
            this.openVpnService = (OpenVPNService) o;
        }
    }

    /**
     * Named provider for the service builder. It stores the component explicitly because
     * OpenVPNServiceSubcomponentBuilder is an inner class that needs an enclosing
     * DaggerAppComponent, and a static nested class has none.
     */
    static class OpenVpnServiceBuilderProvider implements Provider<ServiceBuilder_BindOpenVpnService.OpenVPNServiceSubcomponent.Builder> {
        public final DaggerAppComponent component;

        public OpenVpnServiceBuilderProvider(DaggerAppComponent component) {
            this.component = component;
        }

        /**
         * Each get() returns a new builder bound to the stored component.
         */
        @Override
        public final ServiceBuilder_BindOpenVpnService.OpenVPNServiceSubcomponent.Builder get() {
            return component.new OpenVPNServiceSubcomponentBuilder();
        }
    }
}
