/*
 * Collects feedback text and a contact, checks them, and sends them with a FeedbackBeanTask whose
 * FeedbackSuccessCallback thanks the user and closes the screen. Clicks on the view with id submit
 * start the submission; other clicks go to BaseTitleActivity.
 */
package cn.ralravex.pp.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.briletia.common.net.ApiRequest;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.Toaster;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.task.FeedbackBeanTask;

public class FeedbackActivity extends BaseTitleActivity {

    private EditText contentInput;

    private EditText contactInput;

    /**
     * Lengths are String.length() values: 0 is empty, 1 to 3 is too short, above 200 is too long,
     * so only 4 to 200 passes. A 3-character entry is rejected, a 4-character one accepted.
     */
    private boolean validateContent(String content) {
        boolean result = false;
        if ( content.length() == 0 ) {
            Toaster.makeText( FeedbackActivity.this, "请输入您的反馈意见" ).show();
        } else if ( content.length() < 4 ) {
            Toaster.makeText( FeedbackActivity.this, "请至少输入4个字" ).show();
        } else if ( content.length() > 200 ) {
            Toaster.makeText( FeedbackActivity.this, "您最多只能输入200个字" ).show();
        } else  {
            result = true;
        }
        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setTitle( "意见反馈" );

        initContentView();
    }

    private void initContentView() {
        this.contentInput = (EditText) findViewById( R.id.content );
        this.contactInput = (EditText) findViewById( R.id.contact );
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.submit:
                submitFeedback();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void submitFeedback() {
        String content = this.contentInput.getText().toString();
        String contact = this.contactInput.getText().toString();

        // Content is checked first, so a missing contact is only reported once the content passes.
        if ( !validateContent( content )) {
            return;
        }
        else if ( StringUtils.isEmpty( contact) ) {
            Toaster.makeText( FeedbackActivity.this, "请输入正确的联系方式" ).show();
            return;
        }
        ApiRequest request = ApiRequests.feedback( content, contact );

        FeedbackBeanTask task = new FeedbackBeanTask( this, request );
        task.setCallback( new FeedbackSuccessCallback( this ) );
        task.execute();
    }
}
