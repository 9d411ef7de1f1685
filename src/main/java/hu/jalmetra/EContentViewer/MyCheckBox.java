/*
 * Image view that acts as a check box. It keeps a checked flag and shows one of two drawable
 * resources for it. A click flips the flag and then calls the listener with the new value.
 */
package hu.jalmetra.EContentViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/** An image check box: a click toggles it and tells the listener; setChecked only shows the state. */
public class MyCheckBox extends ImageView {

    public interface MyCheckBoxListener {
        void onChecked(boolean isChecked);
    }

    private boolean checked;
    private int checkedRes, uncheckedRes;
    private MyCheckBoxListener listener;

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the listener receives the state the box now shows.
                setChecked(!checked);
                if (listener != null) {
                    listener.onChecked(checked);
                }
            }
        });
    }

    public void setDrawable(int checkedRes, int uncheckedRes) {
        this.checkedRes = checkedRes;
        this.uncheckedRes = uncheckedRes;
        // Re-applies the current state so the new drawables show at once.
        setChecked(checked);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        int res = checked ? checkedRes : uncheckedRes;
        // A value of 0 means no drawable was given yet; until setDrawable runs, the image is left
        // as it was.
        if (res != 0) {
            setImageResource(res);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setListener(MyCheckBoxListener listener) {
        this.listener = listener;
    }
}
