package app.brochure.core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's activities that set a Toolbar as their action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
