/*
 * Shows the sign-in screen, refills a remembered account and password from the "globalvariable"
 * preferences, and checks the fields before running a login request on a background thread.
 * AsyncLogin calls LoginDAL off the UI thread. Back on the main thread it writes the returned user
 * or device profile, login type and access token into the same preferences, then opens the main
 * screen or WaitActivity depending on the device count. AsyncValidateThird follows the same
 * pattern for a third-party identity read from preferences, and also stores the returned
 * third-party details or opens BindingAccountActivity. One loading dialog is shared by both tasks,
 * and the static instance lets other screens finish this activity.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.LoginDAL;
import com.peltera.CaringStar.Logic.ValidateThirdDAL;
import com.peltera.CaringStar.Model.LoginDeviceInfoModel;
import com.peltera.CaringStar.Model.LoginModel;
import com.peltera.CaringStar.Model.LoginUserInfoModel;
import com.peltera.CaringStar.Model.ValidateThirdModel;
import com.peltera.CaringStar.Model.ValidateThirdReturnModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToolsClass;

import java.io.File;
import java.util.concurrent.Executors;

public class VoninoLoginActivity extends Activity {

    private EditText Account_EditText, Password_EditText;
    private CheckBox Remember_password_Check;
    private Button Login_Button;
    private TextView Forget_Password_Text;
    private LinearLayout registerButton;
    private TextView signUpText1, signUpText2;
    private CheckBox termsCheckBox;
    private TextView termsLabel;

    private LoginModel loginModel;
    private Context context;
    private LoginDAL loginDAL;
    private SharedPreferences globalVariablesp;
    private Dialog progressDialog;
    /**
     * Replaced with a fresh task on every Login tap, because an AsyncTask instance can execute
     * only once; the dialog's cancel listener always cancels whichever task is current.
     */
    private AsyncLogin asyncLogin;
    /**
     * Set in onCreate to the most recently created login screen; WaitActivity calls finish on it,
     * so it must have been assigned before that screen's button is tapped.
     */
    public static VoninoLoginActivity instance = null;

    private AsyncValidateThird asyncValidateThird;
    private ValidateThirdDAL validateThirdDAL;
    private ValidateThirdModel validateThirdModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must come before setContentView, since Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.voninologin_view);

        // Runs after the layout is inflated so the decor view already holds the views whose fonts
        // are changed.
        ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);

        context = this;
        // The same preferences file name is opened by WaitActivity, so keys written here, such as
        // WaitFormMark, are visible there.
        globalVariablesp = getSharedPreferences("globalvariable", Activity.MODE_PRIVATE);

        instance = this;

        loginModel = new LoginModel();
        loginDAL = new LoginDAL();
        asyncLogin = new AsyncLogin();

        asyncValidateThird = new AsyncValidateThird();
        validateThirdDAL = new ValidateThirdDAL();
        validateThirdModel = new ValidateThirdModel();

        // Clear the app's files on external storage
        File PersonHeadImage = new File("/sdcard/caringstar/");
        // Any exception from the recursive delete is swallowed so startup continues, for example
        // when the directory does not exist.
        try{
            new ToolsClass().deleteFile(PersonHeadImage);
        }catch (Exception e){
        }

        // getView must run before LoadLoginInformation, which writes into the EditTexts and
        // checkbox that getView looks up; reversing them would dereference null fields.
        getView();

        LoadLoginInformation();

    }

    public void getView() {
        // mkdir creates only the last level of this path, so the parent directories must already
        // exist for it to be made.
        String filePath = ToolsClass.getVoiceFirstDirectoryPath();
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdir();
        }


        signUpText1 = (TextView) findViewById(R.id.register_text_1);
        signUpText2 = (TextView) findViewById(R.id.register_text_2);
        signUpText1.setTypeface(ToolsClass.getRalewayRegular(context));
        signUpText2.setTypeface(ToolsClass.getRalewayBlack(context));
        termsCheckBox = (CheckBox) findViewById(R.id.terms_register_Check);
        termsLabel = (TextView) findViewById(R.id.register_terms_tv);
        termsLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // A device locale whose country is "ro" (any case) gets the Romanian terms page;
                // every other country gets the English one.
                if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("ro"))
                    intent.putExtra("EXTRA_URL", getString(R.string.ro_terms_url));
                else
                    intent.putExtra("EXTRA_URL", getString(R.string.en_terms_url));

                startActivity(intent);
            }
        });

        registerButton = (LinearLayout) findViewById(R.id.register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
            }
        });

        Account_EditText = (EditText) findViewById(R.id.Account_EditText);
        Password_EditText = (EditText) findViewById(R.id.Password_EditText);
        Password_EditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // IME_NULL is reported for a hardware Enter key and IME_ACTION_DONE for
                        // the keyboard's done key; both only hide the keyboard and do not start a
                        // login.
                        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager imm = (InputMethodManager) v
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v
                                        .getApplicationWindowToken(), 0);
                            }

                            // Returning true consumes the action; other action ids return false so
                            // the default editor handling still runs.
                            return true;
                        }
                        return false;
                    }
                });

        Remember_password_Check = (CheckBox) findViewById(R.id.Remember_password_Check);
        Remember_password_Check
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton button,
                                                 boolean isCheck) {
                        // Either branch commits the new checked state at once, so the flag is
                        // saved on every toggle, whether or not a later login succeeds.
                        if (isCheck) {
                            globalVariablesp
                                    .edit()
                                    .putBoolean("RememberPassword",
                                            isCheck).commit();

                        } else {
                            globalVariablesp
                                    .edit()
                                    .putBoolean("RememberPassword",
                                            isCheck).commit();
                        }
                    }
                });


        Forget_Password_Text = (TextView) findViewById(R.id.Forget_Password_Text);
        Forget_Password_Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, FindPasswordActivity.class);
                startActivity(intent);
            }
        });

        Login_Button = (Button) findViewById(R.id.Login_Button);
        Login_Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Checks run in this order and stop at the first failure: empty account, then
                // empty password, then unaccepted terms. Input of only spaces passes because
                // nothing is trimmed.
                if (Account_EditText.getText().toString().equals("")) {
                    Toast.makeText(context, R.string.Login_Account_Empty,
                            Toast.LENGTH_SHORT).show();
                } else if (Password_EditText.getText().toString().equals("")) {
                    Toast.makeText(context, R.string.Login_Password_Empty,
                            Toast.LENGTH_SHORT).show();
                } else if (!termsCheckBox.isChecked()) {
                    Toast.makeText(context, R.string.app_terms_error,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The background task reads these fields, so they are set before the task is
                    // started.
                    loginModel.Name = Account_EditText.getText().toString();
                    loginModel.Pass = Password_EditText.getText().toString();

                    // The account is always saved. The password is saved only when Remember is
                    // checked, otherwise it is overwritten with an empty string. Both are
                    // committed before the request runs, so a failed login still updates them.
                    globalVariablesp
                            .edit()
                            .putString("LoginAccount",
                                    Account_EditText.getText().toString())
                            .putString("LoginPassword",
                                    Remember_password_Check.isChecked() ? Password_EditText.getText().toString() : "")
                            .commit();

                    asyncLogin = new AsyncLogin();

                    // A new cached thread pool is passed instead of the default serial executor,
                    // so this request does not queue behind other AsyncTasks.
                    asyncLogin.executeOnExecutor(Executors
                            .newCachedThreadPool());

                    // The dialog is shown right after the task starts and is dismissed at the end
                    // of onPostExecute.
                    progressDialog.show();
                }
            }
        });

        // The dialog is built after the Login listener is attached; that is fine because the
        // listener dereferences it only on a click, which cannot happen before getView returns.
        progressDialog = new ToolsClass().createLoadingDialog(
                context,
                context.getResources().getString(
                        R.string.Login_Loding));
        // Back cancels the dialog and the listener cancels both tasks with interruption; a
        // cancelled AsyncTask skips onPostExecute, so nothing is written and no screen is opened.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncLogin.cancel(true);
                asyncValidateThird.cancel(true);
            }
        });
    }

    public void LoadLoginInformation() { // Show user account & password
        // Fields are refilled only when the flag is true; otherwise whatever is in them stays.
        // Example: the flag is true but the last login ran with Remember off, so the stored
        // password is "" and the password field is cleared.
        Boolean RememberPassword = globalVariablesp.getBoolean(
                "RememberPassword", false);
        if (RememberPassword) {
            Account_EditText.setText(globalVariablesp.getString(
                    "LoginAccount", ""));
            Password_EditText.setText(globalVariablesp.getString(
                    "LoginPassword", ""));
            Remember_password_Check.setChecked(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs again on every return to this screen, so with the flag set, typed text is replaced
        // by the stored account and password.
        LoadLoginInformation();
        super.onResume();
    }

    /**
     * Submits loginModel through LoginDAL and, on success, stores the session and decides the next
     * screen.
     */
    class AsyncLogin extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // A new LoginDAL is created per run; onPostExecute reads state, type, models and token
            // from this same field, so it must not be replaced in between.
            loginDAL = new LoginDAL();
            return loginDAL.Login(loginModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // The literal "NetworkError" marks a failed request; any other result is judged by the
            // state the DAL parsed.
            if ("NetworkError".equals(result)) {
                Toast.makeText(context, R.string.app_NetworkError,
                        Toast.LENGTH_SHORT).show();
            } else {
                // Success branches on login type. A type that is neither user nor device stores no
                // profile but still reaches the common session write below.
                if (loginDAL.returnState() == Constant.State_0) {
                    if (loginDAL.returnloginType() == Constant.LoginType_User) { // User
                        // Login
                        // Success
                        LoginUserInfoModel loginUserInfoModel = loginDAL
                                .returnLoginUserInfoModel();
                        // The user profile is committed before navigating so the next screen can
                        // read it from preferences.
                        globalVariablesp
                                .edit()
                                .putInt("UserID",
                                        loginUserInfoModel.Item.UserId)
                                .putString("UserName",
                                        loginUserInfoModel.Item.Username)
                                .putString("LoginName",
                                        loginUserInfoModel.Item.LoginName)
                                .putString("UserHeadImage",
                                        loginUserInfoModel.Item.Avatar)
                                .putString("AppDownloadURL",
                                        loginUserInfoModel.Item.CodeUrl)
                                .putString("UserEmail",
                                        loginUserInfoModel.Item.Email)
                                .putString("TimeZone",
                                        loginUserInfoModel.Item.Timezone)
                                .putInt("DeviceCount",
                                        loginUserInfoModel.Item.DeviceCount)
                                .commit();

                        // With DeviceCount 3, the main screen opens and this screen finishes. With
                        // DeviceCount 0, WaitFormMark is set to "Login" so WaitActivity shows its
                        // add-device tip, and this screen stays on the stack without finishing.
                        if (loginUserInfoModel.Item.DeviceCount > 0) {
                            ToolsClass.startNewAcyivity(context,
                                    MainDrawerLayoutActivity.class);
                            finish();
                        } else {
                            globalVariablesp
                                    .edit()
                                    .putString("WaitFormMark",
                                            "Login").commit();
                            ToolsClass.startNewAcyivity(context,
                                    WaitActivity.class);
                        }
                    } else if (loginDAL.returnloginType() == Constant.LoginType_Device) { // Device
                        // Login
                        // Success
                        LoginDeviceInfoModel loginDeviceInfoModel = loginDAL
                                .returnLoginDeviceInfoModel();

                        // A device login stores the device profile only; this branch opens no
                        // other screen.
                        globalVariablesp
                                .edit()
                                .putInt("DeviceID",
                                        loginDeviceInfoModel.Item.DeviceId)
                                .putString("DeviceName",
                                        loginDeviceInfoModel.Item.DeviceName)
                                .putString("LoginName",
                                        loginDeviceInfoModel.Item.LoginName)
                                .putString("TimeZone",
                                        loginDeviceInfoModel.Item.Timezone)
                                .commit();

                    }

                    // Written for every successful login regardless of type. ThirdType is reset to
                    // -1, the same default AsyncValidateThird uses when none is stored.
                    globalVariablesp
                            .edit()
                            .putInt("LoginType", loginDAL.returnloginType())
                            .putString("Access_Token",
                                    loginDAL.returnAccessToken())
                            .putBoolean("LoginSuccess", true)
                            .putInt("ThirdType", -1)
                            .commit();

                    // commit() writes synchronously, so the token and login type above are already
                    // stored when this is called.
                    SysApplication.getInstance().setPush();

                } else if (loginDAL.returnState() == Constant.State_1000) {
                    // State_1000 gets its own message; every other non-success state falls to the
                    // generic failure toast.
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.Login_AccountDoesNotExist),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.Login_Failure),
                            Toast.LENGTH_SHORT).show();
                }
            }
            // Reached on every path through onPostExecute, including network errors and failures.
            progressDialog.dismiss();
        }
    }

    /**
     * Same flow as AsyncLogin, but it validates a third-party identity taken from preferences
     * rather than typed credentials.
     */
    class AsyncValidateThird extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Read on the background thread; absent keys give "" and -1.
            validateThirdModel.ThirdID = globalVariablesp.getString(
                    "ThirdID", "");
            validateThirdModel.ThirdType = globalVariablesp.getInt(
                    "ThirdType", -1);

            // Kept in the field because onPostExecute reads its parsed state, models and token
            // afterwards.
            validateThirdDAL = new ValidateThirdDAL();
            return validateThirdDAL.ValidateThird(validateThirdModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if ("NetworkError".equals(result)) {
                Toast.makeText(context, R.string.app_NetworkError,
                        Toast.LENGTH_SHORT).show();
            } else {
                if (validateThirdDAL.returnState() == Constant.State_0) { // Login Success

                    if (validateThirdDAL.returnloginType() == Constant.LoginType_User) { // User Login Success
                        LoginUserInfoModel loginUserInfoModel = validateThirdDAL
                                .returnLoginUserInfoModel();
                        globalVariablesp
                                .edit()
                                .putInt("UserID",
                                        loginUserInfoModel.Item.UserId)
                                .putString("UserName",
                                        loginUserInfoModel.Item.Username)
                                .putString("LoginName",
                                        loginUserInfoModel.Item.LoginName)
                                .putString("UserHeadImage",
                                        loginUserInfoModel.Item.Avatar)
                                .putString("AppDownloadURL",
                                        loginUserInfoModel.Item.CodeUrl)
                                .putString("UserEmail",
                                        loginUserInfoModel.Item.Email)
                                .putString("TimeZone",
                                        loginUserInfoModel.Item.Timezone)
                                .putInt("DeviceCount",
                                        loginUserInfoModel.Item.DeviceCount)
                                .commit();

                        if (loginUserInfoModel.Item.DeviceCount > 0) {
                            ToolsClass.startNewAcyivity(context,
                                    MainDrawerLayoutActivity.class);
                            finish();
                        } else {
                            globalVariablesp
                                    .edit()
                                    .putString("WaitFormMark",
                                            "Login").commit();

                            ToolsClass.startNewAcyivity(context,
                                    WaitActivity.class);
                        }
                    } else if (validateThirdDAL.returnloginType() == Constant.LoginType_Device) { // Device Login Success
                        LoginDeviceInfoModel loginDeviceInfoModel = validateThirdDAL
                                .returnLoginDeviceInfoModel();

                        globalVariablesp
                                .edit()
                                .putInt("DeviceID",
                                        loginDeviceInfoModel.Item.DeviceId)
                                .putString("DeviceName",
                                        loginDeviceInfoModel.Item.DeviceName)
                                .putString("LoginName",
                                        loginDeviceInfoModel.Item.LoginName)
                                .putString("TimeZone",
                                        loginDeviceInfoModel.Item.Timezone)
                                .commit();

                    }


                    // The third-party details returned by the server overwrite ThirdID and
                    // ThirdType, the values this request was sent with.
                    ValidateThirdReturnModel validateThirdReturnModel = validateThirdDAL.returnValidateThirdReturnModel();

                    globalVariablesp
                            .edit()
                            .putInt("LoginType", validateThirdDAL.returnloginType())
                            .putString("Access_Token", validateThirdDAL.returnAccessToken())
                            .putInt("ThirdType", validateThirdReturnModel.ThirdParty.ThirdType)
                            .putString("ThirdName", validateThirdReturnModel.ThirdParty.ThirdName)
                            .putString("ThirdID", validateThirdReturnModel.ThirdParty.ThirdID)
                            .putString("ThirdImg", validateThirdReturnModel.ThirdParty.ThirdImg)
                            .commit();

                    // Runs only after the commit above has stored the token and third-party
                    // details.
                    SysApplication.getInstance().setPush();

                } else if (validateThirdDAL.returnState() == Constant.State_1702) {//bind account
                    // State_1702 opens the account-binding screen. Any other non-success state
                    // shows no message, and only the dialog is dismissed.
                    ToolsClass.startNewAcyivity(context,
                            BindingAccountActivity.class);
                }
            }
            // Dismissed on every path, as in AsyncLogin.
            progressDialog.dismiss();
        }
    }
}
