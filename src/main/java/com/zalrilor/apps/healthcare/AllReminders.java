/*
 * Lists every stored medicine reminder with its next dose time and lets the user open, edit,
 * delete, or switch each one on and off. onResume reloads all rows from MyDatabaseManager into
 * parallel lists that share one index per reminder, and CustomAdapterAll renders them. A tap
 * starts MedicineDetailTabHost, and a long press offers editing through AddReminder or deletion.
 * The row switch schedules or cancels alarms and stores the enabled flag in the database. Deleting
 * or disabling a medicine cancels ten broadcast alarms, whose request codes are the medicine id
 * followed by one digit.
 */
package com.zalrilor.apps.healthcare;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class AllReminders extends Activity {

	MyDatabaseManager dbManager;
	CustomAdapterAll custom_adapter_all;
	/**
	 * Entry i of each list describes the same reminder, in display order. Every add or remove must
	 * touch all of these lists together, or the adapter and click handlers read mismatched data.
	 * dialog_alist is separate and holds only the long-press menu labels.
	 */
	ArrayList<String> medicine_alist_all, dialog_alist, time_1_alist_all,
			time_2_alist_all, time_3_alist_all, time_4_alist_all,
			time_5_alist_all, enabled_alist_all, next_time_alist_all,
			before_alist_all, start_date_alist_all, end_date_alist_all;

	LinearLayout msg_lay;
	RelativeLayout list_lay;

	ImageView add_btn, addImg;
	ListView reminder_list_all;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_me);

		dbManager = new MyDatabaseManager(this);
		// The dialog's click handler tests positions 0 and 1 for Edit and Delete, so the order of
		// these labels matters.
		dialog_alist = new ArrayList<String>();
		dialog_alist.add("Edit");
		dialog_alist.add("Delete");

		msg_lay = (LinearLayout) findViewById(R.id.msg_txt_layout);
		list_lay = (RelativeLayout) findViewById(R.id.list_lay);

		add_btn = (ImageView) findViewById(R.id.add_btn);
		addImg = (ImageView) findViewById(R.id.addImg);

		reminder_list_all = (ListView) findViewById(R.id.allListView1);
		reminder_list_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// pos indexes the parallel lists directly, which holds because the adapter shows
			// exactly one row per entry, in list order.
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent i = new Intent(AllReminders.this,
						MedicineDetailTabHost.class);
				i.putExtra("medicine_name", medicine_alist_all.get(pos));
				i.putExtra("time1", time_1_alist_all.get(pos));
				i.putExtra("time2", time_2_alist_all.get(pos));
				i.putExtra("time3", time_3_alist_all.get(pos));
				i.putExtra("time4", time_4_alist_all.get(pos));
				i.putExtra("time5", time_5_alist_all.get(pos));
				i.putExtra("before", before_alist_all.get(pos));
				i.putExtra("start_date", start_date_alist_all.get(pos));
				i.putExtra("end_date", end_date_alist_all.get(pos));
				i.putExtra("pos", pos);
				// Request code 2000 marks the detail screen and 1000 marks add or edit.
				// onActivityResult does not branch on either, and the lists are rebuilt in
				// onResume when this activity comes back.
				startActivityForResult(i, 2000);
			}
		});
		reminder_list_all.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int pos, long arg3) {
				final Dialog d = new Dialog(AllReminders.this);
				d.setContentView(R.layout.custom_dialog);
				d.setTitle("Reminder");
				ListView lv = (ListView) d.findViewById(R.id.listView1);
				lv.setAdapter(new ArrayAdapter(AllReminders.this,
						R.layout.simple_list_item, dialog_alist));
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (arg2 == 0) {
							Intent i = new Intent(AllReminders.this,
									AddReminder.class);
							i.putExtra("medicine_name",
									medicine_alist_all.get(pos));
							i.putExtra("time1", time_1_alist_all.get(pos));
							i.putExtra("time2", time_2_alist_all.get(pos));
							i.putExtra("time3", time_3_alist_all.get(pos));
							i.putExtra("time4", time_4_alist_all.get(pos));
							i.putExtra("time5", time_5_alist_all.get(pos));
							// This launch sends "update" set to true along with the row's data,
							// while the add buttons start AddReminder with no extras.
							i.putExtra("update", true);
							i.putExtra("before", before_alist_all.get(pos));
							i.putExtra("start_date",
									start_date_alist_all.get(pos));
							i.putExtra("end_date", end_date_alist_all.get(pos));
							startActivityForResult(i, 1000);

						} else if (arg2 == 1) {
							// The medicine id is looked up by name before deleteReminder removes
							// both the list entries at pos and the database row.
							cancelReminder(
									medicine_alist_all.get(pos),
									MyUtils.getMedicineId(AllReminders.this,
											medicine_alist_all.get(pos)));
							deleteReminder(medicine_alist_all.get(pos), pos);
							custom_adapter_all.notifyDataSetChanged();

							// After the last reminder is removed, the empty-state message replaces
							// the list, matching the layout onResume chooses.
							if (medicine_alist_all.size() == 0) {
								if (medicine_alist_all.size() == 0) {
									msg_lay.setVisibility(View.VISIBLE);
									list_lay.setVisibility(View.GONE);
									addImg.setVisibility(View.GONE);
								}
							} else {
								msg_lay.setVisibility(View.GONE);
								list_lay.setVisibility(View.VISIBLE);
								addImg.setVisibility(View.VISIBLE);
							}
						}
						d.dismiss();
					}
				});

				d.show();
				return true;
			}
		});

		add_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(AllReminders.this, AddReminder.class);
				startActivityForResult(i, 1000);

			}
		});

		addImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(AllReminders.this, AddReminder.class);
				startActivityForResult(i, 1000);

			}
		});
		reminder_list_all.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// All lists are recreated on each resume, so returning from the other screens shows the
		// current database contents. The adapter is replaced below so that it reads the new lists.
		medicine_alist_all = new ArrayList<String>();
		time_1_alist_all = new ArrayList<String>();
		time_2_alist_all = new ArrayList<String>();
		time_3_alist_all = new ArrayList<String>();
		time_4_alist_all = new ArrayList<String>();
		time_5_alist_all = new ArrayList<String>();
		enabled_alist_all = new ArrayList<String>();
		before_alist_all = new ArrayList<String>();
		start_date_alist_all = new ArrayList<String>();
		end_date_alist_all = new ArrayList<String>();

		next_time_alist_all = new ArrayList<String>();

		dbManager.open();
		String curDateStr = getCurrentDate();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		try {
			dateFormat.parse(curDateStr);

			Cursor c = dbManager.getMedicineData();
			// Rows are read from the last to the first, so the list shows them in reverse cursor
			// order.
			if (c.moveToLast()) {
				do {
					// Columns are read by position: 0 is the name, 1 to 5 the dose times, 6 the
					// enabled flag, 7 the "before" value, 8 the start date and 9 the end date.
					String time1 = c.getString(1);
					String time2 = c.getString(2);
					String time3 = c.getString(3);
					String time4 = c.getString(4);
					String time5 = c.getString(5);
					c.getString(8);
					c.getString(9);
					medicine_alist_all.add(c.getString(0));
					time_1_alist_all.add(time1);
					time_2_alist_all.add(time2);
					time_3_alist_all.add(time3);
					time_4_alist_all.add(time4);
					time_5_alist_all.add(time5);
					enabled_alist_all.add(c.getString(6));
					before_alist_all.add(c.getString(7));
					start_date_alist_all.add(c.getString(8));
					end_date_alist_all.add(c.getString(9));
					// Non-empty times are compacted, sorted as strings and padded back to five
					// with empty strings, so findNextTime gets the set times first. For example,
					// "", "b", "a", "", "" becomes "a", "b", "", "", "".
					ArrayList<String> alist_all = new ArrayList<String>();
					if (!time1.equals("")) {
						alist_all.add(time1);
					}
					if (!time2.equals("")) {
						alist_all.add(time2);
					}
					if (!time3.equals("")) {
						alist_all.add(time3);
					}
					if (!time4.equals("")) {

						alist_all.add(time4);
					}
					if (!time5.equals("")) {
						alist_all.add(time5);
					}
					Collections.sort(alist_all);
					if (alist_all.size() == 1) {
						alist_all.add("");
						alist_all.add("");
						alist_all.add("");
						alist_all.add("");
					} else if (alist_all.size() == 2) {
						alist_all.add("");
						alist_all.add("");
						alist_all.add("");
					} else if (alist_all.size() == 3) {
						alist_all.add("");
						alist_all.add("");
					} else if (alist_all.size() == 4) {
						alist_all.add("");
					}
					next_time_alist_all.add(MyUtils.findNextTime(
							c.getString(8), c.getString(9), alist_all.get(0),
							alist_all.get(1), alist_all.get(2),
							alist_all.get(3), alist_all.get(4)));

				} while (c.moveToPrevious());
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		dbManager.close();
		custom_adapter_all = new CustomAdapterAll();
		reminder_list_all.setAdapter(custom_adapter_all);

		// With no reminders, the message layout is shown and both the list and the extra add image
		// are hidden.
		if (medicine_alist_all.size() == 0) {
			msg_lay.setVisibility(View.VISIBLE);
			list_lay.setVisibility(View.GONE);
			addImg.setVisibility(View.GONE);
		} else {
			msg_lay.setVisibility(View.GONE);
			list_lay.setVisibility(View.VISIBLE);
			addImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only logs the call; no result data is read.
		super.onActivityResult(requestCode, resultCode, intent);

		System.out.println("in onActivityForResult.............");

	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView medicine_name_txt;
		public TextView next_txt;
		public Switch toggleSwitch;
		LinearLayout linLay;
	}

	private class CustomAdapterAll extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows medicine_alist_all, so every other parallel list must be at
			// least as long.
			return medicine_alist_all.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Handlers read the parallel lists by position instead of using getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup arg2) {
			View v = view;

			ViewHolder holder;
			// A null view means no recycled row is available, so a new row is inflated and its
			// holder stored as the tag; otherwise the stored holder is reused.
			if (v == null) {
				v = getLayoutInflater().inflate(
						R.layout.custom_reminder_list, null);
				holder = new ViewHolder();
				holder.medicine_name_txt = (TextView) v
						.findViewById(R.id.medicine_name_txt);
				holder.next_txt = (TextView) v.findViewById(R.id.nextTxt);
				holder.toggleSwitch = (Switch) v.findViewById(R.id.switch1);
				holder.linLay = (LinearLayout) v.findViewById(R.id.linearLayout1);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			final String medicine_name = medicine_alist_all.get(pos);
			// A recycled row still carries the listener of its previous item
			holder.toggleSwitch.setOnCheckedChangeListener(null);
			// With the old listener cleared, setChecked here only shows the stored flag and does
			// not schedule or cancel any alarm.
			if (enabled_alist_all.get(pos).equalsIgnoreCase("true")) {
				holder.toggleSwitch.setChecked(true);
				holder.medicine_name_txt.setTextColor(Color
						.parseColor("#1f1f1f"));
				holder.next_txt.setTextColor(Color.parseColor("#009fe3"));
			} else {
				holder.toggleSwitch.setChecked(false);
				holder.medicine_name_txt.setTextColor(Color
						.parseColor("#b6b6b6"));
				holder.next_txt.setTextColor(Color.parseColor("#b6b6b6"));
			}
			holder.medicine_name_txt.setText(medicine_name);
			// The text comes from findNextTime as run during onResume; toggling the switch does
			// not recompute it.
			holder.next_txt.setText("Next " + next_time_alist_all.get(pos));

			final ViewHolder holder1 = holder;

			holder.toggleSwitch
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean isChecked) {
							// The id is looked up by name each time the switch changes, while pos
							// is the row's position when it was bound.
							String medicine_id = MyUtils.getMedicineId(
									AllReminders.this, medicine_name);
							if (isChecked) {

								holder1.medicine_name_txt.setTextColor(Color
										.parseColor("#1f1f1f"));
								holder1.next_txt.setTextColor(Color
										.parseColor("#009fe3"));
								// Turning the switch on schedules through MyUtils using the lists
								// at pos. It then stores "true" in the database and in
								// enabled_alist_all, so a later rebind keeps the switch on.
								MyUtils.setMedicineAlarm(AllReminders.this,
										medicine_name, medicine_id, pos,
										time_1_alist_all, time_2_alist_all,
										time_3_alist_all, time_4_alist_all,
										time_5_alist_all, before_alist_all,
										start_date_alist_all, end_date_alist_all);
								dbManager.open();
								dbManager.updateEnableField(medicine_name,
										"true");
								dbManager.close();
								enabled_alist_all.set(pos, "true");

							} else {

								holder1.medicine_name_txt.setTextColor(Color
										.parseColor("#b6b6b6"));
								holder1.next_txt.setTextColor(Color
										.parseColor("#b6b6b6"));
								// Turning the switch off cancels all ten alarms for the medicine
								// and stores "false" in both places.
								cancelReminder(medicine_name, medicine_id);
								dbManager.open();
								dbManager.updateEnableField(medicine_name,
										"false");
								dbManager.close();
								enabled_alist_all.set(pos, "false");
							}

						}
					});

			return v;
		}

	}

	/**
	 * Cancels five AlarmReceiver broadcasts whose request codes append 1 to 5 to the medicine id,
	 * and five HistoryAlarmReceiver broadcasts that append 6 to 9 and 0. For id "12" these are 121
	 * to 125, then 126, 127, 128, 129 and 120. The id must be numeric and must stay within int
	 * range once the digit is added, or parseInt throws.
	 */
	private void cancelReminder(String medicine_name, String requestCode) {
		Intent alarmintent = new Intent(AllReminders.this, AlarmReceiver.class);
		// These extras do not affect which alarm is cancelled, because matching compares the
		// intent's target and filter fields, not its extras.
		alarmintent.putExtra("title", getString(R.string.app_name));
		alarmintent.putExtra("note", "Take Medicine : " + medicine_name);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		PendingIntent sender1 = PendingIntent.getBroadcast(
				AllReminders.this,
				Integer.parseInt(String.valueOf(requestCode) + "1"),
				alarmintent, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| PendingIntent.FLAG_UPDATE_CURRENT);
		// Each cancel has its own try, so one failure does not stop the remaining cancels.
		try {
			am.cancel(sender1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		PendingIntent sender2 = PendingIntent.getBroadcast(
				AllReminders.this,
				Integer.parseInt(String.valueOf(requestCode) + "2"),
				alarmintent, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			am.cancel(sender2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		PendingIntent sender3 = PendingIntent.getBroadcast(
				AllReminders.this,
				Integer.parseInt(String.valueOf(requestCode) + "3"),
				alarmintent, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			am.cancel(sender3);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		PendingIntent sender4 = PendingIntent.getBroadcast(
				AllReminders.this,
				Integer.parseInt(String.valueOf(requestCode) + "4"),
				alarmintent, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			am.cancel(sender4);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		PendingIntent sender5 = PendingIntent.getBroadcast(
				AllReminders.this,
				Integer.parseInt(String.valueOf(requestCode) + "5"),
				alarmintent, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			am.cancel(sender5);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// History alarms target a different receiver class, so they need their own intent to
		// match.
		Intent history_alarmintent = new Intent(AllReminders.this,
				HistoryAlarmReceiver.class);
		PendingIntent history_sender1 = PendingIntent.getBroadcast(
				AllReminders.this,
				Integer.parseInt(String.valueOf(requestCode) + "6"),
				history_alarmintent, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			am.cancel(history_sender1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		PendingIntent history_sender2 = PendingIntent.getBroadcast(
				AllReminders.this,
				Integer.parseInt(String.valueOf(requestCode) + "7"),
				history_alarmintent, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			am.cancel(history_sender2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		PendingIntent history_sender3 = PendingIntent.getBroadcast(
				AllReminders.this,
				Integer.parseInt(String.valueOf(requestCode) + "8"),
				history_alarmintent, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			am.cancel(history_sender3);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		PendingIntent history_sender4 = PendingIntent.getBroadcast(
				AllReminders.this,
				Integer.parseInt(String.valueOf(requestCode) + "9"),
				history_alarmintent, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			am.cancel(history_sender4);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		PendingIntent history_sender5 = PendingIntent.getBroadcast(
				AllReminders.this,
				Integer.parseInt(String.valueOf(requestCode) + "0"),
				history_alarmintent, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			am.cancel(history_sender5);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Removes index pos from every parallel list, including next_time_alist_all, and then deletes
	 * the database row by medicine name. A failed delete is only logged, and the lists stay
	 * shortened.
	 */
	private void deleteReminder(String medicine_name, int pos) {
		medicine_alist_all.remove(pos);
		time_1_alist_all.remove(pos);
		time_2_alist_all.remove(pos);
		time_3_alist_all.remove(pos);
		time_4_alist_all.remove(pos);
		time_5_alist_all.remove(pos);
		enabled_alist_all.remove(pos);
		before_alist_all.remove(pos);
		start_date_alist_all.remove(pos);
		end_date_alist_all.remove(pos);
		next_time_alist_all.remove(pos);
		dbManager.open();
		try {
			dbManager.deleteMedicineData(medicine_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbManager.close();
	}

	/**
	 * Builds today's date as a zero-padded dd-MM-yyyy string; for example, day 7 becomes "07".
	 */
	private String getCurrentDate() {
		String Day, Month;
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		if (day < 10) {
			Day = "0" + String.valueOf(day);
		} else {
			Day = "" + String.valueOf(day);
		}
		// Calendar.MONTH runs from 0 to 11, so values below 9 become 1 to 9 after the increment
		// and need a leading zero. For example, MONTH 8 gives "09" and MONTH 9 gives "10".
		if (month < 9) {
			Month = "0" + String.valueOf(++month);
		} else {
			Month = "" + String.valueOf(++month);
		}

		return Day + "-" + Month + "-" + String.valueOf(year);
	}

}
