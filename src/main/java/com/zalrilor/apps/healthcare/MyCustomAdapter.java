/*
 * Supplies a list of immunization records in which some rows are section headers and the rest are
 * detail rows. Each record is read by position from several parallel lists, and indexList decides
 * the row kind. A 1 gives a header showing only the name; any other value gives a row with name,
 * due date, given date and a tick when the status is Yes. Tapping a detail row opens
 * ViewImmunizationDetail with that record's fields and request code 100, so the hosting activity
 * can respond in onActivityResult.
 */
package com.zalrilor.apps.healthcare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MyCustomAdapter extends BaseAdapter 
{
	Context ctx;
	/**
	 * Parallel lists read at the same position, each at least as long as immAlist because getCount
	 * takes its size; indexList is read for every row, the others only for detail rows.
	 */
	ArrayList<String> immAlist,ageImmAlist,dueDateAlist,dateGivenAlist,statusAlist;
	ArrayList<Integer> indexList;
	
	private final int TYPE_HEADER = 0;
	private final int TYPE_LIST = 1;
	
	ArrayList<String> frndName=null ;
	ArrayList<String> frndImage=null ;
	ArrayList<String> frndLocation=null ;
	ArrayList<String> unreadCount=null;
	ArrayList<String>userId;
	
	

	public MyCustomAdapter(Context context,ArrayList<String> immAlist,ArrayList<String> dueDateAlist,ArrayList<String> dateGivenAlist,
			               ArrayList<String> statusAlist,ArrayList<String> ageImmAlist,ArrayList<Integer> indexList)
	{
		ctx=context;
		this.immAlist=immAlist;
		this.dueDateAlist=dueDateAlist;
		this.dateGivenAlist=dateGivenAlist;
		this.statusAlist=statusAlist;
		this.ageImmAlist=ageImmAlist;
		this.indexList=indexList;
		
	}

	@Override
	public int getCount() {
		return immAlist.size();
	}

	/**
	 * Items are not exposed through getItem or getItemId; getView reads row data straight from the
	 * lists by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types, the ListView only hands back a recycled view of the same kind,
		// which keeps the getTag casts in getView matching the holder stored on that view.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int returnValue;
		// Check what type is to be returned
		if(indexList.get(position)==1){
			returnValue = TYPE_HEADER;
		}
		else{
			returnValue = TYPE_LIST;
		}
		return returnValue;
	}
	
	static class ViewHolder
	{
		TextView txt;
	}
	static class ListViewHolder
	{
		TextView immunizationTxt,dueDate,givenDate;
		ImageView statusImg;
		LinearLayout linLay;
	}


	
	 @Override
	    public View getView(final int position, View convertView, ViewGroup parent) 
	    {
	        View view = null;
	        int type = getItemViewType(position);

	        LayoutInflater layoutinflater = LayoutInflater.from(ctx);
	        
	        switch (type) 
	        {        
	        case TYPE_HEADER:
	        	ViewHolder holder;
                // A view is inflated and its children looked up only once and kept in a holder
                // tag; recycled views reuse the holder and only get new text.
                if (null == convertView) 
                {
                    convertView = layoutinflater.inflate(R.layout.custom_imm_list_header, null);
                    holder = new ViewHolder();
                    holder.txt = (TextView) convertView.findViewById(R.id.txtHeader);
                    convertView.setTag(holder);

                } 
                else 
                {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.txt.setText(immAlist.get(position));
                view=convertView;
	        	break;
	        	
	        case TYPE_LIST:
				ListViewHolder holder1;
                if (convertView == null)
                {                
                    convertView = layoutinflater.inflate(R.layout.custom_imm_list, null);
                    holder1 = new ListViewHolder();
                    holder1.immunizationTxt = (TextView)convertView.findViewById(R.id.medicineTxt);
    				holder1.dueDate = (TextView)convertView.findViewById(R.id.dueDate);
    				holder1.givenDate = (TextView)convertView.findViewById(R.id.givenDate);
    				holder1.statusImg = (ImageView)convertView.findViewById(R.id.statusImg);
                    holder1.linLay = (LinearLayout)convertView.findViewById(R.id.linearLayout1);
                    convertView.setTag(holder1);
                } 
                else 
                {
                    holder1 = (ListViewHolder) convertView.getTag();
                }
                holder1.immunizationTxt.setText(immAlist.get(position));
				holder1.dueDate.setText(dueDateAlist.get(position));
				holder1.givenDate.setText(dateGivenAlist.get(position));
				
				// The image is cleared for any other status so a recycled row does not keep a tick
				// from an earlier record.
				if(statusAlist.get(position).equalsIgnoreCase("Yes"))
					holder1.statusImg.setImageResource(R.drawable.icon_tick2);
				else
					holder1.statusImg.setImageDrawable(null);
				
				
				// The listener is set again on every bind, so a recycled row opens the record at
				// its current position rather than the one it showed before.
				holder1.linLay.setOnClickListener(new View.OnClickListener() 
				{
		        		@Override
		        		public void onClick(View v)
		        		{
		        				// ctx must be an Activity, since the handler casts it to start the
		        				// detail screen for a result.
		        				Intent i = new Intent(ctx, ViewImmunizationDetail.class);
		        				i.putExtra("immunization",immAlist.get(position));
		        				i.putExtra("dueDate",dueDateAlist.get(position));
		        				i.putExtra("dateGiven",dateGivenAlist.get(position));
		        				i.putExtra("status",statusAlist.get(position));
		        				i.putExtra("ageImm",ageImmAlist.get(position));
		        				((Activity) ctx).startActivityForResult(i,100);
		        		}
				});
                view=convertView;
                break;
	        }
			return view;
	    }

}
