/*
 * Drives a cascading location picker that ends in a map screen. Choosing a district loads blocks,
 * choosing a block loads panchayaths, and choosing a panchayath loads survey numbers, all read as
 * JSON strings from the local SQLite helper opened in init. Survey numbers are chosen from a
 * searchable popup list rather than a spinner. The submit button sends every name picked so far to
 * MainMapActivity, with a "type" extra naming the deepest level that holds a real choice. A
 * broadcast receiver and a retry loop on a timer keep showing a blocking alert while no connection
 * is detected.
 */
package com.zenlenix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.R;
import com.zenlenix.beans.BlockModel;
import com.zenlenix.database.MySqlite;
import com.zenlenix.utils.Developer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    TextView versionName;
    Spinner stat_spinner, dist_spinner, block_spinner, panchayath_spinner;
    Button submit_button;
    TextView surveyNo_button;
    ImageView home_setting;

    /**
     * Registered once in onCreate; both actions it listens for lead to the same connectivity
     * check.
     */
    private MessageReceiver receiver;
    /**
     * surveyNoArray and surveyNoArrayList are working lists that the popup's search filter clears
     * and refills, while tempSurveyList and tempSurveyArrayList keep the unfiltered copy built
     * from the last survey query.
     */
    ArrayList<String> statArray, districtArray, blockArray, panchayathArray, surveyNoArray;
    ArrayList<BlockModel> blockModelArrayList, surveyNoArrayList;
    ArrayList<String> tempSurveyList;
    /**
     * Null means no survey list is loaded for the current panchayath; spiClearSurveyNo sets it
     * back to null whenever the panchayath changes.
     */
    ArrayList<BlockModel> tempSurveyArrayList;

    //Declaration String Object
    String statName = "", distName = "", blockName = "", panchayathName = "", surveyNo = "";
    /**
     * Coordinates passed to the map for Panchayath and SurveyNo requests, stored as the strings
     * read from the database.
     */
    String latC = "", longC = "";
    MySqlite myS;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init must run first, because registerEvent attaches listeners to the views it looks up
        // and the listeners query the database it opens.
        init();
        registerEvent();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with openDB in init, so queries are only valid between onCreate and onDestroy.
        myS.closeDB();
    }

    private void init() {
        if (myS == null) {
            myS = new MySqlite(this);
        }
        // createDataBase runs before openDB so the database exists before it is opened; each
        // get*Request method depends on this open handle.
        myS.createDataBase();
        myS.openDB();

        versionName = findViewById(R.id.versionName);
        stat_spinner = findViewById(R.id.stat_spinner);
        dist_spinner = findViewById(R.id.dist_spinner);
        block_spinner = findViewById(R.id.block_spinner);
        panchayath_spinner = findViewById(R.id.panchayath_spinner);
        submit_button = findViewById(R.id.submit_button);
        surveyNo_button = findViewById(R.id.surveyNo_button);
        home_setting = findViewById(R.id.home_setting);

        String version = Developer.getVersion(this);
        // The version label is hidden when the helper returns an empty string or null and
        // otherwise shows "Version " plus the value.
        if (TextUtils.equals(version, "") || TextUtils.equals(version, null)) {
            versionName.setVisibility(View.GONE);
        } else {
            versionName.setVisibility(View.VISIBLE);
            versionName.setText("Version " + version);
        }

        // blockModelArrayList is filled in step with panchayathArray, one entry per panchayath
        // with empty coordinates.
        blockModelArrayList = new ArrayList<>();
        surveyNoArrayList = new ArrayList<>();

        //SearchList
        tempSurveyArrayList = new ArrayList<>();

        //LIST Declaration
        blockArray = new ArrayList<>();
        panchayathArray = new ArrayList<>();
        surveyNoArray = new ArrayList<>();

        //Add Default Value
        blockArray.add("Select Block");
        panchayathArray.add("Select Panchayath");
    }

    private void registerEvent() {
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String surveyNos_button = surveyNo_button.getText().toString();

                // The checks run from the top level down, and the first level still unset decides
                // the type. For example, a district chosen with the block left at "Select Block"
                // sends type "District". Only the Panchayath and SurveyNo branches add lat and
                // long.
                if (distName.equals("Select District") || distName.equals("")) {
                    Intent intent = new Intent(MainActivity.this, MainMapActivity.class);
                    intent.putExtra("stat", statName);
                    intent.putExtra("district", distName);
                    intent.putExtra("block", blockName);
                    intent.putExtra("panchayath", panchayathName);
                    intent.putExtra("srno", surveyNo);
                    intent.putExtra("type", "State");
                    startActivity(intent);
                } else if (blockName.equals("Select Block") || blockName.equals("")) {
                    Intent intent = new Intent(MainActivity.this, MainMapActivity.class);
                    intent.putExtra("stat", statName);
                    intent.putExtra("district", distName);
                    intent.putExtra("block", blockName);
                    intent.putExtra("panchayath", panchayathName);
                    intent.putExtra("srno", surveyNo);
                    intent.putExtra("type", "District");
                    startActivity(intent);
                } else if (panchayathName.equals("Select Panchayath") || panchayathName.equals("")) {
                    Intent intent = new Intent(MainActivity.this, MainMapActivity.class);
                    intent.putExtra("stat", statName);
                    intent.putExtra("district", distName);
                    intent.putExtra("block", blockName);
                    intent.putExtra("panchayath", panchayathName);
                    intent.putExtra("srno", surveyNo);
                    intent.putExtra("type", "Block");
                    startActivity(intent);
                } else if (surveyNo.equals("Select Survey No") || surveyNo.equals("")) {
                    Intent intent = new Intent(MainActivity.this, MainMapActivity.class);
                    intent.putExtra("stat", statName);
                    intent.putExtra("district", distName);
                    intent.putExtra("block", blockName);
                    intent.putExtra("panchayath", panchayathName);
                    intent.putExtra("srno", surveyNo);
                    intent.putExtra("lat", latC);
                    intent.putExtra("long", longC);
                    intent.putExtra("type", "Panchayath");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, MainMapActivity.class);
                    intent.putExtra("stat", statName);
                    intent.putExtra("district", distName);
                    intent.putExtra("block", blockName);
                    intent.putExtra("panchayath", panchayathName);
                    intent.putExtra("srno", surveyNo);
                    intent.putExtra("lat", latC);
                    intent.putExtra("long", longC);
                    intent.putExtra("type", "SurveyNo");
                    startActivity(intent);
                }
            }
        });

        surveyNo_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup needs the survey list loaded by getSurveyNoRequest; until a panchayath
                // is chosen the list is null and only a toast is shown.
                if (tempSurveyArrayList != null) {
                    surveyNoPopup();
                } else {
                    Toast.makeText(MainActivity.this, "Select Panchayath", Toast.LENGTH_SHORT).show();
                }
            }
        });

        stat_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                statName = stat_spinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        dist_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                distName = dist_spinner.getSelectedItem().toString();
                // A real district triggers a fresh block query, while the placeholder resets the
                // block spinner to its single "Select Block" entry.
                if (!distName.equals("Select District") && !distName.equals("")) {
                    getBlockRequest(statName, distName);
                } else {
                    spiClearBlock();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        block_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                blockName = block_spinner.getSelectedItem().toString();
                // Uses distName and statName as they stand when the block changes, so the block
                // list always belongs to the current district.
                if (!blockName.equals("Select Block") && !blockName.equals("")) {
                    getPanchayathRequest(statName, distName, blockName);
                } else {
                    spiClearPanchayath();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        panchayath_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                panchayathName = panchayath_spinner.getSelectedItem().toString();
                // The survey selection is cleared first, even when the placeholder is picked, so a
                // survey number from the previous panchayath is never sent with the new one.
                spiClearSurveyNo();
                if (!panchayathName.equals("Select Panchayath") && !panchayathName.equals("")) {
                    getSurveyNoRequest(statName, distName, blockName, panchayathName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        home_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Developer.showOptionMenu(MainActivity.this, view);
            }
        });
    }

    /**
     * Parses each row's "District" field but never adds it to a list or adapter.
     */
    private void getDistrictRequest(String statName) {
        final String getResult = myS.selectDistrict(statName);
        if (!TextUtils.equals(getResult, "") && !TextUtils.equals(getResult, null) && !TextUtils.equals(getResult, "null")) {
            try {
                JSONArray jsonArray = new JSONArray(getResult);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        String districtName = jsonobject.getString("District");
                    }
                }
            } catch (Exception e) {
                Toast.makeText(this, "Data not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the block names from each row's "Taluka" field and rebuilds blockArray with the
     * placeholder at index 0. The guard skips a null result, an empty string and the literal text
     * "null", and a JSON parse error only shows a toast.
     */
    private void getBlockRequest(String statName, String distName) {
        final String getResult = myS.selectBlock(statName, distName);
        if (!TextUtils.equals(getResult, "") && !TextUtils.equals(getResult, null) && !TextUtils.equals(getResult, "null")) {
            try {
                JSONArray jsonArray = new JSONArray(getResult);
                // An empty array resets the block spinner to its placeholder.
                if (jsonArray.length() > 0) {
                    blockArray.clear();
                    blockArray.add("Select Block");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        String blockName = jsonobject.getString("Taluka");
                        blockArray.add(blockName);
                    }
                    // A new adapter is set on every query, so the spinner shows the rebuilt list
                    // and its selection starts again at the placeholder.
                    ArrayAdapter adapter = new ArrayAdapter<String>(MainActivity.this, R.layout.spinner_item, blockArray);
                    block_spinner.setAdapter(adapter);
                } else {
                    spiClearBlock();
                }
            } catch (Exception e) {
                Toast.makeText(this, "Data not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as getBlockRequest, keyed on state, district and block and reading the
     * "Panchayath" field. Unlike the block query, a parse error here also resets the spinner to
     * its placeholder.
     */
    private void getPanchayathRequest(String statName, String distName, String blockName) {
        final String getResult = myS.selectPanchayath(statName, distName, blockName);
        if (!TextUtils.equals(getResult, "") && !TextUtils.equals(getResult, null) && !TextUtils.equals(getResult, "null")) {
            try {
                JSONArray jsonArray = new JSONArray(getResult);
                if (jsonArray.length() > 0) {
                    blockModelArrayList.clear();
                    panchayathArray.clear();
                    panchayathArray.add("Select Panchayath");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        String panchayathName = jsonobject.getString("Panchayath");
                        panchayathArray.add(panchayathName);

                        BlockModel blockModel = new BlockModel();
                        blockModel.setBlock(panchayathName);
                        blockModel.setLatitude("");
                        blockModel.setLongitude("");
                        blockModelArrayList.add(blockModel);
                    }
                    ArrayAdapter adapter = new ArrayAdapter<String>(MainActivity.this, R.layout.spinner_item, panchayathArray);
                    panchayath_spinner.setAdapter(adapter);
                } else {
                    spiClearPanchayath();
                }
            } catch (Exception e) {
                spiClearPanchayath();
                Toast.makeText(this, "Data not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the survey lists with a placeholder row at index 0 that carries "0.0" coordinates,
     * followed by one row per record holding "Survey_No", "Lat" and "Long". An empty JSON array
     * leaves the lists as they were, and the temp lists stay null after the earlier
     * spiClearSurveyNo.
     */
    private void getSurveyNoRequest(String statName, String distName, String blockName, String panchayathName) {
        final String getResult = myS.selectSurveyNo(statName, distName, blockName, panchayathName);
        if (!TextUtils.equals(getResult, "") && !TextUtils.equals(getResult, null) && !TextUtils.equals(getResult, "null")) {
            try {
                JSONArray jsonArray = new JSONArray(getResult);
                if (jsonArray.length() > 0) {
                    surveyNoArrayList.clear();
                    surveyNoArray.clear();
                    BlockModel blockModel = new BlockModel();
                    blockModel.setBlock("Select Survey No");
                    blockModel.setLatitude("0.0");
                    blockModel.setLongitude("0.0");
                    surveyNoArrayList.add(blockModel);
                    surveyNoArray.add("Select Survey No");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        String surveyNoName = jsonobject.getString("Survey_No");
                        String latName = jsonobject.getString("Lat");
                        String longName = jsonobject.getString("Long");

                        // Overwritten on each pass, so after the loop latC and longC hold the last
                        // record's coordinates, and those are what a Panchayath-level submit
                        // sends.
                        latC = latName;
                        longC = longName;

                        surveyNoArray.add(surveyNoName);
                        BlockModel blockModel2 = new BlockModel();
                        blockModel2.setBlock(surveyNoName);
                        blockModel2.setLatitude(latName);
                        blockModel2.setLongitude(longName);
                        surveyNoArrayList.add(blockModel2);
                    }
                    // The temp lists get their own copies so the popup's filter can clear the
                    // working lists without losing the full result.
                    tempSurveyList = new ArrayList<>(surveyNoArray);
                    tempSurveyArrayList = new ArrayList<>(surveyNoArrayList);
                }
            } catch (Exception e) {
                Toast.makeText(this, "Data not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each spiClear method installs a new one-item adapter holding only the placeholder text, and
     * that placeholder is what the listeners above treat as no choice.
     */
    public void spiClearDistrict() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("Select District");
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
        dist_spinner.setAdapter(adapter);
    }

    public void spiClearBlock() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("Select Block");
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
        block_spinner.setAdapter(adapter);
    }

    public void spiClearPanchayath() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("Select Panchayath");
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
        panchayath_spinner.setAdapter(adapter);
    }

    /**
     * Resets the survey state to match the button text, so the submit handler sees an empty
     * surveyNo and blank coordinates until a new row is picked.
     */
    public void spiClearSurveyNo() {
        tempSurveyList = null;
        tempSurveyArrayList = null;
        surveyNo = "";
        latC = "";
        longC = "";
        surveyNo_button.setText("Select Survey No");
    }

    /**
     * When Developer.isConnectingToInternet reports a connection nothing happens. Otherwise a
     * non-cancelable alert is shown whose only button starts hold, so the user cannot dismiss the
     * alert while offline.
     */
    public void isInternetAvailable() {
        if (Developer.isConnectingToInternet(MainActivity.this)) {

        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
            alertDialog.setTitle("No Internet Connection");
            alertDialog.setMessage("Sorry, no internet connectivity detected. Please reconnect and try again");
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setCancelable(false);
            alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    hold();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Shows the helper's progress dialog, waits 8000 ms on a background thread, then posts back
     * through a Handler created on the calling thread to hide the dialog and check the connection
     * again. Retry, hold and the alert therefore keep cycling until a connection is found.
     */
    public void hold() {
        Developer.showDialog(this);

        final int TIME_DELAY = 8000;
        final Handler mHandler;
        mHandler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sleep runs on a separate thread so the UI thread stays responsive while
                    // the dialog is up; an interrupt only cuts the wait short.
                    Thread.sleep(TIME_DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Developer.hideDialog();
                        isInternetAvailable();
                    }
                });
            }
        }).start();
    }

    /**
     * Listens for the two custom action strings below; any exception during registration is
     * swallowed, which leaves receiver set but not listening.
     */
    public void registerReceiver() {
        try {
            receiver = new MessageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_INTENT_CONNECTION_ERROR");
            intentFilter.addAction("ACTION_INTENT_INTERNET_AVAILABLE");
            this.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
        }
    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_INTENT_CONNECTION_ERROR")) {
                isInternetAvailable();
            } else if (action.equals("ACTION_INTENT_INTERNET_AVAILABLE")) {
                isInternetAvailable();
            }
        }
    }

    /**
     * Opens a full-width dialog listing survey numbers that narrows as the user types. Because the
     * working lists are rebuilt from the temp copies each time it opens, a filter typed in an
     * earlier popup does not carry over.
     */
    protected void surveyNoPopup() {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.popup_search_surveyno);

        TextView tittle_textview = dialog.findViewById(R.id.tittle_textview);
        final EditText search_survey_edittext = dialog.findViewById(R.id.search_survey_edittext);
        final ListView location_listview = dialog.findViewById(R.id.location_listview);

        surveyNoArray.clear();
        if (tempSurveyList != null) {
            surveyNoArray = new ArrayList<>(tempSurveyList);
        }
        // The fresh copy is assigned before the adapter is built, so the adapter, the click
        // listener and the text watcher all share this one list object.
        surveyNoArrayList.clear();
        if (tempSurveyArrayList != null) {
            surveyNoArrayList = new ArrayList<>(tempSurveyArrayList);
        }

        tittle_textview.setText("Please select survey no");
        final SurveyNoAdapter surveyNoAdapter = new SurveyNoAdapter(MainActivity.this, surveyNoArrayList);
        location_listview.setAdapter(surveyNoAdapter);

        location_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position refers to the filtered list shown, which is the same object the
                // adapter reads, so the row tapped is the row stored.
                surveyNo = surveyNoArrayList.get(i).getBlock();
                latC = surveyNoArrayList.get(i).getLatitude();
                longC = surveyNoArrayList.get(i).getLongitude();
                surveyNo_button.setText(surveyNo);
                dialog.cancel();
            }
        });

        search_survey_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps rows whose survey number starts with the trimmed text, ignoring case. For
                // example, "12" matches "123/4" and "12", but not "1" (shorter than the text) or
                // "312". Empty text has length 0 and matches every row, placeholder included.
                String txtsearch = search_survey_edittext.getText().toString().trim();
                int len = txtsearch.length();
                // surveyNoArray is cleared here but never refilled; only surveyNoArrayList feeds
                // the adapter.
                surveyNoArray.clear();
                surveyNoArrayList.clear();
                if (tempSurveyArrayList != null) {
                    for (int p = 0; p < tempSurveyArrayList.size(); p++) {
                        String surveyNoName = tempSurveyArrayList.get(p).getBlock();
                        if (len <= surveyNoName.length()) {
                            String prefix = surveyNoName.substring(0, len);
                            if (txtsearch.equalsIgnoreCase(prefix)) {
                                surveyNoArrayList.add(tempSurveyArrayList.get(p));
                            }
                        }
                    }
                }
                // The adapter holds a reference to surveyNoArrayList, so refilling it in place and
                // notifying is enough to redraw the list.
                surveyNoAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dialog.show();
        // The size is set after show, using a copy of the window's current attributes, so that the
        // popup fills the screen width and wraps its height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Shows one row per BlockModel with its block text. It reads the list it was given directly,
     * so changes made to that list outside the adapter appear after notifyDataSetChanged.
     */
    public class SurveyNoAdapter extends BaseAdapter {
        Context context;
        private final ArrayList<BlockModel> surveyNoArray;

        public SurveyNoAdapter(Context context, ArrayList<BlockModel> values) {
            this.context = context;
            this.surveyNoArray = values;
        }

        private class ViewHolder {
            TextView txtTitle;
        }

        public int getCount() {
            return surveyNoArray.size();
        }

        /**
         * getItem and getItemId return fixed values; the click handler looks rows up by position
         * in the shared list instead.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in the tag, which avoids a findViewById
            // call on every bind; only new rows are inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.row_surveyno, null);
                holder = new ViewHolder();
                holder.txtTitle = convertView.findViewById(R.id.list_name);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();


            holder.txtTitle.setText(surveyNoArray.get(position).getBlock());

            return convertView;
        }
    }

}
