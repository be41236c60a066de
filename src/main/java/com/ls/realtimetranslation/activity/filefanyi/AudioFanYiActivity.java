/*
 * Lets a signed-in user turn audio into text, translate that text, and act on the result. The
 * audio picker screen's returned text fills the source box, and translation runs through the
 * inherited request cycle into doInBackground and onSuccess. onClick routes every control: copy,
 * share, save to the local collection, swap languages, and read either box aloud. Reading aloud
 * downloads an MP3 with OkHttp and passes its path through the main-thread Handler to a player
 * dialog. Language choices live in static ZZApplication fields shared with other screens. When ads
 * are on, per-phone counters in DBCountHelper limit free audio extraction and text translation.
 */
package com.ls.realtimetranslation.activity.filefanyi;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.utils.EncodeUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.activity.BaseActivity;
import com.ls.realtimetranslation.activity.LoginMainActivity;
import com.ls.realtimetranslation.activity.SelectLanguageActivity;
import com.ls.realtimetranslation.activity.VipPayActivity;
import com.ls.realtimetranslation.util.CommonUtil;
import com.ls.realtimetranslation.util.PreventDoubleClickUtil;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.TTSUtil;
import com.ls.realtimetranslation.util.entity.LanguageEntity;
import com.ls.realtimetranslation.util.local.DBCollectHelper;
import com.ls.realtimetranslation.util.local.DBCountHelper;
import com.ls.realtimetranslation.util.network.http.HttpException;
import com.ls.realtimetranslation.widgets.DialogMaker;
import com.ls.realtimetranslation.widgets.VoicePlayerDialog;
import com.ls.realtimetranslation.util.network.SealHttpAction;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioFanYiActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_left_back;
	private ImageView iv_left;
	private TextView tv_base_title;

	private RelativeLayout rl_tip_select;

	/**
	 * The editable source box. et_src is the input for translation, copy, collect and reading
	 * aloud, and et_dst shows the translation that copy, share, collect and the target speak
	 * button read.
	 */
	private EditText et_src;
	private TextView et_dst;

	private ImageView tv_speek_src, tv_speek_dst;
	private ImageView ic_copy_src, ic_copy_dst;

	private DBCollectHelper dbCollectHelper;

	private ImageView ic_collect, ic_share;

	private RelativeLayout rl_src_tools, rl_dst_tools;

	/**
	 * strSrc, strFrom and strTo hand the translation request to doInBackground, which receives
	 * only a request code and an id. They must be set before request is called.
	 */
	private String strSrc = "";
	private String strFrom = "";
	private String strTo = "";

	private TTSUtil ttsUtil;
	private TextView tv_fanyi;

	private LinearLayout ll_select_src, ll_select_dst;
	private TextView tv_src, tv_dst;
	private TextView text_exchange_lang_text_view;

	private DBCountHelper dbCountHelper;

	private SharedPreferencesSettings sps;

	/**
	 * Written by playMusic and read by downloadFile when it builds the OkHttp request.
	 */
	private String mp3Url = "";

	/**
	 * Only starts the download. Playback begins later, once the file is on disk and the Handler
	 * receives it.
	 */
	private void playMusic(String url) {
		this.mp3Url = url;
		downloadFile();
	}

	/**
	 * The OkHttp callback runs off the main thread, so the player dialog is built here instead.
	 * what 1 marks a finished download, and obj holds the file's absolute path.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String filePath = (String) msg.obj;
			// No player for a screen that was closed while the audio was downloading.
			if (msg.what == 1 && !isFinishing()) {
				VoicePlayerDialog voicePlayerDialog = new VoicePlayerDialog(AudioFanYiActivity.this, filePath);
				voicePlayerDialog.showDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_audio_fanyi);
		ZZApplication.getInstance().addActivity(this);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));//顶部状态栏背景色

		sps = new SharedPreferencesSettings(this);

		dbCollectHelper = new DBCollectHelper(this);
		dbCountHelper = new DBCountHelper(this);

		ttsUtil = new TTSUtil(AudioFanYiActivity.this);

		et_src = findViewById(R.id.et_src);
		// Caps the source text at 2000 characters.
		et_src.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
		et_dst = findViewById(R.id.et_dst);

		rl_left_back = findViewById(R.id.rl_left);
		tv_base_title = findViewById(R.id.tv_base_title);
		tv_base_title.setText("音频翻译");

		iv_left = findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		rl_left_back.setOnClickListener(this);

		rl_tip_select = findViewById(R.id.rl_tip_select);
		rl_tip_select.setOnClickListener(this);

		ll_select_src = findViewById(R.id.ll_select_src);
		ll_select_dst = findViewById(R.id.ll_select_dst);
		ll_select_src.setOnClickListener(this);
		ll_select_dst.setOnClickListener(this);

		tv_src = findViewById(R.id.tv_src);
		tv_dst = findViewById(R.id.tv_dst);

		text_exchange_lang_text_view = findViewById(R.id.text_exchange_lang_text_view);
		text_exchange_lang_text_view.setOnClickListener(this);

		tv_fanyi = findViewById(R.id.tv_fanyi);
		tv_fanyi.setOnClickListener(this);

		tv_speek_dst = findViewById(R.id.tv_speek_dst);
		tv_speek_dst.setOnClickListener(this);
		tv_speek_src = findViewById(R.id.tv_speek_src);
		tv_speek_src.setOnClickListener(this);

		ic_copy_src = findViewById(R.id.ic_copy_src);
		ic_copy_src.setOnClickListener(this);
		ic_copy_dst = findViewById(R.id.ic_copy_dst);
		ic_copy_dst.setOnClickListener(this);

		rl_src_tools = findViewById(R.id.rl_src_tools);
		rl_dst_tools = findViewById(R.id.rl_dst_tools);
		// Both tool rows stay hidden until there is text. A recognition result shows only the
		// source row, and a translation shows both.
		rl_src_tools.setVisibility(View.GONE);
		rl_dst_tools.setVisibility(View.GONE);

		ic_collect = findViewById(R.id.ic_collect);
		ic_collect.setOnClickListener(this);

		ic_share = findViewById(R.id.ic_share);
		ic_share.setOnClickListener(this);

		initLang();
	}

	/**
	 * Walks the three index-aligned CommonUtil arrays (display names, English names, codes) and
	 * keeps the entries whose English name equals the left and right language types. For example,
	 * if rightLanguageType equals transferLanguages[i], tv_dst shows transferZHLanguages[i] when
	 * languageType is "0". It also refreshes the speak buttons.
	 */
	private void initLang() {
		LanguageEntity leftLanguage = null;
		LanguageEntity rightLanguage = null;

		List<LanguageEntity> languages = new ArrayList<LanguageEntity>();
		for (int i = 0; i < CommonUtil.transferZHLanguages.length; i++) {
			LanguageEntity l = new LanguageEntity();
			l.setName(CommonUtil.transferZHLanguages[i]);
			l.setEnglishName(CommonUtil.transferLanguages[i]);
			l.setCode(CommonUtil.transferBDLanguages[i]);
			l.setSelected(false);
			languages.add(l);

			if (l.getEnglishName().equals(ZZApplication.rightLanguageType)) {
				rightLanguage = l;
			}

			if (l.getEnglishName().equals(ZZApplication.leftLanguageType)) {
				leftLanguage = l;
			}
		}

		// languageType "0" selects the first array's names for the labels. Any other value shows
		// the English names.
		if ("0".equals(ZZApplication.languageType)) {
			tv_src.setText(leftLanguage.getName());
			tv_dst.setText(rightLanguage.getName());
		} else {
			tv_src.setText(leftLanguage.getEnglishName());
			tv_dst.setText(rightLanguage.getEnglishName());
		}

		doSpeekButtonShowHide();
	}

	@Override
	public Object doInBackground(int requestCode, String id) throws HttpException {
		// REQUEST_CODE_TRANS_TXT is the only request code handled here. It must match the request in onClick and
		// the check in onSuccess.
		if (requestCode == SealHttpAction.REQUEST_CODE_TRANS_TXT) {
			// The returned object reaches onSuccess as obj, which is cast to String and parsed
			// there.
			return action.translateText(strSrc, strFrom, strTo);
		}
		return null;
	}

	@Override
	public void onSuccess(int requestCode, Object obj) {
		if (obj != null) {
			if (requestCode == SealHttpAction.REQUEST_CODE_TRANS_TXT) {
				// The progress dialog is dismissed only for REQUEST_CODE_TRANS_TXT with a non-null result. A null
				// result leaves it open unless onFailure runs.
				DialogMaker.dismissProgressDialog();

				try {
					// The outer envelope carries code and message, and data holds a JSON string
					// that is parsed a second time.
					String data = (String) obj;
					JSONObject root = new JSONObject(data);
					int code = root.getInt("code");
					if (code == 200) {
						String useData = root.getString("data");
						JSONObject jsonObject = new JSONObject(useData);
						// The error and result checks are independent, so a toast and a
						// translation can both appear from one response.
						if (jsonObject.has("error_code")) {
							String error_msg = jsonObject.getString("error_msg");
							Toast.makeText(this, error_msg, Toast.LENGTH_SHORT).show();
						}
						if (jsonObject.has("trans_result")) {
							JSONArray transResults = jsonObject.getJSONArray("trans_result");
							// Only the first trans_result entry is shown in et_dst.
							JSONObject transResult = transResults.getJSONObject(0);
							String src = transResult.getString("src");
							String dst = transResult.getString("dst");

							et_dst.setText(dst);
							et_dst.setMovementMethod(ScrollingMovementMethod.getInstance()); // 设置可滚动

							rl_src_tools.setVisibility(View.VISIBLE);
							rl_dst_tools.setVisibility(View.VISIBLE);

						}
					} else {
						String message = root.getString("message");
						Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Runs for any request code, so the progress dialog closes on every failure.
		DialogMaker.dismissProgressDialog();
	}

	@Override
	public void onClick(View v) {
		// Read once per click. An empty tokenid or userPhone sends collect, audio pick and
		// translate to the login screen.
		SharedPreferencesSettings sps = this.sps;
		String tokenid = sps.getPreferenceValue("tokenid", "");
		String userPhone = sps.getPreferenceValue("userPhone", "");

		switch (v.getId()) {
			case R.id.ic_collect:
				if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
					startActivity(new Intent(this, LoginMainActivity.class));
				} else {
					String dst = et_dst.getText().toString();
					String src = et_src.getText().toString();
					if (TextUtils.isEmpty(src)) {
						Toast.makeText(this, "原文内容为空", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(dst)) {
						Toast.makeText(this, "翻译后内容为空", Toast.LENGTH_SHORT).show();
						return;
					}

					// Saves the text with the language pair current at the moment of saving, both
					// display types and request codes.
					dbCollectHelper.insert(userPhone, src, dst, ZZApplication.leftLanguageType, ZZApplication.leftBDLanguageType, ZZApplication.rightLanguageType, ZZApplication.rightBDLanguageType);
					Toast.makeText(this, "添加到收藏夹成功", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.ic_copy_dst: {
				// The text is trimmed, so a box with only whitespace counts as empty and nothing
				// is copied.
				String text = et_dst.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
				} else {
					text = "";
				}
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(this, "没有可复制的内容", Toast.LENGTH_LONG).show();
					return;
				}
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText("Label", text));
				Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
			}
			break;
			case R.id.ic_copy_src: {
				String text = et_src.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
				} else {
					text = "";
				}
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(this, "没有可复制的内容", Toast.LENGTH_LONG).show();
					return;
				}
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText("Label", text));
				Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
			}
			break;
			case R.id.ic_share: {
				// The shared text is the source, a dashed separator line, the translation, a blank
				// line, then the share prefix and a store page address built from this package
				// name.
				String text = et_src.getText().toString().trim();
				text += "\n------------------\n";
				text += et_dst.getText().toString().trim();
				text += "\n\n" + ZZApplication.shareDownloadPrefix;
				text += "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				// 设置弹出框标题
				startActivity(Intent.createChooser(intent, "分享到"));
			}
			break;
			case R.id.ll_select_dst: {
				// Starts the language selector with type "1" and code 101. The result is handled
				// in the 101 branch of onActivityResult.
				Intent intent = new Intent(this, SelectLanguageActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("isAudio", "0");
				startActivityForResult(intent, 101);
			}
			break;
			case R.id.ll_select_src: {
				// Starts the same selector with type "0" and code 100, so the result updates the
				// source side.
				Intent intent = new Intent(this, SelectLanguageActivity.class);
				intent.putExtra("type", "0");
				intent.putExtra("isAudio", "0");
				startActivityForResult(intent, 100);
			}
			break;
			case R.id.rl_tip_select:
				// Throttles repeated taps before any login or quota check.
				if (PreventDoubleClickUtil.noDoubleClick()) {
					if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
						startActivity(new Intent(this, LoginMainActivity.class));
					} else {
						// With ads on, VIP users (vipState "1") skip the counter. Others get the
						// stored audio count plus one, written back before the check. For example,
						// a stored count of "3" becomes 4, which is more than 3, so the VIP dialog
						// opens and no picker starts. Counts 1 to 3 go through. A refused tap
						// still raises the stored count.
						if (ZZApplication.isShowAd) {
							String vipState = sps.getPreferenceValue("vipState", "");
							if ("1".equals(vipState.trim())) {
								doRequestPermission();
							} else {
								boolean isExists = dbCountHelper.isExists(userPhone);
								if (!isExists) {
									dbCountHelper.insert(userPhone);
								}
								String count = dbCountHelper.getAudioFileCount(userPhone);
								int num = Integer.parseInt(count);
								num = num + 1;
								dbCountHelper.updateAudioFileCount(userPhone, String.valueOf(num));
								if (num > 3) {
									showNormalDialog2("开通VIP会员，解锁功能");
									return;
								}
								doRequestPermission();
							}
						} else {
							doRequestPermission();
						}
					}

				}
				break;
			case R.id.tv_fanyi:
				// The trimmed source is stored in strSrc before the login check, because
				// doInBackground reads it from this field.
				strSrc = et_src.getText().toString().trim();
				if (TextUtils.isEmpty(strSrc)) {
					Toast.makeText(this, "请输入需要翻译的内容", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
					startActivity(new Intent(this, LoginMainActivity.class));
				} else {
					// With ads on, every signed-in tap raises the text count, VIP or not. Taps 1
					// to 6 translate for anyone. From the seventh on (7 > 6), only vipState "1"
					// translates, and everyone else gets the VIP dialog.
					if (ZZApplication.isShowAd) {
						boolean isExists = dbCountHelper.isExists(userPhone);
						if (!isExists) {
							dbCountHelper.insert(userPhone);
						}
						String count = dbCountHelper.getTextCount(userPhone);
						int num = Integer.parseInt(count);
						num = num + 1;
						dbCountHelper.updateTextCount(userPhone, String.valueOf(num));

						if (num > 6) {
							String vipState = sps.getPreferenceValue("vipState", "");
							if ("1".equals(vipState.trim())) {
								// strFrom and strTo are taken from the ZZApplication request codes
								// right before request, so a swap or pick made since the last call
								// is used.
								strFrom = ZZApplication.leftBDLanguageType;
								strTo = ZZApplication.rightBDLanguageType;
								request(SealHttpAction.REQUEST_CODE_TRANS_TXT);
							} else {
								showNormalDialog2("开通VIP会员，解锁功能");
							}
						} else {
							strFrom = ZZApplication.leftBDLanguageType;
							strTo = ZZApplication.rightBDLanguageType;
							request(SealHttpAction.REQUEST_CODE_TRANS_TXT);
						}
					} else {
						strFrom = ZZApplication.leftBDLanguageType;
						strTo = ZZApplication.rightBDLanguageType;
						request(SealHttpAction.REQUEST_CODE_TRANS_TXT);
					}

				}
				break;
			case R.id.tv_speek_dst: {
				String content = et_dst.getText().toString();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(this, "需要朗读的内容为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (PreventDoubleClickUtil.noDoubleClick()) {
					// Builds a speech request for the target language. The code is mapped through
					// getBaiduVoice, speed is 3, and the text is URL-encoded as UTF-8.
					String baiduUrl = "https://fanyi.baidu.com/gettts?lan=" + CommonUtil.getBaiduVoice(ZZApplication.rightBDLanguageType) + "&spd=3&source=web&text=" + EncodeUtils.urlEncode(content, "utf-8");

					playMusic(baiduUrl);
				}

			}
			break;
			case R.id.tv_speek_src: {
				String text = et_src.getText().toString();
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(this, "需要朗读的内容为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (PreventDoubleClickUtil.noDoubleClick()) {
					// Builds the same parameters as the target side but uses the source language.
					// Only the order of the query parameters differs.
					String baiduUrl = "https://fanyi.baidu.com/gettts?spd=3&source=web&lan=" + CommonUtil.getBaiduVoice(ZZApplication.leftBDLanguageType) + "&text=" + EncodeUtils.urlEncode(text, "utf-8");

					playMusic(baiduUrl);
				}
			}
			break;
			case R.id.text_exchange_lang_text_view:
				// Swaps both the display types and the request codes through temporaries. initLang
				// then redraws the labels and speak buttons for the new pair.
				String tempLanguageType = ZZApplication.leftLanguageType;
				String tempBDLanguageType = ZZApplication.leftBDLanguageType;

				ZZApplication.leftLanguageType = ZZApplication.rightLanguageType;
				ZZApplication.leftBDLanguageType = ZZApplication.rightBDLanguageType;

				ZZApplication.rightLanguageType = tempLanguageType;
				ZZApplication.rightBDLanguageType = tempBDLanguageType;

				initLang();

				strFrom = ZZApplication.leftBDLanguageType;
				strTo = ZZApplication.rightBDLanguageType;
				break;
			case R.id.iv_left:
			case R.id.rl_left:
				finish();
				break;
			default:
				break;
		}
	}

	public void doSpeekButtonShowHide() {
		// Each speak button is shown only if TTSUtil supports reading that side's language.
		if (ttsUtil.isSupportVoiceBaiduByLanguage(ZZApplication.rightLanguageType)) {
			tv_speek_dst.setVisibility(View.VISIBLE);
		} else {
			tv_speek_dst.setVisibility(View.GONE);
		}

		if (ttsUtil.isSupportVoiceBaiduByLanguage(ZZApplication.leftLanguageType)) {
			tv_speek_src.setVisibility(View.VISIBLE);
		} else {
			tv_speek_src.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 is the permission request code set in doRequestPermission. The result is forwarded
		// before the null check, so a return with no data still reaches the helper.
		if (requestCode == 1001) {
			EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		}

		// A null data intent ends handling here, before the switch and the super call.
		if (data == null) {
			return;
		}

		switch (requestCode) {
			// Code 24 is the media picker started from doPassPermission. The
			// recognized text replaces the source, and the target tools stay hidden until a new
			// translation is made.
			case 24:
				if (resultCode == RESULT_OK && data != null) {
					String result = data.getStringExtra("data_return");

					et_src.setText(result);
					et_src.setMovementMethod(ScrollingMovementMethod.getInstance()); // 设置可滚动

					rl_src_tools.setVisibility(View.VISIBLE);
					rl_dst_tools.setVisibility(View.GONE);
				}
				break;
			// Sets the source label from the selector's name extras, using the same languageType
			// rule as initLang, then refreshes the speak buttons, which read the ZZApplication
			// language fields.
			case 100:
				String srcCode = data.getStringExtra("code");
				String srcName = data.getStringExtra("name");
				String srcEnglishName = data.getStringExtra("englishName");
				if ("0".equals(ZZApplication.languageType)) {
					tv_src.setText(srcName);
				} else {
					tv_src.setText(srcEnglishName);
				}
				doSpeekButtonShowHide();
				break;
			// Same as the source branch, for the target label.
			case 101:
				String dstCode = data.getStringExtra("code");
				String dstName = data.getStringExtra("name");
				String dstEnglishName = data.getStringExtra("englishName");
				if ("0".equals(ZZApplication.languageType)) {
					tv_dst.setText(dstName);
				} else {
					tv_dst.setText(dstEnglishName);
				}
				doSpeekButtonShowHide();
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the file as multipart field "file" with the stored tokenid as the Authorization
	 * header. The timeout is 5 * 60 * 1000 = 300000 ms. The reply uses the same code/message/data
	 * envelope, with data holding a JSON string whose flash_result array gives the text from its
	 * first entry.
	 */
	public void startUploadFile(String file) {
		Log.e("xxx", "responseInfo.filePath==>" + file);

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("file", new File(file));
		requestParams.setHeader("Authorization", sps.getPreferenceValue("tokenid", ""));

		HttpUtils httpUtils = new HttpUtils(5 * 60 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.translator.example:8099/video/flashRecognizer2", requestParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					Log.e("xxx", "responseInfo.result==>" + responseInfo.result);

					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");

					if (code == 200) {
						String data = jsonObject.getString("data");
						JSONObject dataJson = new JSONObject(data);

						JSONArray flash_result = dataJson.getJSONArray("flash_result");

						JSONObject firstResult = flash_result.getJSONObject(0);

						String	text = firstResult.getString("text");

						// Every outcome closes the progress dialog: success, a non-200 code, a
						// parse error and a transport failure.
						DialogMaker.dismissProgressDialog();

						// Recognized text replaces the source, and the target tools are hidden
						// until a new translation is made.
						et_src.setText(text);
						et_src.setMovementMethod(ScrollingMovementMethod.getInstance()); // 设置可滚动

						rl_src_tools.setVisibility(View.VISIBLE);
						rl_dst_tools.setVisibility(View.GONE);
					} else {
						DialogMaker.dismissProgressDialog();

						Toast.makeText(AudioFanYiActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();

					DialogMaker.dismissProgressDialog();

					Toast.makeText(AudioFanYiActivity.this, "提取失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
				DialogMaker.dismissProgressDialog();

				Toast.makeText(AudioFanYiActivity.this, s, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);

				// Progress is computed in float. For example, 512000 of 2048000 bytes gives 25, so
				// the message reads 25%. When current and total are both 0, the division yields
				// NaN, which casts to 0 and updates nothing.
				int percent = (int) (((float) current / total) * 100);
				if (percent > 0) {
					DialogMaker.updateLoadingMessage("提取中.." + percent + "%");

					Log.e("xxx", "current/total=" + current + "/" + total);
				}
			}
		});
	}

	/**
	 * The dialog cannot be dismissed by back or an outside touch. The positive button opens the
	 * VIP payment screen, and the negative button only closes the dialog.
	 */
	private void showNormalDialog2(String tip) {
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(AudioFanYiActivity.this);
		normalDialog.setTitle("提示");
		normalDialog.setMessage(tip);
		normalDialog.setCancelable(false);
		normalDialog.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(AudioFanYiActivity.this, VipPayActivity.class);
				startActivity(intent);

				dialog.dismiss();
			}
		});
		normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// 显示
		normalDialog.show();
	}

	/**
	 * Enqueues the request on a new OkHttpClient, and the callbacks run on OkHttp's worker thread.
	 * start is kept so the log can report the total download time.
	 */
	private void downloadFile() {

		long start = System.currentTimeMillis();
		Log.i("DOWNLOAD", "startTime=" + start);
		Request request = new Request.Builder().url(mp3Url).build();
		Callback callback = new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				Log.i("DOWNLOAD", "download failed");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// 将下载的音频保存到应用外部文件目录，再交给播放对话框
				BufferedSink bufferedSink = null;
				try {
					// An error status counts as a failed download.
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					// The app-specific external files folder and a fixed file name are used, so
					// each download overwrites the previous audio.
					String folder = getExternalFilesDir(null).getAbsolutePath() + "/";
					File dest = new File(folder, "baidu_fanyi_tmp_file.mp3");

					bufferedSink = Okio.buffer(Okio.sink(dest));
					bufferedSink.writeAll(response.body().source());
					// Closed here so the file is complete before its path is posted. The second
					// close in finally does nothing on an already closed Okio sink.
					bufferedSink.close();
					Log.i("DOWNLOAD", "download success");
					Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - start));

					// what 1 is the only value the Handler acts on.
					Message msg = Message.obtain();
					msg.obj = dest.getAbsolutePath();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("DOWNLOAD", "download failed");
				} finally {
					// Closing the response releases its connection on success and on failure.
					response.close();
					if (bufferedSink != null) {
						bufferedSink.close();
					}

				}

			}
		};
		new OkHttpClient().newCall(request).enqueue(callback);
	}

	/**
	 * On Android 6.0 and later, asks for storage read and write access under code 1001 through
	 * EasyPermission, which can also open the app's settings page. Only a grant continues to the
	 * picker, and a denial does nothing further. On older versions, install-time permissions apply
	 * and the picker opens directly.
	 */
	public void doRequestPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			EasyPermission
					.build()
					.setContext(this)
					.mRequestCode(1001)
					.mPerms(new String[]{
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE
					})
					.setAutoOpenAppDetails(true)
					.mAlertInfo(new PermissionAlertInfo("权限使用说明", "1.选择共享存储空间的音频进行翻译时,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用"))
					.mResult(new EasyPermissionResult() {

						@Override
						public void onPermissionsAccess(int requestCode) {
							super.onPermissionsAccess(requestCode);

							doPassPermission();
						}

						@Override
						public void onPermissionsDismiss(int requestCode, List<String> permissions) {
							super.onPermissionsDismiss(requestCode, permissions);

						}
					})
					.requestPermission();
		} else {
			doPassPermission();
		}
	}

	/**
	 * Code 24 matches the branch in onActivityResult that puts the returned text into the source
	 * box.
	 */
	public void doPassPermission() {
		Intent intent = new Intent(this, AudioNativeFromMediaActivity.class);
		startActivityForResult(intent, 24);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result so EasyPermission can call onPermissionsAccess or
		// onPermissionsDismiss.
		EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
}
