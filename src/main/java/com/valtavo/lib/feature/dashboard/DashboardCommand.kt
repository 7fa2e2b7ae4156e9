/*
 * Runs one of three query-based tasks for the fragment, chosen by mode. Mode 0 turns the query's
 * URLs into proxy profiles, switches to the resulting profile, launches the connect request and
 * records that a connection was attempted. Mode 1 hands the query to the fragment's handleQuery,
 * and other modes pass it to DashboardFragment.processQuery.
 */
package com.valtavo.lib.feature.dashboard

import com.github.shadowsocks.Core
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.utils.DirectBoot
import java.sql.SQLException

// mode selects which action is run for the fragment
class DashboardCommand(
    private val fragment: DashboardFragment,
    private val query: String?,
    private val mode: Int,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                Core.stopService()
                // Each profile found wipes the stored profiles before it is created. With two
                // URLs, for example, the first profile is created and then deleted, and only the
                // second remains as the active one.
                for (profile in Profile.findAllUrls(query, null)) {
                    try {
                        PrivateDatabase.profileDao.deleteAll()
                        DirectBoot.clean()
                        profile.name = fragment.nameView.text.toString()
                        // The per-app list comes from the key_vpn_filter_ss preference, defaulting
                        // to empty. proxyApps is enabled only when that list is non-empty.
                        profile.individual = fragment.settingPreferences.prefs.getString("key_vpn_filter_ss", "")!!
                        profile.proxyApps = profile.individual.isNotEmpty()
                        profile.bypass = false
                        ProfileManager.createProfile(profile)
                        Core.switchProfile(profile.id)
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }
                }
                try {
                    // The connect request launches even if the query yielded no profile.
                    fragment.connectLauncher.launch(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Whichever branch applies, key_first_connection ends up false, because the only
                // case that skips the write is one where the stored value is already false.
                if (fragment.activity == null || !fragment.isFragmentActive() ||
                    fragment.settingPreferences.prefs.getBoolean("key_first_connection", true)
                ) {
                    fragment.settingPreferences.prefs.edit().putBoolean("key_first_connection", false).apply()
                }
            }

            1 -> {
                fragment.handleQuery(query)
            }

            else -> {
                DashboardFragment.processQuery(fragment, query)
            }
        }
    }
}
