/*
 * Standalone host screen that makes the status bar transparent, inflates a layout and puts the
 * fragment routed at /professional/entry into its container.
 */
package com.telrolia.module_professional.debug;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.module_professional.R;
import com.telrolia.util.StatusBarUtils;

public class ProfessionalActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtils.setTransparentStatusBar(this);
    setContentView(R.layout.professional_activity_topic);

    // For a fragment route, ARouter's navigation returns a new instance; the cast throws if the
    // route resolves to anything other than a Fragment.
    Fragment fragment = (Fragment) ARouter.getInstance().build("/professional/entry").navigation();
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.replace(R.id.flContainer, fragment);
    ft.commit();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }
}
