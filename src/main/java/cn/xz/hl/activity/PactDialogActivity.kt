/*
 * Shows one of two fixed legal texts on a full page, chosen by an integer extra on the Intent that
 * started this activity. The caller sets "jump_type". initData reads it once, puts a fixed heading
 * into the title view and turns the matching hard-coded HTML into styled text for the body view
 * through Html.fromHtml, which renders no web page. initEvent wires the back view so the page can
 * be closed. Both texts exist only as string literals in this class, so any change to their
 * wording is made here.
 */
package cn.xz.hl.activity

import android.text.Html

import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.databinding.ActivityPactDialogBinding

/**
 * The binding type and the layout resource given to BaseActivity must describe the same layout.
 * The tvTitle, wvWeb and viewBack references used below are fields that data binding generates on
 * ActivityPactDialogBinding from the views of activity_pact_dialog, and they go away at compile
 * time if the layout drops or renames them.
 */
class PactDialogActivity :
    BaseActivity<ActivityPactDialogBinding>(
        R.layout.activity_pact_dialog
    ) {


    /**
     * Everything shown comes from the Intent extra alone, and nothing is stored. An activity that
     * is recreated, for example after rotation, runs this again, reads the same extra and rebuilds
     * the same title and text.
     */
    override fun initData() {
        // A missing extra reads as 0, so a launch without "jump_type" shows the privacy text. The
        // when has no else branch. Any other value, such as 2, leaves the title and body with
        // whatever the layout declares, and no error is raised.
        when (intent.getIntExtra("jump_type", 0)) {
            // Branch 0 holds the privacy agreement. Each branch sets the title and the body
            // together, so the heading always matches the document shown beneath it.
            0 -> {
                mDataBind.tvTitle.text = "话唠APP隐私协议"
                // fromHtml parses the markup into a Spanned before it is assigned. Tags such as
                // <br /> become line breaks and &nbsp; becomes a non-breaking space. The "\n"
                // characters joined into the source count as plain whitespace and break no lines,
                // so the visible layout of the text is controlled only by the tags.
                mDataBind.wvWeb.text = Html.fromHtml(
                    "<!DOCTYPE html>\n" +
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
                            "\n",
                )
            }

            // Branch 1 holds the service terms and follows the same pattern as branch 0: a fixed
            // title, then one HTML literal converted to styled text.
            1 -> {
                mDataBind.tvTitle.text = "话唠APP服务条款"
                // This literal starts without a doctype, unlike the first one. Html.fromHtml works
                // on the tags it recognizes and does not need a complete document, so both strings
                // display in the same way.
                mDataBind.wvWeb.text = Html.fromHtml(
                    "<html>\n" +
                            "<h2 align=\"center\">《话唠APP服务条款》</h2><br />&nbsp;&nbsp;\n" +
                            "            一、总则 <br />\n" +
                            "\n" +
                            "1.1 本服务条款是用户（以下简称“您”）与话唠APP（由个人开发者-李明开发，以下简称“本APP”）之间的法律协议，您在使用本APP时，应当遵守本服务条款。 <br />\n" +
                            "\n" +
                            "1.2 请您仔细阅读并充分理解本服务条款，特别是免除或者限制本APP责任的条款、对用户权利的限制条款、争议解决和法律适用条款等。这些条款可能影响您的权利和义务。 <br />\n" +
                            "\n" +
                            "1.3 您确认，您已年满18周岁，具备完全民事行为能力，可以独立承担法律责任。如果您未满18周岁，您应当在父母或监护人的指导下使用本APP。 <br />\n" +
                            "\n" +
                            "二、账户注册与使用 <br />\n" +
                            "\n" +
                            "2.1 您在使用本APP前，我们会依据隐私条款中的协议，读取您的设备信息，为您注册一个账户。 <br />\n" +
                            "\n" +
                            "2.2 您应当妥善保管您的账户信息，不得将账户转让、出租、出借给他人使用。如因您保管不善导致账户被盗、泄露等后果，您应自行承担责任。 <br />\n" +
                            "\n" +
                            "2.3 您应当遵守国家法律法规、社会公德，不得利用本APP从事违法违规活动，包括但不限于发布淫秽、色情、暴力、恐怖、诈骗、侮辱、诽谤等内容。 <br />\n" +
                            "\n" +
                            "三、隐私保护 <br />\n" +
                            "\n" +
                            "3.1 本APP尊重并保护用户的个人隐私，未经您的同意，本APP不会收集、使用、披露您的个人信息。 <br />\n" +
                            "\n" +
                            "3.2 本APP可能会收集您的一些非个人信息，例如设备类型、操作系统版本、IP地址等，以便更好地为您提供服务。 <br />\n" +
                            "\n" +
                            "3.3 本APP会采取合理的安全措施保护您的个人信息，防止未经授权的访问、使用、披露。但请您注意，任何互联网服务都存在一定程度的风险，本APP无法保证绝对的安全。 <br />\n" +
                            "\n" +
                            "四、知识产权 <br />\n" +
                            "\n" +
                            "4.1 本APP的所有内容，包括但不限于文字、图片、音频、视频等，均为本APP或相关权利人的知识产权。未经本APP或相关权利人的书面同意，您不得复制、传播、展示、执行、发行或以其他方式使用这些内容。 <br />\n" +
                            "\n" +
                            "4.2 您在使用本APP过程中产生的聊天记录、图片、音频、视频等内容，归您所有。但您同意授予本APP在全球范围内、免费、非独家、可再许可的许可权，以便本APP为您提供服务。 <br />\n" +
                            "\n" +
                            "五、免责声明 <br />\n" +
                            "\n" +
                            "5.1 本APP不对您使用本APP的结果承担任何担保责任，包括但不限于满足您的特定需求、不中断或无错误等。 <br />\n" +
                            "\n" +
                            "5.2 本APP不对您使用本APP过程中可能接触到的第三方内容承担任何责任。 <br />\n" +
                            "\n" +
                            "5.3 您理解并同意，您使用本APP的风险由您自行承担。本APP不保证本APP的功能不会受到干扰或破坏，也不保证本APP不会出现错误。 <br />\n" +
                            "\n" +
                            "六、服务变更、中断或终止  <br />\n" +
                            "\n" +
                            "6.1 本APP有权根据业务需要随时调整、变更、中断或终止本APP的部分或全部服务，而无需事先通知您。 <br />\n" +
                            "\n" +
                            "6.2 如您违反本服务条款，本APP有权立即终止您的账户，并要求您赔偿因此给本APP造成的损失。<br />\n" +
                            "\n" +
                            "七、法律适用与争议解决 <br />\n" +
                            "\n" +
                            "7.1 本服务条款的订立、执行、解释及争议解决均适用中华人民共和国法律。 <br />\n" +
                            "\n" +
                            "7.2 如您与本APP就本服务条款发生争议，双方应首先友好协商解决；协商不成的，任何一方均有权将争议提交至本APP所在地人民法院诉讼解决。 <br />\n" +
                            "\n" +
                            "八、其他规定 <br />\n" +
                            "\n" +
                            "8.1 本服务条款的最终解释权归本APP所有。 <br />\n" +
                            "\n" +
                            "8.2 如本服务条款中的任何条款被认定为无效或不可执行，该条款应视为可分割，不影响其他条款的有效性和可执行性。 <br />\n" +
                            "\n" +
                            "\t\t</div>\n" +
                            "\t</body>\n" +
                            "</html>\n" +
                            "\n",
                )
            }
        }
    }

    /**
     * Only registers listeners. It does not depend on which text initData chose, so the back view
     * works even when the extra matched neither branch.
     */
    override fun initEvent() {
        // viewBack is whatever view the layout provides for leaving the page. A click on it does
        // the same thing as the system back action: this screen is removed and the one below comes
        // back.
        mDataBind.viewBack.setOnClickListener {
            // finish ends this activity without calling setResult. A caller that started it for a
            // result therefore always receives RESULT_CANCELED and no data, whichever text was
            // shown.
            finish()
        }
    }
}
