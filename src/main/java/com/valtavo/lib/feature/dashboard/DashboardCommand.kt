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
                Core.i()
                for (profile in Profile.a(query, null)) {
                    try {
                        PrivateDatabase.a().b()
                        DirectBoot.a()
                        profile.b = fragment.nameView.text.toString()
                        profile.A1 = fragment.settings.preferences.getString("key_vpn_filter_ss", "")!!
                        profile.Z = profile.A1.isNotEmpty()
                        profile.w1 = false
                        ProfileManager.a(profile)
                        Core.h(profile.a)
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }
                }
                try {
                    fragment.connectLauncher.launch(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (fragment.activity == null || !fragment.isFragmentActive() ||
                    fragment.settings.preferences.getBoolean("key_first_connection", true)
                ) {
                    fragment.settings.preferences.edit().putBoolean("key_first_connection", false).apply()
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
