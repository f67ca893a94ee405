package com.zalrilor.apps.healthcare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Last step of the registration: thanks the user and goes on to the home screen, closing the
 * registration.
 */
public class FragmentThank extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_thank, container, false);

		Button nextBtn = (Button) rootView.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the home screen before closing the registration, so it never lands on an
				// empty back stack.
				startActivity(new Intent(getActivity(), MainScreen.class));
				// Finishing the host activity keeps Back on the home screen from returning to the
				// registration.
				getActivity().finish();
			}
		});

		return rootView;
	}
}
