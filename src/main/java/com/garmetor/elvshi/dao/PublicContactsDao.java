/*
 * Reads and writes public contacts and the search history. Rows with category_id 0 form one set:
 * savePublicContacts writes it and getLastCategoryUpdateTime dates it. Rows with a non-zero
 * category_id form the other set, which is merged, counted, marked bought, searched and dated
 * separately. Within a set, incoming objects are matched to stored rows by db_id, and the stored
 * uuid is copied onto the object before it is written. Both DAOs come from the shared
 * DatabaseHelper.
 */
package com.garmetor.elvshi.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.dao.table.SearchHistory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class PublicContactsDao {
	public final Dao<PublicContacts, Integer> publicDao;
	public final Dao<SearchHistory, String> searchHistoryDao;
	
	public final DatabaseHelper dbHelper;

	public PublicContactsDao(Context context) throws SQLException {
		dbHelper = DatabaseHelper.getInstance(context);
		publicDao = dbHelper.getPublicDao();
		searchHistoryDao = dbHelper.getSearchHistoryDao();
	}
	
	/**
	 * Returns the first row whose uuid matches, or null when none matches or the query fails.
	 */
	public PublicContacts getPublicContactByUuid(int uuid) {
		try {
			QueryBuilder<PublicContacts, Integer> builder = publicDao.queryBuilder();
			builder.where().eq("uuid", uuid);
			return builder.queryForFirst();
		} catch (SQLException e) {
		}
		return null;
	}
	
	/**
	 * Looks only at the category_id 0 set and returns the newest update_time. An empty set, a null
	 * value or a SQLException gives the epoch string.
	 */
	public String getLastCategoryUpdateTime() {
		try {
			String updateTime = null;
			
			QueryBuilder<PublicContacts, Integer> builder = publicDao.queryBuilder();
			builder.where().eq("category_id", 0);
			builder.orderBy("update_time", false);
			PublicContacts con = builder.queryForFirst();
			if(con!=null) {
				updateTime = con.updateTime;
			}
			
			if(updateTime==null) {
				updateTime = "1970-01-01 00:00:00";
			}
			
			return updateTime;
		} catch (SQLException e) {
		}
		return "1970-01-01 00:00:00";
	}
	
	public List<String> searchFullNames(String q, PublicContacts category, String province) {
		// Wrapping q in % turns the match into a substring search. For example, "ab" becomes
		// "%ab%".
		q = "%"+q+"%";
		List<String> names = new ArrayList<String>();
		try {
			QueryBuilder<PublicContacts, Integer> builder = publicDao.queryBuilder();
			// Only the full_name column is loaded. The method returns at most 10 distinct names,
			// ordered by pinyin ascending, and a SQLException returns whatever has been collected
			// so far.
			builder.selectColumns("full_name").limit(10l).distinct().orderBy("pinyin", true);
			Where<PublicContacts, Integer> where = builder.where();
			where.like("full_name", q).and().eq("is_delete", 0);
			// A given category limits results to rows whose category_id equals its dbId. Without
			// one, the search covers the whole non-zero set.
			if(category!=null) 
				where.and().eq("category_id", category.dbId);
			else
				where.and().ne("category_id", 0);
			// The literal "全国" skips the city filter; any other value requires city to contain
			// that text.
			if(!"全国".equals(province))
				where.and().like("city", "%"+province+"%");
			List<PublicContacts> list = builder.query();
			for(PublicContacts c : list) {
				names.add(c.fullName);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return names;
	}
	
	public void saveSearchHistory(String fullName) {
		SearchHistory s = new SearchHistory();
		s.keyword = fullName;
		s.searchTime = new Date();
		try {
			// createOrUpdate replaces the stored row with the same id instead of adding a second
			// one. Failures are only printed.
			searchHistoryDao.createOrUpdate(s);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	// True when the entry has no undeleted child entries (entries with a group id are always leaves).
	public boolean isLeaf(PublicContacts c) {
		// The level of the entry decides which column its children point back with. An entry with
		// comId > 0 has children whose group_id equals its dbId. An entry with only categoryId > 0
		// has children matched on com_id. An entry with neither is reported as not a leaf.
		if(c.groupId>0) return true;
		
		String key = "";
		if(c.comId>0)
			key = "group_id";
		else if(c.categoryId>0)
			key = "com_id";
		else return false;
		
		try {
			QueryBuilder<PublicContacts, Integer> builder = publicDao.queryBuilder();
			builder.where().ne("category_id", 0)
				.and().eq(key, c.dbId)
				.and().eq("is_delete", 0);
			// setCountOf makes the query a row count, and queryRawFirst returns that count as the
			// first string of the first row. A SQLException reports false.
			QueryBuilder<PublicContacts, Integer> countOf = builder.setCountOf(true);
			return Integer.parseInt(countOf.queryRawFirst()[0])==0;
		} catch (SQLException e) {
			return false;
		}
	}
	
	/**
	 * Saves a batch into the category_id 0 set inside one transaction. Any SQLException rolls back
	 * every item and returns false.
	 */
	public boolean savePublicContacts(final List<PublicContacts> contactsList) {
		try {
			return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Boolean>() {
				@Override
				public Boolean call() throws SQLException {
					for(PublicContacts c : contactsList) {
						QueryBuilder<PublicContacts, Integer> builder = publicDao.queryBuilder();
						builder.where().eq("category_id", 0).and().eq("db_id", c.dbId);
						PublicContacts dupecon = builder.queryForFirst();
						// Looking up the stored row by db_id, limited to the category_id 0 set,
						// lets createOrUpdate reuse that row's uuid instead of adding a duplicate.
						if(dupecon!=null) c.uuid = dupecon.uuid;
						// Every saved item is forced into the category_id 0 set, whatever its
						// incoming value.
						c.categoryId = 0;
						publicDao.createOrUpdate(c);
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
	 * Works like getLastCategoryUpdateTime but over rows with a non-zero category_id.
	 */
	public String getLastNonCategoryUpdateTime() {
		try {
			String updateTime = null;
			
			QueryBuilder<PublicContacts, Integer> builder = publicDao.queryBuilder();
			builder.where().ne("category_id", 0);
			builder.orderBy("update_time", false);
			PublicContacts con = builder.queryForFirst();
			if(con!=null) {
				updateTime = con.updateTime;
			}
			
			if(updateTime==null) {
				updateTime = "1970-01-01 00:00:00";
			}
			
			return updateTime;
		} catch (SQLException e) {
		}
		return "1970-01-01 00:00:00";
	}
	
	public void markBoughtByIds(final String idsText) {
		if(TextUtils.isEmpty(idsText)) return;
		String[] ids = idsText.split(",");
		// An input made only of commas, such as ",", splits to an empty array, which this check
		// catches.
		if(ids.length==0) return;
		List<Integer> list = new ArrayList<Integer>();
		for(String id : ids) {
			try {
				// Pieces that are not integers are skipped. For example, "3,x, 7" yields [3],
				// because parseInt rejects " 7" with its leading space.
				list.add(Integer.parseInt(id));
			} catch (Exception e) {
			}
		}
		try {
			UpdateBuilder<PublicContacts, Integer> builder = publicDao.updateBuilder();
			builder.updateColumnValue("bought", 1);
			// Only rows with a non-zero category_id are marked. A SQLException is silently
			// ignored.
			builder.where().ne("category_id", 0).and().in("db_id", list);
			builder.update();
		} catch (SQLException e) {
		}
	}
	
	/**
	 * Unlike savePublicContacts, this method keeps each item's incoming categoryId and matches
	 * items against the non-zero set.
	 */
	public boolean mergePublicContacts(final List<PublicContacts> contactsList) {
		QueryBuilder<PublicContacts, Integer> builder = publicDao.queryBuilder();
		try {
			List<Integer> ids = new ArrayList<Integer>();
			for(int i=0; i<contactsList.size(); i++) {
				ids.add(contactsList.get(i).dbId);
			}
			builder.where().ne("category_id", 0).and().in("db_id", ids);
			// The existing rows are read before the transaction opens. If two stored rows share a
			// db_id, the map keeps the uuid of the last one returned.
			final List<PublicContacts> oldList = builder.query();
			final Map<Integer, Integer> uuidMap = new HashMap<Integer, Integer>();
			for(PublicContacts c : oldList) 
				uuidMap.put(c.dbId, c.uuid);
			return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Boolean>() {
				@Override
				public Boolean call() throws SQLException {
					for(PublicContacts c : contactsList) {
						// An item whose db_id is already stored takes that row's uuid and is
						// updated; any other item is inserted as new. A SQLException rolls back
						// and returns false.
						if(uuidMap.containsKey(c.dbId)) {
							c.uuid = uuidMap.get(c.dbId);
							publicDao.update(c);
						} else {
							publicDao.create(c);
						}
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
	 * Counts every row with a non-zero category_id, deleted ones included. Returns 0 on error.
	 */
	public int countNonCategoryContacts() {
		try {
			QueryBuilder<PublicContacts, Integer> builder = publicDao.queryBuilder();
			builder.where().ne("category_id", 0);
			QueryBuilder<PublicContacts, Integer> countOf = builder.setCountOf(true);
			return Integer.parseInt(countOf.queryRawFirst()[0]);
		} catch (SQLException e) {
		}
		return 0;
	}
	
	/**
	 * Returns up to 20 entries, newest search_time first. On a SQLException it returns null rather
	 * than an empty list.
	 */
	public List<SearchHistory> getSearchHistory() {
		List<SearchHistory> histories = null;
		try {
			QueryBuilder<SearchHistory, String> builder = searchHistoryDao.queryBuilder();
			builder.limit(20l).orderBy("search_time", false);
			histories = builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return histories;
	}
	
	public void clearSearchHistory() {
		try {
			// A delete builder with no where clause removes every history row.
			DeleteBuilder<SearchHistory, String> builder = searchHistoryDao.deleteBuilder();
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
