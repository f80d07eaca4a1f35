package cn.xz.hl.bean

object NetUrl {
   private const val APP_IP = "http://api.example"
   /**
    * The trailing slash lives here, so getMUrl ends in "/" and the paths need none.
    */
   private const val APP_PORT = "9999/"

   const val getMUrl = "$APP_IP:$APP_PORT"

   const val sendSMS = "userData/sendSMS"

   const val addUserLE = "userData/addUserLE"

   const val getUserData = "userData/getUserById"

   const val getUserSign = "userData/getUserSign"

   const val setUserSign = "userData/setUserSign"

   const val upDateUserSex = "userData/upDateUserSex"

   const val upDateUserName = "userData/upDateUserName"

   const val upDateUserOld = "userData/upDateUserOld"

   const val upDateUserAddress = "userData/upDateUserAddress"

   const val upDateUserPhone = "userData/upDateUserPhone"

   const val getUserPhoneById = "userData/getUserPhoneById"

   const val upDateUserHeadPic = "userData/upDateUserHeadPic"

   const val getUserAddressById = "userData/getUserAddressById"

   const val getUserBean = "userData/getUserBean"

   /**
    * The constant name says ById, but the server path ends in ByCode; setUserLaoNumById below does
    * the same.
    */
   const val getUserLaoNumById = "userData/getUserLaoNumByCode"

   const val getUserLaoMoney = "userData/getUserLaoMoney"

   const val getUserRanking = "userData/getUserRanking"

   const val getUserHas = "userData/getUserHas"

   const val setUserLaoNumById = "userData/setUserLaoNumByCode"

   const val upDateUserOut = "userData/upDateUserOut"

   const val worksInsert = "works/insert"

   const val getWorksQuantityByUserCode = "works/getWorksQuantityByUserCode"

   const val getWorksByUserCode = "works/getWorksByUserCode"

   const val deleteWork = "works/deleteWork"

   const val foundList = "works/foundList"

   const val hotList = "works/hotList"

   const val newList = "works/newList"

   const val recommendList = "works/recommendList"

   const val likeList = "works/likeList"

   const val likeWorks = "works/likeWorks"

   const val noLikeWorks = "works/noLikeWorks"

   const val playWorks = "works/playWorks"

   const val getComment = "comment/getComment"

   const val getById = "works/getById"

   const val insertComment = "comment/insert"

   const val deleteByIdComment = "comment/deleteById"

   const val insertReply = "reply/insert"

   const val getReply = "reply/getReply"

   const val deleteByIdReply = "reply/deleteById"


   /**
    * Despite its name, this points at the version lookup path under versions.
    */
   const val upDataApp = "versions/getVersion"

   const val WORK_BG_URL = "$APP_IP/images/"

   const val PIC_URL = "$APP_IP:10001/"

   /**
    * Same value as getMUrl, but written as a literal rather than built from APP_IP and APP_PORT.
    */
   const val getMUrl1 = "http://api.example:9999/"

   const val addTip = "tipWorks/addTip"

   const val getMsg = "message/getMsg"

   const val getMessage = "message/getMessage"

   const val delMessage = "message/deleteById"

   const val getPublic = "public/getPublic"

   const val uploadFile = "file/upload"

   const val addIdea = "idea/addIdea"

   const val getSkin = "userData/getUserSkin"

   const val insertOrder = "orders/insert"

   const val getPageOrder = "orders/getOrders"

   const val getGooDPage = "goods/getPage"

}
