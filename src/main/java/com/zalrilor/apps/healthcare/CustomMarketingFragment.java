/*
 * Shows one marketing banner whose type, content and link arrive as fragment arguments from
 * newInstance. For type 'Image', in any letter case, data is an image URL loaded by ImageLoader,
 * and tapping the image opens the link in a browser. For 'Text', data is shown as scrollable text.
 * Any other type leaves the views as the layout inflated them.
 */
package com.zalrilor.apps.healthcare;

import android.content.Intent;
import android.net.Uri;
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

public class CustomMarketingFragment extends Fragment {

    String type, data, url;

    public static CustomMarketingFragment newInstance(String type, String data, String url) {
    	CustomMarketingFragment fragment = new CustomMarketingFragment();
    	Bundle bundle = new Bundle(3);
    	bundle.putString("type", type);
        bundle.putString("data", data);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
        data = getArguments().getString("data");
        url = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.custom_marketing_fragment, container, false);
        
        ImageView bannerImg = (ImageView) rootView.findViewById(R.id.bannerImg);
        TextView bannerTxt = (TextView) rootView.findViewById(R.id.bannerTxt);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        ScrollView scroll = (ScrollView) rootView.findViewById(R.id.scrollView1);
        
        // Image banners hide the text and its scroll container so only the picture shows.
        if(type.equalsIgnoreCase("Image")){
        	bannerImg.setVisibility(View.VISIBLE);
        	bannerTxt.setVisibility(View.GONE);
        	scroll.setVisibility(View.GONE);
			
        	ImageLoader imgLoader = new ImageLoader(getActivity());
        	imgLoader.DisplayImage(data, R.drawable.blank_img, bannerImg, progressBar);
        	
        	bannerImg.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					try {
						if(!url.trim().equalsIgnoreCase("")){
							if (url.contains("https://") || url.contains("http://")) {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browserIntent);
							} else {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url));
								startActivity(browserIntent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
        		
        	});
		} else if(type.equalsIgnoreCase("Text")){
	        bannerImg.setVisibility(View.GONE);
			bannerTxt.setVisibility(View.VISIBLE);
			scroll.setVisibility(View.VISIBLE);
			// In text mode the url argument is not used.
			bannerTxt.setText(data);
		}
		
        return rootView;
    }
}
