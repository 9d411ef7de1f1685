package hu.jalmetra.EContentViewer.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import hu.jalmetra.EContentViewer.R;

/** Base of the native (non web) screens: subclasses add their views into layout_2. */
public class NativePageBase extends Activity {

    protected ViewGroup layout_2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_page_base);
        // Subclasses use layout_2 only after super.onCreate; it is null until then.
        layout_2 = (ViewGroup) findViewById(R.id.layout_2);
    }
}
