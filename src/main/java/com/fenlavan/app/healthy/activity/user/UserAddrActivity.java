/*
 * Lists the user's saved addresses from the server's "getUserAddrPageList" service and lets the
 * user mark one as default, add or edit one in AddAddrActivity, or, when opened with opType 1,
 * hand the tapped address back to the caller. getAddrList is the single refresh path: it replaces
 * addrList and either creates AddrAdapter once or swaps the adapter's list. A successful
 * setDefaultAddr call and a RESULT_OK return from request 100 both run getAddrList again, so the
 * rows always show the server's latest state. Item clicks index addrList while rows read the
 * adapter's list, and after each refresh both refer to the same list object.
 */
package com.fenlavan.app.healthy.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.UserAddr;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.view.CustomButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_useraddr)
public class UserAddrActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.addAddrbtn)
    CustomButton addAddrbtn;
    @ViewInject(R.id.addrListView)
    ListView addrListView;

    /**
     * Last list parsed from the server. It is null until the first successful response, and row
     * clicks index it by position.
     */
    List<UserAddr> addrList;
    AddrAdapter addrAdapter;

    /**
     * 0 means the screen is only browsed; 1 means pick mode, where a tapped row is returned as the
     * result (UserInfoActivity opens this screen with 1).
     */
    int opType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("我的地址", false);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // getInt returns 0 when the key is absent, so an extras bundle without "opType" leaves
            // browse mode.
            opType = bundle.getInt("opType");
        }

        addAddrbtn.setOnClickListener(this);
        getAddrList();

        addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i lines up with addrList because the adapter draws the same list in the
                // same order.
                UserAddr userAddr = addrList.get(i);
                // Only pick mode reacts to a row tap. In browse mode, changes go through the row
                // buttons instead.
                if(opType == 1){
                    Intent intent = new Intent();
                    // UserInfoActivity reads this extra back with getSerializableExtra, so
                    // UserAddr has to stay Serializable.
                    intent.putExtra("UserAddr", userAddr);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void getAddrList(){
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", mLocalStorage.getString("user_id", ""));
        HttpUtil.callService(this, "getUserAddrPageList", paramMap, new RequestCallBack(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(HttpUtil.checkResult(UserAddrActivity.this, result)){
                    JSONObject res = JSON.parseObject(result);
                    // The "out" field of the response holds the address array.
                    addrList = JSON.parseArray(res.getString("out"), UserAddr.class);
                    // The first success installs the adapter. Later ones swap its list and call
                    // notifyDataSetChanged instead of setting a new adapter.
                    if(addrAdapter == null){
                        addrAdapter = new AddrAdapter(mContext, addrList);
                        addrListView.setAdapter(addrAdapter);
                    } else {
                        addrAdapter.setList(addrList);
                        addrAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(UserAddrActivity.this, "未能获取到地址信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addAddrbtn:
                // Adding and editing both use request code 100. onActivityResult reloads the list
                // when either returns RESULT_OK, and the add button passes no bundle.
                switchActivityForResult(AddAddrActivity.class, 100, false);
                break;
            default:
                break;
        }
    }


    /**
     * Reloads only after the server confirms, so the default badge moves only once the change is
     * stored.
     */
    private void setDefaultAddr(String addr_id){
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", mLocalStorage.getString("user_id", ""));
        paramMap.put("addr_id", addr_id);
        HttpUtil.callService(this, "setDefaultUserAddr", paramMap, new RequestCallBack(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(HttpUtil.checkResult(UserAddrActivity.this, result)){
                    getAddrList();
                }
            }
        });
    }

    /**
     * Binds each UserAddr to an item_addr row with a default badge, a set-default button and an
     * edit button.
     */
    public class AddrAdapter extends BaseAdapter {
        LayoutInflater mInflater = null;
        Context context;
        List<UserAddr> list;

        public AddrAdapter(Context context, List<UserAddr> list){
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.list = list;
        }

        public void setList(List<UserAddr> list){
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row reuses the child views cached in its ViewHolder tag instead of
            // looking them up again.
            if(view == null){
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_addr, null);
                holder.userInfoTV = (TextView)view.findViewById(R.id.userInfoTV);
                holder.userAddrTV = (TextView)view.findViewById(R.id.userAddrTV);
                holder.defaultTV = (TextView)view.findViewById(R.id.defaultTV);
                holder.editAddrBtn = (Button)view.findViewById(R.id.editAddrBtn);
                holder.setDefaultBtn = (Button)view.findViewById(R.id.setDefaultBtn);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final UserAddr addr = list.get(i);
            int isDefault = addr.getIs_default();
            // Parts are joined with no separator: province "A", city "B", county "C", address "D"
            // give "ABCD". UserInfoActivity joins the same parts with spaces.
            String addrStr = addr.getProvince_name() + addr.getCity_name() + addr.getCounty_name() + addr.getAddress();
            holder.userInfoTV.setText(addr.getContacts() + "  " + addr.getContact_phone());
            holder.userAddrTV.setText(addrStr);

            // is_default 1 shows the badge and hides the set-default button; any other value does
            // the reverse.
            if(isDefault == 1){
                holder.defaultTV.setVisibility(View.VISIBLE);
                holder.setDefaultBtn.setVisibility(View.GONE);
            } else {
                holder.defaultTV.setVisibility(View.GONE);
                holder.setDefaultBtn.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind, so a recycled row's buttons act on the
            // address now shown, not the one it held before.
            holder.setDefaultBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDefaultAddr(addr.getAddr_id());
                }
            });

            holder.editAddrBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every field of the row goes to AddAddrActivity so it can open prefilled.
                    Bundle bundle = new Bundle();
                    bundle.putString("addr_id", addr.getAddr_id());
                    bundle.putString("address", addr.getAddress());
                    bundle.putString("contacts", addr.getContacts());
                    bundle.putString("contact_phone", addr.getContact_phone());
                    bundle.putString("province_code", addr.getProvince_code());
                    bundle.putString("province_name", addr.getProvince_name());
                    bundle.putString("city_code", addr.getCity_code());
                    bundle.putString("city_name", addr.getCity_name());
                    bundle.putString("county_code", addr.getCounty_code());
                    bundle.putString("county_name", addr.getCounty_name());

                    switchActivityForResult(AddAddrActivity.class, 100, bundle, false);
                }
            });
            return view;
        }
    }

    /**
     * Caches one row's child views so getView can reuse them.
     */
    public class ViewHolder{
        TextView userInfoTV;
        TextView userAddrTV;
        TextView defaultTV;
        Button editAddrBtn;
        Button setDefaultBtn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 covers both add and edit; a cancelled or failed return leaves the list as it
        // is.
        if(requestCode == 100 && resultCode == RESULT_OK){
            getAddrList();
        }
    }
}
