/*
 * Shows a fixed menu of six entries and opens a different screen for each one tapped. initData
 * fills menuItems in display order. initView hands that list to a MenuAdapter inside a vertical
 * RecyclerView with spacing around each row, and maps the tapped position to a router call. The
 * on-screen back view and the system back key both go through the same ForExtraCheckAdapter, whose
 * callback finishes the activity. They fall back to normal back handling once onDestroy has set
 * that adapter to null.
 */
package com.free.speedfiy.ui.activity

import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.free.d101ads.adapter.ForExtraCheckAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.base.BaseBindingAdapter
import com.free.d101base.expand.setAloneClick
import com.free.speedfiy.entity.MenuBean
import com.q.proxy.com.R
import ui.binding.ActivityMenuBinding
import ui.binding.ItemMenuBinding

class MenuActivity:BaseBindingActivity<ActivityMenuBinding>() {

    /**
     * The order of entries here is the contract for the position switch in initView's click
     * listener.
     */
    private val menuItems = mutableListOf<MenuBean>()
    private var adapter: ForExtraCheckAdapter? = null

    override fun initData()
    {
        // The trailing lambda is what the ad adapter calls to close the screen, so the activity
        // finishes through it rather than directly.
        adapter = ForExtraCheckAdapter(lifecycleScope, this) { finish() }
        menuItems.add(MenuBean(getString(R.string.my_account), R.mipmap.ic_account))
        menuItems.add(MenuBean(getString(R.string.select_proxy_apps), R.mipmap.ic_select_proxy))
        menuItems.add(MenuBean(getString(R.string.feedback_support), R.mipmap.ic_feedback))
        menuItems.add(MenuBean(getString(R.string.tell_your_friends), R.mipmap.ic_share))
        menuItems.add(MenuBean(getString(R.string.about_us), R.mipmap.ic_about))
        menuItems.add(MenuBean(getString(R.string.privacy_policy), R.mipmap.ic_privacy))
    }

    override fun initView(binding: ActivityMenuBinding)
    {
        binding.backView.setAloneClick(lifecycleScope) {
            // Inside this lambda, adapter is the activity's field, not the local MenuAdapter
            // declared below. The elvis falls back to default back handling when that field is
            // null.
            adapter?.backPressed() ?: super.onBackPressed()
        }
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(SpaceItemDecoration())
            val adapter = MenuAdapter(menuItems)
            // Inside run, this.adapter is the RecyclerView's adapter; the bare adapter is the
            // local MenuAdapter, which shadows the activity field.
            this.adapter = adapter
            // Only the d101b and d101c flavors show the header view, the others get a top padding
            if ("d101d" == "d101b" || "d101d" == "d101c")
            {
                // The check keeps a second header from being added if this block runs again on the
                // same adapter.
                if (!adapter.hasHeaderLayout())
                {
                    val headerView = LayoutInflater.from(context).inflate(
                        R.layout.layout_menu_header_view, null, false
                    )
                    adapter.addHeaderView(headerView)
                }
            } else
            {
                // A top padding of 150dp becomes 300px at a density of 2.0.
                setPadding(
                    0,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, resources.displayMetrics).toInt(),
                    0,
                    0
                )
            }
            // For example, tapping the third row gives position 2 and opens feedback, matching the
            // third item added in initData.
            adapter.setOnItemClickListener { _, _, position ->
                when (position)
                {
                    0 -> router.toMyAccountActivity()
                    1 -> router.toSelectProxyAppsForVpnActivity()
                    2 -> router.toFeedback()
                    3 -> router.toRecommendActivity()
                    4 -> router.toAboutActivity()
                    5 -> router.toPrivacyActivity()
                }
            }
        }

    }

    class SpaceItemDecoration : RecyclerView.ItemDecoration()
    {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        )
        {
            // These values are recomputed for every item. At a density of 3.0, each row gets 105px
            // on both sides, 60px above and none below.
            val horizontal = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 35f, view.resources.displayMetrics
            ).toInt()
            val top = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20f, view.resources.displayMetrics
            ).toInt()
            outRect.set(horizontal, top, horizontal, 0)
        }
    }

    class MenuAdapter(data: MutableList<MenuBean>) : BaseBindingAdapter<MenuBean, ItemMenuBinding>(data)
    {

        override fun convert(holder: BaseBindingHolder<ItemMenuBinding>, item: MenuBean)
        {
            holder.binding.run {
                titleView.text = item.title
                // The icon field holds a drawable resource id, which is resolved here into a
                // drawable each time a row is bound.
                iconView.setImageDrawable(ContextCompat.getDrawable(recyclerView.context, item.icon))
            }
        }
    }

    override fun onBackPressed()
    {
        adapter?.backPressed() ?: super.onBackPressed()
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Dropping the adapter lets it go with the activity, and from then on back presses reach
        // super.onBackPressed.
        adapter = null
    }


}
