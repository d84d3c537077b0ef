// Small helpers of the screens.
package com.dalmevio.chow.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class Utils {

    /**
     * The name of the preferences file that keeps the data cached for one server: the server
     * address with every character that is not a letter or a digit turned into '_'.
     */
    public static String dealBaseUri(String baseUri) {
        if (baseUri == null) {
            return "";
        }
        return baseUri.replaceAll("[^A-Za-z0-9]", "_");
    }

    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Keeps only digits in the field as the user types (the same rule isNumeric applies).
     */
    public static void TextChangedListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String digits = s.toString().replaceAll("[^0-9]", "");
                if (!digits.equals(s.toString())) {
                    editText.setText(digits);
                    editText.setSelection(digits.length());
                }
            }
        });
    }
}
