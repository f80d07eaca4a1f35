package androidx.databinding

import android.view.View

// Written by hand in place of the binding compiler's output: layout "activity_main" is bound by
// cn.xz.hl.databinding.ActivityMainBinding, whose constructor takes the inflated root.
class DataBinderMapperImpl : MergedDataBinderMapper() {
    init {
        addMapper(AppBinderMapper())
    }

    private class AppBinderMapper : DataBinderMapper() {
        override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? {
            val name = view.resources.getResourceEntryName(layoutId).split('_')
                .joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
            val type = runCatching { Class.forName("cn.xz.hl.databinding.${name}Binding") }.getOrNull() ?: return null
            return type.getConstructor(View::class.java).newInstance(view) as ViewDataBinding
        }

        override fun getDataBinder(component: DataBindingComponent?, view: Array<out View>?, layoutId: Int): ViewDataBinding? = null

        override fun getLayoutId(tag: String?): Int = 0

        override fun convertBrIdToString(id: Int): String? = null
    }
}
