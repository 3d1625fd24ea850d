/*
 * Shows the loads held in WebBridge.results as a striped list with a found-count header, and opens
 * DetailsActivity for a tapped load. LoadAdapter draws each row from the results array. A tap
 * marks the load viewed, stores it in WebBridge.selectedLoad and swaps its arrow for the viewed
 * icon, and getView repeats that icon choice whenever the row is redrawn. Row backgrounds
 * alternate by position through setViewBackground, which the adapter, the click handler and
 * onRestart all share.
 */
package com.ats.logistics;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ats.lib.Util;
import com.ats.logistics.data.Load;

public class ResultsActivity extends ListActivity {
	
	private LoadAdapter m_adapter = null;

	/**
	 * Row view and list position whose stripe onRestart reapplies; null and -1 mean none, the
	 * values onBackPressed resets them to.
	 */
	private View lastSelectedView = null;
	private int lastSelectedPosition = -1;

	// appends the current results to the list
	private Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			if (WebBridge.results != null && WebBridge.results.length > 0) {
				m_adapter.notifyDataSetChanged();
				for (int i = 0; i < WebBridge.results.length; i++) {
					m_adapter.add(WebBridge.results[i]);
				}
			}
			m_adapter.notifyDataSetChanged();
		}
	};
	   
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.results);
	    
        // The adapter starts from the same array that getView indexes directly through items; with
        // no results yet, from an empty one.
        this.m_adapter = new LoadAdapter(this, R.layout.row, WebBridge.results != null ? WebBridge.results : new Load[0]);
        setListAdapter(this.m_adapter);
        
		TextView tv = (TextView) findViewById(R.id.textLoadCnt);
		// Null and empty results both give the zero text; otherwise the count is shown with a
		// trailing ellipsis, e.g. 3 loads reads " 3 loads found...".
		if (WebBridge.results == null || WebBridge.results.length == 0) {			
			tv.setText(" 0 loads found.");
		} else {		
			tv.setText(" " + WebBridge.results.length + " loads found...");
		}
        
        ListView listView = getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> aView, View v, int position, long id) {
				if (position >= 0) {
					// The item comes from the list view's adapter, so it is the Load bound to the
					// tapped row.
					Load load = (Load)aView.getItemAtPosition(position);
					if (load != null) {						
						// Marking the load viewed makes getView show the yellow ball icon again
						// whenever this row is rebound or recycled.
						load.setViewed(true);
						WebBridge.selectedLoad = load;
						
				        ImageView iv = (ImageView) v.findViewById(R.id.imarrow);
				        iv.setImageDrawable(getResources().getDrawable(R.drawable.yellowball24));
			
				        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector_background_focus));
					      
						// WebBridge.selectedLoad is assigned above before this launch, so it
						// already holds the tapped load when DetailsActivity starts.
						startActivity(new Intent(ResultsActivity.this, DetailsActivity.class));					
						
				        // Resets the tapped row to the stripe colour for its position, replacing
				        // the focus background set above.
				        setViewBackground(v, position);
					}
				}
			}
        });
	}
	
	@Override
	protected void onRestart() {
	    // Runs only when both a view and a non-negative position are recorded.
	    if (lastSelectedView != null && lastSelectedPosition >= 0) {
	    	setViewBackground(lastSelectedView, lastSelectedPosition);
	    }	
		super.onRestart();
	}
	
	@Override
	public void onBackPressed() {
		// clear out these values, to start "clean"
		lastSelectedView = null;
    	lastSelectedPosition = -1;
		super.onBackPressed();   
	}


	/**
	 * Even positions get white and odd ones ats_blue3, e.g. rows 0, 2 and 4 white and rows 1 and 3
	 * blue, so the stripes follow the position even when views are recycled.
	 */
	private void setViewBackground(View v, int position) {		
		if (position % 2  == 0) {
			v.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			v.setBackgroundColor(getResources().getColor(R.color.ats_blue3));
		}
	}

	
	private class LoadAdapter extends ArrayAdapter<Load> {

        /**
         * The same array given to the superclass; getView reads rows from here by position rather
         * than through getItem.
         */
        private Load[] items = null;

        public LoadAdapter(Context context, int textViewResourceId, Load[] objects) {
                super(context, textViewResourceId, objects);
                this.items = objects;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
                View v = convertView;
                
                // A recycled convertView is reused as is, so every field and the icon below are
                // set on each call to clear values left over from another load.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.row, null);
                }
                
                if (this.items != null) {
                	Load load = this.items[position];
                	if (load != null) {                        
                        TextView tv = (TextView) v.findViewById(R.id.text_a1);
                        if (tv != null) {                                  
                        	tv.setTypeface(Util.defaultTypefaceBold);
                        	
                        	// -1.0 marks an unknown distance: the origin distance wins, the
                        	// destination distance is the fallback, and otherwise the text is
                        	// blank; e.g. origin -1.0 and destination 12.5 shows "12.5 mi.".
                        	if (load.getOrigDist() != -1.0d) {
                        		tv.setText(Double.toString(load.getOrigDist()) + " mi.");
                        	} else if (load.getDestDist() != -1.0d) {
                        		tv.setText(Double.toString(load.getDestDist()) + " mi.");
                        	} else {
                        		tv.setText("");
                        	}
                        }                      
                        
                        TextView tv1 = (TextView) v.findViewById(R.id.text_a2);
                        if (tv1 != null) {
                        	tv1.setTypeface(Util.defaultTypefaceBold);
                        	tv1.setText(load.getEquipmentCode());
                        }
                        
                        TextView tv2 = (TextView) v.findViewById(R.id.text_a3);
                        if (tv2 != null) {
                        	tv2.setTypeface(Util.defaultTypeface);
                        	tv2.setText(load.getDate() + " ");
                        }
                        
                        TextView tv3 = (TextView) v.findViewById(R.id.text_b1);
                        if (tv3 != null) {
                        	tv3.setTypeface(Util.defaultTypefaceBold);                      	
                        	tv3.setText(load.getOrigin() + " ... " + load.getDest());
                        }
                        
                        TextView tv4 = (TextView) v.findViewById(R.id.text_c1);
                        if (tv4 != null) {
                        	tv4.setTypeface(Util.defaultTypeface);
                        	
                        	StringBuffer sb = new StringBuffer();                        	
                        	// Equipment shorter than three characters is left out, and info is
                        	// joined after a comma only when both are present; e.g. "Van" and
                        	// "Tarps" give "Van, Tarps", while "V" and "Tarps" give "Tarps".
                        	if (load.getEquipment() != null && load.getEquipment().length() >= 3) {
                        		sb.append(load.getEquipment());
                        	}
                        	if (load.getInfo() != null && load.getInfo().length() > 0) {
                        		if (sb.length() > 0) {
                        			sb.append(", ");
                        		}
                        		sb.append(load.getInfo());
                        	}
                        	tv4.setText(sb.toString());
                        }
                        ImageView iv = (ImageView) v.findViewById(R.id.imarrow);
                        // Both branches set a drawable, so a recycled view never keeps the viewed
                        // icon of another load.
                        if (load.isViewed()) {
                        	iv.setImageDrawable(getResources().getDrawable(R.drawable.yellowball24));
                        } else {
                        	iv.setImageDrawable(getResources().getDrawable(R.drawable.arrow24));
                        }
                	}
                }

                // Applied even when the row has no load, so every position keeps its stripe.
                setViewBackground(v, position);
                
                return v;
        }
	}
}
