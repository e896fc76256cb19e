/*
 * Offers three buttons that each open PeriodActivity, differing only in the integer "periodType"
 * extra they attach (1, 2 or 3), so PeriodActivity must read that extra to know which schedule it
 * edits. The action bar shows an up arrow instead of the app icon, and pressing it simply finishes
 * this screen.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

@SuppressLint("NewApi")
public class PeriodListActivity extends ActionBarActivity {

	Button mButtonLamp, mButtonPump, mButtonUvLamp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_period_list);
		// Hiding the home icon while enabling home-as-up leaves only the back arrow; its taps
		// arrive in onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);  
		getSupportActionBar().setDisplayShowTitleEnabled(true); 
		mButtonLamp   = (Button)findViewById(R.id.period_list_button1);
		mButtonPump   = (Button)findViewById(R.id.period_list_button2);
		mButtonUvLamp = (Button)findViewById(R.id.period_list_button3);
		
		mButtonLamp.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(PeriodListActivity.this, PeriodActivity.class);
				// Type 1 comes from the first button (held as mButtonLamp); the pump and UV-lamp
				// handlers below send 2 and 3.
				mainIntent.putExtra("periodType", 1);
				PeriodListActivity.this.startActivity(mainIntent);
			}
		});
		mButtonPump.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(PeriodListActivity.this, PeriodActivity.class);
				mainIntent.putExtra("periodType", 2);
				PeriodListActivity.this.startActivity(mainIntent);				
			}
		});
		mButtonUvLamp.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(PeriodListActivity.this, PeriodActivity.class);
				mainIntent.putExtra("periodType", 3);
				PeriodListActivity.this.startActivity(mainIntent);				
			}
			
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_period_list, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		// The up arrow finishes instead of launching a parent activity, so the user returns to
		// whatever screen started this one.
		if (item.getItemId() == android.R.id.home) {
			finish();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
