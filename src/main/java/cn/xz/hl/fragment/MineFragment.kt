/*
 * Shows the current user's profile on the "mine" screen and sends its entries to other activities.
 * A call to onNotify fetches the user record by posting the stored user ID, and showUser spreads
 * the returned fields across the view setters. Later changes arrive as EventBus messages whose
 * tags pick the same setters. Every setter defers its view update through View.post, so callers on
 * any thread end up writing the views on the UI thread. headUrl is shared between setHead, which
 * records the last picture, and the head click, which opens it enlarged.
 */
package cn.xz.hl.fragment

import android.os.Handler
import android.os.Looper
import android.util.Log
import cn.xz.hl.R
import cn.xz.hl.activity.IntegerActivity
import cn.xz.hl.activity.LikeActivity
import cn.xz.hl.activity.OrderActivity
import cn.xz.hl.activity.SettingActivity
import cn.xz.hl.activity.SystemActivity
import cn.xz.hl.activity.TakeActivity
import cn.xz.hl.activity.WorkActivity
import cn.xz.hl.base.BaseFragment
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.GetUserIDEntity
import cn.xz.hl.bean.MineBean
import cn.xz.hl.databinding.FragmentMineBinding
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.BigImageViewPagerUtils
import cn.xz.hl.util.EventBusUtils
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.NetUtils
import cn.xz.hl.util.StarUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible
import okhttp3.FormBody

class MineFragment: BaseFragment<FragmentMineBinding>(R.layout.fragment_mine,true) {
    /**
     * Written only inside setHead's posted block, so it changes when that block runs, not when
     * setHead is called. Until then the head click passes the initial value.
     */
    private var headUrl = ""
    override fun initData() {
    }

    private fun initNet()
    {
        // Runs before, and separately from, the profile request, and its return value is not used
        // here.
        NetUtils.getNewMsg()
        // The form carries a single field, code, set to the current user ID, and the response is
        // parsed as GetUserIDEntity.
        OkHttpUtil.toPost("http://app.example:9999/userData/getUserById",
            FormBody.Builder().add("code", CommonLib.getUserID()).build(),
            object : OkHttpUtil.RequestSuccess<GetUserIDEntity> {
                override fun success(data: GetUserIDEntity?) {
                    data?.let {
                       val user = it.data
                       user?.let {
                           // If posting to ivHead throws, the catch below schedules one more
                           // attempt on the main looper 1000 ms later. That second attempt has no
                           // catch of its own, and there is no further retry.
                           try {
                               mBinding.ivHead.post {
                                   showUser(user)
                               }
                           }catch (e:Exception)
                           {
                               e.printStackTrace()
                               Log.e("TAG", "success:1321231-> 报错" )
                               // Retry once after a short delay
                               val handler = Handler(Looper.getMainLooper())
                               handler.postDelayed({
                                   Log.e("TAG", "success:1321231-> 检测时间到")
                                   mBinding.ivHead.post {
                                       showUser(user)
                                   }
                               }, 1000)
                           }
                       }
                    }
                }
                override fun error() {

                }
            },GetUserIDEntity::class.java)
    }


    private fun showUser(user:MineBean?)
    {
        // Null count fields are replaced by zero in the bean itself before use, so the !! reads
        // below cannot hit null. Empty or null strings are skipped, leaving whatever the view
        // showed before.
        user?.let {
            user.headPic?.let {

                if (it.isNotEmpty())
                {
                    setHead(it)
                }
            }
            if (user.beenLikedNum==null)user.beenLikedNum = 0
            setZ(user.beenLikedNum!!)

            if (user.beenVoiceNum==null)user.beenVoiceNum = 0
            setB(user.beenVoiceNum!!)

            user.name?.let {
                if (it.isNotEmpty())
                {
                    setName(it)
                }
            }
            user.sex?.let {
                if (it.isNotEmpty())
                {
                    // Only the exact string "1" selects icon_sex1; any other non-empty value, such
                    // as "0" or "2", shows icon_sex0.
                    setSex(it=="1")
                }
            }
            user.old?.let {
                if (it.isNotEmpty())
                {
                    setOld(it)
                }
            }
            // code is turned into a string that must be non-empty, so 1024 shows as "ID:1024".
            if (user.code!=null&&user.code.toString().isNotEmpty())
                mBinding.tvId.text = "ID:"+user.code

            if (user.laoNum==null)user.laoNum = "0"
            if (user.laoMoney==null)user.laoMoney = 0
            setLB(user.laoMoney!!)
            if (user.workNum==null)user.workNum = 0
            // workNum and likedNum are written as plain integer text, unlike the counts formatted
            // by StarUtil. The MINE_WORK_ counters rely on this when they parse tvZp back to a
            // number.
            setZP(user.workNum.toString())
            if (user.likedNum==null)user.likedNum = 0
            setDZ(user.likedNum.toString())

            // Show the unread-message dot
            user.haveUnreadMsg?.let {
                // Only a positive count posts the show-dot event; zero or a negative count posts
                // nothing, so a dot that is already visible stays as it is.
                if (it>0)
                    EventBusUtils.postEvent(EventBusMessage("EVENT_MINE_HIDE_H",true))
            }
        }
    }

    private fun setHead(s:String) {
        mBinding.ivHead.post {
            headUrl = s
           FileSetUtil.setWebPic(mBinding.ivHead,s)
        }
    }

    private fun setOld(s: String) {
        mBinding.tvOld.post {
            mBinding.tvOld.text = StarUtil.toOld(s)
        }
    }

    private fun setSex(b: Boolean) {
        mBinding.ivSex.post {
            var sex = AppHelper.getDrawable(R.mipmap.icon_sex0)
            if (b)sex = AppHelper.getDrawable(R.mipmap.icon_sex1)
            mBinding.ivSex.setImageDrawable(sex)
        }

    }

    private fun setName(s: String) {
        mBinding.tvName.post {
            mBinding.tvName.text = s
        }
    }

    /**
     * setZ, setB and setLB format their number through StarUtil.setNumString, while setDZ and
     * setZP write their string unchanged.
     */
    private fun setZ(s: Int) {
        mBinding.tvZ.post {
            mBinding.tvZ.text = StarUtil.setNumString(s)
        }
    }
    private fun setB(s: Int) {
        mBinding.tvB.post {
            mBinding.tvB.text = StarUtil.setNumString(s)
        }
    }
    private fun setLB(s: Int) {
        mBinding.tvLb.post {
            mBinding.tvLb.text = StarUtil.setNumString(s)
        }
    }

    private fun setDZ(s: String) {
        mBinding.tvDz.post {
            mBinding.tvDz.text = s
        }
    }
    private fun setZP(s: String) {
        mBinding.tvZp.post {
            mBinding.tvZp.text = s
        }
    }

    override fun initEvent() {
                // Shows headUrl enlarged; each of the other listeners opens one activity through
                // ARouter.
                mBinding.cvHead.setOnClickListener {
                    BigImageViewPagerUtils.toShow(headUrl)
                }
            mBinding.tvSetting.setOnClickListener { ARouter.to(SettingActivity::class.java) }
            mBinding.llcJf.setOnClickListener { ARouter.to(IntegerActivity::class.java) }
            mBinding.llcShopping.setOnClickListener { ARouter.to(OrderActivity::class.java) }
            mBinding.llcWork.setOnClickListener { ARouter.to(WorkActivity::class.java) }
            mBinding.llcLike.setOnClickListener { ARouter.to(LikeActivity::class.java) }
            mBinding.llcSystem.setOnClickListener { ARouter.to(SystemActivity::class.java) }
            mBinding.llcYj.setOnClickListener { ARouter.to(TakeActivity::class.java) }

    }

    /**
     * Each tag casts messageBody to the type its setter takes, so a sender must post exactly that
     * type or the cast throws.
     */
    override fun initEventBus(message: EventBusMessage) {
        super.initEventBus(message)
        when(message.messageTag)
        {
            "EVENT_MINE_HEAD"->setHead(message.messageBody as String)
            "EVENT_MINE_NAME"->setName(message.messageBody as String)

            "EVENT_MINE_Z"->setZ(message.messageBody as Int)
            "EVENT_MINE_B"->setB(message.messageBody as Int)
            "EVENT_MINE_LB"->setLB(message.messageBody as Int)

            "EVENT_MINE_DZ"->setDZ(message.messageBody as String)
            "EVENT_MINE_ZP"->setZP(message.messageBody as String)

            "EVENT_MINE_OLD"->setOld(message.messageBody as String)

            "EVENT_MINE_SEX"->setSex(message.messageBody as Boolean)

            "MINE_WORK_A_1"->{mBinding.tvZp.post {
                // Reads the count back from tvZp and adds one, so "5" becomes "6". Text that is
                // not a plain integer throws, is caught and leaves the view unchanged. Because
                // setZP posts again, the new text appears one queue pass later.
                try {
                    setZP((mBinding.tvZp.text.toString().toInt()+1).toString())
                }catch (e:Exception)
                {
                    e.printStackTrace()
                }
            } }
            "MINE_WORK_J_1"->{mBinding.tvZp.post {
                try {
                    val zp = mBinding.tvZp.text.toString().toInt()
                    // Decrements but never goes below zero: "3" becomes "2", while "0" stays "0".
                    setZP((if (zp-1>=0) zp-1 else zp).toString())
                }catch (e:Exception)
                {
                    e.printStackTrace()
                }
            } }
            "EVENT_MINE_HIDE_H"->{
                mBinding.viewMsg.post {
                    // The dot is hidden first and shown only when the body is true, so a false
                    // body clears it.
                    mBinding.viewMsg.gone()
                    if (message.messageBody as Boolean)
                    {
                        mBinding.viewMsg.visible()
                    }
                }
            }

        }
    }

    /**
     * Public entry that reloads the profile. In this class it is the only caller of initNet, so
     * the profile is fetched only when the owner calls it.
     */
    fun onNotify()
    {
        initNet()
    }

    /**
     * Apart from calling super, it only logs and starts no load when the page becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.e("TAG", "setUserVisibleHint: 切到我的界面1")
        if (isVisibleToUser)
        {
            Log.e("TAG", "setUserVisibleHint: 切到我的界面2")
        }
    }


}
