/*
 * Shows the form fields stored for the menu id given in the intent ("Id", an int) in their sort
 * order: for each field its label and an input of its input_type (text, email, number or textarea),
 * filled with the field's value. Up returns to the stored dashboard.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FormPage extends AppCompatActivity {
	LinearLayout form_fields;
	/**
	 * Menu id of this form, taken from the "Id" extra with a capital I, unlike the lowercase "id"
	 * that Contacts reads. It is 0 when the extra is missing.
	 */
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_page);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		String title = "Form";
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
		actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
		actionBar.setDisplayShowHomeEnabled(true);

		ImageView background = (ImageView) findViewById(R.id.background);
		SharedPreferences prefs = getSharedPreferences("background", Context.MODE_PRIVATE);
		if (prefs.getString("background", "background").equals("background")) {
			background.setBackgroundResource(R.drawable.bgimage);
		} else {
			BlurredAsynctask.SetBg_Image(background, this);
		}

		form_fields = (LinearLayout) findViewById(R.id.form_fields);
		// Must be set before getFields runs, because getFields queries by this field.
		id = getIntent().getIntExtra("Id", 0);

		ArrayList<Form_Model> fields = getFields();
		// An empty form shows the toast and adds no views, so the screen stays open with only its
		// background.
		if (fields.isEmpty()) {
			Toast.makeText(this, "No items found", Toast.LENGTH_SHORT).show();
		}
		// Each field adds two views, a label and then its input, so three fields give six children
		// in form_fields.
		for (Form_Model field : fields) {
			TextView label = new TextView(this);
			label.setText(field.get_label());
			label.setTextColor(Color.parseColor("#212121"));
			// These values are pixels, not dp: 16 above and 4 below each label.
			label.setPadding(0, 16, 0, 4);
			form_fields.addView(label);

			// The themed context applies EditTextStyle to an input created without a layout file.
			EditText input = new EditText(new ContextThemeWrapper(this, R.style.EditTextStyle));
			input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			input.setTextColor(Color.BLACK);
			// A null input_type becomes empty and falls through to plain text, as does any
			// unlisted type such as "date".
			String type = field.getinput_type() == null ? "" : field.getinput_type();
			if (type.equals("email")) {
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			} else if (type.equals("number")) {
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else if (type.equals("textarea")) {
				// A textarea allows several lines, is at least four lines tall, and places its
				// text from the top left.
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				input.setMinLines(4);
				input.setGravity(Gravity.TOP | Gravity.LEFT);
			} else {
				input.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			// Pre-fills the input with the stored value, and a null value leaves it empty.
			input.setText(field.get_value());
			form_fields.addView(input);
		}
	}

	/**
	 * The stored fields of this form, sorted by their sortorder column.
	 */
	private ArrayList<Form_Model> getFields() {
		ArrayList<Form_Model> fields = new ArrayList<Form_Model>();
		MySQLiteHelper db = new MySQLiteHelper(this);
		db.open();
		Cursor c = db.getFormData(id);
		// Rows are read in whatever order the query returns and are sorted afterwards, so the
		// database order does not decide the layout.
		while (c.moveToNext()) {
			Form_Model field = new Form_Model();
			field.setinput_type(c.getString(c.getColumnIndex("input_type")));
			field.set_name(c.getString(c.getColumnIndex("name")));
			field.set_label(c.getString(c.getColumnIndex("label")));
			field.set_value(c.getString(c.getColumnIndex("value")));
			field.set_required(c.getString(c.getColumnIndex("required")));
			field.set_sort(c.getInt(c.getColumnIndex("sortorder")));
			fields.add(field);
		}
		// The cursor and database are closed before sorting, because sorting needs only the built
		// models.
		c.close();
		db.close();
		// Sorts by ascending sortorder. Collections.sort is stable, so fields sharing a sortorder
		// keep their query order: sorts 3, 1, 3 come out 1, 3, 3, with the two 3s in their
		// original order.
		Collections.sort(fields, new Comparator<Form_Model>() {
			@Override
			public int compare(Form_Model a, Form_Model b) {
				// Compares the values rather than subtracting them, so very large or negative sort
				// values cannot overflow into the wrong sign.
				return a.get_sort() < b.get_sort() ? -1 : (a.get_sort() == b.get_sort() ? 0 : 1);
			}
		});
		return fields;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				DashBoardItems();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the stored "dashboard" name, maps it through DashBoard_Select and starts that activity
	 * from the application context.
	 */
	private void DashBoardItems() {
		MySQLiteHelper db = new MySQLiteHelper(FormPage.this);
		Class<?> dashboardActivity;
		db.open();
		String dashboard_name = db.getDashboardItems("dashboard");
		db.close();
		DashBoard_Select dashboardSelect = new DashBoard_Select();
		dashboardActivity = dashboardSelect.DashBoard_Activity(dashboard_name);

		Intent i = new Intent(getApplicationContext(), dashboardActivity);
		startActivity(i);
	}
}
