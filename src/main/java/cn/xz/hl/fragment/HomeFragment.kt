/*
 * Hosts five child pages in a ViewPager under a row of five text tabs, each with an underline
 * view, and keeps the tab styling in step with the page that is shown. initData styles tab 0 and
 * then builds the pages. Every page change, whether by swipe, tab click or switchTab, reaches
 * selectTab, which records mIndex and restyles the tabs after a short delay. Clicking the tab that
 * is already current asks that page to scroll to its top instead of switching. Tab 4 stays
 * selected only when AppHelper.isLateLogin() is true; otherwise selection falls back to page 3.
 */
package cn.xz.hl.fragment

import android.graphics.Color
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.xz.hl.R
import cn.xz.hl.base.BaseFragment
import cn.xz.hl.databinding.FragmentHomeBinding
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.NetUtils
import cn.xz.hl.util.invisible
import cn.xz.hl.util.visible

/**
 * Tab i (0..4) pairs tvT/viewT, tvR/viewR, tvZ/viewZ, tvF/viewF, tvG/viewG with page i of vpC, so
 * the page order in initPages must follow the same order.
 */
class HomeFragment : BaseFragment<FragmentHomeBinding>(R.layout.fragment_home) {

    /**
     * Index last passed to selectTab. The click handlers compare against it to choose between
     * scrolling to the top and switching pages. It is set before the delayed restyle, so it can
     * briefly hold 4 while the selection is being sent back to 3.
     */
    private var mIndex = 0

    /**
     * Page instances stay null until initPages runs. The click handlers reach them through safe
     * calls, so a click on the current tab before then does nothing.
     */
    private var sellFragment: SellFragment? = null
    private var hotFragment: HotFragment? = null
    private var newFragment: NewFragment? = null
    private var ggFragment: GgFragment? = null
    private var findFragment: FindFragment? = null

    override fun initData() {
        selectTab(0)
        initPages()
    }

    private fun initPages() {
        val mFragmentList: MutableList<Fragment> = ArrayList()
        // A recreated fragment gets back the pages its child manager restored, as the pager adapter will use them.
        fun page(i: Int) = childFragmentManager.findFragmentByTag("android:switcher:${mBinding.vpC.id}:$i")
        sellFragment = page(0) as SellFragment? ?: SellFragment()
        hotFragment = page(1) as HotFragment? ?: HotFragment()
        newFragment = page(2) as NewFragment? ?: NewFragment()
        ggFragment = page(3) as GgFragment? ?: GgFragment()
        findFragment = page(4) as FindFragment? ?: FindFragment()

        mFragmentList.add(sellFragment as SellFragment)
        mFragmentList.add(hotFragment as HotFragment)
        mFragmentList.add(newFragment as NewFragment)
        mFragmentList.add(ggFragment as GgFragment)
        mFragmentList.add(findFragment as FindFragment)

        mBinding.vpC.adapter =
            object : FragmentPagerAdapter(childFragmentManager) {
                override fun getCount(): Int {
                    return mFragmentList.size
                }

                override fun getItem(position: Int): Fragment {
                    return mFragmentList[position]
                }
            }

        // A limit equal to the page count (5) keeps every page attached after it first loads, so
        // switching tabs does not recreate page views.
        mBinding.vpC.offscreenPageLimit = mFragmentList.size
        mBinding.vpC.setCurrentItem(0)

    }

    override fun initEvent() {

        mBinding.vpC.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Swipes and programmatic setCurrentItem calls both arrive here, so the tab clicks
            // only need to move the pager.
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Each tab click either scrolls the current page to its top or jumps to its page without
        // animation. The restyle then comes from onPageSelected.
        mBinding.tvT.setOnClickListener {
            if (mIndex == 0) {
                sellFragment?.onTop()
            } else {
                mBinding.vpC.setCurrentItem(0,false)
            }
        }
        mBinding.tvR.setOnClickListener {
            if (mIndex == 1) {
                hotFragment?.onTop()
            } else {
                mBinding.vpC.setCurrentItem(1,false)
            }
        }
        mBinding.tvZ.setOnClickListener {
            if (mIndex == 2) {
                newFragment?.onTop()
            } else {
                mBinding.vpC.setCurrentItem(2,false)
            }
        }
        mBinding.tvF.setOnClickListener {
            if (mIndex == 3) {
                ggFragment?.onTop()
            } else {
                mBinding.vpC.setCurrentItem(3,false)
            }
        }
        mBinding.tvG.setOnClickListener {
            if (mIndex == 4) {
                findFragment?.onTop()
            } else {
                mBinding.vpC.setCurrentItem(4,false)
            }
        }

    }

    /**
     * Restyles the tabs for index i. Every tab is first reset to black text, regular weight and a
     * hidden underline, and then only tab i is highlighted. The work is posted 50 ms later on tvT,
     * so back-to-back calls each run in order and the last one decides the look. An i outside 0..4
     * leaves no tab highlighted.
     */
    private fun selectTab(i: Int) {
        NetUtils.getNewMsg()
        mIndex = i
        mBinding.tvT.postDelayed({
            mBinding.tvT.setTextColor(Color.parseColor("#000000"))
            mBinding.tvR.setTextColor(Color.parseColor("#000000"))
            mBinding.tvZ.setTextColor(Color.parseColor("#000000"))
            mBinding.tvF.setTextColor(Color.parseColor("#000000"))
            mBinding.tvG.setTextColor(Color.parseColor("#000000"))

            mBinding.tvT.paint.isFakeBoldText = false
            mBinding.tvR.paint.isFakeBoldText = false
            mBinding.tvZ.paint.isFakeBoldText = false
            mBinding.tvF.paint.isFakeBoldText = false
            mBinding.tvG.paint.isFakeBoldText = false

            mBinding.viewT.invisible()
            mBinding.viewR.invisible()
            mBinding.viewZ.invisible()
            mBinding.viewF.invisible()
            mBinding.viewG.invisible()

            when (i) {
                0 -> {
                    mBinding.tvT.setTextColor(Color.parseColor("#1296db"))
                    mBinding.tvT.paint.isFakeBoldText = true

                    mBinding.viewT.visible()
                }
                1 -> {
                    mBinding.tvR.setTextColor(Color.parseColor("#1296db"))
                    mBinding.tvR.paint.isFakeBoldText = true

                    mBinding.viewR.visible()
                }
                2 -> {
                    mBinding.tvZ.setTextColor(Color.parseColor("#1296db"))
                    mBinding.tvZ.paint.isFakeBoldText = true

                    mBinding.viewZ.visible()
                }
                3 -> {
                    mBinding.tvF.setTextColor(Color.parseColor("#1296db"))
                    mBinding.tvF.paint.isFakeBoldText = true

                    mBinding.viewF.visible()
                }
                4 -> {
                    // Without isLateLogin, page 4 is refused by moving the pager to 3 with
                    // animation. That fires onPageSelected(3), which calls selectTab again and
                    // highlights tab 3.
                    if (AppHelper.isLateLogin()) {
                        mBinding.tvG.setTextColor(Color.parseColor("#1296db"))
                        mBinding.tvG.paint.isFakeBoldText = true

                        mBinding.viewG.visible()
                    } else {
                        mBinding.vpC.setCurrentItem(3)
                    }
                }

            }
        }, 50)



    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Moves to page i after 100 ms and then restyles directly. When i differs from the current
     * page, onPageSelected also calls selectTab, so the restyle is posted twice with the same
     * index.
     */
    fun switchTab(i: Int) {
        mBinding.vpC.postDelayed({
            mBinding.vpC.setCurrentItem(i,false)
            selectTab(i)
        }, 100)
    }


}
