/*
 * Builds a camera-backed augmented-reality screen by stacking a CameraSurface, an AugmentedView
 * overlay and a CompassHolder strip in one RelativeLayout. Places are read from DBController on
 * background threads into the shared places list, and from there become markers in the static
 * ARData store. A sensor listener, registered with SensorsManager between onAttach and onDetach,
 * smooths gravity or accelerometer and magnetic readings, fuses them into an azimuth and computes
 * the Qibla bearing from SensorsManager's position to drive the compass and redraw the overlay.
 * Touches on the overlay are matched against ARData markers, and a hit opens a description
 * fragment for the place with the same name.
 */
package com.galronor.qiblaar.Fragments;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galronor.Listener.OnMySensorListner;
import com.galronor.SubFragments.Fragment_CompassFullView;
import com.galronor.SubFragments.Fragment_DescriptionView;
import com.galronor.Ui.CompassHolder;
import com.galronor.Ui.ModelUi.Fragment_Main;
import com.galronor.qiblaar.R;
import com.galronor.qiblaar.acts.AugmentedView;
import com.galronor.qiblaar.controllers.DBController;
import com.galronor.qiblaar.controllers.SensorsManager;
import com.galronor.qiblaar.datamodel.Consts;
import com.galronor.qiblaar.datamodel.PlaceDataModel;
import com.zenbetra.augmented_reality.camera.CameraSurface;
import com.zenbetra.augmented_reality.data.ARData;
import com.zenbetra.augmented_reality.data.LocalDataSource;
import com.zenbetra.augmented_reality.ui.Marker;
import com.zenbetra.augmented_reality.widget.VerticalTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class Fragment_AgumentedRelaity extends Fragment_Main implements View.OnTouchListener {
    public static final float TWENTY_PERCENT = 20f;
    public static final float EIGHTY_PERCENTY = 80f;
    public static final float MAX_ZOOM = 100; // in KM

    public static final float ONE_PERCENT = 1f;
    public static final float TEN_PERCENT = 10f;


    private static final int END_TEXT_COLOR = 0xffffffff;


    private static final String TAG = "AugmentedReality";
    private static final DecimalFormat FORMAT = new DecimalFormat("#.##");
    /**
     * Built once from FORMAT with the "#.##" pattern, so the 100 km limit is rendered as "100 km".
     */
    private static final String END_TEXT = FORMAT.format(MAX_ZOOM) + " km";
    /**
     * Static, so these views are shared by every instance and are replaced each time onCreateView
     * runs.
     */
    protected static CameraSurface camScreen = null;
    protected static AugmentedView augmentedView = null;
    public static boolean portrait = false;
    public static boolean useCollisionDetection = false;
    public static boolean showRadar = true;
    public static boolean showZoomBar = true;
    private static Toast myToast = null;
    private static VerticalTextView text = null;
    /**
     * Static guard that stops markerTouched from stacking a second description fragment;
     * onCreateView resets it to false.
     */
    public static Boolean isDescriptionViewShown = false;
    FragmentActivity ac;
    CompassHolder compassHolder;


    public Boolean isDeviceUp = false;
    public Boolean isActicityAvaiable = true;


    /**
     * Filled only on the main thread by the onPostExecute of LoadPlaces and AddPlacesToView; it
     * can be empty until the first load finishes.
     */
    public ArrayList<PlaceDataModel> places = new ArrayList<PlaceDataModel>();


    Boolean isLocationDialogShown = false;


    /**
     * Compass tap handler: adds the full compass view over frame_layout unless it already reports
     * itself shown. Unlike openFragment, it does not add to the back stack.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!Fragment_CompassFullView.isShown) {
                FragmentManager fm = ac.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.animator.show_animation, R.animator.show_animation);
                ft.add(R.id.frame_layout, new Fragment_CompassFullView());
                ft.commit();
            }


        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ac = getActivity();

        RelativeLayout viewHodler = new RelativeLayout(ac);

        // We create the main view
        camScreen = new CameraSurface(ac);
        // The camera surface goes in first so the overlay and compass added after it draw on top.
        camScreen.setPadding(5, 5, 5, 5);
        RelativeLayout.LayoutParams camParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        viewHodler.addView(camScreen, camParams);


        augmentedView = new AugmentedView(ac);
        // Touches on the overlay reach onTouch, which hit-tests the ARData markers.
        augmentedView.setOnTouchListener(this);
        // The radius is set to Integer.MAX_VALUE as a float, and the same value formatted with
        // "#.##" is stored as the zoom label text.
        float zoomLevel = Integer.MAX_VALUE;
        ARData.setRadius(zoomLevel);
        ARData.setZoomLevel(FORMAT.format(zoomLevel));

        ViewGroup.LayoutParams augLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        viewHodler.addView(augmentedView, augLayout);

        RelativeLayout compase_view = new RelativeLayout(ac);
        // Scales the compass to the screen with a 720-pixel-wide reference. For example, a
        // 1080-pixel display gives 1080 * 150 / 720 = 225 pixels for both its width and height.
        int width = ac.getWindowManager().getDefaultDisplay().getWidth() * 150 / 720;
        compassHolder = new CompassHolder(ac, width, width, 0, R.drawable.compass_n, listener);
        // A fixed id so the holder can be referenced inside its RelativeLayout.
        compassHolder.setId(1500);
        compase_view.addView(compassHolder);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        viewHodler.addView(compase_view, params1);


        // The Qibla marker is built from places right after the load is started, so the list may
        // still be empty because LoadPlaces fills it asynchronously.
        initToast();
        initPlaces();
        addQiblaPlace();
        isDescriptionViewShown = false;

        return viewHodler;
    }


    /**
     * Starts an async reload of places from DBController. Results replace the list contents on the
     * main thread, and no markers are added.
     */
    public void initPlaces() {
        LoadPlaces loadPlaces = new LoadPlaces();
        loadPlaces.execute(0);

    }

    /**
     * Prepares the shared static toast with a vertical text view on a toast frame and a short
     * duration. It is only configured here and is not shown.
     */
    private void initToast() {
        myToast = new Toast(ac.getApplicationContext());
        myToast.setGravity(Gravity.CENTER, 0, 0);

        text = new VerticalTextView(ac.getApplicationContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(params);
        text.setBackgroundResource(android.R.drawable.toast_frame);
        text.setTextAppearance(ac.getApplicationContext(), android.R.style.TextAppearance_Small);
        text.setShadowLayer(2.75f, 0f, 0f, Color.parseColor("#BB000000"));
        myToast.setView(text);
        myToast.setDuration(Toast.LENGTH_SHORT);

    }


    /**
     * Replaces all ARData markers with the Qibla marker built from places. It does nothing while
     * the fragment is not visible.
     */
    public void addQiblaPlace() {
        if (isVisible()) {
            ARData.clearData();
            LocalDataSource localData = new LocalDataSource(getResources());
            ARData.addMarkers(localData.getQibla(places));
        }
    }


    /**
     * Reloads places and then replaces the ARData markers with one marker per place.
     */
    public void addPlacesToView() {
        AddPlacesToView addPlacesToView = new AddPlacesToView();
        addPlacesToView.execute(0);


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The sensor listener is registered for the whole time the fragment is attached, so
        // onDetach must remove it again.
        SensorsManager.addTpSensorEventsStack(sensorListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracks whether the fragment is in the foreground; onPause sets it back to false.
        isActicityAvaiable = true;

    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (sensorListener != null) {
            SensorsManager.removeFromTpSensorEventsStack(sensorListener);

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isActicityAvaiable = false;
    }

    class AddPlacesToView extends AsyncTask<Integer, Integer, ArrayList<PlaceDataModel>> {
        @Override
        protected ArrayList<PlaceDataModel> doInBackground(Integer... params) {
            return DBController.getPlaces();
        }

        @Override
        protected void onPostExecute(ArrayList<PlaceDataModel> result) {
            super.onPostExecute(result);
            try {


                // Clears and refills the list in place rather than replacing it, because the
                // listener and markerTouched read this same list object.
                places.clear();
                places.addAll(0, result);
                ARData.clearData();
                // This also starts a second background reload that will overwrite places again
                // later.
                initPlaces();
                // Any exception in this block is swallowed, so a failure here leaves ARData
                // cleared with no markers.
                LocalDataSource localData = new LocalDataSource(ac.getResources());
                ARData.addMarkers(localData.getMarkers(places));

            } catch (Exception e) {
            }
        }
    }


    class LoadPlaces extends AsyncTask<Integer, Integer, ArrayList<PlaceDataModel>> {
        @Override
        protected ArrayList<PlaceDataModel> doInBackground(Integer... params) {
            return DBController.getPlaces();
        }

        @Override
        protected void onPostExecute(ArrayList<PlaceDataModel> result) {
            places.clear();
            places.addAll(0, result);

            super.onPostExecute(result);
        }
    }


    /**
     * Working buffers for sensor fusion. gData holds smoothed gravity or acceleration, mData holds
     * smoothed magnetic field, and Rmat, Imat and R2 hold the 3x3 rotation, inclination and
     * remapped matrices.
     */
    float[] gData = new float[3];
    float[] mData = new float[3];
    float[] orientation = new float[3];
    float[] Rmat = new float[9];
    float[] R2 = new float[9];
    float[] Imat = new float[9];
    boolean haveGrav = false;
    boolean haveAccel = false;
    boolean haveMag = false;


    /**
     * The previous smoothed values. exponentialSmoothing updates these arrays in place, so after
     * each call gData points to the old array and a clone becomes the new history.
     */
    float[] oldGData = new float[3];
    float[] oldMData = new float[3];


    OnMySensorListner sensorListener = new OnMySensorListner() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Gravity, accelerometer and magnetic events update the buffers and fall through to
            // the fusion step below. Orientation events update the compass directly and return,
            // and every other sensor type returns at once.
            switch (event.sensor.getType()) {

                case Sensor.TYPE_GRAVITY:
                    gData[0] = event.values[0];
                    gData[1] = event.values[1];
                    gData[2] = event.values[2];
                    gData = exponentialSmoothing(gData, oldGData, 0.1f);
                    oldGData = gData.clone();

                    haveGrav = true;
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    // Once any gravity reading has been seen, raw accelerometer events are ignored
                    // so the two sources never mix in gData.
                    if (haveGrav) {
                        break;
                    }
                    gData[0] = event.values[0];
                    gData[1] = event.values[1];
                    gData[2] = event.values[2];
                    gData = exponentialSmoothing(gData, oldGData, 0.1f);
                    oldGData = gData.clone();

                    haveAccel = true;
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    mData[0] = event.values[0];
                    mData[1] = event.values[1];
                    mData[2] = event.values[2];
                    mData = exponentialSmoothing(mData, oldMData, 0.1f);
                    oldMData = mData.clone();

                    haveMag = true;
                    break;

                default:
                    return;
                case Sensor.TYPE_ORIENTATION:

                    // The legacy orientation sensor gives the azimuth directly in degrees. A
                    // negative value is wrapped into 0 to 360, so -90 becomes 270.
                    float azimuth = event.values[0];
                    if (azimuth < 0) {
                        azimuth = 360 + azimuth;
                    }

                    //Calc Qibla Angle
                    double qablaAngle = Math.atan(Math.sin(degreesToRadian(Consts.Qibla_Longitude - SensorsManager.longitude)) / (Math.cos(degreesToRadian(SensorsManager.latitude)) * Math.tan(degreesToRadian(Consts.Qibla_Latitude)) - Math.sin(degreesToRadian(SensorsManager.latitude)) * Math.cos(degreesToRadian(Consts.Qibla_Longitude - SensorsManager.longitude)))) * (180 / Math.PI);

                    // atan returns a value between -90 and 90 degrees, so the angle is folded into
                    // 0 to 180 and then shifted by half a turn depending on which side of the
                    // Qibla longitude the device is on. For example, an atan result of -30 becomes
                    // 150, and with longitude >= Qibla_Longitude it becomes -30 and then 330.
                    if (qablaAngle < 0) {
                        qablaAngle = 180 + qablaAngle;
                    }

                    if (SensorsManager.longitude >= Consts.Qibla_Longitude) {
                        qablaAngle = qablaAngle - 180;
                    }

                    if (SensorsManager.longitude <= Consts.Qibla_Longitude - 180.0) {
                        qablaAngle = qablaAngle - 180;
                    }
                    if (qablaAngle < 0) {
                        qablaAngle = 360 + qablaAngle;
                    }
                    // On the Qibla meridian itself the longitude difference is zero, so the atan
                    // term gives no direction; the bearing is set to 0 when the latitude is at or
                    // below the Qibla latitude.
                    if (SensorsManager.longitude == Consts.Qibla_Longitude) {
                        if (SensorsManager.latitude <= Consts.Qibla_Latitude) {
                            qablaAngle = 0;
                        }
                    }

                    // Signed difference between where the device points and the Qibla bearing.
                    // CompassHolder receives it together with the raw azimuth and the bearing
                    // truncated to int.
                    double diff = azimuth - qablaAngle;
                    if (compassHolder != null) {
                        compassHolder.onMySensorChanged(azimuth, (float) diff, (int) qablaAngle);
                    }

                    return;
            }

            // Fusion needs both a gravity-type vector and a magnetic vector, so nothing is
            // computed until each has arrived at least once.
            if ((haveGrav || haveAccel) && haveMag) {
                SensorManager.getRotationMatrix(Rmat, Imat, gData, mData);


                // Remapping X to Z and Y to Y gives the azimuth for the direction the camera looks
                // when the phone is held upright, rather than for the top edge of a phone lying
                // flat.
                SensorManager.remapCoordinateSystem(Rmat, SensorManager.AXIS_Z,
                        SensorManager.AXIS_Y, R2);


                SensorManager.getOrientation(R2, orientation);

                SensorManager.getInclination(Imat);


                // orientation[0] is in radians from -PI to PI. Converted to degrees and wrapped,
                // -0.5 radians becomes about -28.6 and then 331.4 degrees.
                float azimuth = (float) Math.toDegrees(orientation[0]);
                if (azimuth < 0) {
                    azimuth = 360 + azimuth;
                }

                //Calc Qibla Angle
                double qablaAngle = Math.atan(Math.sin(degreesToRadian(Consts.Qibla_Longitude - SensorsManager.longitude)) / (Math.cos(degreesToRadian(SensorsManager.latitude)) * Math.tan(degreesToRadian(Consts.Qibla_Latitude)) - Math.sin(degreesToRadian(SensorsManager.latitude)) * Math.cos(degreesToRadian(Consts.Qibla_Longitude - SensorsManager.longitude)))) * (180 / Math.PI);

                if (qablaAngle < 0) {
                    qablaAngle = 180 + qablaAngle;
                }

                if (SensorsManager.longitude >= Consts.Qibla_Longitude) {
                    qablaAngle = qablaAngle - 180;
                }

                if (SensorsManager.longitude <= Consts.Qibla_Longitude - 180.0) {
                    qablaAngle = qablaAngle - 180;
                }
                if (qablaAngle < 0) {
                    qablaAngle = 360 + qablaAngle;
                }
                if (SensorsManager.longitude == Consts.Qibla_Longitude) {
                    if (SensorsManager.latitude <= Consts.Qibla_Latitude) {
                        qablaAngle = 0;
                    }
                }

                double diff = azimuth - qablaAngle;


                // Only accelerometer and magnetic events trigger a redraw of the overlay; gravity
                // events update the matrices without one.
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER || event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    augmentedView.postInvalidate();
                }
            }
        }

        public double degreesToRadian(double x) {
            return x * Math.PI / 180.0;
        }
    };


    /**
     * In-place low-pass filter: each output element moves a fraction alpha of the way toward the
     * new input. With alpha 0.1, old 0 and new 10, the output becomes 1.0, and after a second
     * reading of 10 it becomes 1.9.
     */
    private float[] exponentialSmoothing(float[] input, float[] output, float alpha) {
        if (output == null)
            return input;

        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + alpha * (input[i] - output[i]);
        }
        return output;
    }


    @Override
    public boolean onTouch(View view, MotionEvent me) {
        // Let the markers handle the touch event.
        Iterator<Marker> iter = ARData.getMarkers().iterator();
        while (iter.hasNext()) {
            Marker marker = iter.next();
            if (marker.handleClick(me.getX(), me.getY())) {
                if (me.getAction() == MotionEvent.ACTION_UP) {
                    markerTouched(marker);
                }
                return true;
            }
        }
        // Returning false when no marker is hit lets the touch pass on to other views.
        return false;
    }

    /**
     * Opens the description of the place matching a clicked marker.
     *
     * @param marker
     *            The marker that was clicked.
     */
    protected void markerTouched(Marker marker) {
        if (!isDescriptionViewShown) {
            Log.w(TAG, "markerTouched() not implemented.");

            String link = "";

            // Matches places by exact name. If several places share the name, the last one's link
            // wins, and if none matches the link stays empty.
            for (int x = 0; x < places.size(); x++) {
                PlaceDataModel place = places.get(x);
                if (place.getName().equals(marker.getName())) {
                    link = place.getLink();
                }
            }

            Fragment_DescriptionView description_view = new Fragment_DescriptionView();
            // The fragment is shown first and then given the link, so Fragment_DescriptionView
            // must accept showLink before its own view exists.
            openFragment(description_view);
            description_view.showLink(link);
            isDescriptionViewShown = true;

        }
    }


    /**
     * Adds the fragment over frame_layout and records it on the "subDeps" back stack, so Back
     * removes it.
     */
    public void openFragment(Fragment view) {
        FragmentManager fm = ac.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.frame_layout, view);
        ft.addToBackStack("subDeps");
        ft.commit();
    }


}
