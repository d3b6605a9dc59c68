/*
 * Gives callers one shared instance that runs insert, query, delete and update calls for records
 * through an AddRecordDao_Temp. Each data method first stores the result of getAddRecordDao in the
 * addRecordDao field, makes one DAO call, then closes the DAO whether the call succeeds or throws.
 * The first DAO request builds a new DAO and turns the cache flag on. Later requests hand back
 * whatever the field holds, so the field and the flag are state shared by every call on the
 * singleton.
 */
package com.minerex.jytparent.all.bll;

import android.content.Context;

import com.minerex.jytparent.all.dao.AddRecordDao_Temp;
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.jytparent.all.model.YoukuMOveUpModel;
import com.minerex.jytparent.common.bll.BaseBLL;

import java.util.List;

public class AddRecordBll extends BaseBLL {

	private static AddRecordBll bll = null;
	private AddRecordDao_Temp addRecordDao;
	private Context daoContext = null;
	private boolean cacheDAOInstances = false;

	/**
	 * 获取实例
	 */
	public static AddRecordBll getInstance() {
		if (bll == null) {
			bll = new AddRecordBll();
		}
		return bll;
	}

	private AddRecordBll() {

	}

	/**
	 * 获取上下文设置的DAO上下文
	 * 
	 * @param context
	 *            上下文
	 * @return 自动识别上下文
	 */
	public Context getDaoContext(Context context) {
		// daoContext is private and never assigned in this class, so the context passed in is the
		// one the DAO is built with.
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

	public int addRecordDataBase(Context context, AddRecordModel addRecord) {
		int i = 0;
		addRecordDao = getAddRecordDao(context);
		try {
			// The cast narrows the long that the DAO returns to int.
			i = (int) addRecordDao.addRecordModel(addRecord);
		} catch (Throwable t) {
			// The DAO is closed here on the failure path and again after the try on success, and
			// the throwable is rethrown unchanged.
			if (addRecordDao != null)
				addRecordDao.close();
			throw t;
		}
		if (addRecordDao != null)
			addRecordDao.close();
		return i;
	}

	public AddRecordDao_Temp getAddRecordDao(Context context) {
		AddRecordDao_Temp dao = null;
		if (isCacheDAOInstances()) {
			// Returns the instance a calling method stored on an earlier call. If the flag was
			// turned on through setCacheDAOInstances before any call, the field is still null and
			// null is returned.
			dao = this.addRecordDao;
		} else {
			this.setCacheDAOInstances(true);
			dao = new AddRecordDao_Temp(this.getDaoContext(context));
		}
		return dao;
	}

	public List<AddRecordModel> getListDataBase(
			Context context, String strWhere) {
		addRecordDao = getAddRecordDao(context);
		try {
			return addRecordDao.getList(strWhere);
		} finally {
			if (addRecordDao != null)
				addRecordDao.close();
		}
	}

	public List<YoukuMOveUpModel> getListYoukuData(
			Context context, String strWhere) {
		addRecordDao = getAddRecordDao(context);
		try {
			return addRecordDao.getYoukuList(strWhere);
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

	public int delYoukuDataBase(Context context, String strWhere) {
		int i = 0;
		addRecordDao = getAddRecordDao(context);
		try {
			i = (int) addRecordDao.deleteYoukuMOdel(strWhere);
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
	 * @Description: 更新记录
	 * 
	 * @param Title
	 *            标题
	 */
	public void updateRecord(Context context, String Title) {
		addRecordDao = getAddRecordDao(context);
		try {
			addRecordDao.UpdateRecord(Title);
		} finally {
			if (addRecordDao != null)
				addRecordDao.close();
		}

	}

}
