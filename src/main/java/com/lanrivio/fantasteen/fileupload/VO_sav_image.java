/*
 * Holds one image picked for upload. The constructor sets its path, orientation, source name and
 * the name to save it under. setInit then adds the saved file's size and the bitmap's width,
 * height and base64 JPEG. Of the constructor's values, only path has a setter.
 */
package com.lanrivio.fantasteen.fileupload;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * @brief  : 업로드할 이미지의 정보.
 */
public class VO_sav_image {

	private String path;
	private String orientation;
	private String originName;
	private String name;	// 저장할 파일 이름

	private long size;
	private int width;
	private int height;
	private String img;	// base64 JPEG

	public VO_sav_image(String path, String orientation, String originName, String name) {
		this.path = path;
		this.orientation = orientation;
		this.originName = originName;
		this.name = name;
	}

	/**
	 *	Method Name : setInit
	 *	Description : 
	 *	1. 저장한 파일 크기와 비트맵의 가로, 세로, base64 JPEG를 담는다. (비트맵은 곧 반납된다)
	 */
	public void setInit(Bitmap bitmap, long size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Recompresses the bitmap at quality 80 of 100, whatever format it was read from.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		// The size is the caller's figure for the saved file, not the length of the JPEG made
		// above.
		this.size = size;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		// NO_WRAP keeps the base64 free of line breaks, so it fits in a single string.
		this.img = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getOrientation() {
		return orientation;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getImg() {
		return img;
	}
}
