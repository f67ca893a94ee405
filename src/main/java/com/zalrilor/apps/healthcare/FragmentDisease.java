/*
 * Last input step of the sign-up sequence. It reads the disease text and, on a background task,
 * sends it to WebServices.insertUserDetail with the name, phone, email, gender and age from its
 * arguments plus the device maker and model. parseResponse turns the JSON reply into a
 * ResponseBean whose status decides the outcome. On success the "userReg" preference is set to
 * "done", the same details are saved through MyDatabaseManager and FragmentThank is shown;
 * otherwise an alert reports the failure. A progress dialog stays up from task start until the
 * reply is handled.
 */
package com.zalrilor.apps.healthcare;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;

public class FragmentDisease extends Fragment {
	
	EditText diseaseEdit;
	Button nextBtn;
	Bundle mBundle;
	/**
	 * Shared with InsertTask: shown in onPreExecute and dismissed in onPostExecute.
	 */
	ProgressDialog prog_dial;
	SharedPreferences pref;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_disease, container, false);
		
		try {
			MyUtils.setupUI(getActivity(), rootView.findViewById(R.id.parent));
		} catch (Exception e) {}
		
		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		mBundle =getArguments();
		
		diseaseEdit = (EditText)rootView.findViewById(R.id.diseaseEdit);
		nextBtn = (Button)rootView.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The disease field is not validated, so an empty string is sent as is.
				String diseaseStr = diseaseEdit.getText().toString().trim();
				
				// The argument values are read at click time and passed to the constructor;
				// execute() gets no params.
				new InsertTask(mBundle.getString("name"),mBundle.getString("phone"),mBundle.getString("email"),mBundle.getString("gender"),mBundle.getString("age"),diseaseStr).execute();
			}
		});
		
		return rootView;
	}
	
	/**
	 * Runs the upload off the UI thread. onPreExecute and onPostExecute run on the UI thread,
	 * which is why they can touch the dialog and the fragment manager.
	 */
	private class InsertTask extends AsyncTask<String, Void, ResponseBean>{
		
		String name,number,email,gender,age,disease,phoneMaker,phoneModel;
		
		public InsertTask(String name, String number,
				String email, String gender, String age, String disease) {
			this.name = name;
			this.number = number;
			this.email = email;
			this.gender = gender;
			this.age = age;
			this.disease = disease;
			// These describe the running device, not user input.
			this.phoneMaker = Build.MANUFACTURER;
			this.phoneModel = Build.MODEL;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prog_dial = ProgressDialog.show(getActivity(), "", "Please wait...", true);
		}
		
		@Override
		protected ResponseBean doInBackground(String... params) {
			try{
				// A non-numeric age makes parseInt throw; the catch then returns null, which
				// onPostExecute shows as an error.
				String response = WebServices.insertUserDetail(name, number, email, gender, Integer.parseInt(age), disease,phoneMaker,phoneModel);
				Log.d("response", response);
				// A literal "error" body skips parsing and falls through to return null.
				if(!response.equals("error")){
					ResponseBean resBean = parseResponse(response);
					return resBean;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ResponseBean result) {
			super.onPostExecute(result);
			prog_dial.dismiss();
			try{
				// A null result (network failure or a non-numeric age) shows the general error.
				if(result != null){
					if(result.status.equals("success")){
						// The preference is committed before the local insert, so a failed
						// database write below still leaves the user marked as registered.
						SharedPreferences.Editor edit = pref.edit();
				        edit.putString("userReg", "done");
						edit.commit();
						MyDatabaseManager dbManager = new MyDatabaseManager(getActivity());
						dbManager.open();
						
						// A failed local insert is only printed; the thank-you screen still
						// follows.
						try{
							dbManager.insertUserDetail(name, number, email, gender, age, disease, phoneMaker, phoneModel);
						}catch(Exception e){
							e.printStackTrace();
						}
						dbManager.close();
						
						Fragment fragObj = new FragmentThank();
						FragmentManager fManager = getActivity().getSupportFragmentManager();
						FragmentTransaction transaction = fManager.beginTransaction();
						transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_out_up, R.anim.slide_in_down);
						transaction.add(R.id.container, fragObj);
						transaction.addToBackStack(null);
						transaction.commit();
					}else if(result.status.equals("fail")){
						MyUtils.showErrorAlert(getActivity(), result.msg, "OK");
					}else{
						MyUtils.showErrorAlert(getActivity(), "There was some error in processing your request. Please try after some time.", "OK");
					}
				}else{
					MyUtils.showErrorAlert(getActivity(), "There was some error in processing your request. Please try after some time.", "OK");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Maps the server reply onto the three statuses onPostExecute tests. For example,
	 * {"Status":"SUCCESS","msg":"x"} gives "success" with an empty msg, and
	 * {"Status":"Failed","msg":"Already registered"} gives "fail" with that message. Text that is
	 * not JSON gives "error".
	 */
	private ResponseBean parseResponse(String json) {
		ResponseBean resBean = new ResponseBean();
		try {
			JSONObject job = new JSONObject(json);
			
			String statusStr = job.getString("Status");
			// msg is read even on success, so a reply without it lands in the catch as "error".
			String msgStr = job.getString("msg");
			if (statusStr.equalsIgnoreCase("Success")) {
				resBean.status = "success";
				resBean.msg = "";
			} else {
				resBean.status = "fail";
				resBean.msg = msgStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
			resBean.status = "error";
			resBean.msg = "";
		}
		return resBean;
	}

}
