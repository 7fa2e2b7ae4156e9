package com.valtavo.lib.injection;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.e;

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
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import de.blinkt.openvpn.core.OpenVPNService;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
    public NetworkModule_ProvideClientFactory clientProvider;
    public Provider contextProvider;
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

    public static SettingPreferences provideSettingPreferences(DaggerAppComponent daggerAppComponent) {
        Context context = (Context) daggerAppComponent.contextProvider.get();
        Gson gson = (Gson) daggerAppComponent.gsonProvider.get();
        return new SettingPreferences(context, gson);
    }

    public static AppComponent.Builder builder() {
        return new DaggerAppComponent.Builder();
    }

    @Override
    public final void injectApp(App app) {
        app.activityInjector = new DispatchingAndroidInjector<>(ImmutableMap.o(this.bannerActivityInjectorFactory,
                this.splashActivityInjectorFactory, this.navigationActivityInjectorFactory));
        app.serviceInjector = new DispatchingAndroidInjector<>(ImmutableMap.n(OpenVPNService.class, this.openVpnServiceInjectorFactory));
    }

    public static final class Builder implements AppComponent.Builder {
        public AppModule appModule;

        public NetworkModule networkModule;

        public App app;

        @Override
        public final AppComponent.Builder app(App app) {
            this.app = app;
            return this;
        }

        @Override
        public final DaggerAppComponent build() {
            if (this.appModule == null) {
                this.appModule = new AppModule();
            }
            if (this.networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (this.app == null) {
                throw new IllegalStateException(e.p(Application.class, new StringBuilder(), " must be set"));
            }
            final DaggerAppComponent component = new DaggerAppComponent();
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
            InstanceFactory appFactory = new InstanceFactory<>(this.app);
            component.contextProvider = DoubleCheck.a(new AppModule_ProvideContextFactory(this.appModule, appFactory));
            component.clientProvider = new NetworkModule_ProvideClientFactory(this.networkModule, component.contextProvider);
            component.baseUrlProvider = DoubleCheck.a(new NetworkModule_ProvideBaseUrlFactory(this.networkModule));
            component.gsonProvider = DoubleCheck.a(new AppModule_ProvideGsonFactory(this.appModule));
            component.retrofitProvider = DoubleCheck.a(new NetworkModule_ProvideRetrofitFactory(this.networkModule, component.clientProvider, component.baseUrlProvider, component.gsonProvider));
            component.apiServiceProvider = DoubleCheck.a(new NetworkModule_ProvideApiServiceFactory(this.networkModule, component.retrofitProvider));
            component.databaseProvider = DoubleCheck.a(new AppModule_ProvideDataBaseFactory(this.appModule, component.contextProvider));
            component.vpnDaoProvider = DoubleCheck.a(new AppModule_ProvideVpnDaoFactory(this.appModule, component.databaseProvider));
            component.historyDaoProvider = DoubleCheck.a(new AppModule_ProvideHistoryDaoFactory(this.appModule, component.databaseProvider));
            component.serversPreferenceProvider = DoubleCheck.a(new AppModule_ProvideServersPreferenceFactory(this.appModule, component.contextProvider));
            component.repositoryProvider = DoubleCheck.a(new AppModule_ProvideRepositoryFactory(this.appModule, component.contextProvider, component.apiServiceProvider, component.vpnDaoProvider, component.historyDaoProvider, component.serversPreferenceProvider, component.clientProvider));
            component.settingPreferenceFactory = new AppModule_ProvideSettingPreferenceFactory(this.appModule, component.contextProvider, component.gsonProvider);
            component.pingUtilsProvider = DoubleCheck.a(new AppModule_ProvidePingUtilsFactory(this.appModule));
            component.appModule = this.appModule;
            return component;
        }
    }

    public final class BannerActivitySubcomponentImpl implements ActivityBuilder_BindBannerActivity.BannerActivitySubcomponent {
        @Override
        public final void a(Object o) {
            ((BannerActivity) o).repository = (Repository) DaggerAppComponent.
                    this.
                    repositoryProvider.get();
        }
    }

    public final class BannerActivitySubcomponentBuilder extends ActivityBuilder_BindBannerActivity.BannerActivitySubcomponent.Builder {

        public BannerActivity bannerActivity;

        @Override
        public final AndroidInjector b() {
            if (this.bannerActivity == null)
                throw new IllegalStateException(e.p(BannerActivity.class, new StringBuilder(), " must be set"));
            return new DaggerAppComponent.BannerActivitySubcomponentImpl();
        }

        @Override
        public final void c(Object o) {
            this.bannerActivity = (BannerActivity) o;
        }
    }

    public final class NavigationActivitySubcomponentImpl implements ActivityBuilder_BindNavigationActivity.NavigationActivitySubcomponent {

        public final Provider navigationPresenterProvider;

        public final Provider contextProvider;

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
            this.navigationPresenterProvider = DoubleCheck.a(new NavigationModule_ProvidePresenterFactory(builder.navigationModule, DaggerAppComponent.this.repositoryProvider, DaggerAppComponent.this.settingPreferenceFactory));
            NavigationActivity navigationActivity = builder.navigationActivity;
            Preconditions.b(navigationActivity, "instance cannot be null");
            this.contextProvider = DoubleCheck.a(new NavigationModule_ProvideContextFactory(builder.navigationModule, new InstanceFactory<>(navigationActivity)));
        }

        @Override
        public final void a(Object o) {
            NavigationActivity instance = (NavigationActivity) o;
            ImmutableMap.Builder builder = ImmutableMap.b();
            builder.c(ServerListFragment.class, this.serverListInjectorFactory);
            builder.c(HistoryListFragment.class, this.historyListInjectorFactory);
            builder.c(RemoveAdFragment.class, this.removeAdInjectorFactory);
            builder.c(SettingFragment.class, this.settingInjectorFactory);
            builder.c(DashboardFragment.class, this.dashboardInjectorFactory);
            builder.c(FilterFragment.class, this.filterInjectorFactory);
            builder.c(FaqFragment.class, this.faqInjectorFactory);
            instance.fragmentInjector = new DispatchingAndroidInjector<>(builder.a(true));
            instance.presenter = (NavigationPresenter) this.navigationPresenterProvider.get();
            instance.repository = (Repository) DaggerAppComponent.
                    this.
                    repositoryProvider.get();
        }

        public final class FaqFragmentSubcomponentBuilder extends FragmentBuilder_BindFaqFragment.FaqFragmentSubcomponent.Builder {

            public FaqModule faqModule;

            public FaqFragment faqFragment;

            @Override
            public final AndroidInjector b() {
                if (this.faqModule == null)
                    this.faqModule = new FaqModule();
                if (this.faqFragment == null)
                    throw new IllegalStateException(e.p(FaqFragment.class, new StringBuilder(), " must be set"));
                return new DaggerAppComponent.NavigationActivitySubcomponentImpl.FaqFragmentSubcomponentImpl(this);
            }

            @Override
            public final void c(Object o) {
                this.faqFragment = (FaqFragment) o;
            }
        }

        public final class FaqFragmentSubcomponentImpl implements FragmentBuilder_BindFaqFragment.FaqFragmentSubcomponent {

            public final Provider faqPresenterProvider;

            public FaqFragmentSubcomponentImpl(FaqFragmentSubcomponentBuilder builder) {
                this.faqPresenterProvider = DoubleCheck.a(new FaqModule_ProvideSettingPresenterFactory(builder.faqModule, DaggerAppComponent.this.repositoryProvider, DaggerAppComponent.this.settingPreferenceFactory));
            }

            @Override
            public final void a(Object o) {
                ((FaqFragment) o).presenter = (FaqPresenter) this.faqPresenterProvider.get();
                // The context is resolved but not kept by the fragment
                NavigationActivitySubcomponentImpl.this.contextProvider.get();
            }
        }

        public final class FilterFragmentSubcomponentBuilder extends FragmentBuilder_BindFilterFragment.FilterFragmentSubcomponent.Builder {

            public FilterModule filterModule;

            public FilterFragment filterFragment;

            @Override
            public final AndroidInjector b() {
                if (this.filterModule == null)
                    this.filterModule = new FilterModule();
                if (this.filterFragment == null)
                    throw new IllegalStateException(e.p(FilterFragment.class, new StringBuilder(), " must be set"));
                return new DaggerAppComponent.NavigationActivitySubcomponentImpl.FilterFragmentSubcomponentImpl(this);
            }

            @Override
            public final void c(Object o) {
                this.filterFragment = (FilterFragment) o;
            }
        }

        public final class FilterFragmentSubcomponentImpl implements FragmentBuilder_BindFilterFragment.FilterFragmentSubcomponent {

            public final Provider filterPresenterProvider;

            public FilterFragmentSubcomponentImpl(FilterFragmentSubcomponentBuilder builder) {
                this.filterPresenterProvider = DoubleCheck.a(new FilterModule_ProvidePresenterFactory(builder.filterModule, DaggerAppComponent.this.repositoryProvider));
            }

            @Override
            public final void a(Object o) {
                FilterFragment instance = (FilterFragment) o;
                instance.presenter = (FilterPresenter) this.filterPresenterProvider.get();
                instance.context = (Context) NavigationActivitySubcomponentImpl.this.contextProvider.get();
                instance.repository = (Repository) NavigationActivitySubcomponentImpl.this.getComponent().repositoryProvider.get();
            }
        }

        public final class DashboardFragmentSubcomponentBuilder extends FragmentBuilder_BindDashboardFragment.DashboardFragmentSubcomponent.Builder {

            public DashboardModule dashboardModule;

            public DashboardFragment dashboardFragment;

            @Override
            public final AndroidInjector b() {
                if (this.dashboardModule == null)
                    this.dashboardModule = new DashboardModule();
                if (this.dashboardFragment == null)
                    throw new IllegalStateException(e.p(DashboardFragment.class, new StringBuilder(), " must be set"));
                return new DaggerAppComponent.NavigationActivitySubcomponentImpl.DashboardFragmentSubcomponentImpl(this);
            }

            @Override
            public final void c(Object o) {
                this.dashboardFragment = (DashboardFragment) o;
            }
        }

        public final class DashboardFragmentSubcomponentImpl implements FragmentBuilder_BindDashboardFragment.DashboardFragmentSubcomponent {

            public final Provider dashboardPresenterProvider;

            public DashboardFragmentSubcomponentImpl(DashboardFragmentSubcomponentBuilder builder) {
                this.dashboardPresenterProvider = DoubleCheck.a(new DashboardModule_ProvidePresenterFactory(builder.dashboardModule, DaggerAppComponent.this.repositoryProvider, DaggerAppComponent.this.pingUtilsProvider, DaggerAppComponent.this.settingPreferenceFactory, DaggerAppComponent.this.serversPreferenceProvider));
            }

            @Override
            public final void a(Object o) {
                DashboardFragment instance = (DashboardFragment) o;
                instance.presenter = (DashboardPresenter) this.dashboardPresenterProvider.get();
                instance.repository = (Repository) NavigationActivitySubcomponentImpl.this.getComponent().repositoryProvider.get();
                instance.context = (Context) NavigationActivitySubcomponentImpl.this.contextProvider.get();
                instance.settingPreferences = DaggerAppComponent.provideSettingPreferences(NavigationActivitySubcomponentImpl.this.getComponent());
            }
        }

        public final class SettingFragmentSubcomponentBuilder extends FragmentBuilder_BindSettingFragment.SettingFragmentSubcomponent.Builder {

            public SettingModule settingModule;

            public SettingFragment settingFragment;

            @Override
            public final AndroidInjector b() {
                if (this.settingModule == null)
                    this.settingModule = new SettingModule();
                if (this.settingFragment == null)
                    throw new IllegalStateException(e.p(SettingFragment.class, new StringBuilder(), " must be set"));
                return new DaggerAppComponent.NavigationActivitySubcomponentImpl.SettingFragmentSubcomponentImpl(this);
            }

            @Override
            public final void c(Object o) {
                this.settingFragment = (SettingFragment) o;
            }
        }

        public final class SettingFragmentSubcomponentImpl implements FragmentBuilder_BindSettingFragment.SettingFragmentSubcomponent {

            public final Provider settingPresenterProvider;

            public SettingFragmentSubcomponentImpl(SettingFragmentSubcomponentBuilder builder) {
                this.settingPresenterProvider = DoubleCheck.a(new SettingModule_ProvideSettingPresenterFactory(builder.settingModule, DaggerAppComponent.this.repositoryProvider, DaggerAppComponent.this.settingPreferenceFactory, DaggerAppComponent.this.serversPreferenceProvider));
            }

            @Override
            public final void a(Object o) {
                SettingFragment instance = (SettingFragment) o;
                instance.presenter = (SettingPresenter) this.settingPresenterProvider.get();
                instance.context = (Context) NavigationActivitySubcomponentImpl.this.contextProvider.get();
            }
        }

        public final class RemoveAdFragmentSubcomponentBuilder extends FragmentBuilder_BindRemoveAdFragment.RemoveAdFragmentSubcomponent.Builder {

            public RemoveAdModule removeAdModule;

            public RemoveAdFragment removeAdFragment;

            @Override
            public final AndroidInjector b() {
                if (this.removeAdModule == null)
                    this.removeAdModule = new RemoveAdModule();
                if (this.removeAdFragment == null)
                    throw new IllegalStateException(e.p(RemoveAdFragment.class, new StringBuilder(), " must be set"));
                return new DaggerAppComponent.NavigationActivitySubcomponentImpl.RemoveAdFragmentSubcomponentImpl(this);
            }

            @Override
            public final void c(Object o) {
                this.removeAdFragment = (RemoveAdFragment) o;
            }
        }

        public final class RemoveAdFragmentSubcomponentImpl implements FragmentBuilder_BindRemoveAdFragment.RemoveAdFragmentSubcomponent {
            public final Provider removeAdPresenterProvider;

            public RemoveAdFragmentSubcomponentImpl(RemoveAdFragmentSubcomponentBuilder builder) {
                this.removeAdPresenterProvider = DoubleCheck.a(new RemoveAdModule_ProvidePresenterFactory(builder.removeAdModule, DaggerAppComponent.this.repositoryProvider));
            }

            @Override
            public final void a(Object o) {
                RemoveAdFragment instance = (RemoveAdFragment) o;
                instance.presenter = (RemoveAdPresenter) this.removeAdPresenterProvider.get();
                // The context is resolved but not kept by the fragment
                NavigationActivitySubcomponentImpl.this.contextProvider.get();
                instance.repository = (Repository) NavigationActivitySubcomponentImpl.this.getComponent().repositoryProvider.get();
            }
        }

        public final class HistoryListFragmentSubcomponentBuilder extends FragmentBuilder_BindHistoryListFragment.HistoryListFragmentSubcomponent.Builder {

            public HistoryListModule historyListModule;

            public HistoryListFragment historyListFragment;

            @Override
            public final AndroidInjector b() {
                if (this.historyListModule == null)
                    this.historyListModule = new HistoryListModule();
                if (this.historyListFragment == null)
                    throw new IllegalStateException(e.p(HistoryListFragment.class, new StringBuilder(), " must be set"));
                return new DaggerAppComponent.NavigationActivitySubcomponentImpl.HistoryListFragmentSubcomponentImpl(this);
            }

            @Override
            public final void c(Object o) {
                this.historyListFragment = (HistoryListFragment) o;
            }
        }

        public final class HistoryListFragmentSubcomponentImpl implements FragmentBuilder_BindHistoryListFragment.HistoryListFragmentSubcomponent {

            public final Provider historyListPresenterProvider;

            public HistoryListFragmentSubcomponentImpl(HistoryListFragmentSubcomponentBuilder builder) {
                this.historyListPresenterProvider = DoubleCheck.a(new HistoryListModule_ProvidePresenterFactory(builder.historyListModule, DaggerAppComponent.this.repositoryProvider));
            }

            @Override
            public final void a(Object o) {
                ((HistoryListFragment) o).presenter = (HistoryListPresenter) this.historyListPresenterProvider.get();
                // The context is resolved but not kept by the fragment
                NavigationActivitySubcomponentImpl.this.contextProvider.get();
            }
        }

        public final class ServerListFragmentSubcomponentBuilder extends FragmentBuilder_BindServerListFragment.ServerListFragmentSubcomponent.Builder {

            public ServerListModule serverListModule;

            public ServerListFragment serverListFragment;

            @Override
            public final AndroidInjector b() {
                if (this.serverListModule == null)
                    this.serverListModule = new ServerListModule();
                if (this.serverListFragment == null)
                    throw new IllegalStateException(e.p(ServerListFragment.class, new StringBuilder(), " must be set"));
                return new DaggerAppComponent.NavigationActivitySubcomponentImpl.ServerListFragmentSubcomponentImpl(this);
            }

            @Override
            public final void c(Object o) {
                this.serverListFragment = (ServerListFragment) o;
            }
        }

        public final class ServerListFragmentSubcomponentImpl implements FragmentBuilder_BindServerListFragment.ServerListFragmentSubcomponent {

            public final Provider serverListPresenterProvider;

            public ServerListFragmentSubcomponentImpl(ServerListFragmentSubcomponentBuilder builder) {
                this.serverListPresenterProvider = DoubleCheck.a(new ServerListModule_ProvidePresenterFactory(builder.serverListModule, DaggerAppComponent.this.repositoryProvider, DaggerAppComponent.this.serversPreferenceProvider, DaggerAppComponent.this.settingPreferenceFactory, DaggerAppComponent.this.pingUtilsProvider));
            }

            @Override
            public final void a(Object o) {
                ServerListFragment instance = (ServerListFragment) o;
                instance.presenter = (ServerListPresenter) this.serverListPresenterProvider.get();
                instance.context = (Context) NavigationActivitySubcomponentImpl.this.contextProvider.get();
                instance.repository = (Repository) NavigationActivitySubcomponentImpl.this.getComponent().repositoryProvider.get();
            }
        }

        final DaggerAppComponent getComponent() {
            return DaggerAppComponent.this;
        }
    }

    public final class NavigationActivitySubcomponentBuilder extends ActivityBuilder_BindNavigationActivity.NavigationActivitySubcomponent.Builder {

        public NavigationModule navigationModule;

        public NavigationActivity navigationActivity;

        @Override
        public final AndroidInjector b() {
            if (this.navigationModule == null)
                this.navigationModule = new NavigationModule();
            if (this.navigationActivity == null)
                throw new IllegalStateException(e.p(NavigationActivity.class, new StringBuilder(), " must be set"));
            return new DaggerAppComponent.NavigationActivitySubcomponentImpl(this);
        }

        @Override
        public final void c(Object o) {
            this.navigationActivity = (NavigationActivity) o;
        }
    }

    public final class SplashActivitySubcomponentImpl implements ActivityBuilder_BindSplashActivity.SplashActivitySubcomponent {
        @Override
        public final void a(Object o) {
            SplashActivity instance = (SplashActivity) o;
            instance.repository = (Repository) DaggerAppComponent.this.repositoryProvider.get();
            instance.settingPreferences = DaggerAppComponent.provideSettingPreferences(DaggerAppComponent.this);
        }
    }

    public final class SplashActivitySubcomponentBuilder extends ActivityBuilder_BindSplashActivity.SplashActivitySubcomponent.Builder {

        public SplashActivity splashActivity;

        @Override
        public final AndroidInjector b() {
            if (this.splashActivity == null)
                throw new IllegalStateException(e.p(SplashActivity.class, new StringBuilder(), " must be set"));
            return new DaggerAppComponent.SplashActivitySubcomponentImpl();
        }

        @Override
        public final void c(Object o) {
            this.splashActivity = (SplashActivity) o;
        }
    }

    public final class OpenVPNServiceSubcomponentImpl implements ServiceBuilder_BindOpenVpnService.OpenVPNServiceSubcomponent {
        @Override
        public final void a(Object o) {
            OpenVPNService instance = (OpenVPNService) o;
            instance.K1 = (Repository) DaggerAppComponent.this.repositoryProvider.get();
            instance.L1 = DaggerAppComponent.provideSettingPreferences(DaggerAppComponent.this);
        }
    }

    public final class OpenVPNServiceSubcomponentBuilder extends ServiceBuilder_BindOpenVpnService.OpenVPNServiceSubcomponent.Builder {
        public OpenVPNService openVpnService;

        @Override
        public final AndroidInjector b() {
            if (this.openVpnService == null)
                throw new IllegalStateException(e.p(OpenVPNService.class, new StringBuilder(), " must be set"));
            return new DaggerAppComponent.OpenVPNServiceSubcomponentImpl();
        }

        @Override
        public final void c(Object o) {
            this.openVpnService = (OpenVPNService) o;
        }
    }
}
