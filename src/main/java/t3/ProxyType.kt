/*
 * Key is a data class, so keys with the same typeName are equal and hash alike, even after a
 * serialized key is read back.
 */
package t3

import java.io.Serializable

/**
 * The kind of a provider (IKEv2, OpenVPN); keys ProxyRegistry.providers and travels in ConnectTask.
 */
sealed class ProxyType : Serializable {
    abstract val typeName: String

    data class Key(override val typeName: String) : ProxyType()
}
