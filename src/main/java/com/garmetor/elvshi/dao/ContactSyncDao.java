/*
 * Stores and resets the law-firm, customer and common contact tables, plus the bought flag on
 * public contacts. The two getters return the Addtime of the row with the newest update_time, as a
 * starting point for loading. The two save methods write a batch inside one transaction.
 * clearContactTables wipes all of this state. All four DAOs come from the shared DatabaseHelper
 * singleton and are fetched once, when the object is built.
 */
package com.garmetor.elvshi.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.garmetor.elvshi.dao.table.CommonContacts;
import com.garmetor.elvshi.dao.table.CustomerContacts;
import com.garmetor.elvshi.dao.table.LawFirmContacts;
import com.garmetor.elvshi.dao.table.PublicContacts;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ContactSyncDao {
	public final Dao<PublicContacts, Integer> publicDao;
	public final Dao<LawFirmContacts, Integer> lawFirmDao;
	public final Dao<CustomerContacts, Integer> customerDao;
	public final Dao<CommonContacts, Integer> commonDao;
	
	public final DatabaseHelper dbHelper;

	public ContactSyncDao(Context context) throws SQLException {
		dbHelper = DatabaseHelper.getInstance(context);
		publicDao = dbHelper.getPublicDao();
		lawFirmDao = dbHelper.getLawFirmDao();
		customerDao = dbHelper.getCustomerDao();
		commonDao = dbHelper.getCommonDao();
	}
	
	/**
	 * Sorting update_time descending makes queryForFirst return the newest row, and the method
	 * returns that row's Addtime. An empty table, a null Addtime or a SQLException all give the
	 * epoch string, so callers never get null.
	 */
	public String getLawFirmLastAddTime() {
		try {
			String addTime = null;
			
			QueryBuilder<LawFirmContacts, Integer> builder = lawFirmDao.queryBuilder();
			builder.orderBy("update_time", false);
			LawFirmContacts firm = builder.queryForFirst();
			if(firm!=null) {
				addTime = firm.Addtime;
			}
			
			if(addTime==null) {
				addTime = "1970-01-01 00:00:00";
			}
			
			return addTime;
		} catch (SQLException e) {
		}
		return "1970-01-01 00:00:00";
	}
	
	/**
	 * createOrUpdate inserts or updates each row by its id. Any SQLException rolls back the whole
	 * batch and returns false. An empty list writes nothing and returns true.
	 */
	public boolean saveLawFirmContacts(final List<LawFirmContacts> contactsList) {
		try {
			return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Boolean>() {
				@Override
				public Boolean call() throws SQLException {
					for(LawFirmContacts c : contactsList) {
						lawFirmDao.createOrUpdate(c);
					}
					return true;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Works like getLawFirmLastAddTime but reads the customer table.
	 */
	public String getCustomerLastAddTime() {
		try {
			String addTime = null;
			
			QueryBuilder<CustomerContacts, Integer> builder = customerDao.queryBuilder();
			builder.orderBy("update_time", false);
			CustomerContacts firm = builder.queryForFirst();
			if(firm!=null) {
				addTime = firm.Addtime;
			}
			
			if(addTime==null) {
				addTime = "1970-01-01 00:00:00";
			}
			
			return addTime;
		} catch (SQLException e) {
		}
		return "1970-01-01 00:00:00";
	}
	
	public boolean saveCustomerContacts(final List<CustomerContacts> contactsList) {
		try {
			return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Boolean>() {
				@Override
				public Boolean call() throws SQLException {
					for(CustomerContacts c : contactsList) {
						customerDao.createOrUpdate(c);
					}
					return true;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Each statement runs on its own, outside a transaction, so an exception part-way keeps the
	 * deletes that already ran. Public contacts are not deleted; instead bought is reset to 0 on
	 * every row.
	 */
	public void clearContactTables() {
		try {
			lawFirmDao.executeRaw("delete from law_firm_contacts");
			customerDao.executeRaw("delete from customer_contacts");
			commonDao.executeRaw("delete from common_contacts");
			UpdateBuilder<PublicContacts, Integer> builder = publicDao.updateBuilder();
			builder.updateColumnValue("bought", 0);
			builder.update();
		} catch (SQLException ex1) {
			ex1.printStackTrace();
		}
	}
}
