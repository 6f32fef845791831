/*
 * Shows the activity_apply screen under the title "提 现". Tapping the continue button only closes
 * the screen; any other click falls through to the base title activity.
 */
package cn.ralravex.pp.activity.wall;

import android.os.Bundle;
import android.view.View;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;

public class ApplyActivity extends BaseTitleActivity {
    private View continueButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_continue:
            // Finishing hands control back to whatever screen started this one, and no result is
            // set before it closes.
            finish();
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        continueButton = findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);
        setTitle("提 现");
    }

}
