/*
 * Offers "Male" or "Female" and forwards the choice, with phone, name and email from its
 * arguments, to FragmentAge. Unlike the text steps there is nothing to validate, so Next moves on
 * without any check.
 */
package com.zalrilor.apps.healthcare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

public class FragmentGender extends Fragment {
	
	Spinner genderSpinner;
	ArrayList<String> genderAlist;
	Button nextBtn;
	Bundle mBundle;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_gender, container, false);
		
		try {
			MyUtils.setupUI(getActivity(), rootView.findViewById(R.id.parent));
		} catch (Exception e) {}
		
		mBundle =getArguments();
		
		genderSpinner = (Spinner)rootView.findViewById(R.id.genderSpinner);
		// Rebuilt on each onCreateView. Its order sets the spinner order, so "Male" is
		// preselected.
		genderAlist = new ArrayList<String>();
		genderAlist.add("Male");
		genderAlist.add("Female");
		
		genderSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.custom_simple_spinner_dropdown_item,genderAlist));
		
		nextBtn = (Button)rootView.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Fragment fragObj = new FragmentAge();
				FragmentManager fManager = getActivity().getSupportFragmentManager();
				Bundle mBundle2 = new Bundle();
				mBundle2.putString("phone", mBundle.getString("phone"));
				mBundle2.putString("name", mBundle.getString("name"));
				mBundle2.putString("email", mBundle.getString("email"));
				// The stored value is the displayed label itself, for example "Female".
				// getSelectedItem is non-null here because the list is never empty.
				mBundle2.putString("gender", genderSpinner.getSelectedItem().toString());
				
				fragObj.setArguments(mBundle2);
				FragmentTransaction transaction = fManager.beginTransaction();
				// The last two animations play when Back pops this transaction.
				transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up,
						R.anim.slide_out_up, R.anim.slide_in_down);
				transaction.add(R.id.container, fragObj);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
		
		return rootView;
	}

}
