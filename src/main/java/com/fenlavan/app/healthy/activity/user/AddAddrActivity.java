/*
 * Lets the user add a new address or edit or delete an existing one, sending each change to the
 * server and finishing with RESULT_OK on success. When the launching intent carries extras,
 * onCreate copies them into userAddr and the selected region codes, which puts the screen in edit
 * mode; otherwise it is in add mode. The region is picked in three cascading steps: showArea
 * clears the codes and loads provinces, and each list tap stores one code and requests the next
 * level, with selectType telling the tap handler which list is showing. saveAddr then picks
 * editAddr or addAddr by whether userAddr exists.
 */
package com.fenlavan.app.healthy.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.adapter.TextAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.City;
import com.fenlavan.app.healthy.entity.County;
import com.fenlavan.app.healthy.entity.Province;
import com.fenlavan.app.healthy.entity.UserAddr;
import com.fenlavan.app.healthy.util.AnimUtil;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.util.ViewUtil;
import com.fenlavan.app.healthy.view.CustomButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Activity- 地址管理
 *
 */
@ContentView(R.layout.activity_addaddr)
public class AddAddrActivity extends BaseActivity {

    @ViewInject(R.id.addressEdit)
    EditText addressEdit;
    @ViewInject(R.id.contactPhoneEdit)
    EditText contactPhoneEdit;
    @ViewInject(R.id.contactsEdit)
    EditText contactsEdit;
    @ViewInject(R.id.areaEdit)
    EditText areaEdit;
    @ViewInject(R.id.selectAreaBgLayout)
    RelativeLayout selectAreaBgLayout;
    @ViewInject(R.id.selectAreaLayout)
    LinearLayout selectAreaLayout;
    @ViewInject(R.id.areaListView)
    ListView areaListView;
    @ViewInject(R.id.selectTextView)
    TextView selectTextView;
    @ViewInject(R.id.rightButton)
    Button rightButton;
    @ViewInject(R.id.addAddrbtn)
    CustomButton addAddrbtn;

    int selectType = 0;// 保存的地址信息类型：0：省，1：城市，2：区县
    /**
     * One adapter serves all three levels; the load callbacks create it on first use and
     * afterwards only swap its list.
     */
    TextAdapter adapter;
    /**
     * These lists hold the last successful server response for each level, and the tap handler
     * indexes them by list position, so each must match what the adapter shows while selectType
     * points at it.
     */
    List<Province> provinceList;
    List<City> cityList;
    List<County> countyList;
    /**
     * Display names for the level currently shown; rebuilt on every load and handed to the
     * adapter.
     */
    List<String> list;
    /**
     * Codes sent on save; they are empty strings after showArea until the matching level is
     * tapped, and are prefilled from extras in edit mode so an unchanged region still passes
     * validation.
     */
    String selectProvinceCode, selectCityCode, selectCountyCode;
    /**
     * Non-null only when the intent had extras; it switches saving to the edit call and enables
     * the delete button.
     */
    UserAddr userAddr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(AddAddrActivity.this, R.color.white, true);
        initHeader("地址管理", true);
        rightButton.setText("删除");
        ViewUtil.setTextColor(this, rightButton, R.color.theme);
        // Any extras at all mark edit mode; the values are read with getString, so an absent key
        // gives null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userAddr = new UserAddr();
            String addr_id = bundle.getString("addr_id");
            String address = bundle.getString("address");
            String contacts = bundle.getString("contacts");
            String contact_phone = bundle.getString("contact_phone");
            String province_code = bundle.getString("province_code");
            String province_name = bundle.getString("province_name");
            String city_code = bundle.getString("city_code");
            String city_name = bundle.getString("city_name");
            String county_code = bundle.getString("county_code");
            String county_name = bundle.getString("county_name");
            userAddr.setAddr_id(addr_id);
            userAddr.setAddress(address);
            userAddr.setCity_code(city_code);
            userAddr.setCity_name(city_name);
            userAddr.setContact_phone(contact_phone);
            userAddr.setContacts(contacts);
            userAddr.setProvince_code(province_code);
            userAddr.setProvince_name(province_name);
            userAddr.setCounty_code(county_code);
            userAddr.setCounty_name(county_name);
            // Seeding the selection with the stored codes lets the user save without reopening the
            // picker.
            selectProvinceCode = province_code;
            selectCityCode = city_code;
            selectCountyCode = county_code;
        }
        // Runs after userAddr is built so the form can be filled from it.
        initView();
    }

    private void initView() {
        if (userAddr != null) {
            contactsEdit.setText(userAddr.getContacts());
            contactPhoneEdit.setText(userAddr.getContact_phone());
            // Shows the three stored names separated by single spaces, e.g. "P C D".
            areaEdit.setText(userAddr.getProvince_name() + " " + userAddr.getCity_name() + " " + userAddr.getCounty_name());
            addressEdit.setText(userAddr.getAddress());
        }
        // The area field only displays the picked region; making it unfocusable keeps the keyboard
        // away, so a tap reaches the click listener below.
        areaEdit.setCursorVisible(false);
        areaEdit.setFocusable(false);
        areaEdit.setFocusableInTouchMode(false);
        areaEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showArea();
            }
        });
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long l) {
                // selectType is set by the load callback that last succeeded, so the tapped
                // position indexes the list on screen. Example: tapping row 2 of the provinces
                // stores that province's code and name, then getCity loads its cities and switches
                // selectType to 1.
                if (selectType == 0) {
                    selectProvinceCode = provinceList.get(position).getProvince_code();
                    // Starts the area text afresh with the province name; the later levels append
                    // to it.
                    areaEdit.setText(provinceList.get(position).getProvince_name());
                    getCity();
                    selectTextView.setText(provinceList.get(position).getProvince_name());
                } else if (selectType == 1) {
                    selectCityCode = cityList.get(position).getCity_code();
                    String area = areaEdit.getText().toString();
                    // Names are appended with no separator, so province P, city C and county D end
                    // up as "PCD", unlike the spaced form initView shows.
                    area += cityList.get(position).getCity_name();
                    areaEdit.setText(area);
                    getCounty();
                    selectTextView.setText(cityList.get(position).getCity_name());
                } else if (selectType == 2) {
                    selectCountyCode = countyList.get(position).getCounty_code();
                    String area = areaEdit.getText().toString();
                    area += countyList.get(position).getCounty_name();
                    areaEdit.setText(area);
                    // The last level closes the overlay; all three codes are now set.
                    selectAreaBgLayout.setVisibility(View.GONE);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // In add mode there is nothing to delete, so the button does nothing.
                if(userAddr!=null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("确认删除地址吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion runs only after the user confirms.
                            deleteAddr();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    private void deleteAddr() {
        Map<String, String> paramMap = new HashMap<String, String>();
        // Only the address id identifies the record to remove.
        paramMap.put("addr_id", userAddr.getAddr_id());
        HttpUtil.callService(this, "userAddrDel", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Only a result that HttpUtil.checkResult accepts closes the screen, so the caller
                // sees RESULT_OK just after a real deletion.
                if (HttpUtil.checkResult(mContext, result)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    // 弹出地址选择列表
    private void showArea() {
        // Opening the picker discards the previous choice, so the save checks fail until a county
        // is picked again.
        selectProvinceCode = "";
        selectCityCode = "";
        selectCountyCode = "";
        areaEdit.setText("");
        selectAreaBgLayout.setVisibility(View.VISIBLE);
        // Tapping the dimmed background closes the picker without a choice, leaving the codes
        // empty.
        selectAreaBgLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectAreaBgLayout.setVisibility(View.GONE);
                selectAreaLayout.setVisibility(View.GONE);
            }
        });
        selectAreaLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimUtil.zoomInY(300);
        selectAreaLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The translucent backdrop is applied only when the zoom animation ends.
                selectAreaBgLayout.setBackgroundResource(R.color.translucence_black);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Starts the cascade at the province level; selectType is reset to 0 in the callback once
        // provinces arrive.
        getProvince();
    }

    /**
     * xUtils binds this method to the add button's click through the annotation, so no listener is
     * set in code.
     */
    @Event(R.id.addAddrbtn)
    // 保存地址信息
    private void saveAddr(View view) {
        // Same existence check as the delete button: a record from extras is updated, otherwise a
        // new one is created.
        if (userAddr != null) {
            editAddr();
        } else {
            addAddr();
        }
    }

    private void addAddr() {
        // With no stored user id the user is sent to log in instead of saving.
        String user_id = mLocalStorage.getString("user_id", "");
        if (Utils.isNull(user_id)) {
            switchActivity(LoginActivity.class, false);
        } else {
            String address = addressEdit.getText().toString();
            String contact_phone = contactPhoneEdit.getText().toString();
            String contacts = contactsEdit.getText().toString();
            // 校验输入内容
            if (!Utils.checkNull(new String[]{address, contact_phone, contacts})) {
                Toast.makeText(mContext, "请完善您的信息", Toast.LENGTH_LONG).show();
            } else if (!Utils.checkNull(new String[]{selectProvinceCode, selectCityCode, selectCountyCode})) {
                Toast.makeText(mContext, "请完善选择您的所在地区", Toast.LENGTH_LONG).show();
            } else {
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("user_id", user_id);
                paramMap.put("province_code", selectProvinceCode);
                paramMap.put("city_code", selectCityCode);
                paramMap.put("county_code", selectCountyCode);
                paramMap.put("address", address);
                paramMap.put("contact_phone", contact_phone);
                paramMap.put("contacts", contacts);
                // On success the screen closes with RESULT_OK; a rejected result leaves the form
                // open for another try.
                HttpUtil.callService(this, "userAddrAdd", paramMap, new RequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (HttpUtil.checkResult(mContext, result)) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        }
    }

    private void editAddr() {
        String user_id = mLocalStorage.getString("user_id", "");
        if (Utils.isNull(user_id)) {
            switchActivity(LoginActivity.class, false);
        } else {
            String address = addressEdit.getText().toString();
            String contact_phone = contactPhoneEdit.getText().toString();
            String contacts = contactsEdit.getText().toString();
            // 校验输入内容
            if (!Utils.checkNull(new String[]{address, contact_phone, contacts})) {
                Toast.makeText(mContext, "请完善您的信息", Toast.LENGTH_LONG).show();
            } else if (!Utils.checkNull(new String[]{selectProvinceCode, selectCityCode, selectCountyCode})) {
                Toast.makeText(mContext, "请完善选择您的所在地区", Toast.LENGTH_LONG).show();
            } else {
                Map<String, String> paramMap = new HashMap<String, String>();
                // Same payload as addAddr plus addr_id, which names the record to update.
                paramMap.put("addr_id", userAddr.getAddr_id());
                paramMap.put("user_id", user_id);
                paramMap.put("province_code", selectProvinceCode);
                paramMap.put("city_code", selectCityCode);
                paramMap.put("county_code", selectCountyCode);
                paramMap.put("address", address);
                paramMap.put("contact_phone", contact_phone);
                paramMap.put("contacts", contacts);
                HttpUtil.callService(this, "userAddrEdit", paramMap, new RequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (HttpUtil.checkResult(mContext, result)) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取所有省份
     */
    private void getProvince() {
        // Provinces need no filter, so an empty parameter string is sent.
        HttpUtil.callService(this, "getProvinces", "", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mContext, result)) {
                    JSONObject obj = JSON.parseObject(result);
                    // The response carries the rows as a JSON array under the "out" key.
                    provinceList = JSON.parseArray(obj.getString("out"), Province.class);
                    list = new ArrayList<String>();
                    for (Province province : provinceList) {
                        list.add(province.getProvince_name());
                    }
                    // The adapter is built on the first load and reused afterwards, so one
                    // ListView serves all three levels.
                    if (adapter == null) {
                        adapter = new TextAdapter(mContext, list);
                        areaListView.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                    // Switched only after the list is replaced, so a failed load leaves the
                    // previous level and its handling in place.
                    selectType = 0;
                } else {
                    Toast.makeText(mContext, "未能获取到省份信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取所有城市
     */
    private void getCity() {
        Map<String, String> paramMap = new HashMap<String, String>();
        // Filters cities by the province just tapped.
        paramMap.put("province_code", selectProvinceCode);
        HttpUtil.callService(this, "getCitys", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mContext, result)) {
                    JSONObject obj = JSON.parseObject(result);
                    cityList = JSON.parseArray(obj.getString("out"), City.class);
                    list = new ArrayList<String>();
                    for (City city : cityList) {
                        list.add(city.getCity_name());
                    }
                    if (adapter == null) {
                        adapter = new TextAdapter(mContext, list);
                        areaListView.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                    selectType = 1;
                } else {
                    Toast.makeText(mContext, "未能获取到城市信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取所有区县
     */
    private void getCounty() {
        Map<String, String> paramMap = new HashMap<String, String>();
        // Filters counties by the city just tapped.
        paramMap.put("city_code", selectCityCode);
        HttpUtil.callService(this, "getCountys", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mContext, result)) {
                    JSONObject obj = JSON.parseObject(result);
                    countyList = JSON.parseArray(obj.getString("out"), County.class);
                    list = new ArrayList<String>();
                    for (County county : countyList) {
                        list.add(county.getCounty_name());
                    }
                    if (adapter == null) {
                        adapter = new TextAdapter(mContext, list);
                        areaListView.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                    // From here the next tap completes the selection and closes the overlay.
                    selectType = 2;
                } else {
                    Toast.makeText(mContext, "未能获取到区县信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
