/*
 * Base activity that installs an optional toolbar as the support action bar once creation
 * finishes. It also offers two helpers: a short failure toast and a lookup of fragments by tag.
 */
package com.dravilia.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.dravilia.R;

public abstract class BaseActionBarActivity extends AppCompatActivity {

    /**
     * Bound through R.id.toolbar but optional, so it stays null in layouts that lack that id, and
     * both onPostCreate overloads skip it then.
     */
    @Nullable
    @BindView(R.id.toolbar)
    protected Toolbar toolBar;

    protected static void showSetupFailure(Context context) {
        Toast.makeText(context, context.getString(R.string.setup_setting_failure), Toast.LENGTH_SHORT).show();
    }

    protected boolean hasFragment(String tag) {
        FragmentManager fm = this.getSupportFragmentManager();
        // True only when the support FragmentManager currently holds a fragment with this tag.
        return fm != null && fm.findFragmentByTag(tag) != null;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (toolBar != null) {
            setSupportActionBar(toolBar);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        if (toolBar != null) {
            setSupportActionBar(toolBar);
        }
    }

}
