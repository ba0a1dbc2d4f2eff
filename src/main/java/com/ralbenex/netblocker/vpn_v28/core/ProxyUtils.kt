/*
 * Decides whether a VPN session belongs to the VPN's own network or is passed to NetBlocker for a
 * decision. An address counts as the VPN's own when its top two octets match 172.25, using the
 * masks below.
 */
package com.ralbenex.netblocker.vpn_v28.core

import com.ralbenex.netblocker.NetBlocker
import com.ralbenex.netblocker.model.Packet
import com.ralbenex.netblocker.proxy.tcpip.session.VpnSession
import com.ralbenex.netblocker.proxy.tcpip.util.IpAddressUtils

private val subnetMask = IpAddressUtils.ipStringToInt("255.255.0.0")
private val vpnNetwork = IpAddressUtils.ipStringToInt("172.25.0.0")

private val USER_AGENT by lazy { System.getProperty("http.agent") }

/**
 * 检查会话地址是否是vpn自己的
 * @return 是vpn自己的返回0, 否则返回[NetBlocker]的分发结果.
 */
internal fun checkSession(session: VpnSession): Int {
    if (session.remoteIp.isVpnAddress()) return 0

    return NetBlocker.dispatch(Packet(session))
}

internal fun Int.isVpnAddress() = this and subnetMask == vpnNetwork
