/*
 * Shows an about screen titled in code, with a label holding the app's version name.
 */
package cn.ralravex.pp.activity.profile;

import android.os.Bundle;
import android.widget.TextView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;
import cn.briletia.common.util.PackageUtils;

public class AboutActivity extends BaseTitleActivity {

    private TextView versionView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setTitle( "关于" );

        this.versionView = (TextView) findViewById( R.id.tv_version );
        // A version name of 2.1.0 shows as V2.1.0; the prefix comes from this line, not from the
        // layout.
        this.versionView.setText( "V" + PackageUtils.getVersionName( this ) );
    }
}
