/*
 * Drives the home screen's VPN switch button and its first-use popup from the running state of
 * NetBlocker. The init block wires up clicks, sets the switch from the current state and registers
 * for status callbacks. A click records a pending start and toggles the VPN. Later status
 * callbacks refresh the switch and popup on the main thread and show a success toast for that
 * pending click once the VPN is running.
 */
package com.ralbenex.netprotect.page.home.presenter

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.ralbenex.netblocker.NetBlocker
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.manager.VpnStatusManager
import com.ralbenex.netprotect.page.home.model.HomeActionModel
import com.ralbenex.netprotect.page.home.viewmodel.HomeViewModel
import com.ralbenex.netprotect.utils.getVpnStartCount
import com.ralbenex.netprotect.utils.isPremium
import com.ralbenex.netprotect.utils.recordActionPopupShown
import com.ralbenex.netprotect.utils.toggleVpn
import com.ralbenex.netprotect.widget.VpnSwitchButton
import com.ralbenex.uibase.utils.extensions.setVisible
import com.ralbenex.universe.extensions.isAlive
import com.ralbenex.universe.report.report
import com.ralbenex.universe.thread.ThreadDispatcher
import com.ralbenex.universe.utils.ContextUtils
import com.ralbenex.universe.utils.showToast

class HomeActionButtonPresenter(private val view: View):VpnStatusManager.StatusListener {
    private val viewModel by lazy{
        ViewModelProvider(ContextUtils.findActivity(view) as FragmentActivity).get(HomeViewModel::class.java)
    }
    /**
     * Set by a click and cleared only after the success toast shows. A click that turns the VPN
     * off therefore stays pending until a later start.
     */
    private var clickPending = false
    init {
        view.findViewById<VpnSwitchButton>(R.id.actionBtn).setOnClickListener { onVpnButtonClick(view) }
        val start = NetBlocker.isRunning()
        view.findViewById<VpnSwitchButton>(R.id.actionBtn).setChecked(start, false)
        view.findViewById<VpnSwitchButton>(R.id.actionBtn).refresh()
        updateActionPopup(start)
        view.findViewById<View>(R.id.actionPopupWrapper).setOnClickListener { hideView(it) }
        VpnStatusManager.addListener(this)
    }

    /**
     * When the VPN has never been started (count 0) and is stopped, this records that the popup
     * was shown. When it is running, the popup wrapper is hidden. In every other case the popup is
     * left alone.
     */
    private fun updateActionPopup(start: Boolean) {
        if (getVpnStartCount() < 1 && !start)
            recordActionPopupShown()
        else if (start)
            hideView(view.findViewById(R.id.actionPopupWrapper))
    }

    private fun hideView(view: View) {
        view.setVisible(false)
    }

    override fun onStatus(status: Int) {
        // A status of 0 is ignored. Any other status re-reads the real running state instead of
        // trusting the value passed in.
        if (status != 0) {
            ThreadDispatcher.runOnMainThread {
                val start = NetBlocker.isRunning()
                view.findViewById<VpnSwitchButton>(R.id.actionBtn).setChecked(start, true)
                updateActionPopup(start)
                if (clickPending && start) {
                    // The toast and the clearing of clickPending wait until the activity is alive,
                    // so a pending click survives a callback that arrives while the activity is
                    // gone.
                    if (ContextUtils.findActivity(view).isAlive()) {
                        isPremium()
                        showToast(R.string.adblock_start_success, true)
                        clickPending = false
                    }
                }
            }
        }
    }

    private fun onVpnButtonClick(view: View) {
        report("vpn_button_click", mapOf("turn_on" to (!NetBlocker.isRunning()).toString()))
        clickPending = true
        toggleVpn(this.view.context)
    }

    fun bind(model: HomeActionModel) {
        // A null enableAction leaves the button's visibility unchanged.
        val showVpnBtn = model.enableAction ?: return
        // The button is hidden only when enableAction is true and the VPN is stopped. For example,
        // true with the VPN running makes it visible, and false always makes it visible.
        view.findViewById<VpnSwitchButton>(R.id.actionBtn).setVisible(!showVpnBtn || NetBlocker.isRunning())
    }
}
