/*
 * Opens "main.db" through OrmLite, creates the five contact and search-history tables, and hands
 * out DAOs that are built on first use and cached. getInstance keeps a single helper for the whole
 * process, and the contact DAO classes take their DAOs from it. onUpgrade handles the 3→4 step in
 * place by adding a column. Every other version pair ends by dropping and recreating all five
 * tables, which deletes their data.
 */
package com.garmetor.elvshi.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garmetor.elvshi.dao.table.CommonContacts;
import com.garmetor.elvshi.dao.table.CustomerContacts;
import com.garmetor.elvshi.dao.table.LawFirmContacts;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.dao.table.SearchHistory;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Holds the process-wide helper that getInstance creates on its first call.
	 */
	private static DatabaseHelper instance;
	
	private Dao<PublicContacts, Integer> publicDao = null;
	private Dao<LawFirmContacts, Integer> lawFirmDao = null;
	private Dao<CustomerContacts, Integer> customerDao = null;
	private Dao<CommonContacts, Integer> commonDao = null;
	
	private Dao<SearchHistory, String> searchHistoryDao = null;
	
	public DatabaseHelper(Context context){
		// Raising the version number makes the next open call onUpgrade with the stored version
		// and the new one.
		super(context, "main.db", null, 4);
	}
	
	public static synchronized DatabaseHelper getInstance(Context context) {
		// Switching to the application context means the singleton does not hold on to an
		// Activity. The context from the first call is the one kept; contexts passed later are
		// ignored.
		context = context.getApplicationContext();
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null)
					instance = new DatabaseHelper(context);
			}
		}
		return instance;
	}
	
	/**
	 * This and the other DAO getters create their DAO on first use through getDao and return the
	 * cached one until close() clears it.
	 */
	public Dao<PublicContacts, Integer> getPublicDao() throws SQLException {
		if(publicDao==null)
			publicDao = getDao(PublicContacts.class);
		return publicDao;
	}
	
	public Dao<LawFirmContacts, Integer> getLawFirmDao() throws SQLException {
		if(lawFirmDao==null)
			lawFirmDao = getDao(LawFirmContacts.class);
		return lawFirmDao;
	}

	public Dao<CustomerContacts, Integer> getCustomerDao() throws SQLException {
		if(customerDao==null)
			customerDao = getDao(CustomerContacts.class);
		return customerDao;
	}

	@Override
	public void close() {
		super.close();
		publicDao = null;
		lawFirmDao = null;
		customerDao = null;
		commonDao = null;
		
		searchHistoryDao = null;
	}
	
	public Dao<CommonContacts, Integer> getCommonDao() throws SQLException {
		if(commonDao==null)
			commonDao = getDao(CommonContacts.class);
		return commonDao;
	}
	
	public Dao<SearchHistory, String> getSearchHistoryDao() throws SQLException {
		if(searchHistoryDao==null)
			searchHistoryDao = getDao(SearchHistory.class);
		return searchHistoryDao;
	}
	
	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		// onCreate cannot throw a checked exception, so a failed createTable is logged and
		// rethrown as a RuntimeException.
		try {
			Log.i(DatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, PublicContacts.class);
			TableUtils.createTable(connectionSource, LawFirmContacts.class);
			TableUtils.createTable(connectionSource, CustomerContacts.class);
			TableUtils.createTable(connectionSource, CommonContacts.class);
			TableUtils.createTable(connectionSource, SearchHistory.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Log.i(DatabaseHelper.class.getName(), "onUpgrade");
		try {
			// The 2→3 step adds the search-history table.
			if(oldVersion==2 && newVersion==3) {
				TableUtils.createTable(connectionSource, SearchHistory.class);
			}
			if(oldVersion==3 && newVersion==4) {
				// The new bought column defaults to 0, so existing rows read as not bought. The
				// next statement's "where 1=1" matches every row and blanks the contact detail
				// columns.
				getPublicDao().executeRaw("ALTER TABLE `public_contacts` ADD COLUMN bought INTEGER DEFAULT 0;");
				getPublicDao().executeRaw("UPDATE `public_contacts` SET mobile='', phone='', fenji='', office='', fax='', email='', address='', department='' where 1=1");
			} else {
				// Reached for every pair except 3→4, including 2→3 after its createTable. Passing
				// true ignores errors for tables that do not exist, and onCreate then builds all
				// tables empty.
				TableUtils.dropTable(connectionSource, LawFirmContacts.class, true);
				TableUtils.dropTable(connectionSource, CustomerContacts.class, true);
				TableUtils.dropTable(connectionSource, CommonContacts.class, true);
				TableUtils.dropTable(connectionSource, PublicContacts.class, true);
				TableUtils.dropTable(connectionSource, SearchHistory.class, true);
				onCreate(database, connectionSource);
			}
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
		}
}
