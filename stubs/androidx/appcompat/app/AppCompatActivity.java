// Stand-in for androidx appcompat's AppCompatActivity, the screens' base type.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
