/*
 * Stateless display helpers, static to Java callers. A country code becomes a flag bitmap read
 * from assets, and a load or ping figure becomes one of three colour ints by fixed thresholds.
 * inflate builds a ViewBinding chosen by reflection over a host object's class hierarchy.
 */
package formatting

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.io.IOException
import java.lang.reflect.ParameterizedType

/**
 * 节点展示用的工具：国旗图、负载和延迟的颜色，以及按泛型参数创建ViewBinding
 */
object NodeFormatUtil {

    /**
     * 读取assets/flags/<小写国家码>.png，没有这个国家的图时用flags/default.png
     */
    @JvmStatic
    fun getCountryFlag(assets: AssetManager, countryCode: String): Bitmap {
        // Only an IOException from the first open switches to the default image; if
        // flags/default.png is missing too, that second IOException reaches the caller.
        val stream = try {
            assets.open("flags/${countryCode.lowercase()}.png")
        } catch (e: IOException) {
            assets.open("flags/default.png")
        }
        return stream.use { BitmapFactory.decodeStream(it) }
    }

    /**
     * 负载(百分比)低于50为绿色，低于80为橙色，其余为红色
     */
    @JvmStatic
    fun loadColor(context: Context, load: Float): Int = when {
        // Boundaries fall to the worse colour: a load of exactly 50 gives COLOR_FAIR and exactly
        // 80 gives COLOR_POOR.
        load < 50f -> COLOR_GOOD
        load < 80f -> COLOR_FAIR
        else -> COLOR_POOR
    }

    /**
     * 延迟(毫秒)低于200为绿色，低于500为橙色，500及以上为红色(列表在500-1000之间会提示线路差)
     */
    @JvmStatic
    fun pingColor(context: Context, ping: Float): Int = when {
        // A ping of 199.9 gives COLOR_GOOD, while 200 already gives COLOR_FAIR.
        ping < 200f -> COLOR_GOOD
        ping < 500f -> COLOR_FAIR
        else -> COLOR_POOR
    }

    /**
     * These hex literals exceed Int.MAX_VALUE and are therefore Long; toInt keeps their low 32
     * bits as a negative Int.
     */
    private const val COLOR_GOOD = 0xFF2EBD59.toInt()
    private const val COLOR_FAIR = 0xFFFF9800.toInt()
    private const val COLOR_POOR = 0xFFF44336.toInt()

    /**
     * Inflates the ViewBinding named by the first ViewBinding type argument found on owner's
     * superclasses, through the binding's static inflate(LayoutInflater, ViewGroup, boolean).
     * Returns null when no such argument is found.
     */
    @JvmStatic
    @JvmOverloads
    @Suppress("UNCHECKED_CAST")
    fun <VB : ViewBinding> inflate(owner: Any, inflater: LayoutInflater, parent: ViewGroup? = null): VB? {
        // The walk begins at the runtime class. For an owner declared as extending
        // Base<AboutBinding>, the first genericSuperclass is Base<AboutBinding>, so
        // AboutBinding.inflate(inflater, parent, false) is called.
        var type: Class<*>? = owner.javaClass
        while (type != null) {
            val generic = type.genericSuperclass
            if (generic is ParameterizedType) {
                val vbClass = generic.actualTypeArguments.firstOrNull {
                    // A type variable such as an unresolved VB is not a Class, so it is passed
                    // over and the walk moves up to the next superclass.
                    it is Class<*> && ViewBinding::class.java.isAssignableFrom(it)
                } as Class<*>?
                if (vbClass != null) {
                    // getMethod throws NoSuchMethodException when the binding lacks a public
                    // static three-argument inflate; invoke takes a null receiver because that
                    // method is static.
                    val method = vbClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                    return method.invoke(null, inflater, parent, false) as VB
                }
            }
            type = type.superclass
        }
        return null
    }
}
