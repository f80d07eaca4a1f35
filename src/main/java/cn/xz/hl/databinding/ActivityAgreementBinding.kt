/*
 * Exposes only the ConstraintLayout with id cl, found once from the root.
 */
package cn.xz.hl.databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.xz.hl.R

class ActivityAgreementBinding(root: View) : LayoutBinding(root) {
    val cl: ConstraintLayout = root.findViewById(R.id.cl)
}
