/*
 * Process-wide constants and a few mutable static fields that screens share as global state. They
 * cover broadcast action strings (mostly prefixed "SheQu" so they stay apart from other apps'
 * actions), external-storage folder paths, read and send status codes, and server result codes.
 * Senders and receivers must use the same string for an event to arrive, such as the actions
 * MainFrame registers and rebroadcasts.
 */
package com.evlenor.activity.frame;

import android.os.Environment;

public class Constant {
	//Debug状态
	public static boolean isDebug = false;
	public static final int NEEDSHOWTORECENT = 0;
	public static final int NOTNEEDSHOWTORECENT = 1;
	//标示下载的是APK
	public static final String DOWNAPK = "SheQuDOWNAPK";
	public static final int SYSTYPE_ADDFRIEND = 1;
	public static final int SYSTYPE_GENERAL = 2;
	
	public static final String NETNOTTAVAILABLE = "SheQuNETNOTTAVAILABLE";
	public static final String NETAVAILABLE = "SheQuNETAVAILABLE";
	/**
	 * Unlike the other actions this is the platform's connectivity-change action string, with no
	 * "SheQu" prefix.
	 */
	public static final String NETCHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	public static double localVersion = 1.0;
	public static String updateDate = "2014-11-02";
	/**
	 * Read once when the class loads, so every path built from it below is fixed for the life of
	 * the process.
	 */
	public static final String SDCARDROOT=Environment.getExternalStorageDirectory().getPath();
	private static final String ACTIONROOT="SheQu";
	/**
	 * MyApplication creates these folders one level at a time with mkdir, so PROGRAMROOT must be
	 * created before the folders inside it.
	 */
	public static final String PROGRAMROOT= SDCARDROOT+"/"+ACTIONROOT;
	public static final String KUAIXINROOT= SDCARDROOT+"/"+ACTIONROOT+"/KuaiXin";
	public static final String SALESSYSTEM= SDCARDROOT+"/"+ACTIONROOT+"/ss";
	public static final String APPLOG= SDCARDROOT+"/"+ACTIONROOT+"/log";
	public static final String PROJECTPATH = SDCARDROOT+"/\ufffd\ufffd\u013f\ufffd\ufffd\ufffd\ufffd";
	
	public static boolean isFristTime = true;
	public static String weiChatAPPId = "YOUR_WECHAT_APP_ID";
	public static final int READ=0;
	public static final int UNREAD=1;
	
	public static double serverVersion = 0.0;//服务器版本
	
	/**
	 * Result codes are kept as strings, so they are compared with equals, not ==.
	 */
	public static String PARSEERRO = "505";//协议解析错误
	public static String CONNECTTIMEOUT = "9999";//请求超时
	public static String SUCCESS = "0";
	
	//最新资讯提示显示
	public static boolean isShowZXTip = false;
	public static int unReadZXInfoNum = 0;
	
	/**
	 * Send states run from 0 to 3.
	 */
	public static final int SEND_STATUS_SUCCESS = 0;
	public static final int SEND_STATUS_FAIL	= 1;
	public static final int SEND_STATUS_SENDING	= 2;
	public static final int SEND_STATUS_NOTE	= 3;
	
	public static String refreshKPAction="SheQurefreshKPAction";
	public static String previewSuccessAction="SheQupreviewSuccessAction";
	public static String uploadSuccessAction="SheQuuploadSuccessAction";
	public static String downloadSuccessAction="SheQudownloadSuccessAction";
	
	
	
	/**
	 * MainFrame registers these four connection events; CONFLICT and RELOGIN reach its receiver
	 * but are not acted on there.
	 */
	public static final String LOSECONNECT = "SheQuLOSECONNECT";//断开连接
	public static final String CONNECTED = "SheQuconnected";//连接成功
	public static final String CONFLICT="SheQuconflict";//断开连接（冲突）
	public static final String RELOGIN="SheQuRELOGIN";//重新登录
	
	//UI通知事件
	public static final String CHATRECEIPTFORSEND = "SheQuchatReceiptForSend"; //发送消息状态回执
	public static final String SENDTIMEOUT = "SheQuSENDTIMEOUT";//发送超时
	public static final String LOGINSUCCESS = "SheQuLOGINSUCCESS";
	public static final String ORDERSUCCESS="SheQuORDERSUCCESS";
	public static final String REFRESHLIST = "SheQuREFRESHLIST";
	public static final String REFRESCUSLIST = "SheQuREFRESCUSLIST";
	public static final String REFRESLINELIST = "SheQuREFRESLINELIST";
	public static final String REFRESHCOMMON = "SheQuREFRESHCOMMON";
	public static final String CHANGESORE = "SheQuCHANGESORE";
	public static final String REFRESHMENU="SheQuREFRESHMENU";
	public static final String NOCONNECTOPENFIRE = "SheQuNOCONNECTOPENFIRE";
	public static final String REFRESHADDMEMBER = "SheQuREFRESHADDMEMBER";
	public static final String USEEAR="SheQuUSEEAR";
	public static final String USEHORN="SheQuUSEHORN";
	public static final String LOGGOUT="SheQuLOGGOUT";
	public static final String REFRESWEBVIEWLIST="SheQuREFRESWEBVIEWLIST";
	public static final String PRINT="SheQuPRINT";
	public static final String COPY="SheQuCOPY";
	public static final String REFRESCUSLOGLIST="SheQuREFRESCUSLOGLIST";
	/**
	 * The sender puts a String extra "position"; MainFrame's receiver uses full-screen touch for
	 * "0" and margin touch for any other value, and throws if the extra is missing.
	 */
	public static final String SLIDINGMENUTOUCHMODE = "SheQuSLIDINGMENUTOUCHMODE";
	/* 创建群-弹出分组名称对话框事件 */
	public static final String ALERT_GROUPNAME_ACTION = "SheQuALERT_GROUPNAME_ACTION";	
	public static final String DELETE_ACTION = "SheQuDELETE_ACTION";
	
	/* 通知列表页更新事件 */
	public static final String NEW_FANS_ACTION = "SheQuroster.newfans";
	public static final String NEW_SYS_ACTION = "SheQuroster.newsysmsg";
	public static final String NEW_ZIXUN_ACTION = "SheQuroster.newzixun";
	public static final String NEW_KUAIXINMESSAGE_ACTION = "SheQuroster.newkuaixinmessage";
	public static final String NEW_WEIXINMESSAGE_ACTION = "SheQuroster.newweixinmessage";
	public static final String NEW_REFRESHVOICE_ACTION = "SheQuroster.freshvoice";
	public static final String REFRESHGROUPINFO = "SheQuREFRESHGROUPINFO";//刷新群信息广播事件
	
	/* 从图库选取图像事件 */
	public static final String SELECTPIC_ACTION = "SheQuselectpic";
	
	/* 从相机选取图片事件 */
	public static final String TOKENPIC_ACTION = "SheQutokenpic";
	
	/* 图像切割事件 */
	public static final String CUTPIC_ACTION = "SheQucutpic";	
	
	/* 划出侧边栏事件 */
	public static final String TOGGLE_ACTION = "SheQutoggle";	
	
	/* 重发事件 */
	public static final String RESEND_ACTION = "SheQuresend";	
	
	public static final String SUREMENU = "SheQuSUREMENU";
	
	/**
	 * The value is "SheQuCUTPIC_ACTION", not CUTPIC_ACTION's "SheQucutpic", so receivers of one
	 * action never get the other.
	 */
	public static String FILE_ACTION = "SheQuCUTPIC_ACTION";	
	public static String uploadFile = "SheQuuploadFile";
	public static String openFile = "SheQuopenFile";
	
	/**
	 * MainFrame reads the int extra "result" from this broadcast.
	 */
	public static String LOGINRESULT="SheQuLOGINRESULT";
}
