/*
 * Base fragment that inflates a data-binding layout and exposes it as mBinding. Once the view
 * exists, it runs initData and initEvent in that order and, if the flag is set, registers with
 * EventBus. Events reach initEventBus through onSubscriberEvent, and the same flag controls
 * unregistering in onDestroy.
 */
package cn.xz.hl.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.util.EventBusUtils
import org.greenrobot.eventbus.Subscribe

// mBinding 在子类可以使用 agrs 是否使用eventBus
abstract class BaseFragment<V : ViewDataBinding>(
    // 布局id
    private val  mLayoutId: Int,
    private var setEventBus: Boolean = false
) : Fragment() {

    lateinit var mBinding: V

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself; attaching it here as well would give the view a second parent.
        mBinding = DataBindingUtil.inflate(inflater, mLayoutId, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initEvent()
        if (setEventBus) {
            EventBusUtils.register(this)
        }
    }

    protected open fun initData() {
    }

    open fun initEvent() {
    }

    @Subscribe
    fun onSubscriberEvent(message: EventBusMessage) {
        initEventBus(message)
    }

    open fun initEventBus(message: EventBusMessage) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // 是否有eventBus 有则 解除注册
        if (setEventBus) {
            EventBusUtils.unRegister(this)
        }
    }

}
