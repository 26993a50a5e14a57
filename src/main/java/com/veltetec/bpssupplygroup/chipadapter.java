/*
 * ArrayAdapter that shows each string of the given array as a row with a checkbox labelled with
 * the string and a single letter beside it. Clicking the checkbox calls MainActivity's closedialog
 * and, when the hosting Activity is a MainActivity, passes the trimmed text to its
 * loadvisonresulturl.
 */
package com.veltetec.bpssupplygroup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

public class chipadapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] itemname;

    public chipadapter(Activity context, String[] itemname) {
        // getView inflates chiplistlayout itself, so this layout id is not the one getView uses
        // for rows.
        super(context, R.layout.listlayout, itemname);
        this.context=context;
        this.itemname=itemname;

    }

    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.chiplistlayout, null,true);

        CheckBox txtTitle = (CheckBox) rowView.findViewById(R.id.chkbx);
        TextView letter = (TextView) rowView.findViewById(R.id.letterz);

        final String text=itemname[position];
        txtTitle.setText(itemname[position]);
        // The listener reacts to a click, not to the checked state, so any tap on the checkbox
        // triggers the load.
        txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MainActivity().closedialog();
                if(context instanceof MainActivity ) {
                    ((MainActivity) context).loadvisonresulturl(text.trim());
                }
            }
        });
        // Shows the string's second character in upper case, e.g. "abc" gives "B", so each string
        // needs at least two characters.
        letter.setText(itemname[position].substring(1,2).toUpperCase());
        return rowView;

    }
}
