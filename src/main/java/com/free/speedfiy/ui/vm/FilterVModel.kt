/*
 * Builds and saves the per-app proxy selection. getAllAppInfo loads every installed package on the
 * IO dispatcher, wraps each in a FilterBean with its label, icon and selected flag, and posts the
 * list. The screen then changes selection in place through refreshCurrentItem and refreshAllItem.
 * saveProxyApps writes the selected package names back as the filter helper's allowed set.
 */
package com.free.speedfiy.ui.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.core.uniteproxy.UniteProxyManager
import com.free.d101base.expand.app
import com.free.d101base.expand.sp
import com.free.speedfiy.entity.FilterBean
import shared.BlockSelfConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FilterVModel : ViewModel() {


    val filterLiveData = MutableLiveData<List<FilterBean>>()

    /**
     * Whether every app in the list is selected; posted after each single toggle.
     */
    val allSelected = MutableLiveData<Boolean>()

    fun getAllAppInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val filterHelper = UniteProxyManager.filterHelper
            val preferSelectApps = filterHelper.allowedApps(app)
            val packageManager = app.packageManager
            val installedPackages = packageManager.getInstalledPackages(0)
            // Defaults to true, so with no saved choice every app starts selected whatever the
            // allowed list holds.
            val isSelectAll = sp.getBoolean("SELECT_ALL_PROXY", true)
            val filterBeans = ArrayList<FilterBean>()
            for (i in installedPackages) {
                filterBeans.add(
                    FilterBean(
                        i.applicationInfo.loadLabel(app.packageManager).toString(),
                        if (isSelectAll) true else preferSelectApps.contains(i.packageName),
                        i.applicationInfo.loadIcon(app.packageManager),
                        i.packageName
                    )
                )
            }
            filterLiveData.postValue(filterBeans)
        }
    }


    /**
     * 切换position处应用的选中状态，并通知是否已全选
     */
    fun refreshCurrentItem(position: Int, data: MutableList<FilterBean>) {
        val item = data[position]
        item.isSelected = !item.isSelected
        allSelected.postValue(data.all { it.isSelected })
    }

    /**
     * 把所有应用设为同一个选中状态
     */
    fun refreshAllItem(data: MutableList<FilterBean>, selected: Boolean) {
        // Unlike refreshCurrentItem, this posts nothing to allSelected.
        data.forEach { it.isSelected = selected }
    }

    fun saveProxyApps(list: List<FilterBean>) {
        viewModelScope.launch(Dispatchers.IO) {
            val packages = HashSet<String>()
            list.forEach {
                if (it.isSelected) {
                    // A selected bean with a null package name is skipped rather than stored.
                    packages.add(it.appPackageName ?: return@forEach)
                }
            }
            // With self-blocking on, the selfPackages entries are never saved as allowed, even if
            // selected.
            if (sp.getBoolean("IS_BLOCK_SELF", false)) packages.removeAll(BlockSelfConfig.selfPackages.toSet())
            val manager = UniteProxyManager
            // Replaces the stored allowed set as a whole; an empty selection saves an empty set.
            manager.filterHelper.getPreferences(app).edit().putStringSet(
                "KEY_ALLOWED_APP_LIST",
                packages
            ).apply()
        }
    }

}
