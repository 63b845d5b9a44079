/*
 * Lets the user reorder the rows returned by dbInstance.getOrders2 and toggle each row's
 * visibility. It shows a toast and finishes when the pro package is not installed. The rows are
 * loaded into buttonList. The adapter draws each row with up/down buttons and a checkbox, and
 * those controls change only buttonList in memory. Save writes every entry through updateAll on a
 * worker thread and restarts SWKeyService. It then messages myHandler, which closes the progress
 * dialog.
 */
package com.smart.swkey.nonroot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ManageOrder extends Activity {

	private dbInstance db;
	private Context mContext;

	private Button close, save;

	// list
	private ArrayAdapter<LabelInfo> mAdapter;
	private ArrayList<LabelInfo> buttonList;
	private ListView orderView;

	private ProgressDialog progressDialog;

	/**
	 * Created on the activity's thread, so the worker thread's message is handled there and the
	 * dialog is cancelled on the UI thread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.cancel();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PackageManager pm = getPackageManager();
		try {
			pm.getApplicationInfo("com.smart.swkey.pro",
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.protext),
					Toast.LENGTH_SHORT).show();
			finish();
		}
		setContentView(R.layout.order);
		mContext = this;

		db = dbInstance.getInstance(this);

		setUpArrayList();

		close = this.findViewById(R.id.quitLabel);
		save = this.findViewById(R.id.creatLabel);

		btnClick bc = new btnClick();
		close.setOnClickListener(bc);
		save.setOnClickListener(bc);

		orderView = this.findViewById(R.id.orderstab);

		mAdapter = new MyOrderListAdapter(this, R.layout.orderrow, buttonList);
		orderView.setAdapter(mAdapter);
	}

	private void setUpArrayList() {
		if (buttonList == null)
			buttonList = new ArrayList<LabelInfo>();
		else
			buttonList.clear();

		// Column mapping: 0 is the id, 1 the name, 2 the zorder and 3 the visibility. setItem
		// takes visibility before zorder, hence the order getInt(3), getInt(2).
		Cursor dbr = db.getOrders2();
		dbr.moveToFirst();
		// Iterates getCount times, so an empty cursor leaves buttonList empty.
		for (int cr = 0; cr < dbr.getCount(); cr++) {
			LabelInfo info = new LabelInfo();

			info.setItem(dbr.getLong(0), dbr.getString(1), dbr.getInt(3),
					dbr.getInt(2));
			buttonList.add(info);

			// move to new dbr record
			dbr.moveToNext();
		}

		dbr.close();

	}

	/**
	 * visibility is 1 when the row's checkbox is checked and 0 otherwise. zorder stays tied to the
	 * list position, because updateZOrder never moves it.
	 */
	class LabelInfo {
		public String name;
		public int visibility;
		public int zorder;
		public Long _id;

		public void setItem(long id, String name, int visibility, int zorder) {
			this.zorder = zorder;
			this.visibility = visibility;
			this.name = name;
			this._id = id;
		}
	}

	class btnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.quitLabel) {
				finish();
			} else if (v.getId() == R.id.creatLabel) {
				// update db
				progressDialog = ProgressDialog
						.show(mContext, null, getResources().getString(
								R.string.wait), true, false);
				// The database writes and the service restart run off the UI thread. The dialog
				// was created non-cancelable, so it stays up until myHandler receives the message.
				new Thread(new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < buttonList.size(); i++) {
							// Argument order here is id, name, zorder, visibility, which differs
							// from setItem's order.
							db.updateAll(buttonList.get(i)._id,
									buttonList.get(i).name,
									buttonList.get(i).zorder,
									buttonList.get(i).visibility);
						}
						// Stops SWKeyService and starts it again after all rows are written.
						stopService(new Intent(mContext, SWKeyService.class));
						startService(new Intent(mContext, SWKeyService.class));
						myHandler.sendEmptyMessage(1);
						Thread.currentThread().interrupt();
					}
				}).start();
			}
		}

	}

	class maskChangeHandler implements CompoundButton.OnCheckedChangeListener {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// getView tags each row with its position. This relies on the checkbox being a direct
			// child of the row.
			int id = (Integer) ((ViewGroup) buttonView.getParent()).getTag();
			buttonList.get(id).visibility = isChecked ? 1 : 0;
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Swaps id, name and visibility between the two positions but leaves zorder in place. Example:
	 * position 1 (id 4, zorder 1) and position 2 (id 7, zorder 2) end up as position 1 with id 7
	 * and zorder 1, and position 2 with id 4 and zorder 2.
	 */
	private void updateZOrder(int pos1, int pos2) {
		LabelInfo temp = new LabelInfo();
		temp.setItem(buttonList.get(pos1)._id, buttonList.get(pos1).name,
				buttonList.get(pos1).visibility, buttonList.get(pos1).zorder);
		
		// copy the new order
		buttonList.get(pos1)._id = buttonList.get(pos2)._id;
		buttonList.get(pos1).name = buttonList.get(pos2).name;
		buttonList.get(pos1).visibility = buttonList.get(pos2).visibility;
		
		buttonList.get(pos2)._id = temp._id;
		buttonList.get(pos2).name = temp.name;
		buttonList.get(pos2).visibility = temp.visibility;

		mAdapter.notifyDataSetChanged();
	}

	class orderBtnClicker implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The row is the grandparent of the arrow button. Up swaps with position - 1 and down
			// with position + 1, and getView disables up on the first row and down on the last, so
			// the index stays in range.
			if (id == R.id.up) {
				int a = (Integer) ((ViewGroup) v.getParent().getParent())
						.getTag();
				int b = ((Integer) ((ViewGroup) v.getParent().getParent())
						.getTag()) - 1;
				updateZOrder(a, b);

			} else if (id == R.id.down) {
				int a = (Integer) ((ViewGroup) v.getParent().getParent())
						.getTag();
				int b = ((Integer) ((ViewGroup) v.getParent().getParent())
						.getTag()) + 1;

				updateZOrder(a, b);

			}

		}

	}

	class MyOrderListAdapter extends ArrayAdapter<LabelInfo> {
		private Context mContext;

		public MyOrderListAdapter(Context context, int textViewResourceId,
				ArrayList<LabelInfo> list) {
			super(context, 0, list);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = inflater.inflate(R.layout.orderrow, parent, false);
			TextView label = row.findViewById(R.id.orderTextRow);
			CheckBox mask = row.findViewById(R.id.orderCheckBox);

			// Names containing "dpad" or "PopControl" get the same suffix appended to their label.
			if (buttonList.get(position).name.contains("dpad")) {
				label.setText(buttonList.get(position).name
						+ " (Default theme or Theme Pack ONLY)");
			} else if (buttonList.get(position).name.contains("PopControl")) {
				label.setText(buttonList.get(position).name
						+ " (Default theme or Theme Pack ONLY)");
			} else {
				label.setText(buttonList.get(position).name);

			}

			// Example with two rows: position 1 is last, so up is on and down is off. Position 0
			// is second-to-last, so down is on and up is off because the size is 2.
			if (position == (buttonList.size() - 1)) { // last one can't move
														// down
				row.findViewById(R.id.up).setEnabled(true);
				row.findViewById(R.id.down).setEnabled(false);
			} else if ((position == (buttonList.size() - 2))) { // 2nd last one
				row.findViewById(R.id.down).setEnabled(true);
				if (buttonList.size() == 2) {
					row.findViewById(R.id.up).setEnabled(false);
					
				} else { // 3 or more
					row.findViewById(R.id.up).setEnabled(true);
				}
			} else if (position == 0) { // first one
				row.findViewById(R.id.up).setEnabled(false);
				row.findViewById(R.id.down).setEnabled(true);
			} else {
				row.findViewById(R.id.up).setEnabled(true);
				row.findViewById(R.id.down).setEnabled(true);
			}

			// The row was just inflated and convertView is not reused, so its tag is null here and
			// the listeners are attached every time.
			if (row.getTag() == null) {
				row.findViewById(R.id.up).setOnClickListener(
						new orderBtnClicker());
				row.findViewById(R.id.down).setOnClickListener(
						new orderBtnClicker());
			}

			if (row.getTag() == null) {
				mask.setOnCheckedChangeListener(new maskChangeHandler());
			}

			// The position tag is what the click and checkbox handlers read to find their row in
			// buttonList.
			row.setTag(position);

			if (buttonList.get(position).visibility == 1) {
				mask.setChecked(true);
			} else {
				mask.setChecked(false);
			}
			return row;
		}

	}

}
