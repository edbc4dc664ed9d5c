/*
 * Provides two short Android toast helpers and formats a float price as a string with exactly two
 * decimal places.
 */
package com.velderel.fish.trade.util;

import android.content.Context;
import android.widget.Toast;

import java.text.DecimalFormat;

public class UIPlayUtil {

	public static void showToast(Context context,int ResId){
		Toast.makeText(context, context.getResources().getString(ResId), Toast.LENGTH_SHORT).show();
	}
	
	public static void StringToast(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static String ShowPrice(float price){
		// The pattern "0.00" always prints two decimals, so 3.5f becomes "3.50".
		DecimalFormat decimalFormat=new DecimalFormat("0.00");  
		String p =decimalFormat.format(price);//format 返回的是字符串
		return p;
	}
}
