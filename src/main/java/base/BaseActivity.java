package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.app.telephonyui.R;

/**
 * A call-settings sub-screen: an app bar whose title the hosted fragment sets, over the container
 * (ResourceIds2.fragmentContainer) that the subclass puts its fragment into.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
