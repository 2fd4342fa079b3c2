/*
 * An AlertDialog whose whole content is the loading_dialog layout, set as its view when it is
 * constructed with the given context and theme.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.milarel.cutewallpapers.R;

/**
 * The loading dialog shown while an interstitial is prepared: a progress indicator only.
 */
public class LoadingDialog extends AlertDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setView(LayoutInflater.from(context).inflate(R.layout.loading_dialog, null));
    }
}
