/*
 * Shows a full-screen interstitial built from the intent extras IS_UPDATE, NAME, DESCRIPTION and
 * TARGET_URL. onCreate measures the display and picks a reference width: 800 when rotated, 480
 * otherwise. It stores the matching side as screenSize, so the static scale maps design pixels to
 * device pixels. close reports GvActivity.RESULT_TO_CLOSE and finishes. Volume keys are consumed
 * while it is shown.
 */
package com.rentevo.lib.news;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;

import com.rentevo.lib.GvActivity;

public class GvInterstitialActivity
  extends Activity
{
  /**
   * Static and shared by every instance; scale is only meaningful after onCreate has assigned it.
   */
  private static int designSize;
  private static int screenSize = 400;
  String description;
  private InterstitialView interstitialView;
  String isUpdate;
  String name;
  private int rotation;
  String targetUrl;
  
  /**
   * Example: a 1280x720 landscape screen gives screenSize 1280 and designSize 800, so scale(92) =
   * 1280*92/800 = 147.2, truncated to 147.
   */
  public static int scale(float size)
  {
    return (int)(screenSize * size / designSize);
  }
  
  public final void close()
  {
    setResult(GvActivity.RESULT_TO_CLOSE);
    finish();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    Bundle extras = getIntent().getExtras();
    this.isUpdate = extras.getString("IS_UPDATE");
    this.name = extras.getString("NAME");
    this.description = extras.getString("DESCRIPTION");
    this.targetUrl = extras.getString("TARGET_URL");
    
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    
    int width = 0;
    int height = 0;
    this.rotation = getWindowManager().getDefaultDisplay().getRotation();
    
    // Rotations 1 and 3 are the 90 and 270 degree cases. width is forced to the longer side there
    // and to the shorter side otherwise, whatever the metrics report.
    if ((this.rotation == 1) || (this.rotation == 3))
    {
      if (dm.widthPixels > dm.heightPixels)
      {
        width = dm.widthPixels;
        height = dm.heightPixels;
      }
      else
      {
        width = dm.heightPixels;
        height = dm.widthPixels;
      }
      
      designSize = 800;
    }
    else
    {
      if (dm.widthPixels < dm.heightPixels)
      {
        width = dm.widthPixels;
        height = dm.heightPixels;
      }
      else
      {
        width = dm.heightPixels;
        height = dm.widthPixels;
      }
      
      designSize = 480;
    }
    
    screenSize = width;
    
    // Built only after the scale inputs are set, because its constructor sizes everything through
    // scale.
    this.interstitialView = new InterstitialView(this, this);
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode)
    {
    // Returning true consumes the volume keys, so they don't change the volume while the popup is
    // up.
    case KeyEvent.KEYCODE_VOLUME_UP:
    case KeyEvent.KEYCODE_VOLUME_DOWN:
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  protected void onStart()
  {
    super.onStart();
    // Reuses the one view instance created in onCreate.
    setContentView(this.interstitialView);
  }
}
