/*
 * Neither holder is given a starting value, so value reads null, not false, and observers receive
 * nothing until the first set or post.
 */
package shared

import androidx.lifecycle.MutableLiveData
import com.free.d101net.bean.IpDataBean

/**
 * App-wide IP state: ipData holds the last IP info answer, ipLoaded turns true once a request has
 * ended, answered or not.
 */
object AppLiveData {
    val ipData = MutableLiveData<IpDataBean?>()
    val ipLoaded = MutableLiveData<Boolean>()
}
