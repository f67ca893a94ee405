/*
 * Sign-up step that follows FragmentName. It validates an email address and forwards it, with the
 * phone and name from its arguments, to FragmentGender, adding that screen on the back stack.
 * Empty input and malformed input get separate toasts.
 */
package com.zalrilor.apps.healthcare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class FragmentEmail extends Fragment {
	
	EditText emailEdit;
	Button nextBtn;
	Bundle mBundle;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_email, container, false);
		
		try {
			MyUtils.setupUI(getActivity(), rootView.findViewById(R.id.parent));
		} catch (Exception e) {}
		
		mBundle =getArguments();
		
		emailEdit = (EditText)rootView.findViewById(R.id.emailEdit);
		nextBtn = (Button)rootView.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String emailStr = emailEdit.getText().toString().trim();
				
				// Checked before isValidEmail so an empty field gets its own message rather than
				// the "valid" one.
				if(emailStr.length() < 1){
					Toast.makeText(getActivity(), "Please enter Email ID.", Toast.LENGTH_SHORT).show();
				}
				else if(!isValidEmail(emailStr)){
					Toast.makeText(getActivity(), "Please enter valid Email ID.", Toast.LENGTH_SHORT).show();
				}
				else{
					// Gender and age are not known yet, so only three keys go forward.
					Fragment fragObj = new FragmentGender();
					FragmentManager fManager = getActivity().getSupportFragmentManager();
					Bundle mBundle2 = new Bundle();
					mBundle2.putString("phone", mBundle.getString("phone"));
					mBundle2.putString("name", mBundle.getString("name"));
					mBundle2.putString("email", emailStr);
					
					fragObj.setArguments(mBundle2);
					
					FragmentTransaction transaction = fManager.beginTransaction();
					transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up,
							R.anim.slide_out_up, R.anim.slide_in_down);
					// add keeps this fragment underneath, and the back-stack entry lets Back
					// return to it.
					transaction.add(R.id.container, fragObj);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			}
		});
		
		return rootView;
	}

	public final static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
}
