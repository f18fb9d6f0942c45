/*
 * Displays a web page in a transparent WebView over an animated panel. showLink must be called
 * before the view is created, because onCreateView loads the stored link straight away. The
 * WebViewClient shows the progress bar while a page loads and hides it when loading finishes. It
 * also keeps followed links inside the same WebView. On a load error it opens a dialog whose OK
 * button acts as a back press. Once the view exists, onViewCreated plays the show animation on
 * view_holder.
 */
package com.galronor.SubFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galronor.Ui.ModelUi.Fragment_Main;
import com.galronor.qiblaar.R;

public class Fragment_DescriptionView extends Fragment_Main{
	
	RelativeLayout  view_holder; 
	Activity ac; 
	WebView wv; 
	ProgressBar pb; 
	String link; 
	RelativeLayout description_view;
	
	Boolean isDescriptoinVisible = false;
	Boolean isFinised=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout description_view = (RelativeLayout) inflater.inflate(R.layout.ui_description_view, null);

		ac = getActivity();

		view_holder = (RelativeLayout) description_view.findViewById(R.id.view_holder);
		wv = (WebView) description_view.findViewById(R.id.wv);
		pb = (ProgressBar) description_view.findViewById(R.id.pb);

		// A fully transparent background lets the layout behind the page show through.
		wv.setBackgroundColor(0x00000000);

		wv.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pb.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Each reported error opens its own dialog.
				showError();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

		});

		wv.loadUrl(link);

		return description_view;
	}

	public void showLink(String link){
		this.link=link; 
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showDescriptionView();
	}

	private void showDescriptionView() {

		Animation showAnimation =AnimationUtils.loadAnimation (ac,R.animator.show_animation);
		// Fill-after keeps the panel in the animation's final state instead of snapping back.
		showAnimation.setFillAfter(true);
		
		view_holder.startAnimation(showAnimation);
	}

	private void hideDescriptionView() {

	 
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(500);
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isFinised=true;
			}
		});
		
		view_holder.startAnimation(fadeOut);
	}

	private void showError(){
		AlertDialog.Builder dialog=new AlertDialog.Builder(ac); 
		dialog.setMessage(getString(R.string.connection_error)); 
		dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK runs the activity's back handling to leave the failed page.
				ac.onBackPressed();
			}
		});

		dialog.show();
	}
}
