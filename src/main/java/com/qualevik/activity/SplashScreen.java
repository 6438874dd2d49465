/*
 * Shows the splash layout with the app version and a start-up animation, then opens MainX5Activity
 * once the X5 web engine has initialized. The "isFirst" preference gates the flow: while it is
 * true, a privacy dialog must be accepted, and refusing ends the process. initTBS starts after two
 * things have both happened: the animation has ended and the preference has been cleared.
 * Whichever of the two happens last triggers it, using animationEnded to know whether the
 * animation has already finished.
 */
package com.qualevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.qualevik.sanqihealth.BaseActivity;
import com.qualevik.sanqihealth.R;
import com.qualevik.utils.UpdateManager;
import com.qualevik.view.CommonDialogBottom;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

public class SplashScreen extends BaseActivity {
	/**
	 * Set when the splash animation ends; the agree handler reads it to decide whether it must
	 * start X5 itself.
	 */
	private boolean animationEnded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// A missing preference defaults to true, so a fresh install shows the dialog.
		if(getSharedPreferences().getBoolean("isFirst",true)){
			initDialog();
		}
	}

	private void initDialog() {
		final CommonDialogBottom dialog = new CommonDialogBottom(this);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		
		// The user cannot dismiss the dialog with back or an outside touch, so the two buttons are
		// the only way out.
		dialog.setCancelable(false);
		dialog.setMessage(getResources().getString(R.string.privacy))
				.setTitle("感谢您选择三奇健康App").setPositive("同意").setNegtive("不同意")
				.setSingle(false)
				.setOnClickBottomListener(new CommonDialogBottom.OnClickBottomListener() {
					
					@Override
					public void onPositiveClick() {
						dialog.dismiss();
						// Cleared first so later launches skip the dialog and move on after the
						// animation; agreeing before it ends leaves the move to the animation's end.
						getSharedPreferences().edit().putBoolean("isFirst", false).commit();
					  // Umeng is set up here, inside the agree handler, so it starts only after
					  // consent on this path.
					  UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
			            if (animationEnded) initTBS();

					}

					@Override
					public void onNegtiveClick() {
						dialog.dismiss();
						// The application-level exit runs first, then System.exit ends the process
						// so nothing continues after refusal.
						getXunBoApplication().exit();
						System.exit(0);

					}
				}).show();
	}
	private void init() {
		View startView = View.inflate(this, R.layout.splash, null);
		setContentView(startView);
		TextView ver = startView.findViewById(R.id.appversion);
		ver.setText(UpdateManager.getCurVersion(this).getVersion());

		Animation anima = AnimationUtils.loadAnimation(this, R.anim.show_anim);
		startView.startAnimation(anima);
		anima.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				animationEnded = true;
				// While consent is still pending nothing happens here; the agree handler sees
				// animationEnded true and starts X5 instead.
				if(getSharedPreferences().getBoolean("isFirst",true)){

				}else{
					initTBS();
				}

			}
		});

	}
	  private void initTBS() {
	        // The X5 set-up runs asynchronously, and toMain is reached only from
	        // onViewInitFinished.
	        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

	            @Override
	            public void onViewInitFinished(boolean isX5Core) {
	                //x5內核初始化完成的回调
	                Log.e("app", " onViewInitFinished is " + isX5Core);
	                // Moves on whatever isX5Core is, so a failed X5 load still opens the main screen.
	                toMain();
	            }

	            @Override
	            public void onCoreInitFinished() {
	                Log.e("app", " onCoreInitFinished");
	            }
	        });

	    }

	private void toMain() {
		startActivity(new Intent(this, MainX5Activity.class));
		// Finishing removes the splash from the back stack, so pressing back on the main screen
		// does not return here.
		finish();
	}
}
