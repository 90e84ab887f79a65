/*
 * Debug host screen with a transparent status bar. It fetches the fragment routed at
 * "/topic/entry" and places it in flContainer. Back presses go to the Jzvd video player first.
 */
package com.telrolia.topic.debug;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import cn.jzvd.Jzvd;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.topic.R;
import com.telrolia.util.StatusBarUtils;

public class TopicActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtils.setTransparentStatusBar(this);
    setContentView(R.layout.topic_activity_topic);
    // The route must resolve to a support-library Fragment, or this cast fails.
    Fragment topic = (Fragment) ARouter.getInstance()
                                   .build("/topic/entry")
                                   .navigation();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.flContainer, topic);
    transaction.commit();
  }

  @Override
  public void onBackPressed() {
    // When Jzvd.backPress() returns true, the back press ends here and the activity stays open.
    if (Jzvd.backPress()) {
      return;
    }
    super.onBackPressed();
  }
}
