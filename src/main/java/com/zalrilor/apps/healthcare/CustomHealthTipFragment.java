/*
 * Shows one health tip made of optional text and an optional image URL. newInstance passes both in
 * through the fragment's arguments and onCreate reads them back. The text area is hidden when the
 * text is empty and the image is hidden when its URL is empty; otherwise ImageLoader fetches the
 * image into the view with a placeholder and a progress bar.
 */
package com.zalrilor.apps.healthcare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import in.spicedigital.imgloader.ImageLoader;

public class CustomHealthTipFragment extends Fragment {

    String txtStr, imgStr;

    public static CustomHealthTipFragment newInstance(String txt, String img) {
        CustomHealthTipFragment fragment = new CustomHealthTipFragment();
        // Arguments are restored when the system recreates the fragment, which is why the values
        // go in a Bundle; the capacity of 3 is only a sizing hint.
        Bundle bundle = new Bundle(3);
        bundle.putString("txt", txt);
		bundle.putString("img", img);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtStr = getArguments().getString("txt");
        imgStr = getArguments().getString("img");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.custom_health_tip_fragment, container, false);

        ImageView tipImg = (ImageView) rootView.findViewById(R.id.tipImg);
        TextView tipTxt = (TextView) rootView.findViewById(R.id.tipTxt);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        ScrollView scroll = (ScrollView) rootView.findViewById(R.id.scrollView1);

        // TEXT
        tipTxt.setText(txtStr);
        // Text and image are checked separately, so a tip can show either, both or neither.
        if(txtStr.equalsIgnoreCase("")){
            scroll.setVisibility(View.GONE);
        } else{
            scroll.setVisibility(View.VISIBLE);
        }
        
        // IMAGE
        if(!imgStr.equalsIgnoreCase("")){
            tipImg.setVisibility(View.VISIBLE);
            ImageLoader imgLoader = new ImageLoader(getActivity());
            imgLoader.DisplayImage(imgStr, R.drawable.blank_img, tipImg, progressBar);
        } else{
            tipImg.setVisibility(View.GONE);
        }

        return rootView;
    }
}
