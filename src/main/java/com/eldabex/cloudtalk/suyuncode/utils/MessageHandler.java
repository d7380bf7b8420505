/*
 * Bridges a web page and the native app: handle parses a JSON message from the page, dispatches on
 * its "action" field, and either opens a native screen or gathers data and replies. Replies are
 * built by generateEldabexCallbackMsg, with type set to the page-supplied "success" or "error"
 * name, and appCallBack passes them to the page's onAppMessage function. Picture actions reply
 * only after the user picks an image in the picture dialog, and HTTP actions reply from their
 * network callbacks. Without a WebView every reply is dropped.
 */
package com.eldabex.cloudtalk.suyuncode.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.core.app.ActivityCompat;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldabex.cloudtalk.file.FileManager;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.sp.CorpCache;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.LocationModel;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexCorpService;
import com.eldabex.cloudtalk.suyuncode.ui.activity.LocationActivity;
import com.eldabex.cloudtalk.suyuncode.ui.circle.CommonWebViewActivity;
import com.eldabex.cloudtalk.ui.BaseActivity;
import com.eldabex.cloudtalk.ui.activity.ScanActivity;
import com.eldabex.cloudtalk.ui.dialog.SelectPictureBottomDialog;
import com.eldabex.cloudtalk.suyuncode.net.EldabexDomain;
import com.tencent.smtt.sdk.WebView;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageHandler {
	private static final int PRC_PHOTO_PREVIEW = 1;

	/**
	 * Returns false when the message is not JSON, parses to null, has no "action", or names an
	 * unknown action; otherwise runs the action and returns true. Several actions cast context to
	 * Activity, and the picture actions cast it to BaseActivity, so it must be one; exceptions
	 * thrown inside an action are not caught here.
	 */
	public static Boolean handle(Context context, String message, WebView webView) {
		JSONObject msgToJson;
		try {
			msgToJson = JSONObject.parseObject(message);
		} catch (Exception e) {
			return false;
		}
		if (msgToJson == null) {
			return false;
		}
		if (msgToJson.get("action") == null) {
			return false;
		}
		switch (msgToJson.getString("action")) {
			case "new_page":
				toNewPage(context, msgToJson);
				return true;
			case "close":
				((Activity) context).finish();
				return true;
			case "login":
				login(webView, context, msgToJson);
				return true;
			case "previewImage":
				previewImage(((Activity) context), msgToJson);
				return true;
			case "getPhoneInfo":
				getPhoneInfo(webView, context, msgToJson);
				return true;
			case "locate":
				toLocate(context, msgToJson);
				return true;
			case "scan":
				toScan(context, msgToJson);
				return true;
			case "scanCard":
				scanCard(webView, context, msgToJson);
				return true;
			case "locateResult":
				locate(webView, msgToJson);
				return true;
			case "scanResult":
				scan(webView, msgToJson);
				return true;
			case "uploadImageFromCamera":
				uploadImageFromCamera(context, webView, msgToJson);
				return true;
			default:
				return false;
		}
	}

	/**
	 * Same dispatch with no WebView, so actions still run but appCallBack drops every reply.
	 */
	public static Boolean handle(Context context, String message) {
		return handle(context, message, null);
	}

	private static void toNewPage(Context context, JSONObject msgToJson) {
		Intent intent = new Intent(context, CommonWebViewActivity.class);
		intent.putExtra("page_title", msgToJson.getString("title"));
		// The title extra is set first, but with no "url" a "not deployed" toast is shown and no
		// page opens.
		if (msgToJson.getString("url") == null) {
			com.eldabex.cloudtalk.utils.ToastUtils.showToast("该应用暂未部署");
			return;
		}
		intent.putExtra("url", msgToJson.getString("url"));
		if (msgToJson.get("statusBarColor") != null) {
			intent.putExtra("status_bar_color", msgToJson.getIntValue("statusBarColor"));
		}
		context.startActivity(intent);
	}

	private static void login(final WebView webView, Context context, final JSONObject msgToJson) {
		org.json.JSONObject params = new org.json.JSONObject();
		try {
			// A JSONException here is only logged, so the request is still sent with whatever
			// fields were set.
			params.put("userId", new UserCache(context).getUserCache().getsId());
			params.put("corpId", new CorpCache(context).getCorpInfo().getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonBody body = new JsonBody(params.toString());
		Kalle.post(EldabexDomain.DOMAIN + "/manager/mobile_login")
				.body(body)
				.perform(new SimpleCallback<String>() {
					@Override
					public void onResponse(SimpleResponse<String, String> response) {
						if (response.isSucceed()) {
							// The body is parsed into a JSON value before wrapping, so the page
							// receives an object rather than a quoted string.
							appCallBack(webView, generateEldabexCallbackMsg(JSONObject.parse(response.succeed()), msgToJson.getString("success")));
						} else {
							// Any failed request answers the error callback with the text "network
							// error".
							appCallBack(webView, generateEldabexCallbackMsg("网络异常", msgToJson.getString("error")));
						}
					}
				});
	}

	private static void previewImage(Activity context, JSONObject msgToJson) {
		java.util.ArrayList<String> urls = (java.util.ArrayList<String>) JSONArray.parseArray(msgToJson.getString("urls"), String.class);
		// Position of the current URL in the list, or -1 when it is not there.
		int index = urls.indexOf(msgToJson.getString("current"));
		photoPreviewWrapper(urls, index, context);
	}

	private static void getPhoneInfo(WebView webView, Context context, JSONObject msgToJson) {
		// Indexed by getAPNType, whose results 0 to 4 map to none, wifi, 2g, 3g and 4g.
		final String[] NET_WORK_STR = {"无网络", "wifi", "2g", "3g", "4g"};
		Map<String, Object> data = new HashMap<>();

		data.put("screenWidth", ((Activity) context).getWindowManager().getDefaultDisplay().getWidth());
		data.put("screenHeight", ((Activity) context).getWindowManager().getDefaultDisplay().getHeight());
		data.put("brand", android.os.Build.BRAND);
		data.put("model", android.os.Build.MODEL);
		data.put("version", android.os.Build.VERSION.RELEASE);
		data.put("netInfo", NET_WORK_STR[getAPNType(context)]);
		// When getProvidersName returns null, "unknow" is sent; a found name arrives already
		// URL-encoded and is encoded again by appCallBack.
		data.put("operatorType", getProvidersName(context) != null ? getProvidersName(context) : "unknow");
		appCallBack(webView, generateEldabexCallbackMsg(data, msgToJson.getString("success")));
	}

	private static void toLocate(Context context, JSONObject msgToJson) {
		Intent intent = new Intent(context, LocationActivity.class);
		// The flag and the page's success and error callback names travel as extras; the location
		// screen is started for a result under request code 12.
		intent.putExtra("flag", "定位回调");
		intent.putExtra("latitude",msgToJson.getString("latitude"));
		intent.putExtra("longitude",msgToJson.getString("longitude"));
		intent.putExtra("scope",msgToJson.getString("scope"));
		intent.putExtra("error",msgToJson.getString("error"));
		intent.putExtra("success", msgToJson.getString("success"));
		((Activity)context).startActivityForResult(intent,12);
	}

	private static void locate(WebView webView, JSONObject msgToJson) {
		// locationDetail holds a JSON-encoded LocationModel; if it is missing, the bean is null
		// and the next line throws out of handle.
		LocationModel bean = JSONObject.parseObject(msgToJson.getString("locationDetail"), LocationModel.class);
		Map<String, Object> data = new HashMap<>();
		data.put("longitude", bean.getLongitude());
		data.put("latitude", bean.getLatitude());
		data.put("address", bean.getAddress());
		data.put("snippet", bean.getSnippet());
		appCallBack(webView, generateEldabexCallbackMsg(data, msgToJson.getString("success")));
	}

	private static void toScan(Context context, JSONObject msgToJson) {
		Intent intent = new Intent(context, ScanActivity.class);
		// Same pattern as toLocate: the scan screen gets the callback names and is started for a
		// result under request code 11.
		intent.putExtra("flag", "扫码回调");
		intent.putExtra("error",msgToJson.getString("error"));
		intent.putExtra("success",msgToJson.getString("success"));
		((Activity)context).startActivityForResult(intent, 11);
	}

	private static void scan(WebView webView, JSONObject msgToJson) {
		Map<String, Object> data = new HashMap<>();
		data.put("text", msgToJson.get("text"));
		appCallBack(webView, generateEldabexCallbackMsg(data, msgToJson.getString("success")));
	}

	private static void uploadImageFromCamera(Context context, WebView webView, JSONObject msgToJson) {
		// Runs after the user picks a picture; it replies with Base64 JPEG data to the success
		// callback, or to the error callback on failure.
		showSelectPictureDialog(context, uri -> {
			try {
				ContentResolver cr = context.getContentResolver();
				int quality = 100;
				double resize = 1;
				// The defaults keep full size at JPEG quality 100; with "compression" set, both
				// values come from the message, and a missing one reads as 0.
				if (msgToJson.getBooleanValue("compression")) {
					quality = msgToJson.getIntValue("quality");
					// resize is a percentage: 50 gives 0.5, so a 4000x3000 photo becomes
					// 2000x1500; 0 gives a zero-sized bitmap, which createBitmap rejects, and the
					// catch turns that into an error reply.
					resize = msgToJson.getIntValue("resize") * 0.01;
				}
				// A null stream or undecodable data ends in an exception on this line or the next,
				// which the catch handles.
				Bitmap bitmap = getPicFromBytes(readStream(cr.openInputStream(uri)), null);
				int newWidth = (int) (bitmap.getWidth() * resize);
				int newHeight = (int) (bitmap.getHeight() * resize);
				Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(scaledBitmap);
				Rect rect = new Rect(0, 0, (int) (bitmap.getWidth() * resize), (int) (bitmap.getHeight() * resize));
				canvas.drawBitmap(bitmap, null, rect, null);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
				byte[] bytes = out.toByteArray();
				// Base64.DEFAULT breaks the output into lines, so the string contains newlines.
				String img64 = Base64.encodeToString(bytes, Base64.DEFAULT);
				appCallBack(webView, generateEldabexCallbackMsg(img64, msgToJson.getString("success")));
			} catch (Exception e) {
				// Any failure on the way answers the error callback without image data and prints
				// the message to standard output.
				appCallBack(webView, generateEldabexCallbackMsg(null, msgToJson.getString("error")));
				System.out.println(e.getMessage());
			}
		});
	}

	private static void uploadImageFromCameraResult(Context context, WebView webView, JSONObject msgToJson) {

	}

	private static void scanCard(WebView webView, Context context, JSONObject msgToJson) {
		FileManager fileManager = new FileManager(context);
		EldabexCorpService ocrService = HttpClientManager.getInstance(context).getClient().createService(EldabexCorpService.class);
		showSelectPictureDialog(context, uri -> {
			((BaseActivity) context).showLoadingDialog(null);
			Map data = new HashMap();
			MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
			// A URI path containing a dot is used directly as a file path; otherwise FileManager
			// resolves the real path.
			String filePath = uri.getPath().contains(".") ? uri.getPath() : fileManager.getRealPathFromUri(uri);
			File file = new File(filePath);
			RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
			requestBody.addFormDataPart("file", file.getName(), requestFile);
			// Only the single "file" part is passed to ocrCard; the loading dialog stays up until
			// one of the callbacks dismisses it.
			Call<Object> call = ocrService.ocrCard(requestBody.build().part(0));
			call.enqueue(new Callback<Object>() {
				@Override
				public void onResponse(Call<Object> call, Response<Object> response) {
					// Non-2xx responses are routed through onFailure with a null Throwable, so
					// both failure kinds send the same reply.
					if (!response.isSuccessful()) {
						onFailure(call, null);
						return;
					}
					appCallBack(webView, MessageHandler.generateEldabexCallbackMsg(response.body(), msgToJson.getString("success")));
					((BaseActivity) context).dismissLoadingDialog();
				}

				@Override
				public void onFailure(Call<Object> call, Throwable t) {
					data.put("text", "网络异常");
					appCallBack(webView, MessageHandler.generateEldabexCallbackMsg(data, msgToJson.getString("error")));
					((BaseActivity) context).dismissLoadingDialog();
				}
			});
		});
	}

	/**
	 * Builds the reply envelope with action "call-back", type set to the callback name the page
	 * sent, and the given data; fastjson serializes it, so String data stays a JSON string and a
	 * Map becomes a nested object.
	 */
	public static String generateEldabexCallbackMsg(Object data, String type) {
		Map<String, Object> msgBody = new HashMap<>();
		msgBody.put("action", "call-back");
		msgBody.put("type", type);
		msgBody.put("data", data);
		return JSON.toJSONString(msgBody);
	}

	/**
	 * A null WebView makes this a no-op, which is how the two-argument handle drops replies.
	 */
	private static void appCallBack(WebView webView, String msg) {
		if (webView == null) {
			return;
		}
		try {
			// URL-encoding turns quotes, backslashes and newlines into %XX escapes, so they cannot
			// end the JavaScript string literal below; spaces become "+", so the page must decode
			// with that in mind.
			msg = URLEncoder.encode(msg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		webView.evaluateJavascript("onAppMessage(\"" + msg + "\")", value -> {});
	}

	/**
	 * 预览图片Wrapper
	 */
	@AfterPermissionGranted(PRC_PHOTO_PREVIEW)
	public static void photoPreviewWrapper(ArrayList<String> imgs, int nowPosition, Context context) {
		// Opens the preview only when storage permission is already held; otherwise it only asks
		// for the permission.
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (EasyPermissions.hasPermissions(context, perms)) {
			BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(context);
			// One URL uses single-image preview, and more than one uses the gallery at
			// nowPosition; an empty list sets neither, and the builder is started as is.
			if (imgs.size() == 1) {
				// 预览单张图片
				photoPreviewIntentBuilder.previewPhoto(imgs.get(0));
			} else if (imgs.size() > 1) {
				// 预览多张图片
				photoPreviewIntentBuilder.previewPhotos(imgs).currentPosition(nowPosition);
			}
			context.startActivity(photoPreviewIntentBuilder.build());
		} else {
			EasyPermissions.requestPermissions((Activity) context, "图片预览需要以下权限:\n\n1.访问设备上的照片", PRC_PHOTO_PREVIEW, perms);
		}
	}

	/**
	 * 获取手机运营商信息
	 */
	private static String getProvidersName(Context context) {
		// Returns a URL-encoded carrier name for three groups of SIM operator code prefixes, where
		// the first matching prefix wins. It returns null for other codes or when permission is
		// missing, and a fixed fallback string when the operator is null.
		String[] perms = {Manifest.permission.READ_PHONE_STATE};
		String providerName = null;
		if (EasyPermissions.hasPermissions(context, perms)) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return null;
			}
			String simOperator = telephonyManager.getSimOperator();
			if (simOperator == null) return "unkwon";
			if (simOperator.startsWith("46000") || simOperator.startsWith("46002")) {
				providerName = "中国移动";
			} else if (simOperator.startsWith("46001")) {
				providerName = "中国联通";
			} else if (simOperator.startsWith("46003")) {
				providerName = "中国电信";
			}
			if (providerName == null) return null;
			try {
				providerName = URLEncoder.encode(providerName,"UTF-8");
			} catch (UnsupportedEncodingException e) {

			}
			return providerName;
		} else {
			// Without permission, a request is started and this call returns null.
			EasyPermissions.requestPermissions((Activity) context, "获取手机运营商需要以下权限:\n\n", PRC_PHOTO_PREVIEW, perms);
		}
		return null;
	}

	/**
	 * 获取网络类型
	 */
	private static int getAPNType(Context context) {
		// Returns 0 with no active network, 1 on Wi-Fi, 2 to 4 on mobile by subtype, and 0 for any
		// other network type; these values match the NET_WORK_STR indexes in getPhoneInfo.
		int netType = 0;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		} else if (nType == ConnectivityManager.TYPE_MOBILE) {
			int nSubType = networkInfo.getSubtype();
			TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// && binds tighter than ||, so the roaming check applies only to the last subtype of
			// each group: UMTS while roaming still gives 3, while LTE while roaming falls through
			// to 2, as does every unlisted subtype.
			if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
					&& !mTelephony.isNetworkRoaming()) {
				netType = 4;
			} else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
					|| nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
					&& !mTelephony.isNetworkRoaming()) {
				netType = 3;
			} else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
					|| nSubType == TelephonyManager.NETWORK_TYPE_EDGE
					|| nSubType == TelephonyManager.NETWORK_TYPE_CDMA
					&& !mTelephony.isNetworkRoaming()) {
				netType = 2;
			} else {
				netType = 2;
			}
		}
		return netType;
	}

	/**
	 * 弹出选择照片底部对话框
	 */
	public static void showSelectPictureDialog(Context context, SelectPictureBottomDialog.OnSelectPictureListener onPicSelectedListener) {
		// context must be a BaseActivity because the dialog is shown through its fragment manager;
		// the listener receives the picked picture's URI.
		SelectPictureBottomDialog.Builder builder = new SelectPictureBottomDialog.Builder();
		builder.setOnSelectPictureListener(onPicSelectedListener);
		SelectPictureBottomDialog dialog = builder.build();
		dialog.setType(6002);
		dialog.show(((BaseActivity) context).getSupportFragmentManager(), "select_picture_dialog");
	}

	/**
	 * 将字节数组转为位图
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		// Returns null for null bytes; BitmapFactory itself returns null for data it cannot
		// decode.
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	/**
	 * 将输入流读取为字节数组
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the whole stream into memory in 1 KB chunks until read returns -1, then closes
		// both streams, so callers must not reuse inStream.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}
}
