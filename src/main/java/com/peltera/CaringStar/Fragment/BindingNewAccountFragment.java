/*
 * Validates a name and a password entered twice, then runs one background task. The task registers
 * the account and, only if registration succeeds, binds to it the third-party identity kept in the
 * "globalvariable" preferences. The bind result is saved as a login through
 * BindingOldAccountFragment.saveLogin, and then the hosting activity finishes. A non-cancellable
 * loading dialog covers the whole task and is dismissed whatever the outcome.
 */
package com.peltera.CaringStar.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.BindThirdPartyDAL;
import com.peltera.CaringStar.Logic.RegisterDAL;
import com.peltera.CaringStar.Model.BindThirdPartyModel;
import com.peltera.CaringStar.Model.RegisterModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * Registers a new account (name, password twice) and binds the stored third-party identity to
 * it.
 */
public class BindingNewAccountFragment extends Fragment {

	private Context context;
	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;
	private EditText Name_EditText, Password_EditText, PasswordAgain_EditText;
	private Button Binding_Button;

	private RegisterDAL registerDAL;
	private RegisterModel registerModel;
	private BindThirdPartyDAL bindThirdPartyDAL;
	private BindThirdPartyModel bindThirdPartyModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.binding_new_account_view, null);
		Name_EditText = (EditText) v.findViewById(R.id.Name_EditText);
		Password_EditText = (EditText) v.findViewById(R.id.Password_EditText);
		PasswordAgain_EditText = (EditText) v.findViewById(R.id.PasswordAgain_EditText);
		Binding_Button = (Button) v.findViewById(R.id.Binding_Button);
		Binding_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first problem: empty name, empty password,
				// then a mismatch between the two passwords.
				if (Name_EditText.getText().toString().equals("")) {
					Toast.makeText(context, R.string.Login_Account_Empty, Toast.LENGTH_SHORT).show();
				} else if (Password_EditText.getText().toString().equals("")) {
					Toast.makeText(context, R.string.Login_Password_Empty, Toast.LENGTH_SHORT).show();
				} else if (!Password_EditText.getText().toString().equals(PasswordAgain_EditText.getText().toString())) {
					Toast.makeText(context, R.string.Register_PasswordError_Tips, Toast.LENGTH_SHORT).show();
				} else {
					// The dialog is shown right after starting the task; being non-cancellable, it
					// blocks further taps until onPostExecute dismisses it.
					new AsyncTaskBinding().executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
		});
		return v;
	}

	class AsyncTaskBinding extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			registerDAL = new RegisterDAL();
			registerModel = new RegisterModel();
			// The entered name serves as both Username and LoginName.
			registerModel.Username = Name_EditText.getText().toString();
			registerModel.LoginName = Name_EditText.getText().toString();
			registerModel.Password = Password_EditText.getText().toString();
			// The account is registered first; only a registered account is bound, by its name and
			// password. bindThirdPartyDAL stays null when the registration fails.
			String result = registerDAL.Register(registerModel);
			// Reset on every run so onPostExecute can tell from null that the bind step did not
			// take place.
			bindThirdPartyDAL = null;
			// Any state other than 0, or a network failure, ends the task with the registration
			// result.
			if ("NetworkError".equals(result) || registerDAL.returnState() != Constant.State_0) {
				return result;
			}
			bindThirdPartyDAL = new BindThirdPartyDAL();
			bindThirdPartyModel = new BindThirdPartyModel();
			bindThirdPartyModel.Name = Name_EditText.getText().toString();
			bindThirdPartyModel.Pass = Password_EditText.getText().toString();
			// The third-party identity comes from preferences written earlier; absent keys give
			// empty strings and ThirdType -1.
			bindThirdPartyModel.ThirdID = globalVariablesp.getString("ThirdID", "");
			bindThirdPartyModel.ThirdType = globalVariablesp.getInt("ThirdType", -1);
			bindThirdPartyModel.ThirdName = globalVariablesp.getString("ThirdName", "");
			bindThirdPartyModel.ThirdImg = globalVariablesp.getString("ThirdImg", "");
			return bindThirdPartyDAL.BindThirdParty(bindThirdPartyModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" may come from either the registration or the bind call.
			if ("NetworkError".equals(result)) {
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			} else if (bindThirdPartyDAL == null && registerDAL.returnState() == Constant.State_1001) {
				Toast.makeText(context, R.string.Register_UserNameExist, Toast.LENGTH_SHORT).show();
			} else if (bindThirdPartyDAL != null && bindThirdPartyDAL.returnState() == Constant.State_0) {
				BindingOldAccountFragment.saveLogin(context, globalVariablesp, bindThirdPartyDAL);
				getActivity().finish();
			} else {
				// Any other failure of either step, such as a failed bind after a successful
				// registration, shows the generic registration error.
				Toast.makeText(context, R.string.Register_Error, Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}
}
