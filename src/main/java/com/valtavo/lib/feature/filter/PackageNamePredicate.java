/*
 * Matches an ApplicationInfo whose package name equals the given name. The save listener builds
 * one for each selected package.
 */
package com.valtavo.lib.feature.filter;

import android.content.pm.ApplicationInfo;

import java.util.function.Predicate;

public final class PackageNamePredicate implements Predicate {
    public final String packageName;

    public PackageNamePredicate(String packageName) {
        this.packageName = packageName;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        return ((ApplicationInfo) obj).packageName.equals(this.packageName);
    }
}
