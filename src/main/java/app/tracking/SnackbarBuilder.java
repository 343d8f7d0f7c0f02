/*
 * Builds and shows a Material Snackbar from public fields that callers set before calling show().
 * When view is null, show() does nothing and returns null. Otherwise it applies the text color,
 * the background and an optional action, keeps the snackbar in a static weak reference, then shows
 * it.
 */
package app.tracking;

import actions.SnackbarActionListener;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.lang.ref.WeakReference;

public class SnackbarBuilder {
    // -16777217 marks a color that was not set, -1 a resource or duration that was not set
    public CharSequence text = "";
    public int textColor = -16777217;
    public int backgroundColor = -16777217;
    public int backgroundResource = -1;
    public View view = null;
    public int duration = -1;
    public CharSequence actionText = "";
    public int actionTextColor = -16777217;
    public View.OnClickListener actionClickListener = null;
    public static WeakReference<Snackbar> lastSnackbar = null;

    public SnackbarBuilder(View view) {
        this.view = view;
    }

    public Snackbar show() {
        View view = this.view;
        Snackbar snackbar = null;
        if (view != null) {
            if (this.textColor != -16777217) {
                SpannableString spannableString = new SpannableString(this.text);
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE, and the span covers the whole text.
                spannableString.setSpan(new ForegroundColorSpan(this.textColor), 0, spannableString.length(), 33);
                // If duration is never set, -1 passes through, which equals Snackbar.LENGTH_SHORT.
                snackbar = Snackbar.make(view, spannableString, this.duration);
            } else {
                snackbar = Snackbar.make(view, this.text, this.duration);
            }
            // The weak reference lets a dismissed snackbar be collected even though the field is
            // static.
            lastSnackbar = new WeakReference<>(snackbar);
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            // When both are set, the background resource takes precedence and the color is
            // ignored.
            if (this.backgroundResource != -1) {
                snackbarLayout.setBackgroundResource(this.backgroundResource);
            } else if (this.backgroundColor != -16777217) {
                snackbarLayout.setBackgroundColor(this.backgroundColor);
            }
            if (this.actionText.length() > 0) {
                if (this.actionTextColor != -16777217) {
                    snackbar.setActionTextColor(this.actionTextColor);
                }
                CharSequence actionText = this.actionText;
                View.OnClickListener actionClickListener = this.actionClickListener;
                // The action view is read from the layout's first child, which is cast to
                // SnackbarContentLayout.
                TextView actionView = ((SnackbarContentLayout) snackbarLayout.getChildAt(0)).getActionView();
                if (!TextUtils.isEmpty(actionText) && actionClickListener != null) {
                    // 0 is View.VISIBLE. Below, 8 is View.GONE, which hides the action when no
                    // listener is set.
                    actionView.setVisibility(0);
                    actionView.setText(actionText);
                    actionView.setOnClickListener(new SnackbarActionListener(snackbar, actionClickListener));
                } else {
                    actionView.setVisibility(8);
                    actionView.setOnClickListener(null);
                }
            }
            snackbar.show();
        }
        // Null here means no view was given.
        return snackbar;
    }
}
