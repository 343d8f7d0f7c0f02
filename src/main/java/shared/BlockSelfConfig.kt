/*
 * pkgName is read once, on first access, and kept as a one-element list.
 */
package shared

import com.free.d101base.expand.pkgName

/**
 * The app's own packages, kept out of the tunnel while IS_BLOCK_SELF is set.
 */
object BlockSelfConfig {
    val selfPackages: Collection<String> by lazy { listOf(pkgName) }
}
