/*
 * Converts text into a black-and-white QR bitmap for an ImageView, and stores a list of prize
 * records in SharedPreferences as indexed key pairs. putArraylist and getArrayList share the
 * "arraylist" file and its key scheme, so a list written by one is read back by the other.
 */
package tv.priratix.app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obbemex.android.logsdk.TvLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import tv.priratix.app.choujiang.ZhongJiangBean;

/**
 * <li/>用户二维码工具类
 */
public class UserUtlis {

	/**
	 * 把文本生成二维码并显示到 ImageView
	 * @param url
	 *            二维码文本
	 */

	public static void getImage(String url,ImageView imgLonin,int QR_WIDTH,int QR_HEIGHT) {
		
		try {
			QRCodeWriter writer = new QRCodeWriter();
			Log.i("ttt", "生成的文本："+url);
			// Null or empty text returns before encoding, leaving the view unchanged.
			if (url == null || "".equals(url) || url.length() < 1) { return; }
			// 把输入的文本转为二维码
			BitMatrix martix = writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);

			System.out.println("w:" + martix.getWidth() + "h:" + martix.getHeight());
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// The first encode only logs its size; this one, with a UTF-8 character set hint,
			// supplies the pixels.
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,                                      BarcodeFormat.QR_CODE, QR_WIDTH,QR_HEIGHT, hints);
			// Row-major ARGB buffer where pixel (x, y) sits at y * QR_WIDTH + x; with width 300,
			// the point (2, 1) is index 302. Set modules become opaque black and the rest opaque
			// white.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

			for (int y = 0; y < QR_HEIGHT; y++) {

				for (int x = 0; x < QR_WIDTH; x++) {

					if (bitMatrix.get(x, y)) {

						pixels[y * QR_WIDTH + x] = 0xff000000;

					} else {

						pixels[y * QR_WIDTH + x] = 0xffffffff;

					}

				}

			}

			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,Bitmap.Config.ARGB_8888);

			// The stride equals the width because rows are packed without padding.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			Log.e("ding", "bitmap---------->"+bitmap.getWidth()+"-->"+bitmap.getHeight());
			imgLonin.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// Encoding failures are logged with the text and leave the view unchanged.
			TvLogger.exception(e, url);
			e.printStackTrace();
		}
	}
	/**
	 * 存储list
	 * @param context
	 * @param zhongJiangRecode
	 */
	public static void putArraylist(Context context,List<ZhongJiangBean> zhongJiangRecode){
		// Mode 0 is private. Two records produce arraylistsize 2 and keys 0prizename, 0tvame,
		// 1prizename and 1tvame; commit writes synchronously.
		SharedPreferences put = context.getSharedPreferences("arraylist", 0);
		SharedPreferences.Editor editor = put.edit();
		Log.d("size", "===size==="+zhongJiangRecode.size());
		editor.putInt("arraylistsize", zhongJiangRecode.size());
		for (int i = 0; i < zhongJiangRecode.size(); i++) {
			// Putting a null string removes the key, so such a record is skipped when read back.
			editor.putString(i+"prizename", zhongJiangRecode.get(i).getPrizeName());
			editor.putString(i+"tvame", zhongJiangRecode.get(i).getTv_name());
		}
		
		editor.commit();
	}
	
	/***
	 * 读取List
	 * @param context
	 * @return
	 */
	public static List<ZhongJiangBean> getArrayList(Context context){
		
		List<ZhongJiangBean> zhongJiangRecode=new ArrayList<ZhongJiangBean>();
		SharedPreferences put = context.getSharedPreferences("arraylist", 0);
		// A missing size yields an empty list, and keys beyond the size left by a longer earlier
		// list are ignored.
		int size = put.getInt("arraylistsize", 0);
		Log.d("size", "===size=size=="+size);
		for (int i = 0; i < size; i++) {
			ZhongJiangBean zj=new ZhongJiangBean();
			String prize= put.getString(i+"prizename", null);
			
			String tvname = put.getString(i+"tvame", null);
			// An index missing either value is skipped, so the list can be shorter than the stored
			// size.
			if (prize!=null&&tvname!=null) {
				zj.setPrizeName(prize);
				zj.setTv_name(tvname);
				zhongJiangRecode.add(zj);
			}
			
			
		}
		return zhongJiangRecode;
		
	}
	
	
}
