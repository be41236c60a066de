/*
 * Builds and sends the app's backend requests for SMS codes, login, registration, profile,
 * payment, image processing, OCR and translation, and returns each raw response string. Most
 * methods put their arguments into a JSONObject, wrap it in a UTF-8 StringEntity typed
 * application/json, and POST it through the inherited httpManager. sendSms instead AES-encrypts
 * the JSON and URL-encodes it into a query parameter, login sends form parameters, and a few calls
 * send no body. Errors while building the JSON or entity are printed and swallowed, so the request
 * still goes out with whatever was built. HTTP failures reach the caller as HttpException, except
 * in startPay and queryOrder, which return null.
 */
package com.ls.realtimetranslation.util.network;

import android.content.Context;

import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.util.AES;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.log.Logger;
import com.ls.realtimetranslation.util.network.http.HttpException;
import com.ls.realtimetranslation.util.network.http.RequestParams;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SealHttpAction extends BaseAction {

	private SharedPreferencesSettings sps;
	/**
	 * Passed to the httpManager overloads that take a Context; the body-less post calls do not use
	 * it.
	 */
	private Context mContext;

	/**
	 * Request codes for callers to tag calls with. All values in this class are distinct, so a new
	 * code must avoid every hex value already used here.
	 */
	public static final int REQUEST_CODE_USER_INFO = 0x04;
	public static final int REQUEST_CODE_LOGIN = 0x10;
	public static final int REQUEST_CODE_AD = 0x08;
	public static final int REQUEST_CODE_ONE_KEY_LOGIN = 0x36;
	public static final int REQUEST_CODE_RECHARGES = 0x35;
	public static final int REQUEST_CODE_CUSTOMER_AD = 0x34;
	public static final int REQUEST_CODE_getPayTypeList = 0x38;  //获取支持支付方式
	public static final int REQUEST_CODE_PAY = 0x39;

	public static final String BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST = "com.ls.realtimetranslation.BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST";

	public static final int REQUEST_CODE_FORGOT = 0x44;
	public static final int REQUEST_CODE_QUERY = 0x40;
	public static final int REQUEST_CODE_SEND_SMS = 0x41;

	public static final int REQUEST_CODE_REGISTER = 0x43;
	public static final int REQUEST_CODE_REMOVE_ACCOUNT = 0x49;
	public static final int REQUEST_CODE_FORGOT_FIRST = 0x42;
	public static final int REQUEST_CODE_USER_CHANGE_INFO  = 0x37;
	public static final int REQUEST_CODE_TRANS_TXT  = 0x50;
	public static final int REQUEST_CODE_TRANS_TXT_TTS  = 0x51;

	public static final int REQUEST_CODE_LANGUAGE  = 0x52;
	public static final int REQUEST_CODE_OCR  = 0x53;

	public static final int REQUEST_CODE_VOICE_TRANS = 0x54;
	public static final int REQUEST_CODE_FILE_TRANS = 0x55;
	public static final int REQUEST_CODE_FILE_TRANS_QUERY = 0x56;

	public static final int REQUEST_CODE_aliEnhanceImageColor = 0x45;
	public static final int REQUEST_CODE_aliColorizeImage = 0x46;
	public static final int REQUEST_CODE_aliGenerateHumanAnimeStyleReq = 0x47;
	public static final int REQUEST_CODE_aliImageDealReq = 0x48;

	/**
	 * Used twice per JSON request: as the entity's own header and as the content-type argument to
	 * httpManager.post.
	 */
	private final String CONTENT_TYPE = "application/json";
	private final String ENCODING = "utf-8";


	public SealHttpAction(Context context) {
		super(context);
		this.mContext = context;
		sps = new SharedPreferencesSettings(mContext);
	}

	/**
	 * Prefix of every endpoint path in this class; changing it moves all requests together.
	 */
	public final static String BXC_PRE_BASE_URL = "https://api-host.example:8099";


	/**
	 * msgNo is sent as a string, not a JSON number, for example 2 becomes "2".
	 */
	public String sendSms(String phone,int msgNo) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userPhone",phone);
			jsonObject.put("msgNo",String.valueOf(msgNo));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs the plaintext JSON before encryption; the second log line shows the encoded form
		// that is actually sent.
		Logger.e("xxx", "sendSms input:" + jsonObject.toString());
		String str = jsonObject.toString();
		// The JSON is encrypted with a fixed key and Base64-encoded by the AES helper, then placed
		// in the data query parameter instead of a body.
		str = AES.encryptToBase64(str, "YOUR_AES_KEY_16B");
		try {
			// URL-encoding is needed because Base64 can contain '+', '/' and '=', which a query
			// string would otherwise alter. If encoding fails, the raw Base64 is sent.
			str = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "sendSms2 input:" + str);
		// A bodyless POST; the whole payload travels in the URL.
		String ret = httpManager.post(BXC_PRE_BASE_URL+"/user/sendSms?data="+str);
		Logger.e("xxx", "sendSms output:" + ret);
		return ret;
	}

	/**
	 * Sends form parameters through RequestParams rather than a JSON entity, unlike the other
	 * login and register calls.
	 */
	public String login(String code,String phone,String userSmsLsh) throws HttpException {
		RequestParams params = new RequestParams();
		params.put("userPhone",phone);
		params.put("code",code);
		params.put("smsLsh",userSmsLsh);

		String ret = httpManager.post(this.mContext,BXC_PRE_BASE_URL+"/user/phoneLogin",params);
		Logger.e("xxx", "login output:" + ret);
		return ret;
	}

	public String register(String userPhone,String password,String userName,String code,String smsLsh,String sex,String apkNo,String versionId) throws HttpException {

		// With org.json, putting a null value removes the key, so a null argument is left out of
		// the body rather than sent as null.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userName",userName);
			jsonObject.put("userPhone",userPhone);
			jsonObject.put("userPassword",password);//密码
			jsonObject.put("smsLsh",smsLsh);//短信流水号
			jsonObject.put("code",code); //验证码
			jsonObject.put("versionId",versionId); //版本ID
			jsonObject.put("apkNo",apkNo); //应用编号
			jsonObject.put("gender",sex); //性别
			jsonObject.put("birthDay",ZZApplication.qudao); //生日用来区分渠道
			// The platform field is always the string "1".
			jsonObject.put("userPlat","1");//平台， 1安卓
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonStr = jsonObject.toString();

		StringEntity entity = null;
		try {
			// Encoding explicitly as UTF-8 keeps non-ASCII names intact. If the entity cannot be
			// built, it stays null and is still passed to post.
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String ret = httpManager.post(mContext, BXC_PRE_BASE_URL + "/user/register", entity, CONTENT_TYPE);
		Logger.e("xxx", "register output:" + ret);
		return ret;
	}


	public String getUserData() throws HttpException {
		// No parameters and no body; the endpoint path alone selects the request.
		String ret = httpManager.post(BXC_PRE_BASE_URL+"/user/getUserData");
		Logger.e("xxx", "getUserData output:" + ret);
		return ret;
	}

	public String getAppAd() throws HttpException {
		// GET with switchKey built as platSign + "_" + qudao, for example "a" and "b" give "a_b".
		// The values are not URL-encoded, so they must already be safe in a query string.
		String ret = httpManager.get(mContext,BXC_PRE_BASE_URL+"/task/appSwitch?switchKey="+ ZZApplication.platSign+"_"+ ZZApplication.qudao,null,null);
		Logger.e("xxx", "getAppAd output:" + ret);
		return ret;
	}

	public String getPaySpecs() throws HttpException {
		String ret = httpManager.post(BXC_PRE_BASE_URL+"/pay/getPaySpecs");
		Logger.e("xxx", "getPaySpecs output:" + ret);
		return ret;
	}

	public String getBannerList() throws HttpException {
		// platSign is appended to the query without encoding.
		String ret = httpManager.post(BXC_PRE_BASE_URL+"/config/getBannerList?apkNo="+ZZApplication.platSign);
		Logger.e("xxx", "getBannerList output:" + ret);
		return ret;

	}


	/**
	 * Logs the identifiers, but not the token, before building the body.
	 */
	public String quickLogin(String appNo,String token,String ymAppKey,String versionId) throws HttpException {
		Logger.e("xxx", "quickLogin appNo:" + appNo);
		Logger.e("xxx", "quickLogin ymAppKey:" + ymAppKey);
		Logger.e("xxx", "quickLogin versionId:" + versionId);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("apkNo",appNo);
			jsonObject.put("token",token);
			jsonObject.put("ymAppKey",ymAppKey);
			jsonObject.put("versionId",versionId);
			// Carries the same channel value that register sends.
			jsonObject.put("birthday",ZZApplication.qudao);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonStr = jsonObject.toString();

		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String ret = httpManager.post(mContext, BXC_PRE_BASE_URL + "/user/quickLogin", entity, CONTENT_TYPE);
		Logger.e("xxx", "quickLogin output:" + ret);
		return ret;
	}

	/**
	 * Each argument maps to one JSON key; a null argument drops its key from the body.
	 */
	public String updateUserData(String userName,String sex,String birthDay,String userUrl) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userName",userName);
			jsonObject.put("gender",sex);
			jsonObject.put("birthDay",birthDay);
			jsonObject.put("userUrl",userUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "updateUserData input:" + jsonObject.toString());
		String jsonStr = jsonObject.toString();

		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String ret = httpManager.post(mContext, BXC_PRE_BASE_URL + "/user/updateUserData", entity, CONTENT_TYPE);
		Logger.e("xxx", "updateUserData output:" + ret);
		return ret;
	}

	/**
	 * Bodyless POST; the response lists the payment types for later payment calls.
	 */
	public String getPayTypeList() throws HttpException {
		String ret = httpManager.post(BXC_PRE_BASE_URL+"/pay/getPayTypeList");
		Logger.e("xxx", "getPayTypeList output:" + ret);
		return ret;
	}

	/**
	 * Does not declare HttpException. A network failure is printed and null is returned, so
	 * callers must null-check the result.
	 */
	public String startPay( String specsId ,String configId ,String body ,String returnUrl ) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("specsId",specsId);
			jsonObject.put("configId",configId);
			jsonObject.put("body",body);
			jsonObject.put("returnUrl",returnUrl);
			// The channel value goes into thirdNo for this endpoint.
			jsonObject.put("thirdNo",ZZApplication.qudao);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "startPay input:" + jsonObject.toString());
		String jsonStr = jsonObject.toString();
		StringEntity entity = null;
		String ret = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// ret stays null if post throws, and that null is what gets logged and returned.
			ret = httpManager.post(mContext, BXC_PRE_BASE_URL + "/pay/unifiedOrder", entity, CONTENT_TYPE);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "startPay output:" + ret);
		return ret;
	}

	/**
	 * Sends the order number as outTradeNo; like startPay, it returns null instead of throwing
	 * when the request fails.
	 */
	public String queryOrder(String orderNo) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("outTradeNo",orderNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "queryOrder input:" + jsonObject.toString());
		String jsonStr = jsonObject.toString();
		StringEntity entity = null;
		String ret = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ret = httpManager.post(mContext, BXC_PRE_BASE_URL + "/pay/queryOrder", entity, CONTENT_TYPE);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "queryOrder output:" + ret);
		return ret;
	}


	/**
	 * Password login. The key is spelled passWord, and the app number comes from
	 * ZZApplication.platSign.
	 */
	public String login2(String phone,String password) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userPhone",phone);
			jsonObject.put("passWord",password);//密码
			jsonObject.put("appNo",ZZApplication.platSign);//应用编号
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonStr = jsonObject.toString();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String	ret = httpManager.post(mContext, BXC_PRE_BASE_URL+"/user/userPhoneLogin", entity,CONTENT_TYPE);
		Logger.e("xxx", "login2 output:" + ret);
		return ret;
	}

	/**
	 *  忘记密码
	 *
	 * @param phone
	 * @param password
	 * @param code
	 * @param smsFlow
	 * @return
	 * @throws HttpException
	 */
	public String forgotPasswordWithoutLogin(String phone,String password, String code, String smsFlow) throws HttpException {
		// Resets the password for a user who is not logged in, identified only by phone number,
		// SMS serial and code.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userPhone",phone);
			jsonObject.put("newPassword",password);//密码
			jsonObject.put("smsLsh",smsFlow);//短信流水号
			jsonObject.put("code",code);// 验证码,用户填写的那个验证码
			jsonObject.put("appNo",ZZApplication.platSign);//应用编号
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonStr = jsonObject.toString();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String	ret = httpManager.post(mContext, BXC_PRE_BASE_URL+"/user/resetPwd", entity,CONTENT_TYPE);
		Logger.e("xxx", "forgotPasswordWithoutLogin output:" + ret);
		return ret;
	}

	//修改密码
	public String updatePwd(String newPassword) throws HttpException {
		// The body holds only the new password; nothing else identifies the user in the JSON.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("passWord",newPassword);//密码
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonStr = jsonObject.toString();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String	ret = httpManager.post(mContext, BXC_PRE_BASE_URL+"/user/updatePwd", entity,CONTENT_TYPE);
		Logger.e("xxx", "updatePwd output:" + ret);
		return ret;
	}

	//图片识别
	public String imageOcr(String imgUrl,String mode) throws HttpException {
		// Sends an image URL and a mode string; both are passed through as given.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imgUrl",imgUrl);
			jsonObject.put("mode",mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "imageOcr input:" + jsonObject.toString());
		String jsonStr = jsonObject.toString();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String	ret = httpManager.post(mContext, BXC_PRE_BASE_URL+"/peiyin/aliOCR", entity,CONTENT_TYPE);
		Logger.e("xxx", "imageOcr output:" + ret);
		return ret;
	}

	//老照片变清晰
	public String aliEnhanceImageColor(String imageUrl,String outputFormat,String mode) throws HttpException {
		// The action field is fixed to the string "EnhanceImageColor", while mode and outputFormat
		// come from the caller.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imageURL",imageUrl);
			jsonObject.put("outputFormat",outputFormat);
			jsonObject.put("mode",mode);
			jsonObject.put("action","EnhanceImageColor");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "aliEnhanceImageColor input:" + jsonObject.toString());
		String jsonStr = jsonObject.toString();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String	ret = httpManager.post(mContext, BXC_PRE_BASE_URL+"/image/aliEnhanceImageColor", entity,CONTENT_TYPE);
		Logger.e("xxx", "aliEnhanceImageColor output:" + ret);
		return ret;
	}

	//照片变动漫
	public String aliGenerateHumanAnimeStyleReq(String imageURL,String action) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imageURL",imageURL);
			// The action field is always the fixed string "GenerateHumanAnimeStyle", whatever the
			// action argument holds.
			jsonObject.put("action","GenerateHumanAnimeStyle");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The log lines use the aliEnhanceImageColor label even though this call goes to the
		// aliGenerateHumanAnimeStyle endpoint.
		Logger.e("xxx", "aliEnhanceImageColor input:" + jsonObject.toString());
		String jsonStr = jsonObject.toString();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String	ret = httpManager.post(mContext, BXC_PRE_BASE_URL+"/image/aliGenerateHumanAnimeStyle", entity,CONTENT_TYPE);
		Logger.e("xxx", "aliEnhanceImageColor output:" + ret);
		return ret;
	}

	//黑白照片变彩色
	public String aliColorizeImage(String imageUrl) throws HttpException {
		// Only imageURL and a fixed action of "ColorizeImage" are sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imageURL",imageUrl);
			jsonObject.put("action","ColorizeImage");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "aliColorizeImage input:" + jsonObject.toString());
		String jsonStr = jsonObject.toString();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String	ret = httpManager.post(mContext, BXC_PRE_BASE_URL+"/image/aliColorizeImage", entity,CONTENT_TYPE);
		Logger.e("xxx", "aliColorizeImage output:" + ret);
		return ret;
	}

	/**
	 * The account is identified by phone number alone.
	 */
	public String removeAccount(String phone) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userPhone",phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "removeAccount input:" + jsonObject.toString());
		String jsonStr = jsonObject.toString();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String	ret = httpManager.post(mContext, BXC_PRE_BASE_URL+"/user/removeAccount", entity,CONTENT_TYPE);
		Logger.e("xxx", "removeAccount output:" + ret);
		return ret;
	}

	//翻译
	public String translateText(String txt,String from,String to) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		try {
			// Collapses every run of whitespace, including newlines and tabs, into one space and
			// trims the ends, so "a\n\n b " becomes "a b". A null txt throws inside this try
			// before any key is put, so the body sent is "{}".
			jsonObject.put("txt",txt.replaceAll("\\s+", " ").trim());//合并空白字符
			jsonObject.put("from",from);
			jsonObject.put("to",to);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "translateText input:" + jsonObject.toString());
		String jsonStr = jsonObject.toString();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String	ret = httpManager.post(mContext, BXC_PRE_BASE_URL+"/fanyi/transText", entity,CONTENT_TYPE);
		Logger.e("xxx", "translateText output:" + ret);
		return ret;
	}

	/**
	 * voice is put into the body as given, with format describing its encoding; from and to are
	 * language codes passed through unchanged.
	 */
	public String voiceTrans(String voice,String format,String from,String to) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("voice",voice);
			jsonObject.put("format",format);
			jsonObject.put("from",from);
			jsonObject.put("to",to);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "voiceTrans input:" + jsonObject.toString());
		String jsonStr = jsonObject.toString();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String	ret = httpManager.post(mContext, BXC_PRE_BASE_URL+"/fanyi/voiceTrans", entity,CONTENT_TYPE);
		Logger.e("xxx", "voiceTrans output:" + ret);
		return ret;
	}

	/**
	 * Keys keep the snake_case names the endpoint expects. The file is sent inline in
	 * input_content, and out_format picks the result format.
	 */
	public String fileTrans(String input_content,String input_format,String input_filename,String out_format,String from,String to) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("input_content",input_content);
			jsonObject.put("input_format",input_format);
			jsonObject.put("input_filename",input_filename);
			jsonObject.put("out_format",out_format);
			jsonObject.put("from",from);
			jsonObject.put("to",to);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "fileTrans input:" + jsonObject.toString());
		String jsonStr = jsonObject.toString();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String	ret = httpManager.post(mContext, BXC_PRE_BASE_URL+"/fanyi/fileTrans", entity,CONTENT_TYPE);
		Logger.e("xxx", "fileTrans output:" + ret);
		return ret;
	}
	/**
	 * A single text field is sent and the raw response returned; the caller parses any progress or
	 * result from it.
	 */
	public String fileTransQuery(String text) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("text",text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "fileTransQuery input:" + jsonObject.toString());
		String jsonStr = jsonObject.toString();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String	ret = httpManager.post(mContext, BXC_PRE_BASE_URL+"/fanyi/fileTransQuery", entity,CONTENT_TYPE);
		Logger.e("xxx", "fileTransQuery output:" + ret);
		return ret;
	}




}
