/*
 * Static dialog and toast helpers. A single Toast is kept and reused, so each new message replaces
 * the text of the one on screen. A single ProgressDialog is kept so that dismissProgressDlg can
 * close whatever showProgressDlg last opened.
 */
package com.common.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.common.R;

public class DlgUtil {


	private static ProgressDialog mProgressDialog;
	private static Toast toast;

	public static void showToastMessage(Context context, String message) {
		// Only the first call creates the toast, with that call's context. Later calls change only
		// its text.
		if (toast == null) {
			toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	/**
	 * 弹出确定取消提示框
	 */
	public static void showYesNoDlg(Context context, String msg, DialogInterface.OnClickListener okEven) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.tips);
		builder.setTitle("提示");
		builder.setMessage(msg);
		// A null listener on the cancel button just closes the dialog.
		builder.setNegativeButton(" 取消 ", null);
		builder.setPositiveButton(" 确 定 ", okEven);
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * 显示 加载对话框
	 */
	public static void showProgressDlg(Context context, String msg) {
		// Each call dismisses any earlier dialog before storing the new one, so only one is shown.
		dismissProgressDlg();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle("提示");
		mProgressDialog.setIcon(R.drawable.ic_launcher);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setIndeterminate(false);
		// Because the dialog is cancelable, the back key can close it without going through
		// dismissProgressDlg.
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

	}

	/**
	 * 关闭显示 加载对话框
	 */
	public static void dismissProgressDlg() {
		// Does nothing when no dialog was created or the last one is already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

}
