/*
 * Runs the SMS-code login screen. A phone number, a six-digit code and an agreement checkbox feed
 * shared fields, and checkInput turns them into the login button's enabled state. Tapping the code
 * label posts the phone to the send-code endpoint. On errno "0" it starts a background thread that
 * posts tick messages to the main-thread handler, which counts the label down from 60 and then
 * re-enables it. The login button posts phone and code to the SMS login endpoint and hands a
 * successful LoginModel to MethodUtils.loginAfter, while onDestroy stops the thread and clears
 * queued messages.
 */
package com.tallavia.stationmaster.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tallavia.stationmaster.ui.login.model.CodeModel;
import com.tallavia.stationmaster.ui.login.model.LoginModel;
import com.tallavia.stationmaster.utils.SoftKeyboardUtils;
import com.tallavia.stationmaster.utils.StringUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginVerificationCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent once per second by the countdown thread; each one lowers TIME by one and shows the
     * result on the code label.
     */
    private static final int CODE_ING = 1;

    /**
     * Sent after the last tick; it restores the label text, makes the label clickable again and
     * resets TIME to 60.
     */
    private static final int CODE_REPEAT = 2;

    /**
     * Current trimmed input values, written by the text watchers and read by checkInput,
     * getMobileMsgCode and login.
     */
    private String phone = "";
    private String code = "";
    private MaterialEditText etLoginPhone, etLoginCode;
    private TextView tvGetCode,goPasswordLogin;
    private Button btnLogin;

    private CheckBox checkbox;
    private TextView yonghuxieyi;
    private TextView yinsitiaokuan;

    /**
     * Seconds left in the countdown shown on the label, changed only by the main-thread handler:
     * 60 ticks starting from 60 show 59 down to 0, then CODE_REPEAT sets it back to 60.
     */
    private int TIME = 60;

    /**
     * Mirrors the checkbox; the login button stays disabled while this is false.
     */
    private boolean isAgree = false;

    /**
     * Kept so onDestroy can interrupt the sleeping countdown.
     */
    private Thread countdownThread;

    /**
     * The extra key must match the one initView reads into phone.
     */
    public static void actionStart(Context context, String phone) {
        Intent intent = new Intent(context, LoginVerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }


    @Override
    public int getTitleBarType() {
        return -1;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_login_verification_code;
    }

    @Override
    protected void initView() {
        // Seeds phone from the launching intent so a prefilled number counts in checkInput before
        // any edit.
        phone = getIntent().getStringExtra("phone");
        etLoginPhone = (MaterialEditText) findViewById(R.id.etLoginPhone);
        etLoginCode = (MaterialEditText) findViewById(R.id.etLoginCode);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        goPasswordLogin = (TextView)findViewById( R.id.goPasswordLogin );
        btnLogin = (Button) findViewById(R.id.btnLogin);

        checkbox = (CheckBox) findViewById(R.id.checkbox);
        yonghuxieyi = (TextView)findViewById( R.id.yonghuxieyi );
        yinsitiaokuan = (TextView)findViewById( R.id.yinsitiaokuan );

        tvGetCode.setOnClickListener(this);
        goPasswordLogin.setOnClickListener( this );
        btnLogin.setOnClickListener(this);
        yonghuxieyi.setOnClickListener(this);
        yinsitiaokuan.setOnClickListener(this);

        // Set before the listener is attached, so no change callback fires and isAgree keeps its
        // initial false.
        checkbox.setChecked( false );
        // The text watcher is added later, so this setText does not reach it; phone already holds
        // the same value.
        etLoginPhone.setText(phone);

        // Must run after btnLogin.setOnClickListener, which makes the button clickable; this call
        // puts it back to unclickable and gray until all three conditions hold.
        checkInput();
        checkbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAgree = true;
                } else {
                    isAgree = false;
                }
                checkInput();
            }
        } );

        etLoginPhone.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Each edit updates the shared field and re-evaluates the login button, so
                    // deleting a digit disables it again at once.
                    phone = s.toString().trim();

                } catch (Exception e) {
                    phone = "";

                }
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        } );

        etLoginCode.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    code = s.toString().trim();

                } catch (Exception e) {
                    code = "";

                }
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        } );
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // Interrupting wakes the thread from sleep, and it returns without posting CODE_REPEAT.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        // Drops any queued tick or reset so the handler does not touch views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin: {
                SoftKeyboardUtils.hideSoftKeyboard(this);
                login();
                break;
            }

            case R.id.yonghuxieyi: {
                AppAgreementActivity.actionStart(getContext(),1);
                break;
            }

            case R.id.yinsitiaokuan: {
                AppAgreementActivity.actionStart(getContext(),2);
                break;
            }

            case R.id.tvGetCode: {
                // A request is sent only for a number StringUtils accepts; otherwise a toast is
                // shown and nothing is posted.
                if (StringUtils.isPhoneNumber(phone)) {
                    getMobileMsgCode();
                } else {
                    Toast.makeText(getContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case R.id.goPasswordLogin:{
                // Passes the number typed so far to the password screen and closes this one.
                LoginPasswordActivity.actionStart(getContext(),phone);
                finish();
                break;
            }
        }
    }
    private void checkInput() {
        // Example: checked agreement, a valid number and code "123456" enable the green button; a
        // five-character code or an unchecked box keeps it gray and unclickable.
        if (isAgree&&StringUtils.isPhoneNumber(phone) && code.length() == 6) {
            btnLogin.setClickable(true);
            btnLogin.setBackgroundResource( R.mipmap.login_green);
        } else {
            btnLogin.setClickable(false);
            btnLogin.setBackgroundResource( R.mipmap.login_gray);
        }
    }

    private void getMobileMsgCode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the same type value 0 as the login request body.
            jsonObject.put("type", 0);
            jsonObject.put("mobile",phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doPost("/app/loginsendsmscode/", "", jsonObject, CodeModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                // Any BaseModel response with an errno other than "0" is shown as a toast with the
                // server message.
                if (response instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) response;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                if (response instanceof CodeModel) {
                    CodeModel codeModel = (CodeModel) response;
                    if ("0".equals(codeModel.getErrno())) {
                        // Disabled for the whole countdown so no second request can start until
                        // CODE_REPEAT re-enables it.
                        tvGetCode.setClickable(false);
                        countdownThread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Sends 60 ticks one second apart, then CODE_REPEAT, about a
                                // minute in total. onDestroy interrupts this thread when the
                                // activity finishes.
                                for (int i = 60; i > 0; i--) {
                                    handler.sendEmptyMessage(CODE_ING);
                                    if (i <= 0) {
                                        break;
                                    }

                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }

                                handler.sendEmptyMessage(CODE_REPEAT);
                            }
                        });
                        countdownThread.start();
                    } else {
                        Toast.makeText(getContext(), codeModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Transport failures change nothing on screen, and the label stays clickable.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void login() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("type",0);
            jsonObject.put("code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doPost("/app/loginbysms/", "", jsonObject, LoginModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {

                // A non-"0" errno shows the server message and returns here, so loginAfter never
                // runs for a BaseModel error.
                if (response instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) response;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (response instanceof LoginModel) {
                    LoginModel loginModel = (LoginModel) response;
                    // Hands this activity and the parsed login result to the shared post-login
                    // routine.
                    MethodUtils.loginAfter(LoginVerificationCodeActivity.this,loginModel);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Built on the main thread with the no-argument constructor, so it is bound to the main
     * looper: the countdown thread only posts messages, and every label change happens on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_ING: {
                    // Pre-decrement: the first tick turns 60 into 59 before it is shown.
                    tvGetCode.setText(--TIME + "s后重新获取");
                    break;
                }
                case CODE_REPEAT: {
                    tvGetCode.setText("获取验证码");
                    tvGetCode.setClickable(true);
                    TIME = 60;
                    break;
                }
            }
        }

    };
}
