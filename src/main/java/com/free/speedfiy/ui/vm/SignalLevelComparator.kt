/*
 * Orders WifiItem values by ssid with String.compareTo, which is case-sensitive, so "Zeta" sorts
 * before "alpha".
 */
package com.free.speedfiy.ui.vm

import model.WifiItem

class SignalLevelComparator<T> : Comparator<WifiItem> {
    override fun compare(wifi1: WifiItem, wifi2: WifiItem): Int {
        val ssid1 = wifi1.ssid
        val ssid2 = wifi2.ssid
        return ssid1.compareTo(ssid2)
    }
}
