/*
 * Fragments extend this with their binding class as VB; onCreateView inflates that binding through
 * NodeFormatUtil and returns its root.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import formatting.NodeFormatUtil

/**
 * 通用的BaseFragment，按泛型参数VB创建视图
 */
abstract class BaseBindingFragment<VB : ViewBinding> : Fragment() {
    private var _binding: VB? = null

    /**
     * This throws if read before onCreateView has inflated the binding.
     */
    val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If inflate returns null, the fragment gets no view and any later read of binding throws.
        _binding = NodeFormatUtil.inflate(this, inflater, container)
        return _binding?.root
    }
}
