/*
 * Walks a view tree depth first and sets the given typeface on every TextView it reaches.
 */
package hu.jalmetra.EContentViewer;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Applies a typeface to every TextView under a view. */
public class TypeFaceHandler {

    public static void setFont(View root, Typeface tf) {
        // A null typeface leaves every font unchanged.
        if (tf == null) {
            return;
        }
        // Subclasses of TextView, such as Button and EditText, match here too and get the
        // typeface.
        if (root instanceof TextView) {
            ((TextView) root).setTypeface(tf);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFont(group.getChildAt(i), tf);
            }
        }
    }
}
