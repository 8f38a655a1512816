// Stand-in for the vendor's photo problem-solving screen (com.dxh, not served): a plain screen that says what it is;
// the camera and recognition engine behind it are not rebuilt.
package com.dxh;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class RenreVexActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("拍照解题");
        setContentView(text);
    }
}
