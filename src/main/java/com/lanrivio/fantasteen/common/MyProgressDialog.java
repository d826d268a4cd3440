package com.lanrivio.fantasteen.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * @brief  : 페이지 로딩 중에 보여주는 진행 다이얼로그.
 */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	/**
	 *	Method Name : show
	 *	Description : 
	 *	1. 다이얼로그를 만들어 보여준다.
	 */
	public static MyProgressDialog show(Context context, String title, String message) {
		// The dialog is already showing on return, so the caller owns it and must dismiss it.
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}
}
