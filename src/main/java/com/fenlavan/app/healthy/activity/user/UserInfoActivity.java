/*
 * Profile screen that shows the avatar, name, sex and birthday from local storage, plus the
 * default address fetched from the server. Name and sex are edited in a dialog and the birthday in
 * a date picker; both send the user_* fields through saveUserInfo, and local storage is written
 * only after the server accepts them. The address is picked in UserAddrActivity (pick mode,
 * request 101) and then sent as the new default. The avatar flow asks for storage permission,
 * opens MultiImageSelector (request 102), passes the chosen image to ClipImageActivity (request
 * 103) and stores the returned URL.
 */
package com.fenlavan.app.healthy.activity.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.UserAddr;
import com.fenlavan.app.healthy.util.DateFormat;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_userinfo)
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.selectAvatarLayout)
    RelativeLayout selectAvatarLayout;

    @ViewInject(R.id.selectAvatarIV)
    ImageView selectAvatarIV;

    @ViewInject(R.id.selectNameLayout)
    RelativeLayout selectNameLayout;

    @ViewInject(R.id.selectNameTV)
    TextView selectNameTV;

    @ViewInject(R.id.selectSexLayout)
    RelativeLayout selectSexLayout;

    @ViewInject(R.id.selectSexTV)
    TextView selectSexTV;

    @ViewInject(R.id.selectBirthLayout)
    RelativeLayout selectBirthLayout;

    @ViewInject(R.id.selectBirthTV)
    TextView selectBirthTV;

    @ViewInject(R.id.selectAddrLayout)
    RelativeLayout selectAddrLayout;

    @ViewInject(R.id.selectAddrTV)
    TextView selectAddrTV;

    /**
     * Birthday picker; its listener saves the chosen date straight away.
     */
    TimePickerView pvTime;

    /**
     * Working copies of the profile. getUserInfo loads them from storage, and saveUserInfo sends
     * them. Storage is overwritten from them only after a successful save.
     */
    String user_icon = "";
    String user_name = "";
    String user_birthday = "";
    /**
     * Sex codes as the labels use them: 1 male, 2 female, anything else unknown.
     */
    int user_sex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("个人资料管理", false);

        initView();
    }

    private void initView(){
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        // The picker opens on today's date, not on the stored birthday.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);

        // getUserInfo has to run before the labels below are filled because they read these
        // fields. getUserAddr is asynchronous and sets selectAddrTV later.
        getUserInfo();
        getUserAddr();

        selectAvatarLayout.setOnClickListener(this);
        selectAvatarIV.setOnClickListener(this);
        selectNameLayout.setOnClickListener(this);
        selectSexLayout.setOnClickListener(this);
        selectBirthLayout.setOnClickListener(this);
        selectAddrLayout.setOnClickListener(this);

        ImageUtil.display(selectAvatarIV, user_icon, true, R.drawable.default_image_circle);
        selectNameTV.setText(user_name);

        // This local shadows the field and is read from storage; it matches the field here only
        // because getUserInfo just loaded it.
        int user_sex = mLocalStorage.getInt("user_sex", 0);
        if(user_sex == 1){
            selectSexTV.setText("男");
        } else if(user_sex == 2){
            selectSexTV.setText("女");
        } else {
            selectSexTV.setText("未知");
        }
        selectBirthTV.setText(user_birthday);


        // 出生日期控件设置
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                user_birthday = DateFormat.formatDateByType(date, 5);
                selectBirthTV.setText(user_birthday);
                // Type 1 makes saveUserInfo include the birthday in the request.
                saveUserInfo(1); // 保存资料
            }
        });
    }

    private void getUserInfo(){
        user_icon = mLocalStorage.getString("user_icon", "");
        user_name = mLocalStorage.getString("user_name", "");
        user_birthday = mLocalStorage.getString("user_birthday", "");
        user_sex = mLocalStorage.getInt("user_sex", 0);
    }

    private void getUserAddr(){

        Map<String, String> paramMap = new HashMap<>();
        String user_id = mLocalStorage.getString("user_id", "");
        // With no stored user_id, the login screen opens instead of the address request.
        if(Utils.isNull(user_id)){
            switchActivity(LoginActivity.class, false);
        } else {
            paramMap.put("user_id", user_id);
            HttpUtil.callService(this, "getUserAddrPageList", paramMap, new RequestCallBack(){
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if(HttpUtil.checkResult(mContext, result)){
                        JSONObject res = JSON.parseObject(result);
                        List<UserAddr> addrList = JSON.parseArray(res.getString("out"), UserAddr.class);
                        String addr_id = "";
                        String addrStr = "";
                        // Takes the first address with is_default 1 and joins its parts with
                        // spaces, e.g. "A B C D". If no address is marked default, selectAddrTV
                        // keeps whatever it already shows.
                        if(addrList != null && addrList.size() > 0){
                            for(UserAddr addr : addrList){
                                int is_default = addr.getIs_default();
                                if(is_default == 1){
                                    addr_id = addr.getAddr_id();
                                    addrStr = addr.getProvince_name() + " " +
                                            addr.getCity_name() + " " +
                                            addr.getCounty_name() + " " +
                                            addr.getAddress();
                                    selectAddrTV.setText(addrStr);
                                    break;
                                }
                            }
                            if(Utils.isNull(addr_id)){
                                UserAddr addr = addrList.get(0);
                                int is_default = addr.getIs_default();
                                if(is_default == 1){
                                    addr_id = addr.getAddr_id();
                                    addrStr = addr.getProvince_name() + " " +
                                            addr.getCity_name() + " " +
                                            addr.getCounty_name() + " " +
                                            addr.getAddress();
                                    selectAddrTV.setText(addrStr);
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Created on every click but filled only for the address case.
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.selectAvatarLayout:
            case R.id.selectAvatarIV:
                pickImage(); //选择头像
                break;

            case R.id.selectNameLayout:
            case R.id.selectSexLayout:
                // Name and sex share one edit dialog.
                editUserInfo(); // 编辑用户信息
                break;

            case R.id.selectBirthLayout:
                pvTime.show();
                break;

            case R.id.selectAddrLayout:
                // opType 1 puts UserAddrActivity into pick mode; its result comes back as request
                // 101.
                bundle.putInt("opType", 1);
                switchActivityForResult(UserAddrActivity.class, 101, bundle, false);
                break;

            default:
                break;
        }
    }

    /**
     * Builds the name/sex dialog. Sex changes go into user_sex at once, and the name changes only
     * on save.
     */
    private void editUserInfo(){

        // 将布局加载成一个view对象
        final View editView = LayoutInflater.from(this).inflate(R.layout.view_edit_user, null);
        final EditText userNameEdit = (EditText) editView.findViewById(R.id.userNameEdit);
        userNameEdit.setText(user_name);
        RadioGroup sexRadioGroup = (RadioGroup)editView.findViewById(R.id.sexRadioGroup);

        RadioButton sexManRadio = (RadioButton) editView.findViewById(R.id.sexManRadio);
        // These reads take the layout's initial checked state and turn a button's tag into the sex
        // code.
        if(sexManRadio.isChecked()){
            user_sex = Integer.parseInt(sexManRadio.getTag().toString());
        }

        RadioButton sexWomanRadio = (RadioButton) editView.findViewById(R.id.sexWomanRadio);
        if(sexWomanRadio.isChecked()){
            user_sex = Integer.parseInt(sexWomanRadio.getTag().toString());
        }

        // Any value other than 2, including 0 (unknown), preselects the male button. The change
        // listener is not attached yet, so this step does not touch user_sex.
        if(user_sex == 2){
            sexWomanRadio.setChecked(true);
        } else {
            sexManRadio.setChecked(true);
        }

        // Registered after the initial setChecked calls so that setting up the dialog does not
        // fire it. The field changes as soon as a button is picked, before 保存 is pressed; 取消
        // puts back the saved value.
        sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) editView.findViewById(radioButtonId);
                // Each radio button's tag must hold its numeric sex code; a non-numeric tag makes
                // parseInt throw NumberFormatException.
                user_sex = Integer.parseInt(rb.getTag().toString());
            }
        });

        //创建一个AlertDilog建造对象
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        //设置标题
        builder .setTitle("编辑我的资料");
        //设置用于该对话框中的视图的视图集
        builder.setView(editView);
        //初始化确定按钮
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String newName = userNameEdit.getText().toString();
                // An empty name shows a toast and nothing is saved.
                if(Utils.isNull(newName)){
                    Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    user_name = newName;
                    saveUserInfo(0); //保存用户名和性别
                    dialogInterface.dismiss();
                }
            }
        });

        //初始化取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancelling discards any sex picked in the dialog by reloading the stored value.
                user_sex = mLocalStorage.getInt("user_sex", 0);
                dialogInterface.dismiss();
            }
        });
        //生成对话框
        builder.create().show();
    }

    /**
     * Type 0 sends user id, device id, sex and name, and type 1 also sends the birthday. On
     * success all three fields, including an unchanged birthday for type 0, are written to storage
     * and the labels are redrawn. On failure only a toast is shown, so storage and labels keep
     * their old values.
     */
    public void saveUserInfo(final int type){
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", mLocalStorage.getString("user_id", ""));
        paramMap.put("reg_imei", Utils.getDeviceId(this));
        paramMap.put("user_sex", String.valueOf(user_sex));
        paramMap.put("user_name", user_name);
        if(type == 1)
            paramMap.put("user_birthday", user_birthday);
        HttpUtil.callService(this, "userRegDetail", paramMap, new RequestCallBack(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(HttpUtil.checkResult(mContext, result)){
                    mLocalStorage.putString("user_name", user_name);
                    mLocalStorage.putInt("user_sex", user_sex);
                    mLocalStorage.putString("user_birthday", user_birthday);

                    selectNameTV.setText(user_name);
                    // The sex label is read back from the value just stored.
                    int user_sex = mLocalStorage.getInt("user_sex", 0);
                    if(user_sex == 1){
                        selectSexTV.setText("男");
                    } else if(user_sex == 2){
                        selectSexTV.setText("女");
                    } else {
                        selectSexTV.setText("未知");
                    }
                    selectBirthTV.setText(user_birthday);
                } else {
                    Toast.makeText(mContext, "用户资料修改失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the address picker. The address is shown right away and sent as the new
        // default without waiting for the reply.
        if(requestCode == 101){ // 地址列表返回
            if(resultCode == RESULT_OK && data != null){
                UserAddr addr = (UserAddr)data.getSerializableExtra("UserAddr");
                if(addr != null){
                    String addrStr = addr.getProvince_name() + " " +
                            addr.getCity_name() + " " +
                            addr.getCounty_name() + " " +
                            addr.getAddress();
                    selectAddrTV.setText(addrStr);
                    setDefaultAddr(addr.getAddr_id()); // 地址设为默认
                }
            }
        } else if(requestCode == 102){ // 从相册选择头像返回
            if(resultCode == RESULT_OK){
                // The selection is kept in mSelectPath, which pickImage passes to origin the next
                // time.
                mSelectPath = data.getStringArrayListExtra("select_result");
                if(mSelectPath != null && mSelectPath.size() > 0){
                    Log.i("onActivityResult", "mSelectPath.get(0)-----" + mSelectPath.get(0));

                    Bundle bundle = new Bundle();
                    bundle.putString("imagePath", mSelectPath.get(0));
                    // Only the first selected path is sent to the cropper, which returns as
                    // request 103.
                    switchActivityForResult(ClipImageActivity.class, 103, bundle, false);
                }
            }
        } else if(requestCode == 103){ // 裁剪头像返回
            if(resultCode == RESULT_OK){
                // The cropped image's URL is stored as user_icon and shown. saveUserInfo does not
                // send it.
                String image_url = data.getStringExtra("image_url");
                Log.i("onActivityResult", "用户新头像image_url--------" + image_url);
                if(!Utils.isNull(image_url)){
                    mLocalStorage.putString("user_icon", image_url); // 更新SP的icon_url
                    ImageUtil.display(selectAvatarIV, image_url, true, R.drawable.default_image_circle);
                }
            }
        }
    }

    private void setDefaultAddr(String addr_id){
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", mLocalStorage.getString("user_id", ""));
        paramMap.put("addr_id", addr_id);
        // A plain RequestCallBack is used, so this screen ignores the reply.
        HttpUtil.callService(this, "setDefaultUserAddr", paramMap, new RequestCallBack());
    }


    private void pickImage(){
        // The permission is checked only on API 16 (JELLY_BEAN) and above. If it is missing, it is
        // requested with code 101, and onRequestPermissionsResult calls pickImage again once it is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), 101);
        } else {
            // 调用系统相册选择图片
            MultiImageSelector selector = MultiImageSelector.create();
            selector.showCamera(true);
            // count(1) and single() limit the picker to one image.
            selector.count(1);
            selector.single(); // 单选
            selector.origin(mSelectPath);
            selector.start(UserInfoActivity.this, 102);
        }
    }

    /**
     * Shows an explanation dialog first when the platform says one is due; its cancel button does
     * nothing, so no request is made. Otherwise it asks for the permission directly.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{permission},
                                    requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // This 101 is a permission request code, delivered to this callback. It is separate from
        // the activity request code 101 handled in onActivityResult.
        if (requestCode == 101) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Null until the first image pick returns.
     */
    private ArrayList<String> mSelectPath;  // 头像选择图像path集合
}
