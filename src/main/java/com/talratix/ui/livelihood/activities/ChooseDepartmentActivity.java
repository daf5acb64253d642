/*
 * Fetches the departments through DepartApi and returns the one the user taps to the caller. The
 * adapter holds only the names, while departs holds the full entries. showDeparts refills both,
 * from a fresh response or from cached JSON, so a row's position is also its index in departs. The
 * request is sent at the end of onCreate, after the adapter exists, because both callbacks write
 * into it.
 */
package com.talratix.ui.livelihood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.entities.CacheEntity;
import com.talratix.entities.LivehoodDepart;
import com.talratix.http.api.DepartApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门: lists the departments; a tap returns result code 1 with "name" and "code".
 */
public class ChooseDepartmentActivity extends BaseActivity {

    ListView listView;
    List<LivehoodDepart> departs = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navTitleView.setText("选择部门");
        navRightButton.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.choose_department_list);
        // The list starts empty, and rows appear only when showDeparts fills it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes departs directly; this holds because showDeparts adds one name
                // per entry, in the same order.
                intent.putExtra("name", departs.get(position).getDept_name());
                intent.putExtra("code", departs.get(position).getDept_code());
                // The caller has to check for result code 1; leaving with back keeps the default
                // canceled result, which has no extras.
                setResult(1, intent);
                finish();
            }
        });
        // onDepartsListener is a field set when the activity is constructed, so it is already
        // non-null when it is passed here.
        HttpManager.getInstance().doHttpDeal(new DepartApi(onDepartsListener, this));
    }

    HttpOnNextListener<List<LivehoodDepart>> onDepartsListener = new HttpOnNextListener<List<LivehoodDepart>>() {
        @Override
        public void onNext(List<LivehoodDepart> list) {
            showDeparts(list);
        }

        @Override
        public void onCacheNext(String cache) {
            super.onCacheNext(cache);
            // The cache string is parsed as a CacheEntity wrapper whose data field holds the list;
            // showDeparts needs that list to be non-null, since it loops over it.
            CacheEntity<List<LivehoodDepart>> entity = new Gson().fromJson(cache,
                    new TypeToken<CacheEntity<List<LivehoodDepart>>>() {}.getType());
            showDeparts(entity.getData());
        }
    };

    private void showDeparts(List<LivehoodDepart> list) {
        // The received list replaces departs by reference, so the click handler reads this same
        // list.
        departs = list;
        // clear and then add rebuild the rows; by default ArrayAdapter refreshes the list after
        // each of these changes.
        adapter.clear();
        for (LivehoodDepart depart : list) {
            adapter.add(depart.getDept_name());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_department;
    }
}
