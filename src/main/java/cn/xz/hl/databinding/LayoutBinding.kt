package cn.xz.hl.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

// Base of the hand-written bindings (no binding compiler here): the layouts have no variables,
// so a binding only finds its views by id.
abstract class LayoutBinding(root: View) : ViewDataBinding(null, root, 0) {
    init {
        setRootTag(root)
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun executeBindings() {}

    override fun invalidateAll() {}

    override fun hasPendingBindings(): Boolean = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false
}
