/*
 * Shows a full-screen compass that points toward the Qibla. A listener registered with
 * SensorsManager on every resume receives orientation events. It works out the bearing from
 * SensorsManager's latitude and longitude to the Consts Qibla coordinates. It then passes the
 * heading, a rotation angle and the bearing both to the CompassHolder view and to
 * onMySensorChanged. onMySensorChanged fills the two degree labels and vibrates briefly when the
 * heading matches the bearing. The click listener handed to CompassHolder removes the fragment
 * held in frame_layout.
 */
package com.galronor.SubFragments;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galronor.Listener.OnMySensorListner;
import com.galronor.Ui.CompassHolder;
import com.galronor.Ui.ModelUi.Fragment_Main;
import com.galronor.qiblaar.R;
import com.galronor.qiblaar.controllers.SensorsManager;
import com.galronor.qiblaar.datamodel.Consts;

public class Fragment_CompassFullView extends Fragment_Main {
	
	FragmentActivity ac;
	TextView tv_qibla_degree,tv_degree;
	/**
	 * Static flag that is true from onAttach until onDetach and can be read without an instance.
	 */
	public static Boolean isShown=false;
	CompassHolder compassHolder;
	View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentManager fm=ac.getSupportFragmentManager();
			
			FragmentTransaction ft=fm.beginTransaction();
			
			// The same animation is given for enter and exit; a removal plays only the exit one.
			ft.setCustomAnimations(R.animator.hide_animation, R.animator.hide_animation);
			
			ft.remove(fm.findFragmentById(R.id.frame_layout));
			ft.commit();
		}
	};
	OnMySensorListner sensorListener=new OnMySensorListner() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			
			// Only orientation events are handled; values[0] is their azimuth in degrees.
			if(event.sensor.getType()==Sensor.TYPE_ORIENTATION){
				int angleDegree=0;
				float azimuth=event.values[0];
				
				
				//normalize azimuth to 0..360
				if (azimuth<0) {
					azimuth=360+azimuth;
				}
				
				
				//get angle between north and qibla
				double angle=	Math.atan(Math.sin(degreesToRadian(Consts.Qibla_Longitude-SensorsManager.longitude))/(Math.cos(degreesToRadian(SensorsManager.latitude))*Math.tan(degreesToRadian(Consts.Qibla_Latitude))-Math.sin(degreesToRadian(SensorsManager.latitude))*Math.cos(degreesToRadian(Consts.Qibla_Longitude-SensorsManager.longitude))))*57.29577951308232;
				
				
				// atan yields -90..90 degrees after the 180/π factor, so these steps move the
				// result into the right quadrant. A negative value gains 180. Then 180 is taken
				// off when the user is east of the Qibla meridian or more than 180 degrees west of
				// it, and negatives wrap into 0..360. Example: -30 becomes 150, which drops to -30
				// when the user is east and wraps to 330.
				if (angle<0) {
					angle=180+angle;
				}
				
				if (SensorsManager.longitude>=Consts.Qibla_Longitude) {
					angle=angle-180;
				}
				
				
				if (SensorsManager.longitude<=Consts.Qibla_Longitude-180) {
					angle=angle-180;
				}
				
				
				if(angle<0){
					angle=angle+360;
				}
				
				
				// On the Qibla meridian and at or south of the Qibla, the bearing is fixed to 0,
				// due north.
				if (SensorsManager.longitude==Consts.Qibla_Longitude&&SensorsManager.latitude<=Consts.Qibla_Latitude) {
					angle=0;
				}
				
				// Truncated, not rounded: 329.8 becomes 329.
				angleDegree=(int)angle;
				
				
				//get angle for image rotation
				float qibla_angle=(float) (azimuth-angle);
				
				// qibla_angle is heading minus bearing; heading 100 and bearing 30 give 70, and it
				// reaches 0 when the device faces the Qibla.
				if (compassHolder!=null) {
					compassHolder.onMySensorChanged(azimuth, qibla_angle, angleDegree);
				}
				
				
				onMySensorChanged(azimuth, qibla_angle, angleDegree);
			}
		}
		
		public double degreesToRadian(double x) {
		return x * Math.PI / 180;
		}
	};
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ac=getActivity();
		
		RelativeLayout view=(RelativeLayout) inflater.inflate(R.layout.compass_full_view, null);

		tv_qibla_degree=(TextView) view.findViewById(R.id.tv_qibla_degree);
		tv_degree=(TextView) view.findViewById(R.id.tv_degree);

		// The compass is square and scaled to 550/720 of the screen width, so 720 px gives 550 and
		// 1080 gives 825.
		int width=ac.getWindowManager().getDefaultDisplay().getWidth()*550/720;
		compassHolder=new CompassHolder(ac, width, width,0,R.drawable.compass_n,listener);
		compassHolder.isArrowsShown=false;
		view.addView(compassHolder,compassHolder.getLayoutParams());
		
		return view;
	}
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		isShown=true;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		isShown=false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registration repeats on every resume, and the listener then drives both the compass view
		// and the labels.
		SensorsManager.addTpSensorEventsStack(sensorListener);
	}
	
	
	public  void onMySensorChanged(float azimuth,float angle , int angleDegree){
		
		
		// The labels exist only after onCreateView; tv_degree is assigned in the same place, so
		// one check covers both.
		if (tv_qibla_degree!=null) {
			tv_qibla_degree.setText(angleDegree+" ˚");
			
			tv_degree.setText((int)azimuth+" ˚");
		}
		
	
		
		// Compares whole truncated degrees, so a heading of 329.4 and a bearing of 329.9 both
		// count as 329 and trigger a 20 ms vibration, but only while the fragment is visible.
		if ((int)azimuth==angleDegree) {
			
			if(ac.getSystemService(Context.VIBRATOR_SERVICE)!=null&&isVisible()){
				Vibrator vibrator = (Vibrator) ac.getSystemService(Context.VIBRATOR_SERVICE);
	    		vibrator.vibrate(20);
			}
			
		}
		
		
	}
	
	
	private float[] exponentialSmoothing( float[] input, float[] output, float alpha ) {

	    if ( output != null ) {
	        for ( int i=0; i<input.length; i++ ) {
	            output[i] = output[i] + alpha * (input[i] - output[i]);
	        }
	        input=output;
	    }
	    return input;
	}
}
