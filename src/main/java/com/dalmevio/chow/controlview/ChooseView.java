package com.dalmevio.chow.controlview;

import android.content.Context;
import android.widget.TextView;

/**
 * The text field of a "choose" input: it shows the value picked on the list screen.
 */
public class ChooseView extends TextView {

    public ChooseView(Context context) {
        super(context);
    }
}
