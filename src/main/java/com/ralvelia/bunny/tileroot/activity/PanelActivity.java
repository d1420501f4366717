/*
 * Hosts the panel fragment as the activity's whole content, so all panel behaviour lives in
 * PanelFragment.
 */
package com.ralvelia.bunny.tileroot.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralvelia.bunny.tileroot.fragment.PanelFragment;

/**
 * Launcher screen: a see-through window that hosts the panel fragment.
 */
public class PanelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace, unlike add, removes any fragment already in the content view, such as one the
        // system restored after a rotation.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new PanelFragment()).commit();
    }
}
