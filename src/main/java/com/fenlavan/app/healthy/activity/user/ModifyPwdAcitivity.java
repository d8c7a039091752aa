/*
 * Lets the signed-in user change the password. modifyPwd checks the three fields locally. It then
 * disables the button, shows a progress dialog and sends user_id, the old password and the new
 * password to the modifyUserPwd service. If the result is accepted, local storage is cleared, a
 * user-change broadcast is sent and the screen closes with RESULT_OK. If not, the button is
 * enabled again so the user can retry.
 */
package com.fenlavan.app.healthy.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.CustomButton;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改密码
 */
@ContentView(R.layout.activity_modifypwd)
public class ModifyPwdAcitivity extends BaseActivity {

    @ViewInject(R.id.oldPwdEdit)
    EditText oldPwdEdit;
    @ViewInject(R.id.newPwdEdit)
    EditText newPwdEdit;
    @ViewInject(R.id.cfmNewPwdEdit)
    EditText cfmNewPwdEdit;
    @ViewInject(R.id.cfmBtn)
    CustomButton cfmBtn;

    /**
     * Created once in onCreate and reused for each submission.
     */
    private ProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);

        initHeader("修改密码", false);
        progressDialog = new ProgressDialog(this);

        initView();
    }

    private void initView() {
        cfmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPwd();
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure: all three fields filled, new password
     * different from the old one, new password equal to the confirmation. For example, old "a1"
     * and new "a1" fail the second check even when the confirmation matches. The confirmation is
     * only compared here and is never sent.
     */
    private void modifyPwd() {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String cfmNewPwd = cfmNewPwdEdit.getText().toString();
        if (!Utils.checkNull(new String[]{oldPwd, newPwd, cfmNewPwd})) {
            Toast.makeText(ModifyPwdAcitivity.this, "请输入信息", Toast.LENGTH_LONG).show();
            return;
        }else if(newPwd.equals(oldPwd)){
            Toast.makeText(ModifyPwdAcitivity.this, "原密码与新密码不能一样", Toast.LENGTH_LONG).show();
            return;
        } else if (!newPwd.equals(cfmNewPwd)) {
            Toast.makeText(ModifyPwdAcitivity.this, "密码不一致", Toast.LENGTH_LONG).show();
            return;
        }
        // Disabled before the request so a second tap cannot send another one. It is enabled again
        // only on rejection or error, because success closes the screen.
        cfmBtn.setEnabled(false);
        progressDialog.setMessage("正在提交数据…");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("user_id", mLocalStorage.getString("user_id",""));
        params.put("old_password", oldPwd);
        params.put("new_password", newPwd);
        HttpUtil.callService(this,"modifyUserPwd",params,new RequestCallBack(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                // HttpUtil.checkResultToast decides the outcome. When it returns false, only the
                // button is enabled again, and the typed passwords stay in the fields for another
                // try.
                if(HttpUtil.checkResultToast(mContext,result)){
                    Toast.makeText(ModifyPwdAcitivity.this.mContext, "密码修改成功，请重新登陆", Toast.LENGTH_LONG).show();
                    // Local storage is wiped so that the user has to log in again, as the toast
                    // says, and the other screens hear it as a logout. RESULT_OK tells the caller
                    // that this happened.
                    mLocalStorage.clear();
                    sendBroadcast(new Intent("com.fenlavan.userchange").putExtra("userState", false));
                    setResult(RESULT_OK);
                    finish();
                }else{
                    cfmBtn.setEnabled(true);
                }
            }
            @Override
            public void onFinished() {
                super.onFinished();
                // The dialog is closed only here; onSuccess and onError leave this to this
                // callback.
                progressDialog.dismiss();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                cfmBtn.setEnabled(true);
            }
        });
    }
}
