/*
 * Lets the user pick equipment types in a multi-choice dialog opened from a given button, and
 * converts between display names and database codes. The two resource arrays are matched by index,
 * so they must have the same length and order. selectedTypes holds display names. The dialog edits
 * it and onChangeSelected mirrors it into the button text. getSelected turns it into a "|" joined
 * string of codes, and setSelected rebuilds it from such a string.
 */
package com.ats.logistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.ats.lib.Util;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class EquipmentTypes {
	Button selectTypesButton = null;
	Activity parent = null;
	String[] equipTypes = null; //display strings from resources
	String[] equipTypesDb = null; //matching db values
	protected ArrayList<CharSequence> selectedTypes = new ArrayList<CharSequence>();

	public EquipmentTypes(Activity parent, int id) {
		this.parent = parent;
		init(id);
	}
	
	private void init(int id) {
		equipTypes = parent.getResources().getStringArray(R.array.equipment_array);
		equipTypesDb = parent.getResources().getStringArray(R.array.equipment_array_db);
		selectTypesButton = (Button)parent.findViewById(id);
		selectTypesButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				 showSelectDialog();
			}
		});
	}
	
	protected void showSelectDialog () {
		// Each time the dialog opens, its check marks are rebuilt from selectedTypes, so it shows
		// the current selection.
		boolean[] checkedTypes = new boolean[equipTypes.length];
		int count = equipTypes.length;

		for(int i = 0; i < count; i++)
			checkedTypes[i] = selectedTypes.contains(equipTypes[i]);

		DialogInterface.OnMultiChoiceClickListener typesDialogListener =
				new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// Every tap updates the list and the button text at once; the dialog has no
				// confirm step.
				if (isChecked)
					selectedTypes.add(equipTypes[which]);
				else
					selectedTypes.remove(equipTypes[which]);
				onChangeSelected();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		builder.setTitle("Equipment");
		builder.setMultiChoiceItems(equipTypes, checkedTypes, typesDialogListener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	protected void onChangeSelected() {
		StringBuilder stringBuilder = new StringBuilder();

		// The text follows resource order rather than tap order, and falls back to the
		// any-equipment string when nothing is picked.
		for (String temp : equipTypes) {	//loop to preserve appearance order
			for(int j = 0; j < selectedTypes.size(); j++) {
				if (temp.equals(selectedTypes.get(j).toString())) {
					if(stringBuilder.length() > 0)
						stringBuilder.append(", ");

					stringBuilder.append(selectedTypes.get(j));
					break;
				}
			}
		}
		
		if (stringBuilder.length()==0) {
			stringBuilder.append(parent.getResources().getString(R.string.any_equip));
		}
			
		selectTypesButton.setText(stringBuilder.toString());
	}
	
	//this function to retrieve type to be used in search, so we output the DB value
	public String getSelected() {
		// Codes come out in selection order. With display names A, B and codes a, b, picking B
		// before A gives "b|a". An empty selection returns "".
		StringBuilder stringBuilder = new StringBuilder();
	
		//add the db value of each selected type
		for(CharSequence sequence : selectedTypes) {
			for (int i=0; i<equipTypes.length; i++) {
				if (sequence.toString().equals(equipTypes[i])) {
					if (stringBuilder.length()>0) {
						stringBuilder.append("|");
					}
					//appears to be a match, add it.
					stringBuilder.append(equipTypesDb[i]); 
				}
			}
		}
	
		return stringBuilder.toString();
	}
	
	//this function to set up the button based on user preferences, so we already have db value
	public void setSelected(String inTypes) {
		selectedTypes.clear();
		if (Util.isEmptyString(inTypes)) {
			return;
		}
		
		//turn into a string tokenizer, get segments, and loop to add them
		StringTokenizer st = new StringTokenizer(inTypes,"|");
		while (st.hasMoreTokens()) {
			String t = st.nextToken();
			for (int i=0; i<equipTypesDb.length; i++) {
				if (equipTypesDb[i].equals(t)) {
					selectedTypes.add(equipTypes[i]);
					break;
				}
			}
		}

		onChangeSelected();
	}
}
