/*
 * Shows the explanation page for the trick mode given by the TRICKS_POSITION extra. Title,
 * description and header color come from the matching TrickType, and a TricksPageFragment is added
 * with the same position. The workout button opens ActivityGame for that mode, and custom
 * transition animations play when entering the game and when finishing.
 */
package org.calbetec.mathematics.tricks;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.TrickType;
import org.calbetec.mathematics.TricksPageFragment;
import org.calbetec.mathematics.databinding.ActivityLearnTricksBinding;

public final class ActivityLearnTricks extends AppCompatActivity {
    private ActivityLearnTricksBinding binding;
    /**
     * Overwritten in onCreate from the intent, where a missing extra gives 0 rather than this
     * default.
     */
    private int trickPosition = 1;
    private Resources.Theme appliedTheme;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.show, R.anim.right_in);
    }

    @Override
    public Resources.Theme getTheme() {
        // The theme is fetched once, and the no-action-bar style is applied to it with force set
        // to true so its attributes override. Later calls return the cached object.
        if (this.appliedTheme == null) {
            Resources.Theme superTheme = super.getTheme();
            this.appliedTheme = superTheme;
            if (superTheme != null) {
                superTheme.applyStyle(R.style.AppTheme_NoActionBar, true);
            }
        }
        Resources.Theme theme = this.appliedTheme;
        // If super gave no theme, nothing was cached, so super is asked again.
        return theme == null ? super.getTheme() : theme;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = ActivityLearnTricksBinding.inflate(getLayoutInflater());
        ConstraintLayout root = binding.getRoot();
        setContentView(root);
        this.trickPosition = getIntent().getIntExtra("TRICKS_POSITION", 0);
        TrickType byIndex = TrickType.fromId(this.trickPosition);
        // The string resource is found by a name built from the page code, so every page code
        // needs matching tricks_menu_top_ and tricks_menu_bottom_ strings.
        binding.titleText.setText(getResources().getIdentifier("tricks_menu_top_" + byIndex.getPageCode(), "string", getPackageName()));
        binding.descriptionText.setText(getResources().getIdentifier("tricks_menu_bottom_" + byIndex.getPageCode(), "string", getPackageName()));
        binding.headerView.setBackgroundColor(byIndex.getColor(this));
        binding.workoutButton.setBackgroundTintList(ColorStateList.valueOf(byIndex.getColor(this)));
        binding.workoutButton.refreshDrawableState();
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the tagged fragment itself, and adding it again would stack a second page.
        if (bundle == null) {
            Bundle arguments = new Bundle();
            arguments.putInt("trick_page", this.trickPosition);
            Fragment fragment = new TricksPageFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.root_layout, fragment, "learnTricks").commit();
        }
    }

    public final void onFinish(View view) {
        finish();
    }

    public final void onWorkout(View view) {
        Intent intent = new Intent(this, ActivityGame.class);
        // The position read from the intent is passed on unchanged, so the game runs the mode
        // whose explanation was shown.
        intent.putExtra("TRICKS_POSITION", this.trickPosition);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.hide);
    }
}
