package com.lanrivio.fantasteen.fileupload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Decodes, downsamples, rotates and re-encodes images for upload. getManualHeight() needs the
 * context to be an Activity.
 */
public class UtilBitmap {

	private Context context;

	public Bitmap bundleBit = null;

	public int manualHeight = 0;

	private final int IMAGE_MAX_SIZE = 1000; // 이미지 리사이징
	private final int IMAGE_MAX_RESOLVE = 80; // 이미지 압축
	private final int IMAGE_MAX_BYTE = 1 * 1024 * 1024;
	

	public UtilBitmap(Context context) {
		this.context = context;
	}
	
	/**
	 * 이미지 사이즈 비율대로 값 마들기
	 * @param resImg
	 * @return
	 */
	public int getWidthAlongHeight(int resImg){
		// Size Check용 Drawable
		BitmapDrawable img = (BitmapDrawable) context.getResources().getDrawable(resImg);
		Bitmap bit = img.getBitmap(); 
		
		// Width Along Height
		double tmp = 0;
		
		// Bit Validation
		if(bit!=null){
			int width = bit.getWidth();
			int height = bit.getHeight();
			
			// Aspect ratio, e.g. 800x400 gives 2.0. If the bitmap is null the ratio stays 0 and
			// the result is 0.
			tmp = (double)width/height;
		}
		
		// manualHeight is computed on first use and then reused.
		if(manualHeight == 0){
			getManualHeight();
		}
		
		return (int)(manualHeight*tmp);
	}
	
	/**
	 * back 버튼, status bar 높이 구하기
	 */
	public void getManualHeight(){

		// back 버튼, status bar 높이 구하기
		Rect rectangle= new Rect();
		// The cast throws ClassCastException for a context that is not an Activity.
		Window window= ((Activity) context).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Display height minus the top of the visible frame, minus a further 60 pixels.
		manualHeight = display.getHeight() - rectangle.top - 60;
	}
	
	/**
	 * Bitmap 과 path 사이즈를 광장히 줄인다. 
	 * 우선 열기 용도.
	 * @param path
	 * @return
	 */
	public Bitmap getOptimizedBitmap(String path, String orientation) {
		Bitmap resizedBitmap = null;
		try {
			int width = getBitmapOfWidth(path);
			int height = getBitmapOfHeight(path);	
			BitmapFactory.Options option = new BitmapFactory.Options();
			
			// Picks a power-of-two sample size that brings the longer side near IMAGE_MAX_SIZE:
			// log(1000/max)/log(0.5) is log2(max/1000), rounded. For example, 4000x3000 gives 2,
			// so the sample size is 4 and the decode is about 1000x750. For 1400x800 the rounded
			// value is 0, so the sample size is 1.
			if (width * height >= (IMAGE_MAX_SIZE * IMAGE_MAX_SIZE)) {
				int samplesize = (int) Math.pow(
						2d,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(width, height))
								/ Math.log(0.5)));
				option.inSampleSize = samplesize;
			}		
			option.inPurgeable = true;
			option.inDither = true;
			Bitmap originBitmap = BitmapFactory.decodeFile(path,option);
			// A failed decode returns null, and rotateBitmap then throws. The catch turns that
			// into a null result.
			resizedBitmap = rotateBitmap(originBitmap, orientation);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resizedBitmap;
	}

	/**
	 * 사진을 업로드 최적화 일정 사이즈 까지 Deamination하게 사이즈를 줄인다. 비트맵을 압축시켜
	 * Byte사이즈(시그니처 사이즈)를 줄인다.
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public Bitmap getAdjustedBitmap(String path, String orientation) throws Exception {
		Bitmap resizedBitmap = null;
		Bitmap bitmap = BitmapFactory.decodeFile(path, null);
		// A file that fails to decode gives size 0, which skips the loop and returns null.
		int size = bitmap != null ? getBitmapSize(bitmap) : 0;
		// Size is the encoded PNG length. While it is over 1 MiB, re-decode: pass 0 uses the ratio
		// sample, then passes use sample size 1, 2, 3, and so on. A null decode inside the loop
		// makes getBitmapSize throw to the caller.
		for (int i = 0; size > IMAGE_MAX_BYTE; i++) {
			bitmap = downBitmap(i, path);// Bitmap에 Byte사이즈가 변환되면서 다른 사이즈가 리턴이 될 수
											// 있다.
			size = getBitmapSize(bitmap);
		}
		if (bitmap != null) {
			resizedBitmap = rotateBitmap(bitmap, orientation);
			// 회전 결과가 원본과 다른 객체일 때만 원본을 해제한다.
			if (resizedBitmap != bitmap) {
				bitmap.recycle();
			}
		}
		return resizedBitmap;
	}
	
	/**
	 * Re-reads the bounds from the file on every pass.
	 */
	private Bitmap downBitmap(int i, String path) {
		int width = getBitmapOfWidth(path);
		int height = getBitmapOfHeight(path);

		BitmapFactory.Options option = new BitmapFactory.Options();
		// 첫 시도는 크기 비율로 샘플링하고, 이후에는 i 값을 샘플 크기로 쓴다.
		if (i == 0) {
			if (width * height >= (IMAGE_MAX_SIZE * IMAGE_MAX_SIZE)) {
				int samplesize = (int) Math.pow(
						2d,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(width, height))
								/ Math.log(0.5)));
				option.inSampleSize = samplesize;
			}
		} else {
			// BitmapFactory rounds a sample size down to a power of two, so 3 behaves like 2.
			option.inSampleSize = i;
		}
		option.inPurgeable = true;
		option.inDither = true;

		return BitmapFactory.decodeFile(path, option);
	}

	/**
	 * 비트맵의 용량을 뽑는다.
	 * 
	 * @param bit
	 * @return
	 */

	public int getBitmapSize(Bitmap bit) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 80 is ignored here. The result is compressed file
		// length, not in-memory pixel size.
		bit.compress(Bitmap.CompressFormat.PNG, IMAGE_MAX_RESOLVE, baos);
		return baos.toByteArray().length;
	}

	/**
	 * path로 부터 지정해준다.Path와 width 혹은 height의 해당 값을 가져 올 수 있다.
	 * 
	 * @param fileName
	 * @return
	 */
	public int getBitmapOfWidth(String fileName) {
		int width = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
	        // Only the header is read, and decodeFile returns null but fills outWidth. On an
	        // undecodable file outWidth is -1.
	        options.inJustDecodeBounds = true; 
	        BitmapFactory.decodeFile(fileName, options);
	        width = options.outWidth;
		} catch (Exception e) {
		}
		return width;
	}

	public int getBitmapOfHeight(String fileName) {
		int height = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true; 
	        BitmapFactory.decodeFile(fileName, options);
	        height = options.outHeight;
		} catch (Exception e) {
		}
		return height;
	}

	/**
	 * 비트맵을 회전시킨다.
	 * 
	 * @param i_orgBitmap
	 *            회전시킬 비트맵
	 * @param orientation
	 *            회전시킬 각
	 * @return orientation만큼 회전시킨 비트맵
	 */
	public Bitmap rotateBitmap(Bitmap i_orgBitmap, String orientation) {

		// Throws NullPointerException on a null bitmap.
		int width = i_orgBitmap.getWidth();
		int height = i_orgBitmap.getHeight();

		Matrix mtx = new Matrix();
		
		if(orientation !=null) {
			// orientation must parse as a float in degrees, or Float.valueOf throws
			// NumberFormatException. Rotation is about the centre, and createBitmap sizes the
			// result to the rotated bounds. With an identity matrix createBitmap may return the
			// source itself.
			mtx.setRotate(Float.valueOf(orientation), (float) (width / 2.0d), (float) (height / 2.0d));	
		} else {
			mtx.setRotate(0, 0, 0);	
		}
		return Bitmap.createBitmap(i_orgBitmap, 0, 0, width, height,
				mtx, true);
	}
	
	
	/**
	 * 사진을 업로드 최적화 일정 사이즈 까지 Deamination하게 사이즈를 줄인다.
	 * 비트맵을 압축시켜 Byte사이즈(시그니처 사이즈)를 줄인다.
	 * 전달여부를 따져서 리턴 해주면 된다.
	 * @param item
	 * @return
	 */
	public boolean reduceFileSize(VO_sav_image item) {
		// Returns false on any failure. This includes a null bitmap from getOptimizedBitmap,
		// because compress then throws.
		boolean isSuccess = true;
		
		try{
			//1. 사진 압축 
			Bitmap bit = getOptimizedBitmap(item.getPath(), item.getOrientation());
			
			//2. 파일 저장에 할당 
			// 앱 전용 외부 저장소의 Pictures 폴더에 사진이 들어 갈 수 있도록 설정 해준다.
			File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES );
			
			// getExternalFilesDir returns null when external storage is unavailable, which ends in
			// the catch and returns false.
			if(!folder.exists()){
				folder.mkdir();
			}
			// A file with the same name in that folder is overwritten.
			File file = new File(folder.getAbsolutePath(), item.getName());
			
			//3. 파일 저장
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// Stored as JPEG at quality 80. Unlike getBitmapSize, the quality takes effect
				// here.
				bit.compress(Bitmap.CompressFormat.JPEG, IMAGE_MAX_RESOLVE, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			
			//4. VO변경
			item.setInit(bit, file.length());
			// 메모리 확보를 위해 비트맵 자원을 반납한다.
			bit.recycle();
			
			//5. 경로 변환
			item.setPath(folder.getAbsolutePath() + "/" + item.getName());
			
		}catch(Exception e){
			isSuccess = false;
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
}
