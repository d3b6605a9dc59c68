package com.minerex.jytparent.all.bll;

import android.content.Context;

import com.minerex.jytparent.all.dao.ActDetailDao;
import com.minerex.jytparent.common.bll.BaseBLL;
import com.minerex.jytparent.common.model.MineRexActModel;

import java.util.List;

/**
 * Business layer over ActDetailDao. One shared instance, created lazily by getInstance.
 */
public class ActDetailBll extends BaseBLL {

	private static ActDetailBll bll = null;
	private ActDetailDao actDetailDao;
	private Context daoContext = null;
	private boolean cacheDAOInstances = false;

	/**
	 * 获取实例
	 */
	public static ActDetailBll getInstance() {
		if (bll == null) {
			bll = new ActDetailBll();
		}
		return bll;
	}

	private ActDetailBll() {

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

	/**
	 * The first call sets the cache flag and builds a new DAO. Later calls return the actDetailDao
	 * field, which callers fill from that first result, so one DAO instance is reused. If the flag
	 * is already true before any call, the field is still unset and null comes back.
	 */
	public ActDetailDao getActDetailDao(Context context) {
		ActDetailDao dao = null;
		if (isCacheDAOInstances()) {
			dao = this.actDetailDao;
		} else {
			this.setCacheDAOInstances(true);
			dao = new ActDetailDao(this.getDaoContext(context));
		}
		return dao;
	}

	public List<MineRexActModel> getListDataBase(
			Context context, String strWhere) {
		// Storing the result in the field is what lets later calls get the cached instance.
		actDetailDao = getActDetailDao(context);
		try {
			return actDetailDao.getList(strWhere);
		} finally {
			if (actDetailDao != null)
				actDetailDao.close();
		}
	}

	/**
	 * Returns the deleted row count, or -1 when the DAO caught an error. The DAO is closed on both
	 * the normal and the throwing path.
	 */
	public int delRecordDataBase(Context context, String strWhere) {
		int i = 0;
		actDetailDao = getActDetailDao(context);
		try {
			i = (int) actDetailDao.deleteRecordModel(strWhere);
		} catch (Throwable t) {
			if (actDetailDao != null)
				this.actDetailDao.close();
			throw t;
		}
		if (this.actDetailDao != null)
			this.actDetailDao.close();
		return i;

	}

	public int addRecordDataBase(Context context, MineRexActModel baoAddRecord) {
		int i = 0;
		this.actDetailDao = this.getActDetailDao(context);
		try {
			i = (int) this.actDetailDao.addRecordModel(baoAddRecord);
		} catch (Throwable t) {
			if (this.actDetailDao != null)
				this.actDetailDao.close();
			throw t;
		}
		if (this.actDetailDao != null)
			this.actDetailDao.close();
		return i;
	}
}
