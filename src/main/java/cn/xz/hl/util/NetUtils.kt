/*
 * Sends the app's user, play, like, comment, reply and message requests as POSTs through
 * OkHttpUtil.toPost, each with the class the response is parsed into. Requests for the current
 * user read CommonLib.userID at the moment of the call. Bodies are either form fields or a
 * Gson-serialised JSON object. Results reach callers through the one-method listener interfaces
 * declared beside each call, which are invoked from success. Every error handler here is empty, so
 * a failed request produces no callback; getNewMsg reports through EventBusUtils instead, and
 * addLaoNum(code) chains into addLaoNum() once its own request succeeds.
 */
package cn.xz.hl.util

import cn.xz.hl.bean.CommentDataList
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.GetHFData
import cn.xz.hl.bean.GetPLrData
import cn.xz.hl.bean.GetUserData
import cn.xz.hl.bean.GetUserIDEntity
import cn.xz.hl.bean.LikeForm
import cn.xz.hl.bean.MineBean
import cn.xz.hl.bean.PlayForm
import cn.xz.hl.bean.ReplyDataList
import cn.xz.hl.bean.ReplyForM
import cn.xz.hl.bean.SetNewUser
import cn.xz.hl.net.OkHttpUtil

import com.google.gson.Gson

import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

object NetUtils {
    /**
     * Receives the MineBean unwrapped from a successful getUserById response.
     */
    interface GetUserBean {
        fun to(bean: MineBean)
    }

    fun getUserBean(callback: GetUserBean){
        val form = FormBody.Builder()
            .add("code", CommonLib.userID)
            .build()

        OkHttpUtil.toPost("http://server.example:9999/userData/getUserById", form, object : OkHttpUtil.RequestSuccess<GetUserIDEntity>{
            override fun success(data: GetUserIDEntity?) {
                // The callback runs only when both the response and its data field are non-null;
                // otherwise the caller never hears back.
                data?.data?.let { callback.to(it) }
            }

            override fun error() {

            }

        },GetUserIDEntity::class.java)
    }

    fun clickPlay(paramBean: PlayForm){
        val gson = Gson()
        // The whole PlayForm is serialised by Gson and sent as the JSON body; the SetNewUser
        // response is parsed but not used, so callers get no confirmation.
        val s = gson.toJson(paramBean)
        val postB = s.toRequestBody("application/json".toMediaTypeOrNull())
        OkHttpUtil.toPost("http://server.example:9999/works/playWorks",postB,object :OkHttpUtil.RequestSuccess<SetNewUser>{
            override fun success(data: SetNewUser?) {

            }

            override fun error() {

            }
        },SetNewUser::class.java)
    }

    fun addLaoNum(){
        // Sends the user's code together with the MD5Utils.getMD5 result for that same code in the
        // check field, so both fields come from CommonLib.userID as it is at call time.
        val form = FormBody.Builder()
            .add("code", CommonLib.userID)
            .add("check",MD5Utils.getMD5(CommonLib.userID))
            .build()
        OkHttpUtil.toPost("http://server.example:9999/userData/addUserLE",form,object : OkHttpUtil.RequestSuccess<GetUserData>{
            override fun success(data: GetUserData?) {

            }

            override fun error() {

            }

        },GetUserData::class.java)
    }

    fun addLaoNum(code:String?){
        // A null or empty code sends nothing; a code like "abc" posts code=abc plus the check
        // value derived from "abc".
        code?.takeIf { it.isNotEmpty() }?.let { userCode ->
            val form = FormBody.Builder()
                .add("code", userCode)
                .add("check",MD5Utils.getMD5(userCode))
                .build()
            OkHttpUtil.toPost("http://server.example:9999/userData/addUserLE",form,object : OkHttpUtil.RequestSuccess<GetUserData>{
                override fun success(data: GetUserData?) {
                    // After the given code succeeds, the parameterless overload posts to the same
                    // endpoint again for CommonLib.userID, so one call can produce two addUserLE
                    // requests.
                    addLaoNum()
                }

                override fun error() {

                }

            },GetUserData::class.java)
        }
    }

    interface OnLike{
        fun get()
    }
    fun likeWorks(id:Int,onLike: OnLike){
        // Pairs the work id with the current user id; unLikeWorks builds the identical body and
        // differs only in endpoint and listener.
        val paramBean = LikeForm(id, CommonLib.userID)
        val gson = Gson()
        val s = gson.toJson(paramBean)
        val postB = s.toRequestBody("application/json".toMediaTypeOrNull())
        OkHttpUtil.toPost("http://server.example:9999/works/likeWorks",postB,object: OkHttpUtil.RequestSuccess<GetUserData>{
            override fun success(data: GetUserData?) {
                // Fires on any parsed success regardless of the response content, even when data
                // is null.
                onLike.get()
            }

            override fun error() {

            }

        },GetUserData::class.java)
    }
    interface OnUnLike{
        fun get()
    }
    fun unLikeWorks(id:Int,onUnLike: OnUnLike){
        val paramBean = LikeForm(id, CommonLib.userID)
        val gson = Gson()
        val s = gson.toJson(paramBean)
        val postB = s.toRequestBody("application/json".toMediaTypeOrNull())
        OkHttpUtil.toPost("http://server.example:9999/works/noLikeWorks",postB,object: OkHttpUtil.RequestSuccess<GetUserData>{
            override fun success(data: GetUserData?) {
                onUnLike.get()
            }

            override fun error() {

            }

        },GetUserData::class.java)
    }
    interface OnPL{
        fun get(b:CommentDataList)
    }
    fun putPl(id:Int,content:String,location: String,pl: OnPL){
        // The comment body carries the work id, current user id, content and location in the
        // positions shown; the other arguments are fixed as null or 0.
        val paramBean = CommentDataList(null,null,null,0,id,
            CommonLib.userID,content,null,location)
        val gson = Gson()
        val str = gson.toJson(paramBean)
        val postB = str.toRequestBody("application/json".toMediaTypeOrNull())
        OkHttpUtil.toPost("http://server.example:9999/comment/insert",postB,object :OkHttpUtil.RequestSuccess<GetPLrData>{
            override fun success(data: GetPLrData?) {
                // The listener gets the comment object returned in the response, not the bean that
                // was sent, and is skipped when the response or its data is null.
                if (data != null && data.data != null) {
                    pl.get(data.data!!)
                }
            }

            override fun error() {

            }

        },GetPLrData::class.java)
    }
    interface OnDeletePL{
        fun get()
    }
    fun putDeletePl(id:Int,pl:OnDeletePL){
        // Deletion is a form post of the id as decimal text, so 42 becomes id=42.
        val form: FormBody =FormBody.Builder()
            .add("id", id.toString())
            .build()

        OkHttpUtil.toPost("http://server.example:9999/comment/deleteById", form,object: OkHttpUtil.RequestSuccess<SetNewUser> {
            override fun success(data: SetNewUser?) {
                pl.get()
            }

            override fun error() {

            }

        }, SetNewUser::class.java)
    }
    interface OnReply{
        fun get(b:ReplyDataList)
    }
    /**
     * Unlike putPl, the caller builds the whole ReplyForM; the listener receives the ReplyDataList
     * from the response under the same null rules as putPl.
     */
    fun putReply(paramBean: ReplyForM,pl: OnReply){
        val gson = Gson()
        val s = gson.toJson(paramBean)
        val postB = s.toRequestBody("application/json".toMediaTypeOrNull())
        OkHttpUtil.toPost("http://server.example:9999/reply/insert",postB,object :OkHttpUtil.RequestSuccess<GetHFData>{
            override fun success(data: GetHFData?) {
                if (data != null && data.data != null) {
                    pl.get(data.data!!)
                }
            }

            override fun error() {

            }

        },GetHFData::class.java)
    }
    interface OnDeleteReply{
        fun get()
    }
    /**
     * Mirrors putDeletePl but targets the reply endpoint.
     */
    fun putDeleteReply(id:Int,pl:OnDeleteReply){
        val form: FormBody =FormBody.Builder()
            .add("id", id.toString())
            .build()

        OkHttpUtil.toPost("http://server.example:9999/reply/deleteById", form,object: OkHttpUtil.RequestSuccess<SetNewUser> {
            override fun success(data: SetNewUser?) {
                pl.get()
            }

            override fun error() {

            }

        }, SetNewUser::class.java)
    }

    fun getNewMsg(){
        // Skips the request entirely when no user id is set.
        if (CommonLib.userID.isEmpty()){
            return
        }
        val form: FormBody =FormBody.Builder()
            .add("code", CommonLib.userID)
            .build()

        OkHttpUtil.toPost("http://server.example:9999/message/getMsg", form,object: OkHttpUtil.RequestSuccess<GetUserData> {
            override fun success(data: GetUserData?) {
                if (data != null)
                    if (data.data!=null)
                        // A count of 3 posts the EVENT_MINE_HIDE_H event with true; 0, a negative
                        // value or a missing data field posts nothing, so subscribers never
                        // receive false from this method.
                        if (data.data!!>0){
                            EventBusUtils.postEvent(EventBusMessage("EVENT_MINE_HIDE_H",true))
                        }
            }

            override fun error() {

            }

        }, GetUserData::class.java)
    }
}
