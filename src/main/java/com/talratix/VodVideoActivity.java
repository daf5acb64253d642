/*
 * On-demand column list. On create it calls the column service and fills the parallel names and
 * apis lists from the reply's data.list, then shows the names. Tapping a row opens VodListActivity
 * with that column's name as "title" and its "api".
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.frameActivity.JDActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 节目点播：点播栏目列表，点击进入该栏目的节目列表（VodListActivity）
 */
public class VodVideoActivity extends JDActivity {
	/**
	 * Same index as apis. The adapter wraps this very list, so adding to it and notifying is
	 * enough to show new rows.
	 */
	List<String> names = new ArrayList<String>();
	List<String> apis = new ArrayList<String>();
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(VodVideoActivity.this, VodListActivity.class);
				i.putExtra("title", names.get(position));
				i.putExtra("api", apis.get(position));
				startActivity(i);
			}
		});
		setContentView(listView);
		// The request sends no parameters.
		HttpService.getInstance().callService(getString(R.string.vod_column_service),
				new HashMap<String, String>(), handler, 10);
	}

	private HttpServiceHandler handler = new HttpServiceHandler() {
		@Override
		protected void init() {
			setContext(VodVideoActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			try {
				// Expects {"data":{"list":[{"name":…,"api":…},…]}}.
				JsonArray list = new JsonParser().parse(jsonStr).getAsJsonObject()
						.getAsJsonObject("data").getAsJsonArray("list");
				for (int i = 0; i < list.size(); i++) {
					JsonObject column = list.get(i).getAsJsonObject();
					String name = column.get("name").getAsString();
					String api = column.get("api").getAsString();
					// Both fields are read before either list grows. A bad entry throws before any
					// add, which keeps the lists aligned, and entries before it stay.
					names.add(name);
					apis.add(api);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Notified even after a parse failure, so whatever was parsed still shows.
			adapter.notifyDataSetChanged();
			return true;
		}
	};
}
