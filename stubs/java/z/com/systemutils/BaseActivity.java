// Stand-in for the z.com helper library (no registry serves it): an Activity under the library's title bar.
package z.com.systemutils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.z_base_activity);
        findViewById(R.id.z_main_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** 把页面放到标题栏下面 */
    public void setContent(int layoutId) {
        getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.z_main_content), true);
    }

    public void setBaseInfo(String title, boolean showBack, String rightText, View.OnClickListener listener) {
        ((TextView) findViewById(R.id.z_main_tv_title)).setText(title);
        findViewById(R.id.z_main_btn_back).setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        Button right = (Button) findViewById(R.id.z_main_btn_top_menu);
        right.setVisibility(HelpUtils.isnotNull(rightText) ? View.VISIBLE : View.GONE);
        right.setText(rightText);
        right.setOnClickListener(listener);
    }
}
