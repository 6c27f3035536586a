/*
 * Builds a titled group of radio buttons or checkboxes from a list of models and reports each
 * newly checked button to one listener. Every constructor inflates the layout and looks up its
 * views. setData then rebuilds the buttons, so the methods that walk the buttons expect setData to
 * have run first. Each button's tag links it back to its model, and reading the selection maps
 * checked buttons to models through that tag.
 */
package dk.alririo.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicatalog.models.AbstractBmpModel;

import java.util.ArrayList;
import java.util.List;

public class SelectionControl extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Holds the generated buttons. In single mode the RadioGroup keeps at most one RadioButton
	 * checked, but it does not make CheckBox children exclusive.
	 */
	private RadioGroup scaleRadioGroup;
	private TextView title;
	private ArrayList<AbstractBmpModel> data;
	/**
	 * Kept in the same order as data, so index i holds the button tagged i+1; each init call
	 * replaces the array.
	 */
	private CompoundButton[] radioButtons;
	private OnChangeEventListener mListener;
	private TextView subtitle;
	private boolean multipleSelection;
	
	public interface OnChangeEventListener {
        /**
         * Triggered whenever when changes occur
         *  
         * @param position item select
         */
        public void onChangeEvent(int position);
    }
	
	/**
	 * Shared by all three constructors. It inflates into this view itself (attachToRoot true), so
	 * the ids below are found among its own children.
	 */
	private void initConfig(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.selection_control_layout, this, true);
		scaleRadioGroup = (RadioGroup) findViewById(R.id.scaleRadioGroup);
		title = (TextView) findViewById(R.id.title);	
		subtitle = (TextView) findViewById(R.id.subtitle);	
	
	}
	
	public SelectionControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initConfig(context);
    }

    public SelectionControl(Context context) {
        super(context);
        initConfig(context);
    }

    public SelectionControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig(context);
    }
		
	
	/**
	 * Old buttons are removed first so that repeated setData calls don't stack. With null data the
	 * group is only emptied.
	 */
	private void init()
	{
		scaleRadioGroup.removeAllViews();
		if(data!=null){
			final int length = data.size();
			radioButtons = new CompoundButton[length]; 
			for (int i = 0; i < length; i++) {
				CompoundButton tag;
				if(multipleSelection) {
					tag = new CheckBox(getContext());
				} else {
					tag = new RadioButton(getContext());
				}
				// Tags are 1-based positions into data
				tag.setTag(i+1);
				tag.setText(data.get(i).getName());
				tag.setAllCaps(true);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = 1;
				params.rightMargin = 1;
				tag.setLayoutParams(params);
				tag.setOnCheckedChangeListener(this);
				scaleRadioGroup.addView(tag);
				radioButtons[i] = tag;
			}
			// The weight sum equals the button count; for example, four items give a sum of 4.
			scaleRadioGroup.setWeightSum(length);
		}
	}
	
	/**
	 * The button class is chosen when the buttons are built, so changing the mode means calling
	 * setData again.
	 */
	public void setData(final ArrayList data, boolean multipleSelection)
	{
		this.data = data;
		this.multipleSelection = multipleSelection;
		init();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks are ignored, so the listener sees only the newly checked button's 1-based tag.
		// Programmatic setChecked calls from setSelectedValue also arrive here.
		if(isChecked){
			if(mListener != null){
				mListener.onChangeEvent((Integer) buttonView.getTag());
			}
		}				
	}
	
    public void setOnChangeEventListener(final OnChangeEventListener eventListener){
		mListener = eventListener;
	}
	
	/**
	 * The value is 1-based; for example, 3 checks the third item. A value with no matching tag
	 * changes nothing, and other buttons are never unchecked here.
	 */
	public void setSelectedValue(int value){
		for (CompoundButton button: radioButtons) {
			if(((Integer)button.getTag()) == value)
			{
				button.setChecked(true);
			}			
		}
	}
	
	/**
	 * Matches through contains on the data entry behind each tag. It only checks buttons, so
	 * earlier checks stay in place.
	 */
	public void setSelectedValues(List<AbstractBmpModel> values){
		for (CompoundButton button: radioButtons) {
			if(values.contains(data.get((Integer)button.getTag() - 1)))
			{
				button.setChecked(true);
			}			
		}
	}
		
	/**
	 * Returns the checked models in data order, or an empty list when nothing is checked.
	 */
	public List<AbstractBmpModel> getSelectedValue()
	{
		List<AbstractBmpModel> selectedValues = new ArrayList<AbstractBmpModel>(); 
		for (CompoundButton button: radioButtons) {
			if(button.isChecked())
			{
				selectedValues.add(data.get((Integer)button.getTag() - 1));
			}			
		}
		return selectedValues;
	}
	
	public void setTitle(String value)
	{
		title.setText(value);
	}
	
	public void setSubtitle(String value)
	{
		subtitle.setText(value);
	}
	
	public void showSubtitle(boolean state){
		// GONE takes the subtitle out of the layout entirely, so it no longer takes up space.
		subtitle.setVisibility(state?VISIBLE:GONE);
	}
	
	
}
