/*
 * Shows a modal consent dialog that renders a fixed privacy-policy text and reports whether the
 * user accepted or declined to a listener supplied by the caller. The listener is attached through
 * newInstance. initViews then finds five text views in the dialog, wires their clicks in initEvent
 * and fills the body in initData. Accept and decline each notify the listener and then dismiss the
 * dialog. The two link views open PactDialogActivity with index 0 or 1 and leave the dialog
 * showing.
 */
package cn.xz.hl.dialog

import android.text.Html
import android.view.Gravity
import android.widget.TextView

import cn.xz.hl.R
import cn.xz.hl.activity.PactDialogActivity
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.util.ARouter

class PactDialog : BaseDialogRxFragment(){
    /**
     * Only newInstance sets this. A dialog built with the no-argument constructor, such as one the
     * framework recreates, has it null, so accept and decline then just dismiss without telling
     * anyone.
     */
    private var mClickListener: OnClickListener?=null
    private var tvOver: TextView?=null
    private var tvCancel: TextView?=null
    /**
     * Despite the name this is a plain TextView, so the policy HTML is shown as styled text rather
     * than in a browser view.
     */
    private var webView: TextView?=null
    private var tvYs: TextView?=null
    private var tvFw: TextView?=null
    companion object{
        /**
         * Use this instead of the constructor so the listener is in place before the dialog is
         * shown and clicked.
         */
        fun newInstance(clickListener:OnClickListener):PactDialog{
            val dialog=PactDialog()
            dialog.mClickListener=clickListener
            return dialog
        }
    }
    override fun configDialog() {
        // Centres the dialog and passes a fixed 300 by 400 size to setDialogSize.
        setDialogSize(Gravity.CENTER, 300, 400)
    }
    override fun getLayoutId():Int{
        return R.layout.item_pact
    }
    override fun initViews() {
        // The views come from the dialog's content. If dialog is null, every field stays null and
        // the safe calls below wire nothing.
        dialog?.run {
            tvOver=findViewById<TextView>(R.id.tv_over)
            tvCancel=findViewById<TextView>(R.id.tv_cancel)
            webView=findViewById<TextView>(R.id.tv_web)
            tvYs=findViewById<TextView>(R.id.tv_ys)
            tvFw=findViewById<TextView>(R.id.tv_fw)
        }
        // With back-press and outside-touch cancelling both off, only the buttons can close the
        // dialog, so the user has to make a choice.
        dialog?.setCancelable(false)
        //点击外部不可取消
        dialog?.setCanceledOnTouchOutside(false)
        initEvent()
        // Fills the body only when its view was found, so a layout without tv_web still shows the
        // buttons.
        if(webView!=null){
            initData()
        }
    }
    private fun initData(){
        // Html.fromHtml turns the markup into styled text. Raw newlines inside the string count
        // only as whitespace, so the br tags produce the visible line breaks.
        webView?.text=Html.fromHtml("<!DOCTYPE html>\n" +
                "<html>\n" +
                "<h2 align=\"center\">《话唠APP隐私协议政策》</h2><br />&nbsp;&nbsp;\n" +
                "              本隐私协议旨在说明话唠APP（由个人开发者-李明开发，以下简称“本APP”）在您使用本服务时，如何收集、使用、披露和保护您的个人信息。请您在使用本APP之前仔细阅读以下内容，并确认您已充分理解并同意接受本协议的全部条款。如果您不同意本协议的任何内容，请立即停止使用本APP。 <br />\n" +
                "\n" +
                "1. 信息收集与使用 <br />\n" +
                "\n" +
                "1.1 本APP在您首次打开APP时或使用过程中，可能会收集您的一些必要信息，包括但不限于：<br/>\n" +
                "用户名、密码、电子邮箱地址、手机号码、IMEI、设备MAC地址和软件安装列表、通讯录和短信。这些信息将用于为您提供更好的服务和改善用户体验。 <br />\n" +
                "\n" +
                "1.2 本APP可能会收集您的通讯录信息，以便为您提供好友推荐等社交功能。在未获得您的明确同意前，本APP不会访问您的通讯录。 <br />\n" +
                "\n" +
                "1.3 本APP可能会收集您的位置信息，以便为您提供基于位置的服务，如发布作品或者评论时获取您所在省份等。您可以在设备设置中关闭位置权限，以停止本APP收集您的位置信息。 <br />\n" +
                "\n" +
                "1.4 本APP可能会收集您在使用过程中的一些操作日志等。这些信息将用于改进本应用的服务质量和用户体验。 <br />\n" +
                "\n" +
                "2. 信息披露 <br />\n" +
                "\n" +
                "2.1 本APP将在法律法规允许的范围内，对您的个人信息进行披露。未经您的同意，本APP不会向第三方披露您的个人信息，除非法律法规另有规定。 <br />\n" +
                "2.2 本APP在以下情况下，该应用可能会披露您的个人信息： <br />\n" +
                "a) 获得您的明确同意或授权；<br />\n" +
                "b) 根据法律法规的要求或应政府部门的要求；<br />\n" +
                "c) 为保护该应用的合法权益，或为了维护公共利益；<br />\n" +
                "d) 在涉及合并、收购、资产转让等重大事项时，该应用可能会披露您的个人信息，以便交易双方进行谈判和评估。 <br />\n" +
                "2.3 本APP可能会与合作伙伴共享您的部分信息，以便为您提供更优质的服务。在此情况下，本APP将确保合作伙伴遵守相关法律法规，并对您的个人信息承担保密义务。 <br />\n" +
                "\n" +
                "3. 信息安全 <br />\n" +
                "\n" +
                "3.1 本APP将采取合理的技术措施和管理措施，确保您的个人信息安全。但请您注意，任何网络传输都存在一定的风险，本APP无法保证您的个人信息绝对安全。 <br />\n" +
                "\n" +
                "3.2 本APP将定期评估并更新其安全措施，以应对不断变化的安全威胁。 <br />\n" +
                "\n" +
                "4. 信息的存储与删除 <br />\n" +
                "\n" +
                "4.1 本APP将根据您的使用情况，合理地存储您的个人信息。在您不再使用本APP服务后，本APP将在法律法规允许的范围内，对您的个人信息进行删除或匿名化处理。<br />\n" +
                "\n" +
                "4.2 本APP将遵循相关法律法规，妥善处理您的注销请求。在您注销账户后，本APP将删除或匿名化处理您的个人信息，除非法律法规另有规定。 <br />\n" +
                "\n" +
                "5. 隐私政策的修改 <br />\n" +
                "\n" +
                "5.1 本APP有权根据法律法规的变化、技术的发展以及用户需求的变化，随时修改本隐私政策。在修改后的隐私政策生效前，本APP将通过适当方式通知您。 <br />\n" +
                "\n" +
                "5.2 如果您继续使用本APP，则视为您已接受修改后的隐私政策。如果您不同意修改后的隐私政策，请停止使用本APP。 <br />\n" +
                "\n" +
                "6. 应用内权限行为<br/>\n" +
                "\n" +
                "6.1 本APP为了给你提供最佳体验，会在您使用过程中明确提醒您会使用到哪些权限，如下: 应用获取录音，相机权限，存储权限，ANDROID ID个人信息，以及大致位置权限，\n" +
                "其中相机录音是为了您上传发布资源时使用，存储权限是为了存储一些您的一些信息，ANDROID ID个人信息是为了优化您的注册过程，使用id作为您的唯一账号，位置信息是在您发帖时\n" +
                "大体获取您的位置信息。 <br />\n" +
                "\n" +
                "6.2 本APP为了给你提供更好的体验，在APP内集成SDK如下：<br/>\n" +
                "腾讯bugly统计分析SDK，为我们开发者提供专业的异常上报和运营统计，帮助我们快速发现并解决异常，同时掌握产品运营动态，及时跟进用户反馈。 <br/>\n" +
                "okhttp 网络请求接口SDK，是为APP和我们的服务器进行网络传输。<br/>\n" +
                "\n" +
                "\n" +
                "7. 账号注销 <br />\n" +
                "\n" +
                "7.1 为了给您提供良好的使用体验，并且为了保障您的权益，在您使用本APP过程中如果感受到任何不适，您可以在我的模块，进入设置界面，点击 账号注销 按钮，进入账号注销流程，按照指引完成校验后，即可对您的账号进行注销操作。 <br/>\n" +
                "\n" +
                "7.2 账号注销后您的账号无法正常使用，并且您的数据不会出现在本APP的任何地方，我们会在每月的一号，定期将注销账号内容进行清除，在此期间，您再次进行登陆时会弹窗确认弹窗供您恢复注销状态，如果次月一号之后您的账号被清除，则您的数据将会全部清除。 <br/>\n" +
                "8. 个性化推荐 <br />\n" +
                "\n" +
                "8.1 为了带给您更加的APP体验，我们在APP首页设有推荐模块，该模块会在您的使用过程中根据您的使用习惯将一些更符合您的内容推荐给您，个性化推荐功能默认是开启状态。 <br /> \n" +
                "\n" +
                "8.2 为了保障您的权益，你可在使用期间关闭个性化推荐模式，关闭入口在 我的模块，进入设置界面，点击 个性化推荐开关，即可对个性化功能进行打开或者关闭，关闭后推荐模块依然存在，但是模块内容只是显示基本内容。<br /> \n" +
                "9. 联系我们 <br />\n" +
                "\n" +
                "如您对本隐私协议有任何疑问或建议，请通过以下方式与我们联系： <br />\n" +
                "\n" +
                "电子邮箱：privacy@mail.example  <br />\n" +
                "\t\t    <br /><h4 align=\"right\">2024.4.29</h4>\n" +
                "\t\t</div>\n" +
                "\t</body>\n" +
                "</html>\n" +
                "\n")

    }
    /**
     * Each handler uses a safe call, so a view missing from the layout simply gets no click
     * behaviour.
     */
    private fun initEvent() {
        tvOver?.setOnClickListener {
            // The listener runs before dismiss, while the dialog is still showing. A null listener
            // skips the call, but the dialog still closes.
            mClickListener?.onYes()
           dismiss()
        }
        tvCancel?.setOnClickListener {
            mClickListener?.onNo()
            dismiss()
        }
        // Opens a separate page with index 0 and keeps this dialog open. The tvFw view below does
        // the same with index 1.
        tvYs?.setOnClickListener {
            ARouter.to(PactDialogActivity::class.java,0)
        }
        tvFw?.setOnClickListener {
            ARouter.to(PactDialogActivity::class.java,1)
        }
    }
    /**
     * Through the buttons, each close fires exactly one of these two callbacks.
     */
    interface OnClickListener{
        fun onYes()
        fun onNo()
    }

}
