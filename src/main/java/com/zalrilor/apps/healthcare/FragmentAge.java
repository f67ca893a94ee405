/*
 * Sign-up step that follows FragmentGender. It collects the age, copies phone, name, email and
 * gender from its arguments and passes them with the age to FragmentDisease. Each step adds the
 * next fragment on top of the container and records it on the back stack, so Back returns to this
 * screen with its input intact.
 */
package com.zalrilor.apps.healthcare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class FragmentAge extends Fragment {
	
	EditText ageEdit;
	Button nextBtn;
	Bundle mBundle;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_age, container, false);
		
		try {
			// Any exception from MyUtils.setupUI is ignored so the screen still builds.
			MyUtils.setupUI(getActivity(), rootView.findViewById(R.id.parent));
		} catch (Exception e) {}
		
		mBundle =getArguments();
		
		ageEdit = (EditText)rootView.findViewById(R.id.ageEdit);
		nextBtn = (Button)rootView.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String ageStr = ageEdit.getText().toString().trim();
				
				// Only emptiness is checked here. A non-numeric entry is accepted and fails only
				// when FragmentDisease parses it.
				if(ageStr.length() == 0){
					Toast.makeText(getActivity(), "Please enter Age.", Toast.LENGTH_SHORT).show();
				}else{
					Fragment fragObj = new FragmentDisease();
					FragmentManager fManager = getActivity().getSupportFragmentManager();
					Bundle mBundle2 = new Bundle();
					mBundle2.putString("phone", mBundle.getString("phone"));
					mBundle2.putString("name", mBundle.getString("name"));
					mBundle2.putString("email", mBundle.getString("email"));
					mBundle2.putString("gender", mBundle.getString("gender"));
					mBundle2.putString("age", ageStr);
					
					fragObj.setArguments(mBundle2);
					FragmentTransaction transaction = fManager.beginTransaction();
					// The first two animations play when this transaction adds the next screen;
					// the last two play when Back pops it.
					transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up,
							R.anim.slide_out_up, R.anim.slide_in_down);
					// add rather than replace leaves this fragment in the container beneath the
					// new one.
					transaction.add(R.id.container, fragObj);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			}
		});
		
		return rootView;
	}

}
