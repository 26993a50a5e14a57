package com.veltetec.bpssupplygroup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/*This is a customadapter Class for displaying  the items in vision options dialog
 * which is one parameter constructor which takes name of items as input
 *As usual getview method will be overridden.In the getView method clicklistener
 * is written.When a particular item is selected the dialog is closed and
 * voice search or image search is started
*/ 
public class visionoptionadapter extends ArrayAdapter<String> {

	private final Activity context;
	private final String[] itemname;

	public visionoptionadapter(Activity context, String[] itemname) {
		super(context, R.layout.listlayout, itemname);
		this.context = context;
		this.itemname = itemname;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// Each call inflates a new row, so the listener always closes over this position's text.
		View rowView = inflater.inflate(R.layout.visionapioptionsmenu, null,
				true);
		TextView txtoption = (TextView) rowView.findViewById(R.id.txt_msg);
		final String text = itemname[position];
		txtoption.setText(itemname[position]); // Text set here
		txtoption.setOnClickListener(new View.OnClickListener() {
//Dismissing the dialog and executing the item names based on the selection
			@Override
			public void onClick(View v) {
				// Calls closedialog on a new MainActivity instance, not on the hosting context.
				new MainActivity().closedialog();
				// this code is used for checking whether the current activity
				// is mainactivity to avoid exceptions
				if (context instanceof MainActivity) {
					// The labels must match exactly and case-sensitively, e.g. "Image Search"
					// falls to default. The true flag selects image search and false selects text
					// recognition.
					switch (text) {
					case "Voice Search":
						((MainActivity) context).voicerecogniton();
						break;
					case "Image To Text Search":
						((MainActivity) context).visioncamera(false);
						break;
					case "Image search":
						((MainActivity) context).visioncamera(true);
						break;
					default:
						break;
					}
				}

			}
		});
		return rowView;
	}
}
