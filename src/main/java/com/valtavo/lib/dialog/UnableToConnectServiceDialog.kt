/*
 * Builds a centred, full-width, dimmed dialog from a layout whose controls report the user's
 * choice to an optional Listener. onCreate sets the style, onCreateDialog shapes the window,
 * onCreateView inflates the layout, and onViewCreated gives each control a click object built with
 * this dialog and an integer. The manual-settings and restart handlers notify the listener and
 * then dismiss, while emergency mode only notifies. Any dismissal passes through onDismiss, which
 * reports onDismissed. One boolean drives both the info panel's visibility and the info icon's
 * tint.
 */
package com.valtavo.lib.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.valtavo.lib.R

class UnableToConnectServiceDialog : DialogFragment() {

    /**
     * Callbacks for the user's choices. A handler that closes the dialog is followed by
     * onDismissed, so a host sees, for example, onRestartApp and then onDismissed.
     */
    interface Listener {
        fun onManualSettings()
        fun onRestartApp()
        fun onEmergencyMode()
        fun onDismissed()
    }

    /**
     * When this is null, clicks still dismiss as usual, but no one is notified.
     */
    var listener: Listener? = null

    /**
     * Starts false, so the icon is grey and the panel is treated as hidden until the first tap.
     */
    private var isEmergencyInfoVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before onCreateDialog builds the dialog, which is why it is set
        // here.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            // A transparent window background lets the layout's own background show instead of the
            // theme's frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.CENTER)
            // Dims the content behind the dialog to 0.51. Assigning attributes back is what makes
            // the window apply the changed value.
            attributes?.dimAmount = 0.51f
            this.attributes = attributes
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the DialogFragment places the returned view into the
        // dialog itself.
        return inflater.inflate(R.layout.dialog_unable_to_connect_service, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This also runs after the dismiss() calls in the handlers below, so the listener hears
        // onDismissed after onManualSettings or onRestartApp.
        listener?.onDismissed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each !! throws at once if the layout lacks that id. The integer passed with this dialog
        // is what distinguishes one click object from another.
        view.findViewById<View>(R.id.btn_dismiss)!!.setOnClickListener(DialogButtonClickListener(this, 0))

        view.findViewById<AppCompatButton>(R.id.btn_manual_vpn_settings)!!.setOnClickListener(DialogButtonClickListener(this, 1))

        view.findViewById<AppCompatButton>(R.id.btn_emergency_mode)!!.setOnClickListener(DialogButtonClickListener(this, 2))

        val infoButton = view.findViewById<ImageView>(R.id.iv_btn_info)!!
        // Applies the starting tint so the icon matches the flag before any tap.
        updateInfoButtonTint(infoButton)

        infoButton.setOnClickListener(InfoToggleClickListener(this, view, infoButton, 1))

        view.findViewById<TextView>(R.id.tv_restart_app)!!.setOnClickListener(DialogButtonClickListener(this, 3))
    }

    private fun onDismissClicked() {
        dismiss()
    }

    private fun onManualSettingsClicked() {
        listener?.onManualSettings()
        dismiss()
    }

    private fun onEmergencyModeClicked() {
        // Unlike the other handlers, this leaves the dialog open.
        listener?.onEmergencyMode()
    }

    private fun onToggleEmergencyInfo(view: View, infoButton: ImageView) {
        // Flips the flag first, then derives both the panel and the tint from the new value. For
        // example, false becomes true, the panel becomes VISIBLE and the icon turns purple; a
        // second tap reverses all three.
        isEmergencyInfoVisible = !isEmergencyInfoVisible
        view.findViewById<View>(R.id.ll_emergency_info_text)!!.visibility =
            if (isEmergencyInfoVisible) View.VISIBLE else View.GONE
        updateInfoButtonTint(infoButton)
    }

    private fun onRestartAppClicked() {
        listener?.onRestartApp()
        dismiss()
    }

    /**
     * requireContext throws when the fragment is detached, so this must only run while the view
     * exists.
     */
    private fun updateInfoButtonTint(infoButton: ImageView) {
        infoButton.imageTintList = ColorStateList.valueOf(
            if (isEmergencyInfoVisible) {
                ContextCompat.getColor(requireContext(), R.color.colorEmergencyPurple)
            } else {
                ContextCompat.getColor(requireContext(), R.color.grey_filter_city)
            }
        )
    }

    companion object {
        /**
         * Static forwarders to the private handlers that take the dialog explicitly. The view
         * arguments are not passed on.
         */
        @JvmStatic
        fun dismissClicked(dialog: UnableToConnectServiceDialog, view: View) = dialog.onDismissClicked()

        @JvmStatic
        fun manualSettingsClicked(dialog: UnableToConnectServiceDialog, view: View) = dialog.onManualSettingsClicked()

        @JvmStatic
        fun emergencyModeClicked(dialog: UnableToConnectServiceDialog, view: View) = dialog.onEmergencyModeClicked()

        @JvmStatic
        fun restartAppClicked(dialog: UnableToConnectServiceDialog, view: View) = dialog.onRestartAppClicked()

        @JvmStatic
        fun toggleEmergencyInfo(dialog: UnableToConnectServiceDialog, rootView: View, infoButton: ImageView, view: View) =
            dialog.onToggleEmergencyInfo(rootView, infoButton)
    }
}
