/*
 * Shows an about screen with the app version and a mail action. onCreate fills a version label
 * with the package's version name, followed by "No ADS" when the settings store reports ads as
 * blocked. Up navigation and finish close the screen with a slide transition.
 */
package org.calbetec.mathematics.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.calbetec.mathematics.R;
import org.calbetec.mathematics.SettingsStore;
import org.calbetec.mathematics.TimeFormatter;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityAbout extends androidx.appcompat.app.AppCompatActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.show,R.anim.left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_about);

        TimeFormatter.setupActionBar(this, getSupportActionBar());

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView versionField = this.findViewById(R.id.text_version_id);

        // If the package lookup throws, onCreate returns early and the version label keeps the
        // text from the layout.
        PackageInfo pinfo;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        // Version name "2.1" with ads blocked gives "2.1 No ADS"; without the block it gives "2.1
        // " with a trailing space. A null version name is printed as "null".
        String versionText =  String.format("%s %s",
                (pinfo != null ? pinfo.versionName : null),
               (SettingsStore.getInstance(getApplicationContext()).isAdsBlocked() ? "No ADS" : ""));

        versionField.setText(versionText);
    }

    public final void  onSendMail(View view) {
        TimeFormatter.onSendMail(this, "Mathematics", "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        boolean id = item.getItemId() == android.R.id.home;
        if (id) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
