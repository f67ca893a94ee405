/*
 * First screen of the sign-up chain that ends at FragmentDisease. It collects the user's name,
 * rejects blank input, and passes the name with the phone from its own arguments to FragmentEmail.
 * Each later step copies the keys it received and adds its own.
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

public class FragmentName extends Fragment {
	
	EditText nameEdit;
	Button nextBtn;
	Bundle mBundle;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_name, container, false);
		
		try {
			MyUtils.setupUI(getActivity(), rootView.findViewById(R.id.parent));
		} catch (Exception e) {}
		
		// Expected to hold a "phone" entry. Its value is copied forward without checks, so a
		// missing key travels on as null.
		mBundle =getArguments();
		
		nameEdit = (EditText)rootView.findViewById(R.id.nameEdit);
		nextBtn = (Button)rootView.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String nameStr = nameEdit.getText().toString().trim();
				
				// The text is trimmed first, so a name of only spaces counts as empty.
				if(nameStr.length() < 1){
					Toast.makeText(getActivity(), "Please enter Name.", Toast.LENGTH_SHORT).show();
				}else{
					Fragment fragObj = new FragmentEmail();
					FragmentManager fManager = getActivity().getSupportFragmentManager();
					Bundle mBundle2 = new Bundle();
					mBundle2.putString("phone", mBundle.getString("phone"));
					mBundle2.putString("name", nameStr);
					fragObj.setArguments(mBundle2);
					
					FragmentTransaction transaction = fManager.beginTransaction();
					transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up,
							R.anim.slide_out_up, R.anim.slide_in_down);
					// add keeps this screen underneath, and addToBackStack lets Back return to it.
					transaction.add(R.id.container, fragObj);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			}
		});
		
		return rootView;
	}

}
