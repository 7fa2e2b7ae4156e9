package india.vpn_tap2free;

public final class BuildConfig {
}
