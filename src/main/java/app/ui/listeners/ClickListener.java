/*
 * Handles clicks for two screens, and the constructor used decides which. On the area screen it
 * requires non-blank text in the area field, then records ENTER_REGION in shared preferences and
 * replaces the screen with HomeActivity. On the rating widget it passes the star image and the
 * clicked view to the widget.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.free.d101base.expand.ApplicationDelegateKt;
import com.free.speedfiy.ui.activity.AreaActivity;
import com.free.speedfiy.ui.activity.HomeActivity;
import com.free.speedfiy.widget.ScoringStarView;

import kotlin.text.StringsKt;
import ui.binding.ActivityAreaBinding;

/**
 * One listener class serves two click targets. id 0 confirms the area screen and id 1 forwards to
 * ScoringStarView. target and argument hold what the constructor for that id takes.
 */
public final class ClickListener implements View.OnClickListener {
    public final int id;
    public final Object target;
    public final Object argument;

    @Override
    public final void onClick(View view) {
        // The casts below hold only because each constructor pairs its id with matching target and
        // argument types.
        switch (id) {
            case 0:
                {
                    ActivityAreaBinding binding = (ActivityAreaBinding) target;
                    Activity activity = (AreaActivity) argument;
                    Editable text = binding.areaEdit.getText();
                    // Null or whitespace-only input shows a short toast and leaves the user on
                    // this screen.
                    if (text == null || StringsKt.isBlank(text)) {
                        Toast.makeText(activity, "Your country or region cannot be empty.", Toast.LENGTH_SHORT).show();
                    } else {
                        ApplicationDelegateKt.getSp().edit().putBoolean("ENTER_REGION", true).apply();
                        // Calling finish after starting HomeActivity keeps the area screen out of
                        // the back stack.
                        activity.startActivity(new Intent(activity, HomeActivity.class));
                        activity.finish();
                    }
                    return;
                }
            default:
                ((ScoringStarView) target).onStarClick((AppCompatImageView) argument, view);
                return;
        }
    }

    public ClickListener(ScoringStarView starView, AppCompatImageView imageView) {
        super();
        this.id = 1;
        this.target = starView;
        this.argument = imageView;
    }

    public ClickListener(ActivityAreaBinding binding, AreaActivity activity) {
        super();
        this.id = 0;
        this.target = binding;
        this.argument = activity;

    }
}
