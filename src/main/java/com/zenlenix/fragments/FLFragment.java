/*
 * Shows a map page from the app's assets in a WebView and drives it by calling the page's
 * JavaScript functions with values from the launching Intent, a local database, layer switches and
 * the device location. Setup runs in a fixed order from onActivityCreated: intent extras are read,
 * the database is opened, saved layer flags are reset, listeners are wired, and only then is the
 * page configured and loaded. When the page finishes loading, onPageFinished zooms to the area
 * named by the intent's type. The page calls back through an object exposed as "app", which fills
 * a legend WebView in a side drawer or starts a Volley GET whose features appear as key/value rows
 * in a popup. Layer checkbox states persist in preferences under keys ending in "_fl", a location
 * broadcast receiver is registered in onStart and unregistered in onStop, and the database,
 * request queue and GPS tracker are released in onDestroy.
 */
package com.zenlenix.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenlenix.R;
import com.zenlenix.activity.QueryActivity;
import com.zenlenix.database.MySqlite;
import com.zenlenix.utils.Developer;
import com.zenlenix.utils.ErrorHandling;
import com.zenlenix.utils.GPSTracker;
import com.zenlenix.utils.PreferencesUtils;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FLFragment extends Fragment {

    /**
     * The map WebView that receives every "javascript:" call in this class. The functions named in
     * those calls come from the asset page, so a call made before that page has loaded its scripts
     * has nothing to run.
     */
    WebView wv_geo_map;
    LinearLayout data_layout,layer_button,legend_layout;
    ImageView location_button;
    TextView type_TextView;
    Spinner crop_spinner,crop_value_spinner;
    /**
     * Coordinates kept as text. They are spliced unquoted into JavaScript calls, so they must be
     * numeric text such as "15.5". The District zoom overwrites them with fixed values.
     */
    String lat="",lon="",type="";
    int count=0;
    /**
     * STAT is fixed to "GOA" and passed as the state argument of the zoom calls. bundalData
     * replaces the other values with intent extras, which are null when an extra is absent.
     */
    String STAT="GOA",DIST="",BLOCK="",panchayathName="",surveyNo="",referenceType="";
    GPSTracker gps;
    RequestQueue rq;
    /**
     * True while own-position tracking is on. The permission listener toggles it, and
     * MessageReceiver only follows location broadcasts while it is set.
     */
    boolean myLocation=false;
    private MessageReceiver receiver;
    /**
     * The parameter last picked in crop_spinner. It is reused as the first argument when a value
     * is picked in crop_value_spinner.
     */
    String cropItem="";
    ArrayList<String> cropArray,cropValueArray;
    ArrayList<Integer> typeArray;
    MySqlite myS;
    private DrawerLayout mDrawerLayout;
    WebView webView;
    /**
     * Kept in fields so that opening a popup while one is already showing is ignored, and so that
     * the callout's close icon can dismiss the attribute dialog.
     */
    Dialog dialog_layer,dialog_layer_attribute;
    /**
     * Touch-down point of the latest gesture on any callout's scroll view. All callouts built by
     * parseJSON share it.
     */
    float initialX, initialY;


    public FLFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This method only binds views. Listeners, data and page loading wait for
        // onActivityCreated, when the hosting activity and its intent are available.
        View rootView = inflater.inflate(R.layout.fragment_fallow_land, container, false);
        wv_geo_map=rootView.findViewById(R.id.wv_geo_map);

        // This software layer is replaced in setViewOnWebview: KitKat and later get a hardware
        // layer there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            wv_geo_map.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        data_layout=rootView.findViewById(R.id.data_layout);
        layer_button=rootView.findViewById(R.id.layer_button);
        location_button=rootView.findViewById(R.id.location_button);
        type_TextView=rootView.findViewById(R.id.type_TextView);
        crop_spinner=rootView.findViewById(R.id.crop_spinner);
        crop_value_spinner=rootView.findViewById(R.id.crop_value_spinner);
        legend_layout=rootView.findViewById(R.id.legend_layout);
        mDrawerLayout = rootView.findViewById(R.id.drawer_layout);
        // Keeps focus away from the drawer's children, such as the legend WebView.
        mDrawerLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        webView=rootView.findViewById(R.id.wv_Legend);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters. bundalData needs type_TextView from onCreateView, registerEvent's
        // spinner listener needs the lists made in init, and the page is loaded last so that
        // onPageFinished sees the intent values.
        super.onActivityCreated(savedInstanceState);
        bundalData();
        init();
        valueSet();
        registerEvent();
        setViewOnWebview();
    }

    public void bundalData(){
        // Extras come from the hosting activity's intent. A missing extra yields null, which later
        // reaches jsString as the text 'null'.
        Intent vi=getActivity().getIntent();
        DIST=vi.getStringExtra("district");
        BLOCK=vi.getStringExtra("block");
        panchayathName=vi.getStringExtra("panchayath");
        surveyNo=vi.getStringExtra("srno");
        lat=vi.getStringExtra("lat");
        lon=vi.getStringExtra("long");
        type=vi.getStringExtra("type");

        // The type extra chooses the label here and the zoom call in onPageFinished. For example,
        // type "Block" with block "X" shows "Tehsil: X". An unknown or null type leaves the label
        // as the layout set it.
        if(TextUtils.equals(type,"SurveyNo")){
            type_TextView.setText("Surve No: "+surveyNo);
        }else  if(TextUtils.equals(type,"Panchayath")){
            type_TextView.setText("Panchayath: "+panchayathName);
        }else  if(TextUtils.equals(type,"Block")){
            type_TextView.setText("Tehsil: "+BLOCK);
        }else  if(TextUtils.equals(type,"District")){
            type_TextView.setText("District: "+DIST);
        }else  if(TextUtils.equals(type,"State")){
            type_TextView.setText("State: Goa");
        }
    }
    private void init() {
        // The helper is created once and reused. On every run of init, createDataBase is called
        // before openDB.
        if(myS==null){
            myS=new MySqlite(getActivity());
        }

        myS.createDataBase();
        myS.openDB();
        // These lists must exist before registerEvent wires the spinners, because the crop spinner
        // listener clears and refills cropValueArray.
        cropArray=new ArrayList<>();
        cropValueArray=new ArrayList<>();
        typeArray=new ArrayList<>();
    }
    private void valueSet() {
        // Every layer flag is reset each time the fragment's activity is created, so the layer
        // dialog opens with all boxes unchecked until the user changes them.
        PreferencesUtils.putBoolean(getActivity(), "state_checkBox_fl", false);
        PreferencesUtils.putBoolean(getActivity(), "district_checkBox_fl", false);
        PreferencesUtils.putBoolean(getActivity(), "taluka_checkBox_fl", false);
        PreferencesUtils.putBoolean(getActivity(), "panchayat_checkBox_fl", false);
        PreferencesUtils.putBoolean(getActivity(), "cadestrial_checkBox_fl", false);
        PreferencesUtils.putBoolean(getActivity(), "SWC_Structures_checkBox_fl", false);
        PreferencesUtils.putBoolean(getActivity(), "SWC_Structures_Existing_checkBox_fl", false);
        PreferencesUtils.putBoolean(getActivity(), "SWC_Command_Area_checkBox_fl", false);
        PreferencesUtils.putBoolean(getActivity(), "Stream_Order_checkBox_fl", false);
        PreferencesUtils.putBoolean(getActivity(), "Streams_checkBox_fl", false);
        PreferencesUtils.putBoolean(getActivity(), "Drainage_checkBox_fl", false);
        PreferencesUtils.putBoolean(getActivity(), "RSDC_checkBox_fl", false);
        PreferencesUtils.putBoolean(getActivity(), "References_checkBox_fl", false);
    }
    private void registerEvent() {
        // Shows the progress dialog. It is hidden in onPageFinished, or in getURLData's error
        // path.
        Developer.showDialog(getActivity());
        layer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerPopup();
            }
        });

        location_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });

        crop_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Stored so the value spinner's listener can pass the parameter along with the
                // chosen value.
                cropItem=arg0.getItemAtPosition(arg2).toString();
                // The placeholder or an empty item resets the value spinner to a single "Select"
                // entry instead of querying the database.
                if(TextUtils.equals(cropItem,"Select parameter")||TextUtils.equals(cropItem,"")){
                    cropValueArray.clear();
                    cropValueArray.add("Select");
                    ArrayAdapter<String> cropAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,cropValueArray);
                    crop_value_spinner.setAdapter(cropAdapter);
                }else{
                    // Any real parameter loads its stored values from the local database into
                    // crop_value_spinner.
                    getCropValueRequest(cropItem);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        crop_value_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String selectedValue=arg0.getItemAtPosition(arg2).toString();
                if(TextUtils.equals(selectedValue,"Select")||TextUtils.equals(selectedValue,"")){
                    wv_geo_map.loadUrl("javascript:removeFellowGoa()");
                }else{
                    wv_geo_map.loadUrl("javascript:felloGOA("+jsString(cropItem)+","+jsString(selectedValue)+")");
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The toggle is built with a null toolbar and used only as a drawer listener. Each time
        // the drawer opens, the page's myFunctionLigend is run.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(),mDrawerLayout,null, R.string.drawer_open, R.string.drawer_close){
            public void onDrawerClosed(View view){
                super.onDrawerClosed(view);
            }
            public void onDrawerOpened(View drawerView){
                super.onDrawerOpened(drawerView);
                wv_geo_map.loadUrl("javascript:myFunctionLigend()");
            }
        };
        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);

        legend_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer from the start edge, which in turn fires the toggle's
                // onDrawerOpened.
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
    }
    private void setViewOnWebview() {
        // Overrides the software layer set in onCreateView on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv_geo_map.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            wv_geo_map.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Turns on hardware acceleration for the whole host window, not just this view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        wv_geo_map.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the map page's own files open in this view, which carries the app bridge;
                // any other page opens in the browser.
                if(url.startsWith("file:///android_asset/geomap/")){
                    view.loadUrl(url);
                }else{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true means this client handles every navigation itself, either by
                // loading an asset page here or by handing the URL to another app.
                return true;
            }
            public void onPageFinished(WebView view, String url) {
                try {
                    // Runs at the end of every page load, including asset pages opened through
                    // shouldOverrideUrlLoading. Each such load hides the progress dialog and
                    // repeats the zoom.
                    Developer.hideDialog();
                    if(TextUtils.equals(type,"State")){
                        wv_geo_map.loadUrl("javascript:zoomToLayerState()");
                    }else if(TextUtils.equals(type,"District")){
                        // Only these two district names have fixed centres: NORTH GOA zooms at
                        // 15.5, 74 and SOUTH GOA at 15.3, 74. Any other district name makes no
                        // zoom call.
                        if(TextUtils.equals(DIST,"NORTH GOA")){
                            lat="15.5";
                            lon="74";
                            wv_geo_map.loadUrl("javascript:zoomToLayerDistrict(" + lat + "," + lon + "," + jsString(DIST) + ")");
                        }else if(TextUtils.equals(DIST,"SOUTH GOA")){
                            lat="15.3";
                            lon="74";
                            wv_geo_map.loadUrl("javascript:zoomToLayerDistrict(" + lat + "," + lon + "," + jsString(DIST) + ")");
                        }
                    }else if(TextUtils.equals(type,"Block")){
                        wv_geo_map.loadUrl("javascript:zoomToBlock(" + jsString(BLOCK) + ")");
                    }else if(TextUtils.equals(type,"Panchayath")){
                        // Panchayath uses the intent's own lat/lon unquoted, plus the quoted
                        // state, district and block names.
                        wv_geo_map.loadUrl("javascript:zoomToLayerBlock(" + lat + "," + lon + "," + jsString(STAT) + "," + jsString(DIST) + "," + jsString(BLOCK) + ")");
                    }else if(TextUtils.equals(type,"SurveyNo")){
                        // SurveyNo adds the panchayat name and survey number to the Panchayath
                        // arguments.
                        wv_geo_map.loadUrl("javascript:zoomToCadestrialBoundary(" + lat + "," + lon + "," + jsString(STAT) + "," + jsString(DIST) + "," + jsString(BLOCK) + "," + jsString(panchayathName) + "," + jsString(surveyNo) + ")");
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            public void onLoadResource (WebView view, String url) {
            }
        });
        WebSettings webSettings = wv_geo_map.getSettings();
        // JavaScript must be on for the page's scripts and for every "javascript:" call this class
        // makes.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Overview mode together with the wide viewport fits the page to the screen width at
        // first.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        wv_geo_map.setWebChromeClient(new WebChromeClient());
        wv_geo_map.getSettings().setBuiltInZoomControls(true);
        // Registered before loadUrl so that the page sees the "app" object from its first load.
        // Its methods are the only way the page calls into this class.
        wv_geo_map.addJavascriptInterface(new WebViewJavaScriptInterface(getActivity()), "app");
        // Loaded last, after the client, settings and bridge are in place.
        wv_geo_map.loadUrl("file:///android_asset/geomap/index.html");
    }

    /**
     * Shows the progress dialog for about four seconds. The Handler binds to the calling thread's
     * Looper, so this must be called from the main thread.
     */
    public void hold(){
        Developer.showDialog(getActivity());
        final Handler mHandler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The wait runs on a new thread so the UI thread is not blocked.
                    Thread.sleep(4000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                // Hiding the dialog is posted back to the thread that created mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Developer.hideDialog();
                    }
                });

            }
        }).start();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            // Logs each time the fragment's menu is marked visible, for example when a pager shows
            // this page.
            Log.e("Msg","S");
        }
    }
    public void registerReceiver(){
        try {
            // A new receiver for the single location action is made on every onStart. Any failure
            // is swallowed, and no receiver registration happens in that case.
            receiver = new FLFragment.MessageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_ON_LOCATION_CHANGE");
            getActivity().registerReceiver(receiver, intentFilter);
        }catch(Exception e){
        }
    }
    public void getMyPosition(String lat,String lon){
        // The coordinates go in unquoted, so the caller must pass numeric text.
        wv_geo_map.loadUrl("javascript:zoomToLayer(" + lat + "," + lon + ")");
    }

    private static String jsString(String value) {
        // String.valueOf maps null to the text "null", so a missing extra becomes 'null' rather
        // than throwing.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == ' ' || c == '.' || c == '-' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so location broadcasts are only received while the fragment is
        // started.
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The receiver is unregistered through the same activity that registered it in
        // registerReceiver.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database opened in init, then stops the Volley queue and the GPS tracker if
        // they were ever created.
        myS.closeDB();
        if(rq!=null){
            rq.stop();
        }
        if(gps!=null){
            gps.stopUsingGPS();
        }
    }


    /* Fills the value spinner with the values stored for the selected parameter
    * */
    private void getCropValueRequest(String item){
        // Looks up the values stored for the selected parameter. The reply is expected as a JSON
        // array of objects, each keyed by that parameter name.
        String resp=myS.selectFallowValue(item);
        // An empty reply, null or the text "null" changes nothing, so the value spinner keeps its
        // previous entries.
        if(TextUtils.equals(resp,"")||TextUtils.equals(resp,null)||TextUtils.equals(resp,"null")){
        }else {
            try{
                JSONArray jsonArray = new JSONArray(resp);
                if (jsonArray.length() > 0) {
                    // "Select" stays at position 0 so that choosing it means "no value". For
                    // example, [{"P":"a"},{"P":"b"}] for item "P" gives Select, a, b.
                    cropValueArray.clear();
                    cropValueArray.add("Select");
                    for (int i=0; i<jsonArray.length();i++) {
                        JSONObject innerObject = jsonArray.getJSONObject(i);
                        // Each object must hold a key equal to the parameter name; a missing key
                        // throws and lands in the catch below.
                        String itemValue=innerObject.getString(""+item);
                        cropValueArray.add(itemValue);
                    }
                    ArrayAdapter<String> cropTypeAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, cropValueArray);
                    crop_value_spinner.setAdapter(cropTypeAdapter);
                }else{
                    // An empty array shows a fresh one-entry list, and cropValueArray is left as
                    // it was.
                    crop_value_spinner.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,new String[]{"Select"}));
                }

            }catch (Exception e){
                // Any parse or key error shows this toast and leaves the spinner's adapter
                // unchanged.
                Toast.makeText(getActivity(),"Unable to connect server,Please try after sometime",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called on each location-button press once permission is granted. It acts as a toggle driven
     * by myLocation: turning tracking off restores the area zoom, and turning it on centres the
     * map on the device.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            // Turning off: restore the icon, stop the tracker and drop the position layer from the
            // page.
            if(myLocation){
                location_button.setBackgroundResource(R.mipmap.ic_launcher_location);
                myLocation=false;
                gps.stopUsingGPS();
                wv_geo_map.loadUrl("javascript:removeMyLayer()");
                // These zoom calls repeat the ones in onPageFinished, so a change to one set
                // should be made to the other.
                if(TextUtils.equals(type,"State")){
                    wv_geo_map.loadUrl("javascript:zoomToLayerState()");
                }else if(TextUtils.equals(type,"District")){
                    if(TextUtils.equals(DIST,"NORTH GOA")){
                        lat="15.5";
                        lon="74";
                        wv_geo_map.loadUrl("javascript:zoomToLayerDistrict(" + lat + "," + lon + "," + jsString(DIST) + ")");
                    }else if(TextUtils.equals(DIST,"SOUTH GOA")){
                        lat="15.3";
                        lon="74";
                        wv_geo_map.loadUrl("javascript:zoomToLayerDistrict(" + lat + "," + lon + "," + jsString(DIST) + ")");
                    }
                }else if(TextUtils.equals(type,"Block")){
                    wv_geo_map.loadUrl("javascript:zoomToBlock(" + jsString(BLOCK) + ")");
                }else if(TextUtils.equals(type,"Panchayath")){
                    wv_geo_map.loadUrl("javascript:zoomToLayerBlock(" + lat + "," + lon + "," + jsString(STAT) + "," + jsString(DIST) + "," + jsString(BLOCK) + ")");
                }else if(TextUtils.equals(type,"SurveyNo")){
                    wv_geo_map.loadUrl("javascript:zoomToCadestrialBoundary(" + lat + "," + lon + "," + jsString(STAT) + "," + jsString(DIST) + "," + jsString(BLOCK) + "," + jsString(panchayathName) + "," + jsString(surveyNo) + ")");
                }
            }else{
                // A new tracker is made each time tracking turns on; the previous one was stopped
                // when tracking turned off.
                gps=new GPSTracker(getActivity());
                if(gps.canGetLocation()){
                    location_button.setBackgroundResource(R.mipmap.ic_launcher_location_on);
                    myLocation=true;
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    // Doubles become text via concatenation, for example 15.49 becomes "15.49",
                    // which getMyPosition splices in unquoted.
                    getMyPosition(""+latitude,""+longitude);
                }
                else{
                    // No fix is available, so the tracker's settings alert is shown and myLocation
                    // stays false.
                    gps.showSettingsAlert();
                }
            }
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // The denied message has been shown; a press on the button asks again.
        }
    };
    public void checkPermission(){
        // Requests both location permissions. permissionlistener runs on grant, and on denial the
        // given message is shown.
        TedPermission.with(getActivity())
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .check();
    }

    /* Dialog with the map layer switches
     */
    public void layerPopup() {
        // Builds a new layer dialog only when none is showing, so repeated taps do not stack
        // dialogs. Each build reads the saved "_fl" flags back into the checkboxes.
        if (dialog_layer == null || !dialog_layer.isShowing()) {
            dialog_layer = new Dialog(getActivity());
            Window window = dialog_layer.getWindow();
            dialog_layer.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_layer.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog_layer.setContentView(R.layout.popup_layer);
            dialog_layer.setCancelable(true);

            Button administrative_button = dialog_layer.findViewById(R.id.administrative_button);
            Button cadastral_button = dialog_layer.findViewById(R.id.cadastral_button);
            Button query_button = dialog_layer.findViewById(R.id.query_button);
            Button information_button = dialog_layer.findViewById(R.id.information_button);

            LinearLayout admin_LinearLayout = dialog_layer.findViewById(R.id.admin_LinearLayout);
            LinearLayout cadastral_LinearLayout = dialog_layer.findViewById(R.id.cadastral_LinearLayout);
            LinearLayout information_LinearLayout = dialog_layer.findViewById(R.id.information_LinearLayout);

            CheckBox state_checkBox=dialog_layer.findViewById(R.id.state_checkBox);
            CheckBox district_checkBox=dialog_layer.findViewById(R.id.district_checkBox);
            CheckBox taluka_checkBox=dialog_layer.findViewById(R.id.taluka_checkBox);
            CheckBox panchayat_checkBox=dialog_layer.findViewById(R.id.panchayat_checkBox);
            CheckBox cadestrial_checkBox=dialog_layer.findViewById(R.id.cadestrial_checkBox);

            //Cadastral Layer
            CheckBox SWC_Structures_checkBox=dialog_layer.findViewById(R.id.SWC_Structures_checkBox);
            CheckBox SWC_Structures_Existing_checkBox=dialog_layer.findViewById(R.id.SWC_Structures_Existing_checkBox);
            CheckBox SWC_Command_Area_checkBox=dialog_layer.findViewById(R.id.SWC_Command_Area_checkBox);
            CheckBox Stream_Order_checkBox=dialog_layer.findViewById(R.id.Stream_Order_checkBox);
            CheckBox Streams_checkBox=dialog_layer.findViewById(R.id.Streams_checkBox);
            CheckBox Drainage_checkBox=dialog_layer.findViewById(R.id.Drainage_checkBox);
            CheckBox RSDC_checkBox=dialog_layer.findViewById(R.id.RSDC_checkBox);

            //information Layer
            CheckBox References_checkBox=dialog_layer.findViewById(R.id.References_checkBox);


            // Every section starts collapsed; its header button expands it.
            admin_LinearLayout.setVisibility(View.GONE);
            cadastral_LinearLayout.setVisibility(View.GONE);
            information_LinearLayout.setVisibility(View.GONE);


            // Saved states are applied before any listener is attached, so restoring a box does
            // not resend add or remove calls to the page.
            state_checkBox.setChecked(PreferencesUtils.getBoolean(getActivity(), "state_checkBox_fl"));
            district_checkBox.setChecked(PreferencesUtils.getBoolean(getActivity(), "district_checkBox_fl"));
            taluka_checkBox.setChecked(PreferencesUtils.getBoolean(getActivity(), "taluka_checkBox_fl"));
            panchayat_checkBox.setChecked(PreferencesUtils.getBoolean(getActivity(), "panchayat_checkBox_fl"));
            cadestrial_checkBox.setChecked(PreferencesUtils.getBoolean(getActivity(), "cadestrial_checkBox_fl"));

            SWC_Structures_checkBox.setChecked(PreferencesUtils.getBoolean(getActivity(), "SWC_Structures_checkBox_fl"));
            SWC_Structures_Existing_checkBox.setChecked(PreferencesUtils.getBoolean(getActivity(), "SWC_Structures_Existing_checkBox_fl"));
            SWC_Command_Area_checkBox.setChecked(PreferencesUtils.getBoolean(getActivity(), "SWC_Command_Area_checkBox_fl"));
            Stream_Order_checkBox.setChecked(PreferencesUtils.getBoolean(getActivity(), "Stream_Order_checkBox_fl"));
            Streams_checkBox.setChecked(PreferencesUtils.getBoolean(getActivity(), "Streams_checkBox_fl"));
            Drainage_checkBox.setChecked(PreferencesUtils.getBoolean(getActivity(), "Drainage_checkBox_fl"));
            RSDC_checkBox.setChecked(PreferencesUtils.getBoolean(getActivity(), "RSDC_checkBox_fl"));
            References_checkBox.setChecked(PreferencesUtils.getBoolean(getActivity(), "References_checkBox_fl"));


            administrative_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each header toggles its section and swaps its icon: the remove icon while
                    // open, the add icon while closed.
                    if (admin_LinearLayout.getVisibility() == View.GONE) {
                        Developer.expandNew(admin_LinearLayout);
                        administrative_button.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_launcher_remove, 0, 0, 0);
                    } else {
                        Developer.collapse(admin_LinearLayout);
                        administrative_button.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_launcher_add, 0, 0, 0);
                    }
                }
            });
            cadastral_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cadastral_LinearLayout.getVisibility() == View.GONE) {
                        Developer.expandNew(cadastral_LinearLayout);
                        cadastral_button.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_launcher_remove, 0, 0, 0);
                    } else {
                        Developer.collapse(cadastral_LinearLayout);
                        cadastral_button.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_launcher_add, 0, 0, 0);
                    }
                }
            });
            information_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (information_LinearLayout.getVisibility() == View.GONE) {
                        Developer.expandNew(information_LinearLayout);
                        information_button.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_launcher_remove, 0, 0, 0);
                    } else {
                        Developer.collapse(information_LinearLayout);
                        information_button.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_launcher_add, 0, 0, 0);
                    }
                }
            });
            query_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the query screen tagged "FLF". Request code 1 is matched in
                    // onActivityResult, and the layer dialog closes once the screen starts.
                    Intent intent=new Intent(getActivity(),QueryActivity.class);
                    intent.putExtra("TYPE","FLF");
                    startActivityForResult(intent,1);
                    dialog_layer.dismiss();
                }
            });

            /**********     CheckBox on Layer     **********/

            state_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        // Every layer box follows this pattern: checked calls the page's add
                        // function and saves true, unchecked calls the remove function and saves
                        // false.
                        wv_geo_map.loadUrl("javascript:addStateBoundary()");
                        PreferencesUtils.putBoolean(getActivity(), "state_checkBox_fl", true);
                    }else{
                        wv_geo_map.loadUrl("javascript:removeStateBoundary()");
                        PreferencesUtils.putBoolean(getActivity(), "state_checkBox_fl", false);
                    }
                }
            });

            district_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        wv_geo_map.loadUrl("javascript:addDistrictBoundary()");
                        PreferencesUtils.putBoolean(getActivity(), "district_checkBox_fl", true);
                    }else{
                        wv_geo_map.loadUrl("javascript:removeDistrictBoundary()");
                        PreferencesUtils.putBoolean(getActivity(), "district_checkBox_fl", false);
                    }
                }
            });

            taluka_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        wv_geo_map.loadUrl("javascript:addBlockBoundary()");
                        PreferencesUtils.putBoolean(getActivity(), "taluka_checkBox_fl", true);
                    }else{
                        wv_geo_map.loadUrl("javascript:removeBlockBoundary()");
                        PreferencesUtils.putBoolean(getActivity(), "taluka_checkBox_fl", false);
                    }
                }
            });

            panchayat_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        wv_geo_map.loadUrl("javascript:addPanchayatBoundary()");
                        PreferencesUtils.putBoolean(getActivity(), "panchayat_checkBox_fl", true);
                    }else{
                        wv_geo_map.loadUrl("javascript:removePanchayatBoundary()");
                        PreferencesUtils.putBoolean(getActivity(), "panchayat_checkBox_fl", false);
                    }
                }
            });

            cadestrial_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        wv_geo_map.loadUrl("javascript:addCadestrialBoundary()");
                        PreferencesUtils.putBoolean(getActivity(), "cadestrial_checkBox_fl", true);
                    }else{
                        wv_geo_map.loadUrl("javascript:removeCadestrialBoundary()");
                        PreferencesUtils.putBoolean(getActivity(), "cadestrial_checkBox_fl", false);
                    }
                }
            });

            /**********     Cadastral  Layer     **********/
            SWC_Structures_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        // Cadastral boxes follow the same add/remove pattern with the SWC, stream
                        // order and river layer functions.
                        wv_geo_map.loadUrl("javascript:addProposed_SWC_Structure()");
                        PreferencesUtils.putBoolean(getActivity(), "SWC_Structures_checkBox_fl", true);
                    }else{
                        wv_geo_map.loadUrl("javascript:removeProposed_SWC_Structure()");
                        PreferencesUtils.putBoolean(getActivity(), "SWC_Structures_checkBox_fl", false);
                    }
                }
            });

            SWC_Structures_Existing_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        wv_geo_map.loadUrl("javascript:addExisting_SWC_Structure()");
                        PreferencesUtils.putBoolean(getActivity(), "SWC_Structures_Existing_checkBox_fl", true);
                    }else{
                        wv_geo_map.loadUrl("javascript:removeExisting_SWC_Structure()");
                        PreferencesUtils.putBoolean(getActivity(), "SWC_Structures_Existing_checkBox_fl", false);
                    }
                }
            });

            SWC_Command_Area_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        wv_geo_map.loadUrl("javascript:addProposed_SWC_Command_Area()");
                        PreferencesUtils.putBoolean(getActivity(), "SWC_Command_Area_checkBox_fl", true);
                    }else{
                        wv_geo_map.loadUrl("javascript:removeProposed_SWC_Command_Area()");
                        PreferencesUtils.putBoolean(getActivity(), "SWC_Command_Area_checkBox_fl", false);
                    }
                }
            });

            Stream_Order_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        wv_geo_map.loadUrl("javascript:addStream_Order()");
                        PreferencesUtils.putBoolean(getActivity(), "Stream_Order_checkBox_fl", true);
                    }else{
                        wv_geo_map.loadUrl("javascript:removeStream_Order()");
                        PreferencesUtils.putBoolean(getActivity(), "Stream_Order_checkBox_fl", false);
                    }
                }
            });

            Streams_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        PreferencesUtils.putBoolean(getActivity(), "Streams_checkBox_fl", true);
                    }else{
                        PreferencesUtils.putBoolean(getActivity(), "Streams_checkBox_fl", false);
                    }
                }
            });
            Drainage_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        PreferencesUtils.putBoolean(getActivity(), "Drainage_checkBox_fl", true);
                    }else{
                        PreferencesUtils.putBoolean(getActivity(), "Drainage_checkBox_fl", false);
                    }
                }
            });
            RSDC_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        wv_geo_map.loadUrl("javascript:addRiver_Layer()");
                        PreferencesUtils.putBoolean(getActivity(), "RSDC_checkBox_fl", true);
                    }else{
                        wv_geo_map.loadUrl("javascript:removeRiver_Layer()");
                        PreferencesUtils.putBoolean(getActivity(), "RSDC_checkBox_fl", false);
                    }
                }
            });



            /**********     Information  Layer     **********/
            References_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        wv_geo_map.loadUrl("javascript:addReference()");
                        PreferencesUtils.putBoolean(getActivity(), "References_checkBox_fl", true);
                    }else{
                        wv_geo_map.loadUrl("javascript:removeReference()");
                        PreferencesUtils.putBoolean(getActivity(), "References_checkBox_fl", false);
                    }
                }
            });

            // The size is applied after show() so the dialog's default sizing does not replace the
            // full-screen size.
            dialog_layer.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the query screen, started with code 1, are handled, and only when it
        // returns RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String query=data.getData().toString();
                // Apostrophes in the returned text become "@" so they cannot end the single-quoted
                // literal built on the next line.
                query=query.replace("'","@");
                wv_geo_map.loadUrl("javascript:felloGOAQuery('"+query+"')");
            }
        }
    }

    public class WebViewJavaScriptInterface {
        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void getLigend(final String html){
            // Wraps the page's legend markup in a minimal document for the drawer's WebView.
            final String FLContents="" +
                    "<!DOCTYPE html>" +
                    "<html>" +
                    "<body>" +
                    "<div>"+html+"</div>" +
                    "</body>" +
                    "</html>";
            // Posted to the legend view because WebView calls must run on the UI thread.
            webView.post(new Runnable()
            {
                @Override
                public void run() {
                    webView.loadData(FLContents, "text/html", "UTF-8");
                }
            });
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void getJson(final String url){
            // Hands the URL from the page to a Volley GET; the result is shown in the attribute
            // popup.
            getURLData(url);
        }
    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action name matches the filter in registerReceiver. Coordinates arrive as "LAT"
            // and "LON" string extras.
            if (intent.getAction().equals("ACTION_ON_LOCATION_CHANGE")) {
                // Broadcasts are ignored while tracking is off, so the map does not recentre on
                // its own.
                if(myLocation){
                    String lat = intent.getExtras().getString("LAT");
                    String lon = intent.getExtras().getString("LON");
                    getMyPosition(lat,lon);
                }
            }
        }
    }

    /*Query layer*/
    private void getURLData(String url) {
        // The queue is made on first use and reused; onDestroy stops it.
        if(rq==null){
            rq = Volley.newRequestQueue(getActivity());
        }
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers the reply on the main thread, so parseJSON may build and show
                // views directly.
                parseJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request hides the progress dialog, and ErrorHandling reports the error.
                Developer.hideDialog();
                ErrorHandling handle = new ErrorHandling();
                handle.errorHandle(error, getActivity());
            }
        });
        // Allows up to 60 seconds per attempt, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(request);
    }
    public void parseJSON(String response) {
        try {
            // Expects an object with a "features" array, each entry holding a "properties" object.
            // A JSONException stops the loop, and views built up to that point stay.
            JSONObject obj = new JSONObject(response);
            JSONArray mainArray = obj.getJSONArray("features");
            for (int i = 0; i < mainArray.length(); i++) {
                // getString returns the properties object as text, which is then parsed again into
                // obj2.
                String jo_inside = mainArray.getJSONObject(i).getString("properties");
                JSONObject obj2 = new JSONObject(jo_inside);


                // Each feature gets its own callout view, with one row per property.
                final ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.callout_view, null);
                final LinearLayout callout_layout = view.findViewById(R.id.callout_layout);
                final ImageView down_arrow=view.findViewById(R.id.down_arrow);
                final ImageView crossImageView = view.findViewById(R.id.cross_imageview);
                final ScrollView callout_scroll=view.findViewById(R.id.callout_scroll);
                final Iterator<?> keys = obj2.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String Json_value = obj2.getString("" + key);
                    callout_layout.addView(addView("" + key, "" + Json_value));
                    // The first call creates the dialog and puts this callout in it. Later calls
                    // while it is showing do nothing, so further rows still show because they go
                    // into the same view, but callouts of later features are built and not shown.
                    // A feature with no properties calls nothing.
                    attributePopup(view);
                }
                down_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Scrolls to the callout's last row and hides the arrow.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted so the scroll runs after pending layout, when getBottom
                                // reflects all added rows.
                                callout_scroll.post(new Runnable() {
                                    public void run() {
                                        callout_scroll.smoothScrollTo(0, callout_layout.getBottom());
                                        down_arrow.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        });
                    }
                });
                crossImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the attribute dialog that holds whichever callout was shown.
                        dialog_layer_attribute.dismiss();
                    }
                });
                // Shows or hides the down arrow according to the vertical direction of each
                // finished touch gesture on the callout.
                callout_scroll.setOnTouchListener(new View.OnTouchListener() {
                    @Override public boolean onTouch(View v, MotionEvent event) {
                        float finalX = 0,finalY=0;
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                initialX = event.getX();
                                initialY = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                finalX = event.getX();
                                finalY = event.getY();
                                float deltaX = finalX - initialX;
                                float deltaY = finalY - initialY;
                                // A finger moving down (final Y greater than start) shows the
                                // arrow, a finger moving up hides it, and equal Y leaves it
                                // unchanged. For example, 200 to 350 shows it.
                                if (initialY < finalY) {
                                    down_arrow.setVisibility(View.VISIBLE);
                                }
                                if (initialY > finalY) {
                                    down_arrow.setVisibility(View.INVISIBLE);
                                }
                                break;
                        }
                        // The activity's answer becomes this listener's result; a false result
                        // lets the ScrollView handle the scroll itself.
                        return getActivity().onTouchEvent(event);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds one name/value row from row_list for the callout.
     */
    public View addView(String key, String value){
        LayoutInflater inflater = getLayoutInflater();
        final View myLayout = inflater.inflate(R.layout.row_list, null);
        TextView name_textview=myLayout.findViewById(R.id.name_textview);
        TextView value_textview=myLayout.findViewById(R.id.value_textview);
        name_textview.setText(""+key);
        value_textview.setText(""+value);
        return myLayout;
    }
    public void attributePopup(ViewGroup view) {
        // Creates and shows a dialog only when none is showing. The given view is added only then,
        // because a view can have a single parent.
        if (dialog_layer_attribute == null || !dialog_layer_attribute.isShowing()) {
            dialog_layer_attribute = new Dialog(getActivity());
            Window window = dialog_layer_attribute.getWindow();
            dialog_layer_attribute.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_layer_attribute.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog_layer_attribute.setContentView(R.layout.popup_attribute);
            dialog_layer_attribute.setCancelable(true);

            LinearLayout admin_LinearLayout = dialog_layer_attribute.findViewById(R.id.admin_LinearLayout);
            admin_LinearLayout.addView(view);

            dialog_layer_attribute.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            // The attribute dialog wraps its content, unlike the full-screen layer dialog.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }



}
