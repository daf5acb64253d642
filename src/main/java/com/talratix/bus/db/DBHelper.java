/*
 * Reads a prebuilt bus database file from the app's databases folder and turns its rows into
 * Station, PassLine, BusLine and BusLineDetail objects. One shared instance, made by getInstance,
 * opens the file once, and every query method runs raw SQL on that same handle. Joins between
 * tables always match ATTACH as well as ID, so ATTACH works as part of each key and keeps apart
 * records that share an ID. getNearByStations and getStationsByName call getBusLineByStation for
 * each station they keep. getSameIDStation and getSameNameStation fill maps held by the
 * application object rather than returning lists, and closeDB drops the handle so the next
 * getInstance opens a new one.
 */
package com.talratix.bus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talratix.TalraTixApplication;
import com.talratix.bus.NearbyFragment;
import com.talratix.bus.entity.BusLine;
import com.talratix.bus.entity.BusLineDetail;
import com.talratix.bus.entity.PassLine;
import com.talratix.bus.entity.Station;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Map;

/**
 * The class extends SQLiteOpenHelper, but every query goes through mDb, which is opened straight
 * from a file path. The helper's own database, built with a null name, is never requested in this
 * class.
 */
public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Folder that holds bus.db. The constructor opens the file at this absolute path with no
	 * existence check, so the file must already be there before the first getInstance call.
	 */
	public static final String DATABASE_PATH = "/data/data/com.talratix/databases/";
	
    private final String DBVERSION = "dbversion";
    private final String DBVERSION_PREFERENCE = "dbversion_preference";

    public static final int ID_INDEX=0;
	private static final int DATABASE_VERSION = 1;

	/**
	 * The single handle shared by all query methods. It is opened in the constructor and closed
	 * only by closeDB.
	 */
	SQLiteDatabase mDb = null;
	Context mContext = null;
	
	/**
	 * Held statically so that every caller shares one open handle. closeDB resets it to null,
	 * which makes the next getInstance build a new helper.
	 */
	public static DBHelper mInstance = null;
	/**
	 * Synchronized, so two threads calling at once cannot each open the file. The Context passed
	 * on the first call is the one the instance keeps; later contexts are ignored until closeDB
	 * clears the instance.
	 */
	public static synchronized DBHelper getInstance(Context context){
		if(mInstance==null){
			mInstance = new DBHelper(context);
			
		}
		return mInstance;
	}
	public DBHelper(Context context) {
		// A null database name gives SQLiteOpenHelper an in-memory database. Real data comes from
		// the file opened on the next line, with NO_LOCALIZED_COLLATORS so no locale collator is
		// needed for that file.
		super(context, null, null, DATABASE_VERSION);
		mDb = SQLiteDatabase.openDatabase(DATABASE_PATH+"bus.db",null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * After this call mDb is closed and a stale reference to the old instance will fail on any
	 * query. Callers must fetch a new one through getInstance.
	 */
	public void closeDB() {
		mDb.close();
		mInstance = null;
	}
	

	
	/**
	 * Looks up the table's CREATE statement in sqlite_master and reports true if any row matches.
	 * The match is a plain substring test on the statement text, so any occurrence of the column
	 * text inside that statement counts.
	 */
	private boolean checkColumnExists(String tablename,String columnname){
		Cursor cursor=null;
		try{
			cursor = mDb.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tablename,"%"+columnname+"%"});
			if(cursor!=null){
				if(cursor.moveToFirst()){
					return true;
				}
			}
			return false;
		}catch(Exception e){
			Log.e("DBHelper", "checkColumnExists..."+e.getMessage());
		}finally{
			if(cursor!=null){
				if(cursor.isClosed()==false){
					cursor.close();
				}
			}
		}
		return false;
	}
	

	/**
	 * 获取公交线路，通过站点Id
	 * @param station 
	 * @return
	 */
	public ArrayList<PassLine> getBusLineByStation(Station station) {

		ArrayList<PassLine> passLineList = new ArrayList<PassLine>();
		
		// The station must already carry its ID and attach value. Both are bound as strings and
		// become the t0.id and t0.ATTACH filter.
		String[] params = { station.getID(),String.valueOf(station.getAttach()) };
		
		// Lines are sorted by the number their name casts to. For example, "12" sorts as 12, and a
		// name that casts to 0, such as one starting with a letter, sorts as 999 and so comes
		// after the numbered lines. Only lines with APPSHOW = 1 are returned.
		String sql = "select t3.ATTACH as ATTACH, t0.STATIONNAME as STATIONNAME,t0.GEOGRAPHICALDIRECTION as DIRECTION,t1.BUSLINEID as LINEID "
				+ ",t1.buslinedetail as LINEDETAILID,t3.buslinename as LINENAME,t2.buslinename as LINEDETAIL,t2.DIRECTION as LINEDIRECTION"
				+ ",t3.runtime as RUNTIME, t3.ZHIXIAN as ZHIXIAN from station t0 "
				+ " inner join LINESTATION t1 on t0.id = t1.stationid and t0.ATTACH = t1.ATTACH "
				+ " inner join BUSLINEDETAIL t2 on t1.buslinedetail = t2.id and t1.ATTACH = t2.ATTACH "
				+ " inner join BUSLINE t3 on t1.buslineid = t3.id and t1.ATTACH = t3.ATTACH "
				+ " where t0.id = ? and t0.ATTACH = ? and t3.APPSHOW = 1 order by (case when cast(t3.buslinename as int)=0 then 999 else cast(t3.buslinename as int) end)";

		Cursor cursor = mDb.rawQuery(sql, params);
		while (cursor.moveToNext()) {
			PassLine pline = new PassLine();
			// Station ID and distance are copied from the argument rather than read from the row.
			// The distance is therefore whatever the caller set, for example from
			// getNearByStations.
			pline.setStationId(station.getID());
			pline.setLineID(cursor.getString(cursor.getColumnIndex("LINEID")));
			pline.setLineDetail(cursor.getString(cursor.getColumnIndex("LINEDETAIL")));
			pline.setLineDetailID(cursor.getString(cursor.getColumnIndex("LINEDETAILID")));
			pline.setLineName(cursor.getString(cursor.getColumnIndex("LINENAME")));
			pline.setStationName(cursor.getString(cursor.getColumnIndex("STATIONNAME")));
			pline.setDirection(cursor.getString(cursor.getColumnIndex("DIRECTION")));
			pline.setDistance(station.getDistance());
			pline.setIsNearest(0);
			pline.setChildID(cursor.getInt(cursor.getColumnIndex("ZHIXIAN")));
			pline.setAttach(cursor.getInt(cursor.getColumnIndex("ATTACH")));
			passLineList.add(pline);
		}
		cursor.close();
		return passLineList;
	}
	
	/**
	 * Returns one Station per distinct station as decided by Station's equals, each holding the
	 * names of the lines that pass it. Only stations with both MAPX and MAPY non-zero are
	 * included.
	 */
	public ArrayList<Station>  getAllStationsWithLine(){
		ArrayList<Station> passLineList = new ArrayList<Station>();
		String sql;
		
		// A trailing '2' is cut from a station name unless the character before it is a digit. For
		// example, "Square2" becomes "Square", while "Gate12" stays as it is. Rows are ordered by
		// this trimmed name, then by station ID and line ID.
		sql = "select t0.ID as ID,t0.ATTACH as ATTACH, " +
				"(CASE WHEN SUBSTR(STATIONNAME,-1,1)='2' and SUBSTR(STATIONNAME,-2,1) not in ('1','2','3','4','5','6','7','8','9','0') THEN SUBSTR(STATIONNAME,1,LENGTH(STATIONNAME)-1) ELSE STATIONNAME END) as STATIONNAME," +
				"GEOGRAPHICALDIRECTION,t3.BUSLINENAME as BUSLINENAME,t3.ID as BUSLINEID from STATION t0 " +
				"inner join LINESTATION t1 on t0.ID = t1.STATIONID and t0.attach = t1.attach " +
				"inner join BusLineDetail t2 on t1.BUSLINEDETAIL = t2.ID and t1.attach = t2.attach " +
				"inner join BusLine t3 on t2.BUSLINEID = t3.ID and t2.attach = t3.attach " +
				"where t0.MAPX<>0 and t0.MAPY<>0 order by STATIONNAME,t0.ID,t3.ID";

		Cursor cursor = mDb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Station station = new Station();
			station.setID(""+cursor.getInt(cursor.getColumnIndex("ID")));
			station.setAttach(cursor.getInt(cursor.getColumnIndex("ATTACH")));
			station.setStationName(cursor.getString(cursor.getColumnIndex("STATIONNAME")));
			// contains and indexOf rely on Station's equals to find an earlier row for the same
			// station. Each linear search makes the loop quadratic in the number of rows.
			if(passLineList.contains(station)){
				int index = passLineList.indexOf(station);
				ArrayList<String> names = passLineList.get(index).getPassLineNames();
				String name = cursor.getString(cursor.getColumnIndex("BUSLINENAME"));
				if(!names.contains(name)){
					names.add(name);
				}
				// The fresh Station takes over the accumulated name list and then replaces the
				// stored one at the same index. This keeps the list holding the latest row's
				// fields together with all line names gathered so far.
				station.setPassLineNames(names);
				passLineList.set(index, station);
			}else{
				// For a station seen for the first time, the list starts with just this row's line
				// name.
				station.getPassLineNames().add(cursor.getString(cursor.getColumnIndex("BUSLINENAME")));
				passLineList.add(station);
			}
		}
		cursor.close();
		return passLineList;
	}

	
	/**
	 * Returns the stations of one line variant in SEQUENCE order. As a side effect it appends one
	 * text line per station to a file on external storage.
	 */
	public ArrayList<Station> getStationsByLineDetail(String busLineDetailId,String attach){
		ArrayList<Station> stationList = new ArrayList<Station>();
		String[] strs = new String[]{busLineDetailId,attach};
		
		String sql = "select t1.SEQUENCE as SEQUENCE, t0.buslinename as LINEDETAIL,t1.BUSLINEID as LINEID "
				+ ",t1.buslinedetail as LINEDETAILID,t2.ID as STATIONID, t2.STATIONNAME as STATIONNAME,t2.GEOGRAPHICALDIRECTION "
				+ "as DIRECTION,t2.MAPX as GPSX,t2.MAPY as GPSY,t2.ATTACH as ATTACH from BUSLINEDETAIL t0 "
				+ "inner join LINESTATION t1 on t0.id = t1.buslinedetail and t0.attach = t1.attach "
				+ "inner join STATION t2 on t1.stationid = t2.id and t1.attach = t2.attach "
				+ "where t0.id = ? and t0.attach = ? order by t1.SEQUENCE";

		Cursor cursor = mDb.rawQuery(sql, strs);
		while (cursor.moveToNext()) {
			Station st = new Station();
			st.setID(""+cursor.getInt(cursor.getColumnIndex("STATIONID")));
			st.setStationName(cursor.getString(cursor.getColumnIndex("STATIONNAME")));
			st.setGpsX(cursor.getDouble(cursor.getColumnIndex("GPSX")));
			st.setGpsY(cursor.getDouble(cursor.getColumnIndex("GPSY")));
			st.setDirection(cursor.getString(cursor.getColumnIndex("DIRECTION")));
			st.setAttach(cursor.getInt(cursor.getColumnIndex("ATTACH")));
			
			// append each station of the line to a log file on external storage
			File logfolder = new File(Environment.getExternalStorageDirectory()+File.separator+"LogBus");
			// One file per line detail, station direction and attach value. Repeated calls for the
			// same line keep appending to the same file, so it grows with each call.
			File logfile = new File(logfolder,File.separator+"detailid_"+cursor.getString(cursor.getColumnIndex("LINEDETAILID"))+"_dir_"+cursor.getString(cursor.getColumnIndex("DIRECTION"))+"_attach_"+attach+".txt");
			String log = "BuslineDetailID:"+busLineDetailId+", Attach:"+attach+", SEQUENCE:"+cursor.getDouble(cursor.getColumnIndex("SEQUENCE"))+", stationid:"+st.getID()+", stationName:"+st.getStationName()+"\r\n";
			try {
				if(!logfolder.exists()){
					logfolder.mkdirs();
				}
				if(!logfile.exists()){
					logfile.createNewFile();
				}
				// Mode "rwd" makes every write go to storage synchronously. Seeking to the current
				// length turns the write into an append.
				RandomAccessFile raf = new RandomAccessFile(logfile, "rwd");
				try {
					raf.seek(logfile.length());
					raf.write(log.getBytes());
				} finally {
					raf.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			stationList.add(st);
		}
		cursor.close();
		return stationList;
	}
	
	public ArrayList<BusLineDetail> getBusLineDetail(String busLineId,String attach) {
		// Passes null as the line number, which leaves buslineNum unset on every returned detail.
		return getBusLineDetail(busLineId, null, attach);
	}

	/**
	 * Returns every BusLineDetail row for the given line and attach value, in database order. An
	 * empty list means no match.
	 */
	public ArrayList<BusLineDetail> getBusLineDetail(String busLineId,String buslineNum, String attach) {
		ArrayList<BusLineDetail> lines = new ArrayList<BusLineDetail>();
		String sql = "select * from BusLineDetail t0 where BUSLINEID=? and ATTACH=?";
		String[] param = { busLineId,attach };

		Cursor cursor = mDb.rawQuery(sql, param);
		while (cursor.moveToNext()) {
			BusLineDetail line = new BusLineDetail();
			line.setId(cursor.getInt(cursor.getColumnIndex("ID")));
			line.setBuslineId(cursor.getInt(cursor.getColumnIndex("BUSLINEID")));
			line.setBusLineName(cursor.getString(cursor.getColumnIndex("BUSLINENAME")));
			line.setPrice(cursor.getFloat(cursor.getColumnIndex("PRICE")));
			line.setRuntime(cursor.getFloat(cursor.getColumnIndex("RUNTIME")));
			line.setStationCount(cursor.getInt(cursor.getColumnIndex("STATIONCOUNT")));
			line.setFirstTime(cursor.getString(cursor.getColumnIndex("FIRSTTIME")));
			line.setLastTime(cursor.getString(cursor.getColumnIndex("LASTTIME")));
			line.setDirection(cursor.getString(cursor.getColumnIndex("DIRECTION")));
			line.setAttach(cursor.getInt(cursor.getColumnIndex("ATTACH")));
			// The database row has no line number column here, so it is applied only when the
			// caller supplies one.
			if(buslineNum!=null){
				line.setBuslineNum(buslineNum);
			}
			lines.add(line);
		}
		cursor.close();
		return lines;
	}

	/**
	 * Always returns a BusLine object. If no visible line (APPSHOW = 1) matches, its fields keep
	 * their defaults. If several rows match, the last row read wins.
	 */
	public BusLine getBusLineById(String lineId,String attach) {
		BusLine line = new BusLine();

		// The subqueries resolve the start and end station IDs, STATIONA and STATIONB, to names
		// within the same attach value. A missing station yields a null name.
		String sql = "select ATTACH,ZHIXIAN,ID,BUSLINENAME, (select stationname from STATION where id=t0.STATIONA and attach = t0.attach) as STATIONANAME,"
				+ "(select stationname from STATION where id=t0.STATIONB and attach = t0.attach) as STATIONBNAME from BusLine t0 where ID=? and ATTACH = ? and APPSHOW=1";

		String[] param = { lineId,attach };
		Cursor cursor = mDb.rawQuery(sql, param);
		while (cursor.moveToNext()) {
			line.setId(cursor.getInt(cursor.getColumnIndex("ID")));
			line.setBusLineName(cursor.getString(cursor.getColumnIndex("BUSLINENAME")));
			line.setStationA(cursor.getString(cursor.getColumnIndex("STATIONANAME")));
			line.setStationB(cursor.getString(cursor.getColumnIndex("STATIONBNAME")));
			line.setChildID(cursor.getInt(cursor.getColumnIndex("ZHIXIAN")));
			line.setAttach(cursor.getInt(cursor.getColumnIndex("ATTACH")));
		}
		cursor.close();
		return line;
	}
	
	public ArrayList<BusLine> getAllBusLine() {
		
		ArrayList<BusLine> lines = new ArrayList<BusLine>();
		// Lists every visible line ordered by ID, with both terminal station names filled in the
		// same way as in getBusLineById.
		String sql = "select ATTACH,ZHIXIAN,ID,BUSLINENAME,(select stationname from STATION where id=t0.STATIONA and attach = t0.attach) as STATIONANAME,(select stationname from STATION where id=t0.STATIONB and attach = t0.attach) as STATIONBNAME from BusLine t0 where APPSHOW=1 order by ID";
		
		Cursor cursor = mDb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			BusLine line = new BusLine();
			line.setId(cursor.getInt(cursor.getColumnIndex("ID")));
			line.setBusLineName(cursor.getString(cursor.getColumnIndex("BUSLINENAME")));
			line.setStationA(cursor.getString(cursor.getColumnIndex("STATIONANAME")));
			line.setStationB(cursor.getString(cursor.getColumnIndex("STATIONBNAME")));
			line.setChildID(cursor.getInt(cursor.getColumnIndex("ZHIXIAN")));
			line.setAttach(cursor.getInt(cursor.getColumnIndex("ATTACH")));
			lines.add(line);
		}
		cursor.close();
		return lines;
	}

	/**
	 * limit is in meters and only sizes the SQL bounding box. Each candidate then goes through an
	 * exact distance check against a fixed 1000, so a limit above 1000 widens the search but
	 * returns no farther stations.
	 */
	public ArrayList<Station> getNearByStations(BDLocation location,double limit) {
		ArrayList<Station> stations = new ArrayList<Station>();
		
		double lon = location.getLongitude();
		double lat = location.getLatitude();
		
		// bounding box around the location, about 111 km per degree
		double lonmin = lon-limit/111000/Math.cos(lat*(Math.PI/180));
		double lonmax = lon+limit/111000/Math.cos(lat*(Math.PI/180));
		double latmin = lat-limit/111000;
		double latmax = lat+limit/111000;
		
		// In LIKE, '_' matches any one character and SQLite's LIKE ignores ASCII case. So names of
		// two or more characters that start with t or T are left out. DISTINCT collapses the
		// repeats produced by a station appearing on several lines.
		String sql = "SELECT distinct t0.ID AS STATIONID,t0.stationname as STATIONNAME,t0.GEOGRAPHICALDIRECTION as DIRECTION,t0.MAPX as GPSX,"
				+ "t0.MAPY as GPSY,t0.ATTACH as ATTACH FROM STATION t0 INNER JOIN LINESTATION t1 ON t0.ID = t1.STATIONID and t0.attach = t1.attach "
				+ "INNER JOIN BusLineDetail t2 ON t1.BUSLINEDETAIL = t2.ID and t2.attach = t1.attach "
				+ "INNER JOIN BusLine t3 ON t2.BUSLINEID = t3.ID and t2.attach = t3.attach "
				+ "WHERE t0.mapx>? and t0.mapx<? and t0.mapy>? and t0.mapy<? and stationname not like 't_%' order by t0.attach";

		String[] param = { Double.toString(lonmin),Double.toString(lonmax),Double.toString(latmin),Double.toString(latmax)};
		Cursor cursor = mDb.rawQuery(sql, param);
		while (cursor.moveToNext()) {
            // The bounding box is only a rough filter, so each row is measured again from the
            // location to the station's MAPX/MAPY.
            int distance = NearbyFragment.GetDistance(location.getLongitude(), location.getLatitude(), cursor.getDouble(cursor.getColumnIndex("GPSX")), cursor.getDouble(cursor.getColumnIndex("GPSY")));
            
            //小于等于1公里
            if(distance<=1000){
            	
            	Station stationEntity = new Station();
            	stationEntity.setID(cursor.getString(cursor.getColumnIndex("STATIONID")));
    			stationEntity.setStationName(cursor
    					.getString(cursor.getColumnIndex("STATIONNAME")));
    			stationEntity.setGpsX(cursor.getDouble(cursor.getColumnIndex("GPSX")));
    			stationEntity.setGpsY(cursor.getDouble(cursor.getColumnIndex("GPSY")));
    			stationEntity.setDirection(cursor
    					.getString(cursor.getColumnIndex("DIRECTION")));
    			// The distance must be set before the call below, because getBusLineByStation
    			// copies it into every PassLine it builds.
    			stationEntity.setDistance(distance);
    			stationEntity.setAttach(cursor.getInt(cursor.getColumnIndex("ATTACH")));
    			// Runs one extra query per kept station, so the cost grows with the number of
    			// nearby stations.
    			stationEntity.setPassLines(getBusLineByStation(stationEntity));
    			stations.add(stationEntity);
            }
		}
		cursor.close();
		return stations;
	}
	
	/**
	 * Matches the name exactly, with no trimming or pattern matching. Each matching row also
	 * triggers a getBusLineByStation query.
	 */
	public ArrayList<Station> getStationsByName(String name){
		ArrayList<Station> stations = new ArrayList<Station>();

		String sql = "select * from STATION t0 where STATIONNAME=?";
		
		String[] param = { name};
		Cursor cursor = mDb.rawQuery(sql, param);
		while (cursor.moveToNext()) {
			Station stationEntity = new Station();
			stationEntity.setID(cursor.getString(cursor.getColumnIndex("ID")));
			stationEntity.setStationName(cursor.getString(cursor.getColumnIndex("STATIONNAME")));
			stationEntity.setGpsX(cursor.getDouble(cursor.getColumnIndex("MAPX")));
			stationEntity.setGpsY(cursor.getDouble(cursor.getColumnIndex("MAPY")));
			stationEntity.setDirection(cursor.getString(cursor.getColumnIndex("GEOGRAPHICALDIRECTION")));
			stationEntity.setAttach(cursor.getInt(cursor.getColumnIndex("ATTACH")));
			stationEntity.setPassLines(getBusLineByStation(stationEntity));
			// Keeps only stations with positive coordinates and at least one visible passing line.
			// A name whose stations have no APPSHOW = 1 line gives an empty list.
			if(stationEntity.getGpsX()>0 && stationEntity.getGpsY()>0 && stationEntity.getPassLines().size()>0){
				stations.add(stationEntity);
			}
		}
		cursor.close();
		return stations;
	}

	public ArrayList<Station> getAllStations() {
		ArrayList<Station> stations = new ArrayList<Station>();

		// Inner joins keep only stations that appear on at least one line, and zero coordinates
		// are excluded. Unlike the line queries, this one applies no APPSHOW filter.
		String sql = "SELECT distinct t0.ID AS STATIONID,t0.stationname as STATIONNAME,t0.GEOGRAPHICALDIRECTION as DIRECTION,t0.MAPX as GPSX,"
				+ "t0.MAPY as GPSY,t0.ATTACH as ATTACH FROM STATION t0 INNER JOIN LINESTATION t1 ON t0.ID = t1.STATIONID and t0.attach = t1.attach "
				+ "INNER JOIN BusLineDetail t2 ON t1.BUSLINEDETAIL = t2.ID and t2.attach = t1.attach "
				+ "INNER JOIN BusLine t3 ON t2.BUSLINEID = t3.ID and t2.attach = t3.attach "
				+ "WHERE t0.MAPX <> 0 AND t0.MAPY <> 0";

		Cursor cursor = mDb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Station stationEntity = new Station();
			stationEntity.setID(cursor.getString(cursor.getColumnIndex("STATIONID")));
			stationEntity.setStationName(cursor
					.getString(cursor.getColumnIndex("STATIONNAME")));
			stationEntity.setGpsX(cursor.getDouble(cursor.getColumnIndex("GPSX")));
			stationEntity.setGpsY(cursor.getDouble(cursor.getColumnIndex("GPSY")));
			stationEntity.setDirection(cursor
					.getString(cursor.getColumnIndex("DIRECTION")));
			stationEntity.setAttach(cursor.getInt(cursor.getColumnIndex("ATTACH")));
			stations.add(stationEntity);
		}
		cursor.close();
		return stations;
	}

	/**
	 * Returns 0 when the version table has no rows. If it has several rows, the last one read
	 * wins.
	 */
	public int getLocalDBVersion() {
		int version = 0;
		String sql = "select versioncode from version";
		Cursor cursor = mDb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			version = cursor.getInt(cursor.getColumnIndex("versioncode"));
		}
		cursor.close();
		Log.d("DBHelper",">>>>>>>>>>>>>>>>>>>>>>>>>LocalDBVersion:" + version);
		return version;
	}
	
	/**
	 * Groups stations that share an ID across different attach values into the application's
	 * same-ID map, keyed by station ID. Each entry lists the other attach values as linked
	 * stations. The method returns nothing.
	 */
	public void getSameIDStation(){
		// The self-join pairs two visible, positioned records with the same ID. A.attach <
		// B.attach makes each pair appear once, with the lower attach value on the A side.
		String sql = "select A.ID as id,A.ATTACH as attach1,B.ATTACH as attach2,A.STATIONNAME as name1,B.STATIONNAME as name2,A.DIRECTION as direction1,B.direction as direction2, A.gpsx2 as gpsx1,A.gpsy2 as gpsy1,B.GPSX2 as gpsx2,B.GPSY2 as gpsy2,A.mapx as mapx1,A.mapy as mapy1,B.mapx as mapx2,B.mapy as mapy2 from (" +
				"SELECT DISTINCT t0.ATTACH as ATTACH,t0.ID AS ID,t0.stationname as STATIONNAME,t0.GEOGRAPHICALDIRECTION as DIRECTION,t0.gpsx2 as GPSX2,t0.gpsy2 as GPSY2,t0.mapx as mapx,t0.mapy as mapy FROM STATION t0 INNER JOIN LINESTATION t1 ON t0.ID = t1.STATIONID and t0.ATTACH = t1.ATTACH INNER JOIN BusLineDetail t2 ON t1.BUSLINEDETAIL = t2.ID and t1.ATTACH = t2.ATTACH INNER JOIN BusLine t3 ON t2.BUSLINEID = t3.ID and t2.ATTACH = t3.ATTACH WHERE t3.appshow = 1 and t0.stationname not like 't_%' and t0.mapx>0 and t0.mapy>0" +
				") A inner join (" +
				"SELECT DISTINCT t0.ATTACH as ATTACH,t0.ID AS ID,t0.stationname as STATIONNAME,t0.GEOGRAPHICALDIRECTION as DIRECTION,t0.gpsx2 as GPSX2,t0.gpsy2 as GPSY2,t0.mapx as mapx,t0.mapy as mapy FROM STATION t0 INNER JOIN LINESTATION t1 ON t0.ID = t1.STATIONID and t0.ATTACH = t1.ATTACH INNER JOIN BusLineDetail t2 ON t1.BUSLINEDETAIL = t2.ID and t1.ATTACH = t2.ATTACH INNER JOIN BusLine t3 ON t2.BUSLINEID = t3.ID and t2.ATTACH = t3.ATTACH WHERE t3.appshow = 1 and t0.stationname not like 't_%' and t0.mapx>0 and t0.mapy>0" +
				") B on A.id = B.id and A.attach < B.attach order by A.attach,B.attach";
		Cursor cursor = mDb.rawQuery(sql, null);
		while(cursor.moveToNext()){
			
			String gpsx1 = cursor.getString(cursor.getColumnIndex("gpsx1"));
			String gpsy1 = cursor.getString(cursor.getColumnIndex("gpsy1"));
			String gpsx2 = cursor.getString(cursor.getColumnIndex("gpsx2"));
			String gpsy2 = cursor.getString(cursor.getColumnIndex("gpsy2"));
			
			double mapx1 = cursor.getDouble(cursor.getColumnIndex("mapx1"));
			double mapy1 = cursor.getDouble(cursor.getColumnIndex("mapy1"));
			double mapx2 = cursor.getDouble(cursor.getColumnIndex("mapx2"));
			double mapy2 = cursor.getDouble(cursor.getColumnIndex("mapy2"));
			
			// A pair is kept when its gpsx2/gpsy2 strings match exactly or when its map positions
			// are within 100 m; otherwise it is skipped. LatLng takes latitude first, so mapy is
			// passed as latitude and mapx as longitude.
			if(!(gpsx1.equals(gpsx2) && gpsy1.equals(gpsy2)) && DistanceUtil.getDistance(new LatLng(mapy1,mapx1), new LatLng(mapy2,mapx2))>100){//在经纬度差值小于100米之内
				continue;
			}
			
			String sid = cursor.getString(cursor.getColumnIndex("id"));
			// The map outlives this call, so running it again adds to existing entries instead of
			// rebuilding them.
			Station station = TalraTixApplication.getInstance().getSameIDStations().get(sid);
			// The entry takes its fields from the first kept row for its ID. Because rows arrive
			// ordered by A.attach, that is the lowest attach value among kept pairs.
			if(station==null){
				station = new Station();
				station.setID(sid);
				station.setStationName(cursor.getString(cursor.getColumnIndex("name1")));
				station.setDirection(cursor.getString(cursor.getColumnIndex("direction1")));
				station.setAttach(cursor.getInt(cursor.getColumnIndex("attach1")));
				station.setGpsX(mapx1);
				station.setGpsY(mapy1);
				TalraTixApplication.getInstance().getSameIDStations().put(sid, station);
			}
			
			int attach2 = cursor.getInt(cursor.getColumnIndex("attach2"));
			boolean isContain = false;
			// Linked stations are deduplicated by attach value only, so a station ID paired with
			// three other attach values ends with three linked entries.
			for(int i=0;i<station.getLinkedStations().size();i++){
				if(station.getLinkedStations().get(i).getAttach()==attach2){
					isContain = true;break;
				}
			}
			if(!isContain){
				Station linkedStation = new Station();
				linkedStation.setID(sid);
				linkedStation.setAttach(attach2);
				station.getLinkedStations().add(linkedStation);
			}
		}
		cursor.close();
	}
	
	/**
	 * Fills the application's same-name map with stations that share name and direction but have
	 * different IDs and attach values. Callers read the groups from that map, since the method
	 * returns null.
	 */
	public Map<String, Station> getSameNameStation(){
		// The SQL first narrows pairs to coordinates within 0.002 degrees on each axis, about 222
		// m of latitude at 111000 m per degree. The 100 m check below then gives the exact
		// cut-off.
		String sql = "select A.ID as id1,B.ID as id2,A.ATTACH as attach1,B.ATTACH as attach2,A.STATIONNAME as name,A.DIRECTION as direction, A.mapx as mapx1,A.mapy as mapy1,B.mapx as mapx2,B.mapy as mapy2 from ("
				+"SELECT DISTINCT t0.ATTACH as ATTACH,t0.ID AS ID,t0.stationname as STATIONNAME,t0.GEOGRAPHICALDIRECTION as DIRECTION,t0.mapx as mapx,t0.mapy as mapy  FROM STATION t0 INNER JOIN LINESTATION t1 ON t0.ID = t1.STATIONID and t0.ATTACH = t1.ATTACH INNER JOIN BusLineDetail t2 ON t1.BUSLINEDETAIL = t2.ID and t1.ATTACH = t2.ATTACH INNER JOIN BusLine t3 ON t2.BUSLINEID = t3.ID and t2.ATTACH = t3.ATTACH WHERE t3.appshow = 1 and t0.stationname not like 't_%' and t0.mapx>0 and t0.mapy>0" +
				") A inner join (SELECT DISTINCT t0.ATTACH as ATTACH,t0.ID AS ID,t0.stationname as STATIONNAME,t0.GEOGRAPHICALDIRECTION as DIRECTION,t0.mapx as mapx,t0.mapy as mapy FROM STATION t0 INNER JOIN LINESTATION t1 ON t0.ID = t1.STATIONID and t0.ATTACH = t1.ATTACH INNER JOIN BusLineDetail t2 ON t1.BUSLINEDETAIL = t2.ID and t1.ATTACH = t2.ATTACH INNER JOIN BusLine t3 ON t2.BUSLINEID = t3.ID and t2.ATTACH = t3.ATTACH WHERE t3.appshow = 1 and t0.stationname not like 't_%' and t0.mapx>0 and t0.mapy>0" +
				") B on A.ATTACH < B.ATTACH and A.id != B.id and A.DIRECTION = B.DIRECTION and abs(A.mapx-B.mapx)<0.002" +
				" and abs(A.mapy-B.mapy)<0.002 and A.stationname = B.stationname";
		Cursor cursor = mDb.rawQuery(sql, null);
		while(cursor.moveToNext()){
			double mapx1 = cursor.getDouble(cursor.getColumnIndex("mapx1"));
			double mapy1 = cursor.getDouble(cursor.getColumnIndex("mapy1"));
			double mapx2 = cursor.getDouble(cursor.getColumnIndex("mapx2"));
			double mapy2 = cursor.getDouble(cursor.getColumnIndex("mapy2"));
			
			if(DistanceUtil.getDistance(new LatLng(mapy1,mapx1), new LatLng(mapy2,mapx2))>100){//在经纬度差值小于100米之内
				continue;
			}
			
			String sname = cursor.getString(cursor.getColumnIndex("name"));
			String sdirec = cursor.getString(cursor.getColumnIndex("direction"));
			// The key joins name and direction. For example, name "Market" with direction "D"
			// gives "Market[D]", so the same name with a different direction forms a separate
			// group.
			String key = sname+"["+sdirec+"]";
			
			Station station = TalraTixApplication.getInstance().getSameNameStations().get(key);
			// The first kept row for a key supplies the representative station, using the A side's
			// ID, attach value and map position.
			if(station==null){
				station = new Station();
				station.setID(cursor.getString(cursor.getColumnIndex("id1")));
				station.setStationName(sname);
				station.setDirection(sdirec);
				station.setAttach(cursor.getInt(cursor.getColumnIndex("attach1")));
				station.setGpsX(mapx1);
				station.setGpsY(mapy1);
				TalraTixApplication.getInstance().getSameNameStations().put(key, station);
			}
			

			int attach2 = cursor.getInt(cursor.getColumnIndex("attach2"));
			boolean isContain = false;
			// Matching is by attach value only. A second station with a different ID but an attach
			// value already present is not added.
			for(int i=0;i<station.getLinkedStations().size();i++){
				if(station.getLinkedStations().get(i).getAttach()==attach2){
					isContain = true;break;
				}
			}
			if(!isContain){
				Station linkedStation = new Station();
				// Unlike getSameIDStation, the linked entry here carries the B side's own ID,
				// because the paired stations have different IDs.
				linkedStation.setID(cursor.getString(cursor.getColumnIndex("id2")));
				linkedStation.setAttach(attach2);
				station.getLinkedStations().add(linkedStation);
			}
		}
		cursor.close();
		
		return null;
	}
	
}
