/*
 * Stores the user's cars in the local violation table and keeps the violation service informed.
 * Rows map to Car objects through CursorToListData and ListDataToContentValues, and insert,
 * update, findCarByNumber, findAll, exist and delete all key on car_number. delete also asks the
 * server to drop the car. setPushOnServer switches the Violation push tag and reports the choice
 * to the server. Both requests go through HttpService with handlers that print the returned
 * status.
 */
package com.talratix.dataManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonSyntaxException;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.entity.Car;
import com.talratix.entity.ListData;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.push.PushMessageReceiver;
import com.talratix.util.JSONParseUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarDataManager extends DataManager {

	private static final String TB_NAME = "violation";

	/**
	 * Query columns; this list must name every column that CursorToListData reads.
	 */
	private String[] columns = new String[]{"id","car_number", "car_vin","car_type","auto_prompt"};

	/**
	 * Kept for the HTTP handlers and for reading service names from resources.
	 */
	Context context;
	
	public CarDataManager(Context context) {
		super(context);
		this.context = context;
	}

	public static String getTableSQL() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS [" + TB_NAME + "] (");
		sb.append("[id] INTEGER PRIMARY KEY AUTOINCREMENT , ");
		sb.append("[car_number] NVARCHAR(20), ");
		sb.append("[car_vin] NVARCHAR(20), ");
		sb.append("[auto_prompt] NVARCHAR(5), ");
		sb.append("[car_type] NVARCHAR(5))");
		return sb.toString();
	}

	@Override
	protected void setTableName() {
		tableName = TB_NAME;
	}


	@Override
	protected ListData CursorToListData(Cursor cursor) {
	
		String number = cursor.getString(cursor.getColumnIndex("car_number"));
		int id = cursor.getInt(cursor.getColumnIndex("id"));
		String vin = cursor.getString(cursor.getColumnIndex("car_vin"));
		// car_type and auto_prompt are declared as text but read back as ints through SQLite's
		// type conversion.
		int type = cursor.getInt(cursor.getColumnIndex("car_type"));
		int auto_prompt = cursor.getInt(cursor.getColumnIndex("auto_prompt"));

		Car car = new Car(type,vin,number,auto_prompt);
		car.setId(id);

		return car;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {

		Car car = (Car) entity;
		ContentValues cv = new ContentValues();
		// The number is stored upper-cased. update matches it upper-cased too, but lookups and
		// deletes match car_number exactly as given. Callers must therefore pass upper-case numbers to find a row. id is
		// never put, so AUTOINCREMENT assigns it on insert and update leaves it alone.
		cv.put("car_number", car.getNumber().toUpperCase());
		cv.put("car_vin", car.getVin());
		cv.put("car_type", car.getType());
		cv.put("auto_prompt", car.getAuto_prompt());

		return cv;
	}

	/**
	 * insert
	 * 
	 * @param car
	 * @return
	 */
	public boolean insert(Car car) {

		// Returns true unless SQLite reports a failed insert with -1.
		return db.insert(TB_NAME, null, ListDataToContentValues(car)) != -1;
	}
	
	/**
	 * update
	 * 
	 * @param car
	 */
	public void update(Car car) {
		super.update(ListDataToContentValues(car), "car_number=?",
				new String[] {car.getNumber().toUpperCase()});
	}
	

	/**
	 * findCarByNumber.
	 * 
	 * @param number
	 * @return
	 */
	public Car findCarByNumber(String number) {
		Car car = null;
		// Only the first matching row is used, and null is returned when the number is not found.
		Cursor cursor = db.query(TB_NAME, columns, "car_number=?",new String[] { number }, null, null, null);
		if (cursor != null && cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				car = (Car) CursorToListData(cursor);
			}
		}
		cursor.close();
		return car;
	}

	/**
	 * findAll.
	 * 
	 * @return
	 */
	public List<ListData> findAll() {
		List<ListData> cars = new ArrayList<ListData>();
		Cursor cursor = db.query(TB_NAME,columns,null,null,null,null,null);
		if (cursor != null ) {
			if (cursor.getCount() > 0) {
				// A fresh cursor sits before the first row, so moveToNext visits every row.
				while (cursor.moveToNext()) {
					ListData c = CursorToListData(cursor);
					cars.add(c);
				}
			}
			cursor.close();
		}
		return cars;
	}

	/**
	 * delete
	 * @param number
	 * @return
	 */
	public boolean delete(String number) {
		boolean b = false;
		int res = super.delete("car_number=?",
				new String[] {number});
		// The server is told only when a local row was removed, so deleting an unknown number
		// sends no request.
		if(res != 0){
			b = true;
			deleteOnServer(number);
		}
		return b;
	}

	public boolean exist(String number){
		// The limit of "1" stops after one match, and any match makes this true.
		List<ListData> data = super.query(columns,"car_number=?",new String[] {number},"1");

		return data != null && data.size() >=1 ? true:false;
	}
	
	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap)
			throws MalformedURLException, IOException, HttpService.ServerException,
			JsonSyntaxException {
		// There is no network call here; the list comes from the local table.
		return findAll();
	}
	
	private HttpServiceHandler delViolationInfoHandler = new HttpServiceHandler() {

		@Override
		protected void init() {
			this.setContext(CarDataManager.this.context);
		}

		@Override
		protected boolean handlerResponse(String resp) {
			try {
				JSONObject obj = new JSONObject(resp);
				// The status is only printed, and a JSON parse error is printed and not rethrown.
				String success = JSONParseUtil.getJsonValue(obj, "status");
				System.out.println("setVioPushPermission status: "+success);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);
		}
	};
	
	public void deleteOnServer(String number) {
		Map<String, String> paramMap=new HashMap<String, String>();
        paramMap.put("hphm", number);
        // userid is the static id held by PushMessageReceiver at the moment of the call.
        paramMap.put("userid", String.valueOf(PushMessageReceiver.user_id));
		HttpService.getInstance().callService(context.getString(R.string.delViolationInfo_service).toString(), paramMap, delViolationInfoHandler, 10);
	}
	
	private HttpServiceHandler setPushHandler = new HttpServiceHandler() {

		@Override
		protected void init() {
			this.setContext(CarDataManager.this.context);
		}

		@Override
		protected boolean handlerResponse(String resp) {
			try {
				JSONObject obj = new JSONObject(resp);
				String success = JSONParseUtil.getJsonValue(obj, "status");
				System.out.println("setVioPushPermission status: "+success);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);
		}
	};
	
	public void setPushOnServer(String number,int ifPush) {
		Map<String, String> paramMap=new HashMap<String, String>();
        paramMap.put("hphm", number);
        paramMap.put("ispush", String.valueOf(ifPush));
        // uid is sent only when TalraTixApplication.userinfo is set.
        if (TalraTixApplication.userinfo != null) {
        	paramMap.put("uid",TalraTixApplication.userinfo.getUid());
        }
		List<String> tags = new ArrayList<String>(); 
		tags.add("Violation"); 
		// 0 removes the Violation tag and 1 adds it. Any other value leaves the tags alone but is
		// still sent to the server as ispush.
		if (ifPush == 0) {
			PushManager.delTags(context, tags);
		}
		else if (ifPush == 1) {
			PushManager.setTags(context, tags);
		}
		HttpService.getInstance().callService(context.getString(R.string.setVioPushPermission_service).toString(), paramMap, setPushHandler, 10);
	}

}
