/*
 * Base class for list-data managers. The constructor opens a writable SQLite database through
 * DBHelper. Each subclass names its table in setTableName and maps rows to and from ListData
 * through CursorToListData and ListDataToContentValues. The shared query, paging, save, update and
 * delete methods all work on that one table. Every write takes the static _writeLock and runs in
 * its own transaction, so writes from all manager instances and subclasses are serialized.
 * Map-based query and delete turn a parameter map into a WHERE clause through mapToWhereParam, and
 * getNetDatas is the subclass hook that loads entries from a network service instead.
 */
package com.talratix.dataManager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonSyntaxException;
import com.talratix.entity.AdvList;
import com.talratix.entity.ListData;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**数据管理类的抽象类。提供数据库的连接和创建，以及一些基本的增删改查方法
 *
 */
public abstract class DataManager {
	//表名
	protected String tableName;
	/**
	 * Kept for saveAdv, which opens SharedPreferences through it; stays null when the constructor
	 * received a null context.
	 */
	Context mContext;
	
	//锁对象，控制数据库操作的并发
	public static final byte[] _writeLock = new byte[0];  
	/**
	 * Opened once in the constructor and used by every method here; the lock above is static, so
	 * it guards writes across all instances at once, not just this one.
	 */
	protected SQLiteDatabase db;
	DBHelper.DatabaseHelper dbHelper;
	
	protected boolean updateRead;
	
	public DataManager(Context context)
	{
		// With a null context nothing is opened: tableName, dbHelper and db stay null, and any
		// later database call throws NullPointerException.
		if(context != null)
		{
			mContext = context;
			// setTableName runs from this constructor before the subclass's field initializers and
			// constructor body, so an override can rely only on state outside the subclass
			// instance, such as the application singleton.
			setTableName();
			dbHelper = new DBHelper.DatabaseHelper(context);
			db = dbHelper.getWritableDatabase();
		}
	}
	public void closeDB() {
		dbHelper.close();
	}
	
	protected abstract void setTableName();
	
	/**从本地查询对应的数据
	 * @param id  数据在本地数据库中的id
	 * @return  返回对应数据，不存在时返回null
	 */
	public ListData Exist(int id){
		Cursor cursor = null;
		boolean exist = false;
		String whereString = "id=?";
		// Matches on the id column only; if several rows matched, only the first is mapped.
		cursor = db.query(tableName, null, whereString, new String[]{Integer.toString(id)}, null, null, null);
        exist = cursor !=null && cursor.moveToNext();
        ListData lis=null;
        if (exist) {
        	lis=CursorToListData(cursor);
        }
        cursor.close();
        return lis;
	}
	
	/**对数据中的一行数据，由于数据结构不同由DataManager的子类实现类别的数据结构方式
	 * @param cursor  Cursor类型的数据
	 * @return  将数据转换成ListData类型
	 */
	protected abstract ListData CursorToListData(Cursor cursor);
	
	/**从数据库查询数据
	 * @param columns  参考查询语句中columns
	 * @param selection  参考查询语句中selection
	 * @param selectionArgs 参考查询语句中selectionArgs
	 * @param groupBy  参考查询语句中groupBy
	 * @param having  参考查询语句中having
	 * @param orderBy  参考查询语句中orderBy
	 * @param limit  参考查询语句中limit
	 * @return  返回对应数据
	 */
	public List<ListData> query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,String orderBy, String limit){
		Cursor cursor=db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		List<ListData> listDatas = new ArrayList<ListData>();
		while (cursor != null && cursor.moveToNext()) {
			listDatas.add(CursorToListData(cursor));
		}
		cursor.close();
		return listDatas;
	}
	
	public List<ListData> query(String[] columns, String selection, String[] selectionArgs, String limit){
		return query(columns,selection, selectionArgs, null,null,null, limit);
	}
	public List<ListData> query(String selection, String[] selectionArgs,String limit){
		return query(null, selection, selectionArgs, limit);
	}
	
	/**本地查询分页
	 * @param columns  参考查询语句中columns
	 * @param selection  参考查询语句中selection
	 * @param selectionArgs 参考查询语句中selectionArgs
	 * @param pageIndex  页码
	 * @param pageSize  每页条数
	 * @return  返回对应数据
	 */
	public List<ListData> queryByPage(String[] columns, String selection, String[] selectionArgs, int pageIndex, int pageSize){
		// SQLite LIMIT in "offset,count" form with a zero-based page: pageIndex 2 and pageSize 10
		// give "20,10", skipping 20 rows and returning up to 10.
		String limit = String.valueOf((pageIndex*pageSize)) + "," +String.valueOf(pageSize);
		return query(columns,selection, selectionArgs, limit);
	}
	public List<ListData> queryByPage(String selection, String[] selectionArgs,int pageIndex, int pageSize){
		return queryByPage(null, selection, selectionArgs, pageIndex, pageSize);
	}
	public List<ListData> queryByPage(int pageIndex, int pageSize){
		return queryByPage(null, null,pageIndex, pageSize);
	}
	
	/**对数据中的一行数据，由于数据结构不同由DataManager的子类实现类别的数据结构方式
	 * @param listData  ListData类型的数据
	 * @return  将数据转换成ContentValues类型
	 */
	protected abstract ContentValues ListDataToContentValues(ListData listData);

	/**本地保存一条数据，本地没有则插入，有则更新
	 * @param listData  ListData类型的数据，保存入本地数据库
	 */
	public void save(ListData listData)
	{
		// The subclass mapping runs before the lock is taken, outside the synchronized section.
		ContentValues cv = ListDataToContentValues(listData);
		synchronized (_writeLock) {
			db.beginTransaction();
			// The existence check runs inside the same lock and transaction, so no other write
			// through these managers can insert the same id between the check and the insert.
			if(Exist(listData.getId()) != null)
			{
				db.update(tableName, cv, "id = ?", new String[]{Integer.toString(listData.getId())});
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			else
			{
				try {
					// A failing insert is swallowed: the transaction is never marked successful,
					// so endTransaction rolls it back and the caller sees no error.
					db.insertOrThrow(tableName, null, cv);
					db.setTransactionSuccessful();
				} catch (SQLException e) {
				} finally {
					db.endTransaction();
				}
			}
		}
	}
	
	/**
	 * Stores the ad's image, link and title lists as comma-joined strings in a preferences file
	 * named from advCid and aType, e.g. cid 5 and type 2 give "AdvPreference52". Element 0 is read
	 * unconditionally, so getMpic must be non-empty, and getmUrl and getTitle need at least as
	 * many entries as getMpic. Each call replaces the three stored strings.
	 */
	public void saveAdv(AdvList advData)
	{
		String mpics = new String();
		String murls = new String();
		String titles = new String();
		mpics = advData.getMpic().get(0);
		murls = advData.getmUrl().get(0);
		titles = advData.getTitle().get(0);
		// Starts at 1 because element 0 seeded the strings, so ["a","b"] becomes "a,b".
		for ( int i = 1; i < advData.getMpic().size(); i++) {
			mpics = mpics+","+advData.getMpic().get(i);
			murls = murls +","+ advData.getmUrl().get(i);
			titles = titles +","+ advData.getTitle().get(i);
			
		}
		SharedPreferences settings = mContext.getSharedPreferences("AdvPreference"+advData.getAdvCid()+advData.getAType(),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Adv_mpics", mpics);
		editor.putString("Adv_murls", murls);
		editor.putString("Adv_titles", titles);
		// commit writes synchronously; its boolean result is ignored.
		editor.commit();
	}
	
	/**本地保存多条数据，广告存入SharedPreferences，其余本地没有则插入，有则更新
	 * @param listDatas  ListData类型的数据列表，保存入本地数据库
	 */
	public void save(List<ListData> listDatas)
	{
		// Entries are saved one by one, each database write in its own transaction, so an
		// exception partway leaves earlier entries stored.
		for (int i = 0; i < listDatas.size(); i++) {
			if (listDatas.get(i) instanceof AdvList) {
				AdvList advData = (AdvList)listDatas.get(i);
				saveAdv(advData);
				
			}
			else save(listDatas.get(i));
		}
		
	}
	
	/**更新数据
	 * @param cv  更新后的数据，whereName更新数据中的列名，whereValues更新数据中对应的值
	 */
	public void update(ContentValues cv, String whereName, String[] whereValues)
	{
		synchronized (_writeLock) {
			db.beginTransaction();
			try 
			{
				// whereName is the raw WHERE clause, with its ? placeholders filled from
				// whereValues in order; a null clause updates every row.
				db.update(tableName, cv, whereName, whereValues);
				db.setTransactionSuccessful();
			} 
			finally 
			{
				// endTransaction commits only if setTransactionSuccessful was reached, so an
				// exception from update rolls back and then propagates.
				db.endTransaction();
			}
		}
	}
	
	/**更新数据中的read字段
	 * @param id  数据在数据库中的id
	 * @param read  要更新的read值
	 */
	public void updateRead(int id, int read)
	{
		ContentValues cv = new ContentValues();
		cv.put("read", read);
		update(cv, "id = ?", new String[]{Integer.toString(id)});
	}
	
	/**从数据库中删除
	 * @param whereName  删除时满足的条件名
	 * @param whereValues  删除时满足的条件的值
	 */
	public int delete(String whereName, String[] whereValues){
		synchronized (_writeLock) {
			db.beginTransaction();
			int res=0;
			try {
				// The number of deleted rows, 0 when nothing matched.
				res = db.delete(tableName, whereName, whereValues);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return res;
		}
	}
	
	/**通过id从数据库中删除
	 * @param id  要删除的数据的本地id
	 */
	public boolean delete(int id){
		// Returns true when at least one row with that id was deleted.
		int res=delete("id=?",new String[]{String.valueOf(id)});
		if(res==0) return false;
		return true;
	}
	
	/**按参数表查询数据
	 * @param paramMap  查询条件
	 * @return  返回对应数据
	 */
	public List<ListData> query(Map<String, String> paramMap) {
		WhereParam param = mapToWhereParam(paramMap);
		// No limit or ordering is applied, so every matching row is loaded.
		Cursor cursor=db.query(tableName, null, param.whereClause, param.whereArgs, null, null, null, null);
		List<ListData> listDatas = new ArrayList<ListData>();
		while (cursor != null && cursor.moveToNext()) {
			listDatas.add(CursorToListData(cursor));
		}
		cursor.close();
		return listDatas;
	}

	
	/**按参数表删除数据
	 * @param paramMap  删除条件
	 */
	public void delete(Map<String, String> paramMap) {
		WhereParam param = mapToWhereParam(paramMap);
		delete(param.whereClause, param.whereArgs);
	}
	
	
	/**
	 * Builds "key = ? and ..." with args in the map's iteration order. An entry with a null or empty
	 * key or value is skipped. Paging and adv keys are left out of the
	 * clause. {cid:"3", pageSize:"20"} gives "cid = ? " and args ["3"]. An empty map gives an
	 * empty clause, which query and delete treat as no WHERE, matching every row.
	 */
	private WhereParam mapToWhereParam(Map<String, String> paramMap) {
		Set<Map.Entry<String, String>> paramSet = paramMap.entrySet();
		List<String> valueList = new ArrayList<String>();
		StringBuffer keyStringBuffer = new StringBuffer();
		Iterator<Map.Entry<String, String>> it = paramSet.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String value=entry.getValue();
			String key=entry.getKey();
			if(key == null || key.equals("") || value==null || value.equals("")) continue;
			//natype表示atype不等于该值
			if("natype".equals(key)){
				keyStringBuffer.append(" atype != ?");
				valueList.add(value);
				if (it.hasNext())
					keyStringBuffer.append("and ");
			}
			else if(!key.equals("") && !key.equals("pageSize") && !key.equals("p") && !key.equals("advCid") && !key.equals("advPosition") && !key.equals("advPage") && !key.equals("advLimit") && !key.equals("adv_atype")){
				keyStringBuffer.append(key);
				keyStringBuffer.append(" = ? ");
				if (it.hasNext())
					keyStringBuffer.append("and ");
				valueList.add(value);
			}
		}
		String[] argsArray = new String[valueList.size()];
		valueList.toArray(argsArray);
		WhereParam whereParam = new WhereParam();
		whereParam.whereArgs = argsArray;
		whereParam.whereClause = keyStringBuffer.toString();
		// Removes the "and " left when the last entries were skipped.
		if(whereParam.whereClause.endsWith("and ")){
			whereParam.whereClause = whereParam.whereClause.substring(0, whereParam.whereClause.length()-4);
		}
		return whereParam;
	}

	/**
	 * Pairs the built clause with its arguments; the i-th ? in whereClause takes whereArgs[i].
	 */
	class WhereParam {
		String[] whereArgs;
		String whereClause;
	}
	
	/**从网络获取数据方法
	 * @param  parmMap  需要传递的参数
	 * @return  返回list类型的网络数据
	 */
	public abstract List<ListData> getNetDatas(Map<String, String> parmMap) throws MalformedURLException, IOException, HttpService.ServerException, JsonSyntaxException; 

}
