/*
 * Singleton that routes record list, insert and delete calls, plus a bulk copy from the temporary
 * record table, to an AddRecordDao, and closes the DAO after each call. getAddRecordDao builds the
 * DAO once and later returns the addRecordDao field, which each method fills from it. That field
 * and the cache flag are the state shared between calls.
 */
package com.minerex.jytparent.all.bll;

import android.content.Context;

import com.minerex.jytparent.all.dao.AddRecordDao;
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.jytparent.common.bll.BaseBLL;

import java.util.List;

public class TeacherBll extends BaseBLL {

	private static TeacherBll bll = null;
	private AddRecordDao addRecordDao;
	private Context daoContext = null;
	private boolean cacheDAOInstances = false;

	/**
	 * 获取实例
	 */
	public static TeacherBll getInstance() {
		if (bll == null) {
			bll = new TeacherBll();
		}
		return bll;
	}

	private TeacherBll() {

	}

	/**
	 * 获取上下文设置的DAO上下文
	 * 
	 * @param context
	 *            上下文
	 * @return 自动识别上下文
	 */
	public Context getDaoContext(Context context) {
		return daoContext != null ? daoContext : context;
	}

	/**
	 * 获取是否缓存DAO实例对象
	 */
	public boolean isCacheDAOInstances() {
		return cacheDAOInstances;
	}

	/**
	 * 设置是否缓存DAO实例对象
	 * 
	 * @param cacheDAOInstances
	 */
	public void setCacheDAOInstances(boolean cacheDAOInstances) {
		this.cacheDAOInstances = cacheDAOInstances;
	}

	public AddRecordDao getAddRecordDao(Context context) {
		AddRecordDao dao = null;
		if (isCacheDAOInstances()) {
			dao = this.addRecordDao;
		} else {
			this.setCacheDAOInstances(true);
			dao = new AddRecordDao(this.getDaoContext(context));
		}
		return dao;
	}

	public List<AddRecordModel> getListDataBase(
			Context context, String strWhere) {
		// getList returns null rather than an empty list when the query throws, and it drops rows
		// whose media file is missing.
		addRecordDao = getAddRecordDao(context);
		try {
			return addRecordDao.getList(strWhere);
		} finally {
			if (addRecordDao != null)
				addRecordDao.close();
		}
	}

	public int delRecordDataBase(Context context, String strWhere) {
		int i = 0;
		addRecordDao = getAddRecordDao(context);
		try {
			i = (int) addRecordDao.deleteRecordModel(strWhere);
		} catch (Throwable t) {
			if (addRecordDao != null)
				addRecordDao.close();
			throw t;
		}
		if (addRecordDao != null)
			addRecordDao.close();
		return i;

	}

	public int addRecordDataBase(Context context, AddRecordModel addRecord) {
		int i = 0;
		addRecordDao = getAddRecordDao(context);
		try {
			// The cast narrows the DAO's long row ID to int, and a failed insert comes back as -1.
			i = (int) addRecordDao.addRecordModel(addRecord);
		} catch (Throwable t) {
			if (addRecordDao != null)
				addRecordDao.close();
			throw t;
		}
		if (addRecordDao != null)
			addRecordDao.close();
		return i;
	}

	/**
	 * 
	 * @Description 将临时表中的数据添加到记录表
	 * 
	 * @param context
	 *            上下文
	 */
	public void addRecordDataBase(Context context) {
		// Copies every row of AddRecord_Temp5 into AddRecordTable5 with new IDs. SQL errors are
		// caught and printed inside the DAO, so this method reports neither success nor failure.
		addRecordDao = getAddRecordDao(context);
		try {
			addRecordDao.addRecordModel();
		} finally {
			if (addRecordDao != null)
				addRecordDao.close();
		}

	}

}
