/*
 * On/off button drawn as a colored block that flips itself on click and reports the new state to a
 * listener.
 */
package com.jalritec.call.flash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SwitchButton extends View {

    public interface OnStateChangedListener {
        void onStateChanged(SwitchButton view, boolean isOn);
    }

    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpened(false);
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        // Green when on, grey when off, so the color always shows the stored state.
        setBackgroundColor(opened ? 0xFF2E7D32 : 0xFFBDBDBD);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setOpened(!opened);
        // No null check: a listener must be set before the first click, and it sees the state
        // after the flip.
        listener.onStateChanged(this, opened);
        return super.performClick();
    }
}
