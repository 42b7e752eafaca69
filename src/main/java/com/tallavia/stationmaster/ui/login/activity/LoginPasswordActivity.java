/*
 * Password login screen. The phone is prefilled from the intent, and the login button is enabled
 * only while the agreement box is ticked, the phone passes StringUtils.isPhoneNumber and the
 * password passes StringUtils.isPasswordCorrect. Each checkbox or text change updates phone,
 * password or isAgree and reruns checkInput. Tapping login posts mobile, type and password to
 * /app/loginbypassword/. A reply whose errno is not "0" shows errmsg, and a LoginModel reply goes
 * to MethodUtils.loginAfter. Other taps open the code login or one of the two agreement pages.
 */
package com.tallavia.stationmaster.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.login.model.LoginModel;
import com.tallavia.stationmaster.utils.SoftKeyboardUtils;
import com.tallavia.stationmaster.utils.StringUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 密码登录
 */
public class LoginPasswordActivity extends BaseActivity implements View.OnClickListener {
    private MaterialEditText etLoginPhone;
    private MaterialEditText etLoginPassword;
    private TextView goCodeLogin;
    private Button btnLogin;
    private CheckBox checkbox;
    private TextView yonghuxieyi;
    private TextView yinsitiaokuan;

    /**
     * Overwritten in initView by the intent extra, which is null if the caller did not pass one.
     */
    private String phone="";
    private String password="";
    /**
     * Starts false and the checkbox is unchecked in initView, so the button is always disabled
     * when the screen opens.
     */
    private boolean isAgree=false;
    public static void actionStart(Context context, String phone){
        Intent intent=new Intent(context, LoginPasswordActivity.class);
        intent.putExtra("phone",phone);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_login_password;
    }

    @Override
    protected void initView() {
        phone=getIntent().getStringExtra("phone");

        etLoginPhone=findViewById(R.id.etLoginPhone);
        etLoginPassword=findViewById(R.id.etLoginPassword);
        goCodeLogin=findViewById(R.id.goCodeLogin);
        btnLogin=findViewById(R.id.btnLogin);
        checkbox=findViewById(R.id.checkbox);
        yonghuxieyi=findViewById(R.id.yonghuxieyi);
        yinsitiaokuan=findViewById(R.id.yinsitiaokuan);

        goCodeLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        yonghuxieyi.setOnClickListener(this);
        yinsitiaokuan.setOnClickListener(this);
        checkbox.setChecked(false);

        // The phone watcher is registered after this setText, so it does not fire here, and phone
        // keeps the raw extra without trimming.
        etLoginPhone.setText(phone);

        // Paints the starting state, which is gray and not clickable because isAgree is still
        // false.
        checkInput();

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isAgree simply mirrors isChecked, and the button state is recomputed on every
                // toggle.
                if(isChecked){
                    isAgree=true;
                }else{
                    isAgree=false;
                }
                checkInput();
            }
        });

        etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    // Stores the trimmed text; if the conversion throws, phone falls back to "".
                    phone=s.toString().trim();
                }catch(Exception e){
                    phone="";
                }

                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    // Same handling as the phone field, so the password is also checked and sent
                    // trimmed.
                    password=s.toString().trim();
                }catch(Exception e){
                    password="";
                }

                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){
            // Passes the phone typed so far to the code login and finishes, so this screen does
            // not stay on the back stack behind it.
            case R.id.goCodeLogin:
                LoginVerificationCodeActivity.actionStart(getContext(),phone);
                finish();
                break;
            case R.id.btnLogin:
                // The keyboard is hidden before the request goes out.
                SoftKeyboardUtils.hideSoftKeyboard(this);
                login();
                break;
            case R.id.yonghuxieyi:
                AppAgreementActivity.actionStart(getContext(),1);
                break;
            case R.id.yinsitiaokuan:
                AppAgreementActivity.actionStart(getContext(),2);
                break;
        }
    }

    /**
     * Sends whatever phone and password hold at tap time; checkInput is what keeps the button from
     * being clickable while they fail validation.
     */
    private void login(){
        JSONObject jsonobject=new JSONObject();
        try {
            jsonobject.put("mobile", phone);
            jsonobject.put("type", 0);
            jsonobject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest(getContext()).doPost("/app/loginbypassword/", "", jsonobject, LoginModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                // A refused login shows the server's message and goes no further.
                if (result instanceof BaseModel) {
                    BaseModel baseModel=(BaseModel) result;
                    // errno is compared as the string "0". Example: an errno of "1" or null shows
                    // errmsg in a toast and returns before loginAfter.
                    if(!"0".equals(baseModel.getErrno())){
                        Toast.makeText(getContext(),baseModel.getErrmsg(),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Only a LoginModel result goes on to loginAfter; a successful BaseModel of any
                // other type stops here.
                if(result instanceof LoginModel){
                    LoginModel loginModel=(LoginModel) result;

                    MethodUtils.loginAfter(LoginPasswordActivity.this,loginModel);
                }
            }
            @Override
            public void onFailure(int errorNo, String strMsg) {
            }
        });
    }

    private void checkInput(){
        // All three checks must hold. Example: agreement ticked and phone valid, but a password
        // failing isPasswordCorrect, leaves the button gray and not clickable.
        if(isAgree&&StringUtils.isPhoneNumber(phone)&&StringUtils.isPasswordCorrect(password)){
            // setClickable, not setEnabled, gates the taps; the mipmap background is the only
            // visual cue.
            btnLogin.setClickable(true);
            btnLogin.setBackgroundResource(R.mipmap.login_green);
        }else{
            btnLogin.setClickable(false);
            btnLogin.setBackgroundResource(R.mipmap.login_gray);
        }
    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }
}
