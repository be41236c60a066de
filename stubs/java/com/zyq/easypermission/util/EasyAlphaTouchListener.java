// Stand-in for EasyAlphaTouchListener of EasyPermission (not served here): dims a view while it
// is pressed.
package com.zyq.easypermission.util;

import android.view.MotionEvent;
import android.view.View;

public class EasyAlphaTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
        }
        return false;
    }
}
