package com.galronor.qiblaar.Fragments;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galronor.Listener.OnMySensorListner;
import com.galronor.SubFragments.Fragment_CompassFullView;
import com.galronor.Ui.CompassHolder;
import com.galronor.Ui.ModelUi.Fragment_Main;
import com.galronor.qiblaar.R;
import com.galronor.qiblaar.controllers.SensorsManager;
import com.galronor.qiblaar.datamodel.Consts;
import com.cyreto.libs.ui.Listeners.ScrollViewListener;
import com.cyreto.libs.ui.UiInfinitHorizontalScrollView;

/**
 * Fragment_7aramView can show the location of Kaabah on Panorama View;
 * 
 * 
 * <p>
 * SensorListener: we will get Azimuth, and we will compare it to compute The
 * degree of the location of Kaabah and User location
 * 
 * <p>
 * CompassHolder: will be used here to show a graphical compass instated of
 * image and it could see it on the center
 */
public class Fragment_7aramView extends Fragment_Main implements ScrollViewListener {

	// Scroll UI
	UiInfinitHorizontalScrollView scroll_view;
	// View that Contain Image with Buttons
	RelativeLayout panorama_holder;
	// Contain a TextView that show the Degree of Qibla
	TextView tv_qibla_degree;
	// Contain a TextView that show the Degree of User position
	TextView tv_degree;

	// Set Touch Listener on Compass to show Full View of the compass
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The full compass view is added only while Fragment_CompassFullView reports it is not
			// shown, so repeated taps do not stack copies.
			if (!Fragment_CompassFullView.isShown) {

				FragmentManager fm = ac.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.animator.show_animation,
						R.animator.show_animation);
				ft.add(R.id.frame_layout, new Fragment_CompassFullView());
				ft.commit();

			}

		}
	};

	// Animation Horizontale
	TranslateAnimation rAnim;
	// Old X, on onSenro Change to Check Horizantal Degree moved
	float oldx = 0;
	/**
	 * Static, so every instance shares it. onMySensorChanged sets it to 333 minus the Qibla
	 * bearing, and updateView reads it.
	 */
	static int fixed_size = 0;
	Boolean isAnimating = false;
	// Set Boolean Variable to make sure that, the timer is still alive
	Boolean isCompassTimerisStarted = false;

	// Get the Distance between screen width and scroll total width
	int total_width = 0;

	// Contains the Angle of degree of Qibla: Kaabah
	double angle = 0;
	// Hieght of view Panorama
	int h = 0;

	// Listner Interface for the SensorsManager
	OnMySensorListner sensorListener = new OnMySensorListner() {

		@Override
		public void onSensorChanged(SensorEvent event) {

			// Only handle orientation (compass) sensor events
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				// Get Degree integer from Compass
				float azimuth = event.values[0];
				// Set degree from 0 to 360 degree not 0 to -180
				if (azimuth < 0)
					azimuth = (360 + azimuth);

				// Compute compass and degree to get the degree of Qibla
				double a1 = degreesToRadian(Consts.Qibla_Longitude
						- SensorsManager.longitude);
				// Inputs are degrees from SensorsManager and Consts, and the result is the Qibla
				// bearing from north.
				double b1 = degreesToRadian(SensorsManager.latitude);
				double a2 = degreesToRadian(Consts.Qibla_Latitude);
				double b2 = degreesToRadian(SensorsManager.longitude
						- Consts.Qibla_Longitude);

				// 57.29577951308232 is 180/π and turns the atan result into degrees. atan only
				// gives -90 to 90, so the steps below pick the right half and bring the result
				// into 0 to 360; for example -30 becomes 150.
				double angle = 57.29577951308232d
						* Math.atan(Math.sin(a1)
								/ (Math.cos(b1) * Math.tan(a2) - Math.sin(b1)
										* Math.cos(b2)));

				if (angle < 0)
					angle = angle + 180;
				if (SensorsManager.longitude >= Consts.Qibla_Longitude)
					angle = angle - 180;
				if (SensorsManager.longitude <= Consts.Qibla_Longitude - 180)
					angle = angle - 180;
				if (angle < 0)
					angle = angle + 360;

				// When the user is due south of the Qibla, sin(a1) is 0 and the steps above would
				// give 180, so the bearing is forced to 0, due north.
				if (SensorsManager.longitude == Consts.Qibla_Longitude
						&& SensorsManager.latitude <= Consts.Qibla_Latitude)
					angle = 0;

				// Set Animation rotation to this azimuth
				double angle_temp = angle;
				// This local shadows the field named angle, which is left unchanged. It becomes
				// the heading minus the bearing: heading 100 and bearing 40 give 60. angle_temp
				// keeps the bearing.
				angle = azimuth - angle;

				// The listener is registered in onAttach, so events that arrive before
				// onCreateView creates compassHolder are dropped.
				if (compassHolder != null) {
					// Update CompassUI
					compassHolder.onMySensorChanged(azimuth, (float) angle,
							(int) angle_temp);
					
					Fragment_7aramView.this.onMySensorChanged(azimuth, (float) angle, (int) angle_temp);
					
				}
			}
		}

		/**
		 * 
		 * @param u
		 *            Get the Decimal degree
		 * @return Radian Angle
		 */
		public double degreesToRadian(double u) {

			return (Math.PI * u) / 180.0d;
		}
	};
	// Listen to check if user moved and compass refreshed
	Boolean isScrollingEnabled = false;
	Boolean isViewAnimating = true;
	Boolean isFirstAnimating = false;
	FragmentActivity ac;
	CompassHolder compassHolder;
	
	/**
	 * The index is stored in the arguments bundle, so it is kept when the fragment manager
	 * re-creates the fragment.
	 */
	public static Fragment_7aramView newInstance(int index) {

		Fragment_7aramView f = new Fragment_7aramView();

		// Setting Bundle args for current fragment number
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ac = getActivity();

		RelativeLayout v = (RelativeLayout) inflater.inflate(
				R.layout.act_panorama, null);
		// Scroll_View: Horizontal scroll view, which has layout includes
		// panorama_holder: view, which holds the image with buttons;
		scroll_view = (UiInfinitHorizontalScrollView) v
				.findViewById(R.id.scroll_view);
		scroll_view.setScrollViewListener(this);
		// Get Holder of views
		panorama_holder = (RelativeLayout) v
				.findViewById(R.id.panorama_holder);
		tv_qibla_degree = (TextView) v.findViewById(R.id.tv_qibla_degree);
		tv_degree = (TextView) v.findViewById(R.id.tv_degree);

		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeLayoutParams.bottomMargin = 20;
		
		RelativeLayout.LayoutParams other_lp = new RelativeLayout.LayoutParams(
				40 , 40);
		other_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		other_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		// The compass side is 150/720 of the screen width in integer maths: 720 px gives 150 and
		// 1080 gives 225.
		int compass_w = (ac.getWindowManager().getDefaultDisplay().getWidth() * 150)/720;
		
		compassHolder = new CompassHolder(ac, compass_w, compass_w, 0, R.drawable.compass_n, listener);
		compassHolder.isArrowsShown = true;
		
		compassHolder.setLayoutParams(relativeLayoutParams);
		
		v.addView(compassHolder,relativeLayoutParams);
		
		// Every touch is consumed, so the panorama cannot be dragged; only smoothScrollTo moves
		// it.
		scroll_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disable Touch on the Scrollview
				return true;
			}
		});

		return v;
	}

	/**
	 * The sensor listener is registered here and removed in onDetach, so events can arrive before
	 * the view exists. The touch block is applied again when a previous view is still held.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Register for sensor updates
		SensorsManager.addTpSensorEventsStack(sensorListener);
		if (scroll_view != null)
			scroll_view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Disable Touch on the Scrollview
					return true;
				}
			});
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Klear Stack Listner Observer
		if (sensorListener != null)
			SensorsManager.removeFromTpSensorEventsStack(sensorListener);
	}

	@Override
	public void onScrollChanged(UiInfinitHorizontalScrollView scrollView,
			int x, int y, int oldx, int oldy) {

	}

	/**
	 * 
	 * @param x
	 *            Horizantal coordinat DIstance
	 */

	public void updateView(float x) {
		
		// Convert the horizantal Distance in scroll view to Degree
		int Az = (int) (((x * 360) / total_width) - fixed_size);

		// Rest the negative value
		if (Az < 0)
			Az = Az * -1;
		// Convert the horizantal Distance in scroll view to Degree
		int oldAz = (int) (((oldx * 360) / total_width) - fixed_size);
		// Rest the negative value
		if (oldAz < 0)
			oldAz = oldAz * -1;

		// Synchronization between old degree and new degree
		if (Az < (oldAz + 5) && Az > (oldAz - 5)) {
			// Both positions become degrees as x*360/total_width minus fixed_size, with negatives
			// made positive; for example width 3600, x 1000 and fixed_size 0 give 100. A change of
			// less than 5 returns here (old 100, new 104), while 105 animates. oldx only changes
			// when an animation starts, so small moves add up.
			return;
		}

		// Check is visible make sure the fragment is shown
		// Check Timer is running: To make sure the last update is finished
		// Check new Degree does not lead to out of 3araam
		if (!isVisible() || isCompassTimerisStarted || (Az - 55) >= 250
				|| (Az - 55) < 60) {

			// Skips while hidden, while the previous slide is still running, or when Az is outside
			// 115 to 304.
			return;
		}

		// Enable Timer Flag
		isCompassTimerisStarted = true;
		// Create the horizontal translation
		rAnim = new TranslateAnimation(oldx, x, 0, 0);
		// Add Listner to the Anim;
		rAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Disable the timer
				isCompassTimerisStarted = false;
			}
		});

		// Get Deffrence
		int distance = Az - oldAz;

		// Change Horzintal flag
		oldx = x;

		// Set Properties
		rAnim.setFillAfter(true);
		// The fill settings keep panorama_holder at the translated position after the 600 ms slide
		// instead of snapping back.
		rAnim.setFillBefore(true);
		rAnim.setFillEnabled(true);
		rAnim.setInterpolator(new LinearInterpolator());
		panorama_holder.setDrawingCacheEnabled(true);
		rAnim.setDuration(600);
		// Strat Animation
		panorama_holder.startAnimation(rAnim);

	}

	/**
	 * Updates the labels and scrolls the panorama. Nothing happens while the enter animation runs,
	 * because isViewAnimating starts true and clears when it ends, or at once when there is none.
	 * total_width is the child width minus the screen width. Example: total_width 1800 and
	 * bearing 33 give fixed_size 300.
	 * Heading 60 then gives x = 1800*360/360 = 1800, and the scroll goes to 900, since the cast
	 * happens before halving.
	 */
	public void onMySensorChanged(float azimuth, float angle, int qiblaAngle) {
		
		if (isViewAnimating)
			return;

		// Get Width of Screen
		Display display = ac.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Get total Scroll Width
		total_width = scroll_view.getChildAt(0).getWidth() - width;

		tv_qibla_degree.setText(qiblaAngle + " \u02da");
		tv_degree.setText((int) azimuth + " \u02da");
				
		// Offset that places the Qibla direction in the panorama
		fixed_size = 333 - qiblaAngle;

		// Get the horizintal Length of the view and multiply it with Azimuth
		// degre, to get The full DIstance
		float x = (total_width * (fixed_size + azimuth)) / 360;
		// Set scrollPosition
		scroll_view.smoothScrollTo((int) x / 2, 0);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

		// Every transition animation sets isViewAnimating, which holds back sensor-driven
		// scrolling until the animation ends. With no animation nothing holds it back.
		if (nextAnim == 0) {
			isViewAnimating = false;
			return null;
		}
		Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isViewAnimating = true;

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isViewAnimating = false;
			}
		});
		return anim;
	}

	private float[] exponentialSmoothing(float[] input, float[] output,
			float alpha) {
		if (output == null)
			return input;

		for (int i = 0; i < input.length; i++) {
			output[i] = output[i] + alpha * (input[i] - output[i]);
		}
		return output;
	}

}
