/*
 * Restricts an edit field to hidden digits and at most six characters; setFilters replaces any
 * filters set from XML, such as a maxLength.
 */
package com.fenvidor.takeoutapp;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/*
    The 6-digit pay password field
*/
public class PwdEditText extends AppCompatEditText {
    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }
}
