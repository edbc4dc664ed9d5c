/*
 * Stores and queries records of one ModelBase subtype in a SQLite database named data.db, limiting
 * every select and each conditional delete to the user id given at construction through the
 * User_ID column. The constructor uses external storage when it is mounted and the data directory
 * otherwise, creates a txb/data folder there, and opens the database through DbUtils with
 * transactions allowed. Database errors are logged and returned as false or null instead of being
 * thrown.
 */
package com.common.db;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBbean<T extends ModelBase> {
	private final static String					TAG			= DBbean.class.getName();
	/**
	 * Must match the column that ModelBase maps mUserID to, since every query filters on this
	 * name.
	 */
	final private static String					Col_User_ID	= "User_ID";

	private Context								mContext	= null;
	/**
	 * Class object of T; generic types are erased at runtime, so Selector and delete need it to
	 * find the entity's table.
	 */
	private Class<T>							mType		= null;					//伪类

	private String								DBpath		= null;					// data path
	private final String						DBname		= "data.db";			// name
	private DbUtils								mdbUtils	= null;					// xUtils db
	private String								mUID		= null;

	public DBbean(Context context, Class<T> clsType, String UserID)
	{
		mContext = context;
		mType = clsType;
		mUID = UserID;

		DBpath = "/txb/data/";
		//—— 创建文件夹
		String mBaseFilePath = "";
		Environment.getDataDirectory();
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
			mBaseFilePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else {
			mBaseFilePath = Environment.getDataDirectory().getAbsolutePath();
		}
		// The folder is created only when it is missing; its path then replaces DBpath and is
		// where DbUtils places data.db.
		File bFile = new File(mBaseFilePath + DBpath);
		if (bFile.exists())
		{
		}
		else {
			bFile.mkdir();
		}
		//--- create db
		mdbUtils = DbUtils.create(mContext, (DBpath = bFile.getPath()), DBname);
		mdbUtils.configAllowTransaction(true);
	}
	/**插入**/
	public Boolean insert(T obj)
	{
		try {
			if (mdbUtils != null) {
				// A record with no user id is stamped with this instance's id, so later
				// user-filtered selects find it; saveOrUpdate then inserts or replaces the record
				// by its primary key.
				if (obj.mUserID == null || obj.mUserID.length() == 0) obj.mUserID = getCurUserID();
				mdbUtils.saveOrUpdate(obj);
				return true;
			}
			else return false;

		}
		catch (DbException e) {
			Log.e(TAG, e.toString());
			return false;
		}
	}

	public List<T> selectAll(String orderColumnName, boolean desc)
	{
		try {
			// A null or empty column name falls back to the unordered selectAll.
			if (orderColumnName == null || orderColumnName.length() == 0) return selectAll();
			else if (mdbUtils != null) return mdbUtils.findAll(Selector.from(mType).where(Col_User_ID, "=", getCurUserID()).orderBy(orderColumnName, desc));
			else return null;
		}
		catch (DbException e) {
			// A failed query is treated as a missing table, which is created so that later calls
			// can succeed; this call still returns null.
			try {
				mdbUtils.createTableIfNotExist(mType);
			}
			catch (DbException e1) {
				e1.printStackTrace();
			}
			Log.e(TAG, e.toString());
			return null;
		}
	}

	/**查询所有当前用户数据**/
	public List<T> selectAll()
	{
		List<T> list = null;
		try {
			if (mdbUtils != null) {
				list = mdbUtils.findAll(Selector.from(mType).where(Col_User_ID, "=", getCurUserID()));
				return list;
			}
			else {

				return null;
			}
		}
		catch (DbException e) {
			try {
				mdbUtils.createTableIfNotExist(mType);
			}
			catch (DbException e1) {
				e1.printStackTrace();
			}
			Log.e(TAG, e.toString());
			return null;
		}

	}

	/**按条件查询数据**/
	public List<T> select(String wsql, String opr, Object value)
	{
		try {
			// The caller's condition is ANDed with the user filter, so select("id", ">", 5)
			// returns only this user's rows whose id is above 5.
			if (mdbUtils != null) return mdbUtils.findAll(Selector.from(mType).where(wsql, opr, value).and(Col_User_ID, "=", getCurUserID()));
			else return null;
		}
		catch (DbException e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}

	/**删除选中的数据*/
	public Boolean deleteRecord(List<T> list)
	{
		List<T> listSelect = new ArrayList<T>();
		// Only entries with mCheck set are deleted, and those without a user id get this
		// instance's id first; an empty selection still goes to deleteAll.
		for (T obj : list) {
			if (obj.mCheck)
			{
				if (obj.mUserID == null || obj.mUserID.length() == 0) obj.mUserID = getCurUserID();
				listSelect.add(obj);
			}
		}

		try {
			if (mdbUtils != null) {
				mdbUtils.deleteAll(listSelect);
				return true;
			}
			else return null;
		}
		catch (DbException e) {
			return false;
		}
	}
	/**按条件删除数据**/
	public Boolean deleteRecord(String wsql, String opr, int value)
	{
		// Removes rows of type T that match both the given test and the current user id.
		WhereBuilder wb = WhereBuilder.b(wsql, opr, value).and(Col_User_ID, "=", getCurUserID());
		try {
			if (mdbUtils != null) {
				mdbUtils.delete(mType, wb);
				return true;
			}
			else return false;
		}
		catch (DbException e) {
			Log.e(TAG, e.getMessage());
			return false;
		}
	}

	private String getCurUserID()
	{
		return mUID;
	}

}
