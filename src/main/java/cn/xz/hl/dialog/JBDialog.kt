/*
 * Collects a report on a work through four toggleable category rows and a free-text field, then
 * sends it as JSON by POST. newInstance stores the ids on a fresh instance. initViews binds every
 * view before initEvent wires the listeners, so each listener finds its view already set. Each row
 * flips its flag and swaps its icon. Submit refuses to send until at least one flag is set, then
 * builds a TipFrom from workID, CommonLib.getUserID() and the composed text.
 */
package cn.xz.hl.dialog

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.SetNewUser
import cn.xz.hl.bean.TipFrom
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.ToastUtil

import com.google.gson.Gson

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class JBDialog:BaseDialogRxFragment() {

    companion object{
        fun newInstance(userID:String,workID:Int):JBDialog{
            val jbDialog = JBDialog()
            jbDialog.userID = userID
            jbDialog.workID = workID
            return jbDialog
        }
    }

    private var userID:String = ""
    /**
     * Stays -1 until newInstance supplies the work id that is sent in the report.
     */
    private var workID = -1
    /**
     * Selection flags for the four category rows; all start unselected and are changed only by the
     * row click handlers.
     */
    private var type1 = false
    private var type2 = false
    private var type3 = false
    private var type4 = false


    private var tvOver: TextView?= null
    private var tvCancel: TextView?= null
    private var llc1: LinearLayoutCompat?= null
    private var llc2: LinearLayoutCompat?= null
    private var llc3: LinearLayoutCompat?= null
    private var llc4: LinearLayoutCompat?= null
    private var iv1: ImageView?= null
    private var iv2: ImageView?= null
    private var iv3: ImageView?= null
    private var iv4: ImageView?= null
    private var etInput: EditText?= null

    override fun configDialog() {
        setDialogSize(17, 300)
    }

    override fun initViews() {
        dialog?.let {
            tvOver = it.findViewById(R.id.tv_over)
            tvCancel = it.findViewById(R.id.tv_cancel)
            llc1 = it.findViewById(R.id.llc1)
            llc2 = it.findViewById(R.id.llc2)
            llc3 = it.findViewById(R.id.llc3)
            llc4 = it.findViewById(R.id.llc4)
            iv1 = it.findViewById(R.id.iv1)
            iv2 = it.findViewById(R.id.iv2)
            iv3 = it.findViewById(R.id.iv3)
            iv4 = it.findViewById(R.id.iv4)
            etInput = it.findViewById(R.id.et_input)
        }
        initData()
        initEvent()
    }

    private fun initEvent() {
        // Loaded once and shared by all four rows: have marks a selected row, none an unselected
        // one.
        val have = AppHelper.getDrawable(R.mipmap.icon_xz)
        val none = AppHelper.getDrawable(R.mipmap.icon_xz1)

        tvOver?.setOnClickListener {
            // With nothing ticked, a toast is shown and no request is made.
            if (type1 || type2 || type3 || type4){
                var content = ""
                // Each ticked category appends its label and a comma in fixed row order, and the
                // detail prefix and typed text follow. Ticking rows 1 and 3 and typing "spam"
                // gives the first label, the third label, then the prefix and "spam".
                if(type1)content+="低俗,"
                if(type2)content+="广告,"
                if(type3)content+="政治,"
                if(type4)content+="诈骗,"
                content += "详细问题为:" + etInput?.text
                val userId = CommonLib.getUserID()
                val commit = TipFrom(workID,userId,content)
                val gson = Gson()
                val json = gson.toJson(commit)
                val body = json.toRequestBody("application/json".toMediaTypeOrNull())
                // The response body is parsed into SetNewUser, and only success closes the dialog,
                // so after an error it stays open with the selections kept.
                OkHttpUtil.toPost("http://server.example:9999/tipWorks/addTip",body,object :
                    OkHttpUtil.RequestSuccess<SetNewUser> {
                    override fun success(data: SetNewUser?) {
                        ToastUtil.show(AppHelper.getString(R.string.jb_cg5))
                        dismiss()
                    }

                    override fun error() {

                    }

                },SetNewUser::class.java)

            }else{
                ToastUtil.show(AppHelper.getString(R.string.jb_zp_sz))
            }
        }

        tvCancel?.setOnClickListener {
            dismiss()
        }
        llc1?.setOnClickListener {
            // Because this toggles, a second tap deselects the row and restores the none icon.
            type1 = !type1
            iv1?.setImageDrawable(if(type1)have else none)
        }
        llc2?.setOnClickListener {
            type2 = !type2
            iv2?.setImageDrawable(if(type2)have else none)
        }
        llc3?.setOnClickListener {
            type3 = !type3
            iv3?.setImageDrawable(if(type3)have else none)
        }
        llc4?.setOnClickListener {
            type4 = !type4
            iv4?.setImageDrawable(if(type4)have else none)
        }
    }

    private fun initData() {

    }

    override fun getLayoutId() = R.layout.item_jb
}
