/*
 * Runs a traffic-violation lookup screen: the user picks a vehicle type, enters the last four
 * frame-number characters and a plate, and submit4Result sends the query, saves the car locally
 * and can bind push alerts. Known cars come from CarDataManager and, when a user is logged in, are
 * replaced by the server's list in getUserCarHandler; both paths end by building showCars and
 * wiring the plate field's drop-down. afterTextChanged narrows showCars by plate prefix, and
 * DropDownAdapter reads that shared list to fill or delete entries. When the "search" extra is
 * false, the screen acts as an add-car form that saves and closes without querying.
 */
package com.talratix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.dataManager.CarDataManager;
import com.talratix.entity.Car;
import com.talratix.entity.ListData;
import com.talratix.entity.Violation;
import com.talratix.entity.ViolationList;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.push.PushMessageReceiver;
import com.talratix.util.JSONParseUtil;
import com.talratix.widget.AutoPopupEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViolationActivity extends HeaderActivity implements TextWatcher{
	
	public static final int CAR_MANAGER=401;
	Spinner type;//车辆类型
	EditText edt_vin;//车架号后四位
	AutoPopupEditText edt_number;//车牌号
	Button submit;//提交按钮
	ListView listView;//查询结果列表
	CheckBox cb_rememberCar;//记住本车
	CheckBox cb_autoprompt;//自动推送
	FrameLayout noResultFragment;
	FrameLayout resultFrameLayout;
	DataAdapter adapter;//结果ListView的数据适配器
	List<Violation> violations = new ArrayList<Violation>();
	List<Car> cars=null;
	List<Car> showCars=null;
	CarDataManager db;
	DropDownAdapter dropDownAdapter;
	boolean rememberCar = true;
	boolean autoprompt = true;
	
	int edt_number_width =330;
	boolean hasMeasured = false;
	boolean isSearching =true;
	
	/**
	 * On a "success" status with a non-empty data array, the local cars list is replaced by the
	 * server's entries, mapping cartype, hphm and ispush onto each Car; otherwise the locally
	 * loaded cars stay. Either way the drop-down is built from cars, and onHttpServiceError does
	 * the same, so the plate field gets its suggestions and text watcher whether or not the
	 * request works.
	 */
	private HttpServiceHandler getUserCarHandler = new HttpServiceHandler() {

		@Override
		protected void init() {
			setContext(ViolationActivity.this);
		}

		@SuppressWarnings("static-access")
		@Override
		protected boolean handlerResponse(String jsonStr) {
			String data = new JsonParser().parse(jsonStr).getAsJsonObject().get("status").getAsString();
			if (data.equals("success")) {
				JsonArray jsonArray = new JsonParser().parse(jsonStr).getAsJsonObject().getAsJsonArray("data");
				if (jsonArray.size() > 0) {
					cars.clear();
				for (int i = 0; i < jsonArray.size(); i++) {
					JsonObject object = (JsonObject) jsonArray.get(i);
					Car car = new Gson().fromJson(object, Car.class);
					car.setType(object.get("cartype").getAsInt());
					car.setNumber(object.get("hphm").getAsString());
					car.setAuto_prompt(object.get("ispush").getAsInt());
					cars.add(car);
					}
				}
			}
			
			showCars = new ArrayList<Car>();
			showCars.addAll(cars);
			dropDownAdapter = new DropDownAdapter(ViolationActivity.this);
			// The width passed here is whatever edt_number_width holds now: 330 until the pre-draw
			// listener in onCreate records the measured width.
			edt_number.initPopupWindow(edt_number_width, dropDownAdapter, edt_number);
			edt_number.addTextChangedListener(ViolationActivity.this);
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);
			showCars = new ArrayList<Car>();
			showCars.addAll(cars);
			dropDownAdapter = new DropDownAdapter(ViolationActivity.this);
			edt_number.initPopupWindow(edt_number_width, dropDownAdapter, edt_number);
			edt_number.addTextChangedListener(ViolationActivity.this);
		}

	};
	
	/**
	 * Handles the push-binding reply; only a "wrongparam" status is reported to the user, and a
	 * parse failure leaves status empty so no message is shown.
	 */
	private HttpServiceHandler saveCarHandler = new HttpServiceHandler(){
		@Override
		protected void init() {
			setContext(ViolationActivity.this);
		}
		
		@Override
		protected boolean handlerResponse(String jsonStr) {
			String status = "";
			try {
				status = JSONParseUtil.getJsonValue(new JSONObject(jsonStr), "status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (status.equals("wrongparam")) {
				Toast.makeText(ViolationActivity.this, "绑定自动推送失败！", Toast.LENGTH_LONG).show();
			}
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);			
		}
		
	};
	
	/**
	 * Parses the "data" object of the reply as a ViolationList. "wrongparam" switches back to the
	 * no-result panel; any other status shows the result panel and replaces the list, with a null
	 * list becoming an empty one. The progress dialog is dismissed on both success and error.
	 */
	private HttpServiceHandler submitHandler = new HttpServiceHandler() {
		@Override
		protected void init() {
			setContext(ViolationActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			JsonObject data = new JsonParser().parse(jsonStr).getAsJsonObject().getAsJsonObject("data");
			ViolationList _violations = new Gson().fromJson(data, ViolationList.class);
			
			if ("wrongparam".equals(_violations.getStatus())) {
				noResultFragment.setVisibility(View.VISIBLE);
				resultFrameLayout.setVisibility(View.GONE);
				Toast.makeText(ViolationActivity.this, "获取查询结果失败！", Toast.LENGTH_LONG).show();
			}else {
				resultFrameLayout.setVisibility(View.VISIBLE);
				noResultFragment.setVisibility(View.GONE);
				// The adapter keeps its own reference to the list, so it must be reassigned here
				// as well as the activity field; notifyDataSetChanged alone would keep showing the
				// old list.
				adapter.violations = violations = _violations.getData() != null ? _violations.getData() : new ArrayList<Violation>();
				if (adapter.violations == null || adapter.violations.size() == 0) {
					Toast.makeText(ViolationActivity.this, "获取查询结果为空！", Toast.LENGTH_LONG).show();
				}
				adapter.notifyDataSetChanged();
			}
			if (dialog!=null) {
				dialog.dismiss();
			}
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);			
			if (dialog!=null) {
				dialog.dismiss();
			}
		}

	};
	/**
	 * Created lazily in submit4Result and reused for every later query.
	 */
	ProgressDialog dialog;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.violation);
		noResultFragment = (FrameLayout)_findViewById(R.id.frame_no_result);
		resultFrameLayout = (FrameLayout)_findViewById(R.id.frame);
		noResultFragment.setVisibility(View.VISIBLE);
		resultFrameLayout.setVisibility(View.GONE);
		addHeader(getText(R.string.violation).toString(), true);
		getMoreButton().setImageResource(R.drawable.violation_car_manager);
		
		db = new CarDataManager(this);
		cb_rememberCar = (CheckBox) _findViewById(R.id.cb_remember);
		cb_autoprompt = (CheckBox) _findViewById(R.id.cb_autoprompt);

		// The two checkboxes are coupled: clearing "remember" clears auto-push, and checking
		// auto-push checks "remember", so the UI never asks for push alerts on a car that is not
		// saved.
		cb_rememberCar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				rememberCar = isChecked;
				if (!isChecked) {
					cb_autoprompt.setChecked(false);
				}
			}
		});
		
		cb_autoprompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				autoprompt = isChecked;
				if (isChecked) {
					cb_rememberCar.setChecked(true);
				}
			}
		});

		type = (Spinner) _findViewById(R.id.violation_car_type);
		edt_vin = (EditText) _findViewById(R.id.violation_vin);
		edt_number = (AutoPopupEditText) _findViewById(R.id.violation_car_number);
		// Prefilled values from the launching intent; empty strings are ignored so the layout's
		// default text stays.
		String car_number = getIntent().getStringExtra("car_number");
		if (car_number!=null && !car_number.equals("")) {
			edt_number.setText(car_number);
		}
		String car_vin = getIntent().getStringExtra("car_vin");
		if (car_vin !=null && !car_vin.equals("")) {
			edt_vin.setText(car_vin);
		}
		
		ViewTreeObserver vto = edt_number.getViewTreeObserver();  
		// Records the plate field's measured width once, on the first pre-draw pass, for sizing
		// the suggestion popup; returning true lets drawing proceed.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
            @Override
            public boolean onPreDraw() {
                if (!ViolationActivity.this.hasMeasured) {  
                    edt_number_width = ViolationActivity.this.edt_number.getMeasuredWidth();
                    hasMeasured = true;  
                }
                return true;  
            }  
        }); 
		
		// Local saved cars are loaded first so the drop-down has data even if the server request
		// fails or no user is logged in.
		List<ListData> ls = db.findAll();
		if (ls != null) {
			cars = new ArrayList<Car>();
			for (ListData listData : ls) {
				cars.add((Car) listData);
			}
		}
		if (TalraTixApplication.userinfo != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", TalraTixApplication.userinfo.getUid());
			HttpService.getInstance().callService(getString(R.string.getViolationinfobyuid), params, getUserCarHandler, 5);
		} else {
			showCars = new ArrayList<Car>();
			showCars.addAll(cars);
			dropDownAdapter = new DropDownAdapter(this);
			edt_number.initPopupWindow(edt_number_width, dropDownAdapter, edt_number);
			edt_number.addTextChangedListener(this);
		}


		submit = (Button) _findViewById(R.id.violation_button);
		
		ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(this, R.array.car_type, R.layout.spinner);
		typeAdapter.setDropDownViewResource(R.layout.spinner_item);
		type.setAdapter(typeAdapter);
		// The "car_type" extra is a spinner position, defaulting to position 1.
		type.setSelection(getIntent().getIntExtra("car_type", 1));

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkContent()) {
					submit4Result();
				};
			}
		});
		
		listView = (ListView)_findViewById(R.id.violation_list);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		adapter = new DataAdapter(this,violations);
		listView.setAdapter(adapter);
		
		isSearching = getIntent().getBooleanExtra("search", true);
		// Add mode: the button becomes an add button, the header title changes and the car-manager
		// button is hidden.
		if (!isSearching) {
			submit.setText("添　　加");
			setHeaderTitle("车辆管理");
			getMoreButton().setVisibility(View.GONE);
		}
		boolean isDirectSearch = getIntent().getBooleanExtra("directSearch", false);
		// A direct search runs the query at once with the prefilled fields, without going through
		// checkContent.
		if (isDirectSearch) {
			submit4Result();
		}
	}
	
	//检查输入内容的合法性
	private boolean checkContent(){
		if (edt_vin.getText()!=null && !edt_vin.getText().toString().equals("")&& edt_vin.getText().length()==4) {
			if (edt_number.getText()!=null && !edt_number.getText().toString().equals("") && edt_number.getText().length()>=3) {
				return true;
			}else {
				Toast.makeText(this, "请输入正确的车牌号！", Toast.LENGTH_LONG).show();
				return false;
			}
		}else {
			Toast.makeText(this, "请输入车架号后四位！", Toast.LENGTH_LONG).show();
			return false;
		}
	}
	
	@Override
	protected void dealMoreButtonClick() {
		Intent i = new Intent(ViolationActivity.this, CarManagerActivity.class);
		startActivity(i);
		finish();
	}
	
	
	/**
	 * Builds the query from the form, saves the car when "remember" is on, sends the query only in
	 * search mode, binds push alerts when requested, and in add mode returns RESULT_OK and
	 * finishes. Always returns true.
	 */
	private boolean submit4Result(){
		//发出 查询 请求
		if (dialog==null) {
			dialog = new ProgressDialog(this);
		}
		if (isSearching) {
			dialog.setMessage("正在查询，请稍候...");
			dialog.show();
		}

		// The service expects a two-digit type code one above the spinner position: position 0
		// gives "01", position 9 gives "10".
		int cartype = type.getSelectedItemPosition()+1;
		String temp = "";
		if (cartype<10) {
			temp="0";
		}
		String cartypestr = temp+cartype;
		
		String vin = edt_vin.getText().toString();
		String hphm = edt_number.getText().toString();
	
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("cartype",cartypestr );
		paramMap.put("vin", vin);
		paramMap.put("hphm", hphm);

		if (rememberCar) {
			// The car is stored with the spinner position (cartype-1), which is what the
			// drop-down's item click passes back to type.setSelection.
			Car car = new Car(cartype-1, vin, hphm, autoprompt?1:0);
			saveData(car);
		}
		if (isSearching) {
			HttpService.getInstance().callService(getString(R.string.violation_service).toString(), paramMap, submitHandler,10);
		}
		
		// A push user id of "000" means there is no push binding, so nothing is bound. paramMap is
		// reused here, so the bind request carries cartype, vin and hphm plus these extra keys. In
		// add mode the screen closes after this branch, whether or not it runs.
		if (autoprompt && !PushMessageReceiver.user_id.equals("000")) {
			paramMap.put("userid", PushMessageReceiver.user_id);
			paramMap.put("ispush", "1");
			if (TalraTixApplication.userinfo != null && rememberCar) {
				paramMap.put("uid", TalraTixApplication.userinfo.getUid());
			}
			List<String> tags = new ArrayList<String>();
			tags.add("Violation");
			PushManager.setTags(this, tags);
			HttpService.getInstance().callService(getString(R.string.bindViolationInfo_service).toString(), paramMap, saveCarHandler,10);
			
		}
		if (!isSearching) {
			setResult(RESULT_OK, this.getIntent());
			finish();
		}
	return true;
	}

	
	//自定义ListView的数据适配器
	class DataAdapter extends BaseAdapter{
		
		/**
		 * Backs the result list; getView uses the ViewHolder stored as the row's tag so recycled
		 * rows skip the findViewById lookups.
		 */
		LayoutInflater inflater;
		List<Violation> violations;
		Context context;
		public DataAdapter(Context context,List<Violation> listData){
			this.context = context;
			violations  = listData;
			inflater = LayoutInflater.from(context); 
		}

		@Override
		public int getCount() {
			return violations.size();
		}
		
		@Override
		public Object getItem(int position) {
			return violations.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder =null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.violation_list_item, null);
				holder = new ViewHolder();
				holder.data = (TextView)convertView.findViewById(R.id.violation_item_date);
				holder.location = (TextView)convertView.findViewById(R.id.violation_item_location);
				holder.action = (TextView)convertView.findViewById(R.id.violation_item_action);
				holder.treated = (TextView)convertView.findViewById(R.id.violation_item_treated);
				holder.paid = (TextView)convertView.findViewById(R.id.violation_item_paid);
				convertView.setTag(holder);
			}else
				holder = (ViewHolder) convertView.getTag();
			holder.data.setText("时  间："+violations.get(position).getViolationData());
			holder.location.setText("地  点："+violations.get(position).getViolationLocation());
			holder.action.setText("行  为："+violations.get(position).getViolationAction());
			holder.treated.setText("处理结果："+violations.get(position).getTreated());
			holder.paid.setText("是否已交款："+violations.get(position).getPaid());
			return convertView;
		}
	}
	
	/**
	 * Caches the five text views of one result row.
	 */
	class ViewHolder{
		TextView data;
		TextView location;
		TextView action;
		TextView treated;
		TextView paid;
	}


	@Override
	protected void onResume() {
		// Records an analytics event each time the screen comes to the front.
		MobclickAgent.onEvent(this, "违章");
		super.onResume();
	}

	/**
	 * Plates are matched upper-cased with Locale.CHINA, so a plate already saved in another letter
	 * case is updated instead of inserted a second time.
	 */
	private void saveData(Car car){
		CarDataManager db = this.db;
		if (db.exist(car.getNumber().toUpperCase(Locale.CHINA))) {
			db.update(car);
		}else {
			db.insert(car);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * Length of the plate text after the previous change; used to detect deletions.
	 */
	int count=0;
	@Override
	public void afterTextChanged(Editable s) {
		if (count>s.length()) {
			showCars.clear();
			showCars.addAll(cars);
		}
		count = s.length();
		// Iterating over a copy lets entries be removed from showCars without a
		// ConcurrentModificationException.
		List<Car> _showCars = new ArrayList<Car>();
		_showCars.addAll(showCars);

		for (Car car : _showCars) {
			if(!car.getNumber().startsWith(s.toString())){
				showCars.remove(car);
			}
		}
		
		if (!showCars.isEmpty()) {
			dropDownAdapter.notifyDataSetInvalidated();
			edt_number.showDropDown();
		}else {
			edt_number.dismissDropDown();
		}
	}
	
	/**
	 * Adapts showCars directly, so any change afterTextChanged makes to it shows up after
	 * notifyDataSetInvalidated.
	 */
	class DropDownAdapter extends BaseAdapter{
		Context context;
		LayoutInflater inflater;
		
		public DropDownAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return showCars.size();
		}

		@Override
		public Object getItem(int position) {
			return showCars.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView =inflater.inflate(R.layout.popup_dropdown_list_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.dropdown_tv);
			ImageView del = (ImageView) convertView.findViewById(R.id.dropdown_del);
			tv.setText(showCars.get(position).getNumber());
			
			del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The car is read before showCars.remove(position) so the same object can then
					// be removed from cars. Resetting the fields fires afterTextChanged, which
					// refilters showCars before the list is invalidated.
					CarDataManager db = ViolationActivity.this.db;
					db.delete(showCars.get(position).getNumber());
					Car car = showCars.get(position);
					showCars.remove(position);
					cars.remove(car);
					edt_number.setText("鲁F");
					edt_vin.setText("");
					type.setSelection(1);
					notifyDataSetInvalidated();
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fills the form from the chosen car; setText fires afterTextChanged, which
					// may reopen the popup, so it is dismissed last.
					Car car = showCars.get(position);
					edt_number.setText(car.getNumber());
					edt_vin.setText(car.getVin());
					type.setSelection(car.getType());
					edt_number.dismissDropDown();
				}
			});
			return convertView;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Releases the car database opened in onCreate.
		db.closeDB();
		super.onDestroy();
	}
}
