/*
 * Loads trivia entries from the bundled trivia.xml asset with a SAX parser and shows one entry per
 * page in a ViewPager, with next and previous controls and a share action. onCreate creates the
 * list, fills it through readData and ParseClass, and only then builds the adapter. The adapter
 * takes both its page count and its page text from that list, so the list must be filled before
 * the adapter is set. The page-change listener keeps the selected index and the visibility of the
 * navigation controls in step with the current page, and the share button sends the entry at that
 * index.
 */
package com.zalrilor.apps.healthcare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class TriviaScreen extends FragmentActivity {
	
	ViewPager mPager;
	PagerAdapter mPagerAdapter;
	
	LinearLayout nextLay;
	LinearLayout previousLay;

	/**
	 * Filled once by ParseClass during readData, in document order; the adapter and every listener
	 * below read it.
	 */
	ArrayList<String> trivia_alist;
	
	/**
	 * Index of the page last reported as selected; it starts at 0 to match the first page shown,
	 * and the share action reads it.
	 */
	int selected;
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.trivia_screen);
			
			trivia_alist = new ArrayList<String>();
			readData();
			
			selected = 0;
			
			mPager = (ViewPager) findViewById(R.id.pager);
			mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
			nextLay = (LinearLayout) findViewById(R.id.nextLay);
			previousLay = (LinearLayout) findViewById(R.id.previousLay);
			
			// The first page is shown first, so there is nothing before it to go back to.
			previousLay.setVisibility(View.INVISIBLE);
			mPager.setAdapter(mPagerAdapter);
			
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
						selected = position;
						// Hides next on the last page and previous on the first. With 3 entries,
						// position 2 gives 2+1 == 3 and hides next, position 0 hides previous, and
						// position 1 shows both.
						if(position+1 == trivia_alist.size())
						{
							nextLay.setVisibility(View.INVISIBLE);
						}
						else
						{
							nextLay.setVisibility(View.VISIBLE);
						}
						if(position == 0)
						{
							previousLay.setVisibility(View.INVISIBLE);
						}
						else
						{
							previousLay.setVisibility(View.VISIBLE);
						}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
								
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
						
				}
			});
			
			nextLay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A forward move leaves a page behind, so previous can show at once;
					// onPageSelected then sets next for the new page.
					previousLay.setVisibility(View.VISIBLE);
					
					// Keeps the move within the last index, so a click on the last page, or with
					// an empty list, does nothing.
					if((mPager.getCurrentItem()+1)<trivia_alist.size())
					{
						mPager.setCurrentItem(mPager.getCurrentItem()+1);
					}
				}
			});
			
			previousLay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// After a backward move there is a page ahead, so next can show; the guard
					// below keeps the index from going below 0.
					nextLay.setVisibility(View.VISIBLE);
					
					if(mPager.getCurrentItem()>0)
					{
						mPager.setCurrentItem(mPager.getCurrentItem()-1);
					}
				}
			});
			

			findViewById(R.id.shareLay).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent googleIntent = new Intent(android.content.Intent.ACTION_SEND); 
					googleIntent.setType("text/plain");
					// Shares the text of the entry at the selected page as a plain-text send that
					// any matching app can handle.
					googleIntent.putExtra(android.content.Intent.EXTRA_TEXT,  trivia_alist.get(selected));
	
					startActivity(googleIntent);
				}
			});
		
		}
	
		/**
		 * Builds pages on demand from the list; FragmentStatePagerAdapter may destroy off-screen
		 * fragments and recreate them later through getItem.
		 */
		private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter 
		{
	        public ScreenSlidePagerAdapter(FragmentManager fm) {
	            super(fm);
	        }

	        @Override
	        public Fragment getItem(int position) {
	            // Each page gets the entry's text as its first argument and an empty string as its
	            // second.
	            return CustomHealthTipFragment.newInstance(trivia_alist.get(position), "");
	        }

	        @Override
	        public int getCount() {
	            return trivia_alist.size();
	        }
	        
	    }
		/**
		 * Parses the asset with ParseClass as the content handler, which appends each entry
		 * straight into trivia_alist. Any failure is only printed, so the list keeps whatever
		 * entries were added before it, possibly none.
		 */
		private void readData()
		{
			try
			{
				SAXParserFactory parseFactory = SAXParserFactory.newInstance();
				SAXParser xmlParser = parseFactory.newSAXParser();	
				XMLReader xmlIn = xmlParser .getXMLReader();
				ParseClass parsexml = new ParseClass();
				xmlIn.setContentHandler(parsexml);	
	
				InputStream input = getAssets().open("trivia.xml");
				InputStreamReader xmlStream = new InputStreamReader(input);
				BufferedReader Buff = new BufferedReader(xmlStream);		
				xmlIn.parse(new InputSource(Buff));
				Buff.close();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Collects the text of every element whose qualified name is exactly Trivia, keeping
		 * trivia_bol true between its start and end tags.
		 */
		private class ParseClass extends DefaultHandler
		{
			private boolean trivia_bol = false;
			StringBuilder builder = new StringBuilder();
			@Override
			public void startDocument() throws SAXException {
			super.startDocument();
			
			}
			@Override
			public void endDocument() throws SAXException {
			super.endDocument();
			}
			@Override
			public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			
			if(qName.equals("Trivia"))
			{
				trivia_bol = true;
				// A fresh builder for each element keeps the previous entry's text out of this
				// one.
				builder = new StringBuilder();
			}
			}
			
			@Override
			public void characters(char[] ch, int start, int length)
			throws SAXException {
			super.characters(ch, start, length);
			// SAX may deliver one element's text in several chunks, so the pieces are appended
			// rather than assigned; text outside Trivia elements is dropped.
			if(trivia_bol)
			{
				 String str = new String(ch, start, length);
				builder.append(str);
			
			}
			}
			@Override
			public void endElement(String uri, String localName, String qName)
			throws SAXException {
			super.endElement(uri, localName, qName);
	
			if(qName.equals("Trivia"))
			{
				trivia_bol = false;
				// The entry is stored as read, without trimming, so whitespace inside the tag
				// stays part of it.
				trivia_alist.add(builder.toString());
			}
			}
	
		}
}
