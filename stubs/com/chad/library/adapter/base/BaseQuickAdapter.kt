// Stands in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.BaseQuickAdapter:
// a small working adapter written from the callers (data list, one header layout, item and child
// clicks, payload binding). Positions given to listeners and convert are data positions; adapter
// positions count the header row first.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType

/**
 * Only a header row is kept. There is no footer, empty view, load-more, item long click or item
 * animation, all of which the library adapter has.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    companion object {
        const val HEADER_VIEW = 0x10000111
    }

    var data: MutableList<T> = data ?: arrayListOf()
        internal set

    private var mHeaderLayout: LinearLayout? = null
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnItemChildClickListener: OnItemChildClickListener? = null
    private val childClickViewIds = LinkedHashSet<Int>()
    private var mRecyclerView: RecyclerView? = null

    lateinit var context: Context
        private set

    /**
     * Set once the adapter is attached; reading it before then throws.
     */
    var recyclerView: RecyclerView
        get() = checkNotNull(mRecyclerView) { "Please get it after onAttachedToRecyclerView()" }
        set(value) {
            mRecyclerView = value
        }

    /**
     * Null until the first header view is added.
     */
    val headerLayout: LinearLayout?
        get() = mHeaderLayout

    val headerLayoutCount: Int
        get() = if (hasHeaderLayout()) 1 else 0

    protected abstract fun convert(holder: VH, item: T)

    protected open fun convert(holder: VH, item: T, payloads: List<Any>) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (viewType == HEADER_VIEW) {
            val header = mHeaderLayout!!
            (header.parent as? ViewGroup)?.removeView(header)
            return createBaseViewHolder(header)
        }
        val holder = onCreateDefViewHolder(parent, viewType)
        bindViewClickListener(holder, viewType)
        return holder
    }

    override fun getItemCount(): Int = headerLayoutCount + getDefItemCount()

    override fun getItemViewType(position: Int): Int {
        if (hasHeaderLayout() && position == 0) return HEADER_VIEW
        return getDefItemViewType(position - headerLayoutCount)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType == HEADER_VIEW) return
        convert(holder, getItem(position - headerLayoutCount))
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        if (holder.itemViewType == HEADER_VIEW) return
        convert(holder, getItem(position - headerLayoutCount), payloads)
    }

    /**
     * No span lookup is set here, so in a GridLayoutManager the header row takes one span only.
     * The library makes header rows take the full span.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
        context = recyclerView.context
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mRecyclerView = null
    }

    protected open fun getDefItemCount(): Int = data.size

    protected open fun getDefItemViewType(position: Int): Int = 0

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(parent, layoutResId)

    protected open fun createBaseViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int): VH =
        createBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    /**
     * Builds the holder type named by the subclass's type argument through its (View) constructor,
     * or a plain BaseViewHolder when none is found.
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH {
        var type: Class<*>? = javaClass
        while (type != null) {
            val generic = type.genericSuperclass
            if (generic is ParameterizedType) {
                for (arg in generic.actualTypeArguments) {
                    val raw = (if (arg is ParameterizedType) arg.rawType else arg) as? Class<*> ?: continue
                    if (BaseViewHolder::class.java.isAssignableFrom(raw) && raw != BaseViewHolder::class.java) {
                        return newHolder(raw, view) as VH
                    }
                }
            }
            type = type.superclass
        }
        return BaseViewHolder(view) as VH
    }

    /**
     * A holder class without a matching constructor makes this throw. The library catches such
     * reflection failures and falls back to a plain BaseViewHolder.
     */
    private fun newHolder(holderClass: Class<*>, view: View): Any {
        // An inner holder class takes the enclosing adapter as its first constructor argument.
        if (holderClass.isMemberClass && !Modifier.isStatic(holderClass.modifiers)) {
            val ctor = holderClass.getDeclaredConstructor(holderClass.enclosingClass, View::class.java)
            ctor.isAccessible = true
            return ctor.newInstance(this, view)
        }
        val ctor = holderClass.getDeclaredConstructor(View::class.java)
        ctor.isAccessible = true
        return ctor.newInstance(view)
    }

    /**
     * Click listeners set before the holder is created are attached to it; child clicks go to the
     * views whose ids were added with addChildClickViewIds.
     */
    protected open fun bindViewClickListener(viewHolder: VH, viewType: Int) {
        mOnItemClickListener?.let {
            viewHolder.itemView.setOnClickListener { v ->
                val position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                setOnItemClick(v, position - headerLayoutCount)
            }
        }
        mOnItemChildClickListener?.let {
            for (id in childClickViewIds) {
                viewHolder.itemView.findViewById<View>(id)?.let { childView ->
                    if (!childView.isClickable) childView.isClickable = true
                    childView.setOnClickListener { v ->
                        val position = viewHolder.adapterPosition
                        if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                        setOnItemChildClick(v, position - headerLayoutCount)
                    }
                }
            }
        }
    }

    protected open fun setOnItemClick(v: View, position: Int) {
        mOnItemClickListener?.onItemClick(this, v, position)
    }

    protected open fun setOnItemChildClick(v: View, position: Int) {
        mOnItemChildClickListener?.onItemChildClick(this, v, position)
    }

    open fun getItem(position: Int): T = data[position]

    /**
     * The data position of item, or -1 when it is null or not in the list.
     */
    open fun getItemPosition(item: T?): Int = if (item != null && data.isNotEmpty()) data.indexOf(item) else -1

    fun addChildClickViewIds(@IdRes vararg viewIds: Int) {
        for (viewId in viewIds) childClickViewIds.add(viewId)
    }

    fun getChildClickViewIds(): LinkedHashSet<Int> = childClickViewIds

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    fun getOnItemClickListener(): OnItemClickListener? = mOnItemClickListener

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        mOnItemChildClickListener = listener
    }

    fun getOnItemChildClickListener(): OnItemChildClickListener? = mOnItemChildClickListener

    /**
     * All header views share one LinearLayout shown as the first row; index -1 appends. Returns the
     * index the view was put at.
     */
    @JvmOverloads
    fun addHeaderView(view: View, index: Int = -1, orientation: Int = LinearLayout.VERTICAL): Int {
        val header = mHeaderLayout ?: LinearLayout(view.context).also {
            it.orientation = orientation
            it.layoutParams = if (orientation == LinearLayout.VERTICAL) {
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            mHeaderLayout = it
        }
        val childCount = header.childCount
        val mIndex = if (index < 0 || index > childCount) childCount else index
        header.addView(view, mIndex)
        if (header.childCount == 1) notifyItemInserted(0)
        return mIndex
    }

    fun hasHeaderLayout(): Boolean = (mHeaderLayout?.childCount ?: 0) > 0

    /**
     * Replaces the data with a copy of list's items.
     */
    open fun setList(list: Collection<T>?) {
        val items = if (list.isNullOrEmpty()) emptyList() else ArrayList(list)
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }
}
