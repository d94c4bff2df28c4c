// Stand-in for the LiveButton widget (ru.katso.livebutton), which no registry here serves:
// a plain Button that layouts can inflate. The app only calls members that Button already has.
package ru.katso.livebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LiveButton extends Button {

    public LiveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
