/*
 * Shows one posted work passed in through the intent (picture, text and/or voice) with a paged
 * comment list beneath it. initData reads the MCBean, builds the list, renders the work either at
 * once or after fetching a fuller record, and then loads the first comment page. Further pages are
 * appended as the list is scrolled near its end. An "SX_PL" event reloads page 1 and replaces the
 * list. nowPl holds the count shown in the title; it changes with loaded pages, posted comments
 * and the PL_ADD and PL_REMOVE events, and network callbacks post their view work onto a view
 * before touching the screen.
 */
package cn.xz.hl.activity

import android.annotation.SuppressLint
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.R
import cn.xz.hl.adapter.PLListAdapter
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommentDataList
import cn.xz.hl.bean.CommentEntity
import cn.xz.hl.bean.CommentFrom
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.MCBean
import cn.xz.hl.bean.NeedEntity
import cn.xz.hl.bean.PlayForm
import cn.xz.hl.bean.UPWorkData
import cn.xz.hl.databinding.ActivityIndexBinding
import cn.xz.hl.dialog.PutPLDialog
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.AudioPlayer
import cn.xz.hl.util.EventBusUtils
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.NetUtils
import cn.xz.hl.util.ToastUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible
import cn.xz.hl.util.nextPageTrigger
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class IndexActivity : BaseActivity<ActivityIndexBinding>(R.layout.activity_index, true) {
    var mData: MCBean? = null
    var mAdapter: PLListAdapter? = null
    /**
     * Holds the value last returned by nextPageTrigger and is passed back into it on each scroll;
     * getNews resets it to 0.
     */
    private var mLastPosition = 0
    /**
     * 1-based number of the comment page most recently requested; getMore increments it before
     * each request.
     */
    private var mCurrent = 1
    /**
     * Stores the total page count (pages) from the latest comment response, not a flag; getMore
     * compares the next page number against it.
     */
    private var hasMore = 0

    var nowPl = 0

    override fun initData() {
        // The safe cast yields null when the extra is missing or of another type, so the toast
        // shows and no list, UI or loading is set up.
        mData = intent.getSerializableExtra("jump_type") as? MCBean
        if (mData == null) {
            ToastUtil.show("换一个试试吧~")
            return
        }
        initRv()
        // The comment load below starts in both branches without waiting for initNeed to finish.
        if (mData!!.needNet) {
            initNeed()
        } else {
            initUI()
        }
        initNet(false)
    }

    /**
     * Sends the work id as a form field; a reply with data replaces mData and renders it, while
     * errors and empty replies are ignored.
     */
    private fun initNeed() {
        OkHttpUtil.toPost("http://server.example:9999/works/getById", FormBody.Builder().add("id", mData!!.id.toString()).build(),
            object : OkHttpUtil.RequestSuccess<NeedEntity> {
                override fun success(data: NeedEntity?) {
                    if (data?.data != null) {
                        // Replacing mData and rendering are posted to a view, so they run on the
                        // main thread after any network thread returns.
                        mDataBind.tvTitle.post {
                            mData = data.data
                            initUI()
                        }
                    }
                }

                override fun error() {}
            },
            NeedEntity::class.java
        )
    }

    private fun initNet(refresh: Boolean) {
        // The request body is CommentFrom(work id, current page) serialized to JSON.
        val commentForm = CommentFrom(mData!!.id, mCurrent)
        OkHttpUtil.toPost("http://server.example:9999/comment/getComment",
            Gson().toJson(commentForm).toRequestBody("application/json".toMediaTypeOrNull()),
            object : OkHttpUtil.RequestSuccess<CommentEntity> {
                override fun success(data: CommentEntity?) {
                    if (data?.data != null) {
                        mDataBind.tvTitle.post {
                            if (mAdapter != null) {
                                // A refresh replaces the list and resets nowPl before the page
                                // size is added, while other loads append. Example: a refresh with
                                // 10 records sets nowPl to 10, and a following page of 10 raises
                                // it to 20.
                                if (refresh) {
                                    nowPl = 0
                                    mAdapter!!.setList(data.data!!.records)
                                } else {
                                    mAdapter!!.addData(data.data!!.records)
                                }
                                hasMore = data.data!!.pages
                                nowPl += data.data!!.records.size
                                initPL()
                            }
                        }
                    }
                }

                override fun error() {}
            },
            CommentEntity::class.java
        )
    }

    /**
     * Chooses one of three layouts: a picture shows clPic with optional text and voice button;
     * otherwise text shows clTxt with an optional voice button; with neither, only the voice panel
     * appears.
     */
    private fun initUI() {
        if (mData!!.pictureUrl != null && mData!!.pictureUrl!!.isNotEmpty()) {
            //有图片
            mDataBind.clPic.visible()
            FileSetUtil.setWebPic(mDataBind.ivPic, mData!!.pictureUrl!!)
            if (mData!!.content != null && mData!!.content!!.isNotEmpty()) {
                mDataBind.tvTxt.visible()
                mDataBind.tvTxt.text = mData!!.content
            } else {
                mDataBind.tvTxt.gone()
            }
            if (mData!!.voiceUrl != null && mData!!.voiceUrl!!.isNotEmpty()) {
                mDataBind.llcPlayPic.visible()
                // The voice length is shown with an "S" suffix, e.g. voiceTime 12 becomes "12S".
                mDataBind.tvPlayPic.text = "${mData!!.voiceTime}S"
            } else {
                mDataBind.llcPlayPic.gone()
            }
        } else {
            if (mData!!.content != null && mData!!.content!!.isNotEmpty()) {
                //有文字没图片
                mDataBind.clTxt.visible()
                mDataBind.tvTxtT.text = mData!!.content
                if (mData!!.voiceUrl != null && mData!!.voiceUrl!!.isNotEmpty()) {
                    mDataBind.llcPlayTxt.visible()
                    mDataBind.tvPlayTxt.text = "${mData!!.voiceTime}S"
                } else {
                    mDataBind.llcPlayTxt.gone()
                }
            } else {
                //只有语音
                mDataBind.llcPlayVoice.visible()
                mDataBind.tvPlayN.text = "${mData!!.voiceTime}S"
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun initPL() {
        mDataBind.tvTitle.post {
            // The title is the current count followed by the t_pll string resource.
            mDataBind.tvTitle.text = "${nowPl}${AppHelper.getString(R.string.t_pll)}"
        }
    }

    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener {
            finish()
        }
        mDataBind.llcPlayPic.setOnClickListener {
            playVoice()
        }
        mDataBind.llcPlayVoice.setOnClickListener {
            playVoice()
        }
        mDataBind.llcPlayTxt.setOnClickListener {
            playVoice()
        }
        mDataBind.clPlaying.setOnClickListener {

        }
        mDataBind.tvF.setOnClickListener {
            // Without a login the tap does nothing.
            if (AppHelper.isLogin()) {
                PutPLDialog.newInstance(object : PutPLDialog.OnClickListener {
                    override fun onYes(con: String, reply: String) {
                        // On a posted comment, the item is inserted at the top, the title count
                        // rises by one, and a TAKE_UP event carries the work id with true.
                        NetUtils.putPl(mData!!.id, con, reply, object : NetUtils.OnPL {
                            override fun get(b: CommentDataList) {
                                mDataBind.rvList.post {
                                    if (mAdapter != null) {
                                        inputPl(b)
                                        nowPl++
                                        initPL()
                                        EventBusUtils.postEvent(
                                            EventBusMessage(
                                                "TAKE_UP",

                                                UPWorkData(mData!!.id, true)
                                            )
                                        )
                                    }
                                }
                            }
                        })
                    }
                }, this).show(supportFragmentManager, "PutPLDialog124142142")
            }
        }
    }

    fun inputPl(b: CommentDataList) {
        // Inserting at position 0 puts the newly posted comment first, ahead of loaded pages.
        mAdapter!!.addData(0, b)
    }

    /**
     * Restarts paging at page 1 and resets the scroll trigger value, so the reload replaces rather
     * than appends.
     */
    private fun getNews() {
        mCurrent = 1
        mLastPosition = 0
        initNet(true)
    }

    private fun playVoice() {
        // A tap during playback is ignored.
        if (AudioPlayer.getInstance().isPlaying()) {
            return
        }
        mDataBind.viewBack.post {
            mDataBind.clPlaying.visible()
            mDataBind.lvPlay.playAnimation()
            // Marks the work as played, then reports the play through addLaoNum and clickPlay
            // before audio starts.
            mData!!.beenPlayed = true
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stopPlay()
            }
            NetUtils.addLaoNum(mData!!.userCode)
            NetUtils.clickPlay(PlayForm(mData!!.id, CommonLib.userID))
            // The voice path is appended to a fixed base address; when playback completes, the
            // overlay is hidden and the animation stopped.
            AudioPlayer.getInstance().startPlay("http://server.example:10001/${mData!!.voiceUrl}", object : AudioPlayer.Callback {
                override fun onCompletion(b: Boolean?) {
                    mDataBind.clPlaying.post {
                        mDataBind.clPlaying.gone()
                        mDataBind.lvPlay.cancelAnimation()
                    }
                }
            })
        }
    }


    private fun initRv() {
        val linearLayoutManager = LinearLayoutManager(this)
        // The adapter exists before any load, so initNet's null check passes once replies arrive.
        mAdapter = PLListAdapter(this)
        mDataBind.rvList.layoutManager = linearLayoutManager
        mDataBind.rvList.setAdapter(mAdapter)
        mDataBind.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any exception in the scroll handler is caught and printed, so scrolling keeps
                // working.
                try {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val lastVisibleItemPosition = layoutManager!!.findLastVisibleItemPosition()
                    Log.e("TAG", "onScrolled:232321321---- " + lastVisibleItemPosition + "--" + (mAdapter!!.itemCount - 3))
                    // Asks nextPageTrigger with a threshold of 3; a non-null result is stored and
                    // triggers the next page request.
                    mAdapter!!.nextPageTrigger(3, lastVisibleItemPosition, mLastPosition)?.let {
                        mLastPosition = it
                        Log.e("TAG", "onScrolled:232321321---- 获取更多")
                        getMore()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    fun getMore() {
        // A page is requested only while the next page number is within the page count. Example:
        // pages 3 and mCurrent 3 gives 3 >= 4, which is false, so nothing loads.
        if (hasMore >= (mCurrent + 1)) {
            mCurrent++
            initNet(false)
        }
    }

    override fun initEventBus(message: EventBusMessage) {
        super.initEventBus(message)
        when (message.messageTag) {
            "PL_ADD" -> {
                // The body must be an Int; any other type throws ClassCastException here.
                val count = message.messageBody as Int
                nowPl += count
                initPL()
            }

            "PL_REMOVE" -> {
                val count = message.messageBody as Int
                // Lowers the shown count by the removed number without reloading the list.
                nowPl -= count
                initPL()
            }

            "SX_PL" -> {
                // Reloads page 1 on the main thread, replacing the list and recounting nowPl from
                // the fresh page.
                mDataBind.tvTitle.post {
                    getNews()
                }
            }
        }
    }
}
