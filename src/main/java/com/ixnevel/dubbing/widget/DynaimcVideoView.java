/*
 * Extends DetailVideoView and adjusts which player controls show for each screen mode and playback
 * state. currentScreenUpdateView picks a set of control visibilities per screen value.
 * setUiWitStateAndScreen lets the parent update the UI first, then sets only the start button from
 * currentState. onTouch hands events to the parent only in screen mode 1, so modes 0 and 2 ignore
 * touch gestures.
 */
package com.ixnevel.dubbing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class DynaimcVideoView extends DetailVideoView {
    public DynaimcVideoView(Context context) {
        super(context);
    }

    public DynaimcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void currentScreenUpdateView(int screen) {

        Log.d("DetailVideoView", "currentScreenUpdateView : " + screen);
        // screen 1 shows the full-screen controls, 0 and 2 the standard ones
        if (screen == 1) {
            // In mode 1 the full panel, definition label and background show, and the standard
            // panel hides. The fullscreen button and the definition switch layout are hidden in
            // every handled mode.
            mStandardMode.setVisibility(GONE);
            mFullMode.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            currentTimeTextView.setVisibility(VISIBLE);
            totalTimeTextView.setVisibility(VISIBLE);
            mFullDefinition.setVisibility(VISIBLE);
            mCustomCover.setVisibility(VISIBLE);
            mBackground.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
            mCompleteLayout.setVisibility(View.GONE);

            fullscreenButton.setVisibility(GONE);

            mDefinitionSwitchLayout.setVisibility(GONE);

        } else if (screen == 0) {
            // Modes 0 and 2 set exactly the same visibilities. They differ from mode 1 only in
            // panel choice, definition label and background.
            mStandardMode.setVisibility(VISIBLE);
            mFullMode.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            currentTimeTextView.setVisibility(VISIBLE);
            totalTimeTextView.setVisibility(VISIBLE);
            mFullDefinition.setVisibility(GONE);
            mCustomCover.setVisibility(VISIBLE);
            // The background is hidden here but shown in mode 1.
            mBackground.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            mCompleteLayout.setVisibility(View.GONE);
            // Any screen value other than 0, 1 or 2 leaves every control as it was.
            fullscreenButton.setVisibility(GONE);

            mDefinitionSwitchLayout.setVisibility(GONE);
        } else if (screen == 2) {
            mStandardMode.setVisibility(VISIBLE);
            mFullMode.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            currentTimeTextView.setVisibility(VISIBLE);
            totalTimeTextView.setVisibility(VISIBLE);
            mFullDefinition.setVisibility(GONE);
            mCustomCover.setVisibility(VISIBLE);
            mBackground.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            mCompleteLayout.setVisibility(View.GONE);
            fullscreenButton.setVisibility(GONE);

            mDefinitionSwitchLayout.setVisibility(GONE);
        }
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        // The switch reads currentState after the parent call rather than the state argument.
        // Values not listed, such as 4, keep whatever start-button visibility the parent left.
        switch (currentState) {
            case 0:
                startButton.setVisibility(VISIBLE);
                break;
            case 1:
                startButton.setVisibility(INVISIBLE);
                break;
            case 2:
                // State 2 is the only case where screen mode changes the outcome. Outside mode 1
                // it also starts the dismiss-control timer; in states 3, 5 and 6 both branches set
                // the same visibility.
                if (currentScreen == 1) {
                    startButton.setVisibility(VISIBLE);
                } else {
                    startButton.setVisibility(VISIBLE);
                    startDismissControlViewTimer();
                }
                break;
            case 3:
                if (currentScreen == 1) {
                    startButton.setVisibility(INVISIBLE);
                } else {
                    startButton.setVisibility(INVISIBLE);
                }
                break;
            case 5:
                if (currentScreen == 1) {
                    startButton.setVisibility(VISIBLE);
                } else {
                    startButton.setVisibility(VISIBLE);
                }
                break;
            case 6:
                if (currentScreen == 1) {
                    startButton.setVisibility(INVISIBLE);
                } else {
                    startButton.setVisibility(INVISIBLE);
                }
                break;
            case 7:
                startButton.setVisibility(VISIBLE);
                break;
            case 8:
                startButton.setVisibility(INVISIBLE);
                break;
            case 9:
                startButton.setVisibility(VISIBLE);
                break;
        }
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        // Returning false reports the touch as not consumed and skips the parent's handling
        // entirely.
        if (currentScreen == 0 || currentScreen == 2) {
            return false;
        }
        return super.onTouch(v, event);
    }

}
