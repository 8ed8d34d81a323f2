// Stand-in for the backported NumberPicker widget (net.simonvt.numberpicker): the platform NumberPicker does the work.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the library's backport, which extends LinearLayout, this stub needs the platform
 * NumberPicker.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
