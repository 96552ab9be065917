/*
 * Lets the user build a filter expression from spinner choices and hands it back as the result's
 * data URI to the activity that started it. The TYPE extra decides two things: which parameter
 * list fills the first spinner in init, and which MySqlite lookup supplies values for a chosen
 * parameter in getValueRequest. Spinner listeners store the current parameter, value, operator and
 * condition in fields. The OK button reads those fields to append a colored clause to the edit
 * text, and the run button finishes with that text. onCreate runs bundalData before init so type
 * is set when the adapter is chosen.
 */
package com.zenlenix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenlenix.R;
import com.zenlenix.database.MySqlite;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Keeps each spinner's latest pick as a string so the OK handler can combine them without reading
 * the spinners again.
 */
public class QueryActivity extends AppCompatActivity {

    Spinner query_Spinner, query_value_Spinner, condition_Spinner,
            operator_Spinner;
    EditText query_EditText;
    Button query_run_Button, query_clear_Button, query_ok_Button;
    /**
     * Set from the TYPE extra. "LRIF" selects the LRI list and lookup; any other value, including
     * null, falls to the fallow ones.
     */
    String type = "";
    /**
     * parameterValueArray backs the value spinner's adapter and is refilled whenever a parameter
     * is chosen.
     */
    ArrayList<String> parameterArray, parameterValueArray;
    ArrayList<Integer> typeArray;
    /**
     * When true, the OK handler writes the value without surrounding single quotes.
     */
    boolean typeP = false;
    /**
     * These start empty and are overwritten by the selection listeners; the OK handler compares
     * them against each spinner's placeholder text.
     */
    String parameterValue = "", parameter = "", conditionValue = "", operatorValue = "";
    int count2 = 0;
    /**
     * Opened in init and closed in onDestroy.
     */
    MySqlite myS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        // type must be read before init, because init picks the parameter adapter from it.
        bundalData();
        init();
        registerEvent();
    }

    public void bundalData() {

        // getStringExtra gives null when the extra is absent, which init and getValueRequest treat
        // as the non-LRIF case.
        type = getIntent().getStringExtra("TYPE");


    }

    private void init() {
        // Reuses an existing helper rather than creating a second one.
        if (myS == null) {
            myS = new MySqlite(this);
        }
        // createDataBase then openDB run here, before any getValueRequest call uses myS.
        myS.createDataBase();
        myS.openDB();
        query_Spinner = findViewById(R.id.query_Spinner);
        query_value_Spinner = findViewById(R.id.query_value_Spinner);
        condition_Spinner = findViewById(R.id.condition_Spinner);
        operator_Spinner = findViewById(R.id.operator_Spinner);
        query_EditText = findViewById(R.id.query_EditText);
        query_ok_Button = findViewById(R.id.query_ok_Button);
        query_run_Button = findViewById(R.id.query_run_Button);
        query_clear_Button = findViewById(R.id.query_clear_Button);
        // A condition only joins a new clause to existing text, so it stays hidden until the text
        // is non-empty.
        condition_Spinner.setVisibility(View.GONE);
        // The gray icon marks an empty expression; the text watcher swaps it for the active icon.
        query_run_Button.setBackgroundResource(R.mipmap.ic_launcher_run_gray);
        parameterArray = new ArrayList<String>();
        parameterValueArray = new ArrayList<String>();
        typeArray = new ArrayList<Integer>();
        ArrayAdapter adapter;
        // TextUtils.equals handles a null type without throwing and sends it to the else branch.
        if (TextUtils.equals(type, "LRIF")) {
            adapter = ArrayAdapter.createFromResource(this, R.array.array_lri, android.R.layout.simple_spinner_item);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            query_Spinner.setAdapter(adapter);

        } else {
            adapter = ArrayAdapter.createFromResource(this, R.array.array_fallow, android.R.layout.simple_spinner_item);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            query_Spinner.setAdapter(adapter);


        }

    }

    private void registerEvent() {

        // All three callbacks apply the same rule: trimmed blank text hides the condition spinner
        // and grays the run icon. beforeTextChanged sees the text before the edit, so the later
        // two callbacks settle the final state.
        query_EditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (TextUtils.equals(query_EditText.getText().toString().trim(), "")) {
                    condition_Spinner.setVisibility(View.GONE);
                    query_run_Button.setBackgroundResource(R.mipmap.ic_launcher_run_gray);
                } else {
                    condition_Spinner.setVisibility(View.VISIBLE);
                    query_run_Button.setBackgroundResource(R.mipmap.ic_launcher_run);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.equals(query_EditText.getText().toString().trim(), "")) {
                    condition_Spinner.setVisibility(View.GONE);
                    query_run_Button.setBackgroundResource(R.mipmap.ic_launcher_run_gray);
                } else {
                    condition_Spinner.setVisibility(View.VISIBLE);
                    query_run_Button.setBackgroundResource(R.mipmap.ic_launcher_run);
                }
            }

            public void afterTextChanged(Editable s) {
                if (TextUtils.equals(query_EditText.getText().toString().trim(), "")) {
                    condition_Spinner.setVisibility(View.GONE);
                    query_run_Button.setBackgroundResource(R.mipmap.ic_launcher_run_gray);
                } else {
                    condition_Spinner.setVisibility(View.VISIBLE);
                    query_run_Button.setBackgroundResource(R.mipmap.ic_launcher_run);
                }
            }
        });
        query_run_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With blank text the click does nothing and the activity stays open.
                if (!TextUtils.equals(query_EditText.getText().toString().trim(), "")) {
                    Intent dataIntent = new Intent();
                    // getText().toString() drops the font spans, so the caller receives the
                    // expression as plain text.
                    dataIntent.setData(Uri.parse("" + query_EditText.getText().toString()));
                    setResult(RESULT_OK, dataIntent);
                    finish();
                }


            }
        });
        query_clear_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query_EditText.setText("");
                condition_Spinner.setVisibility(View.GONE);
                // Position 0 puts the condition back on its first entry. The selection listener
                // then updates conditionValue, so an old condition isn't reused.
                condition_Spinner.setSelection(0);

            }
        });
        query_ok_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one clause. For example, parameter Crop, operator = and value Wheat give
                // " Crop <font color=#cc0029>=</font> 'Wheat'", with the operator shown in red.
                String str = "";
                if(typeP){
                     str = " "+parameter + " <font color=#cc0029>" + operatorValue + "</font> " +parameterValue;
                }else{
                     str = " "+parameter + " <font color=#cc0029>" + operatorValue + "</font> '" +parameterValue+"'";
                }


                // The current text is captured as HTML so earlier colored operators and conditions
                // keep their color when the text is re-rendered with fromHtml.
                String temp = Html.toHtml(query_EditText.getEditableText()).toString();
                // Checks run in this order. The first field still on its placeholder gets a toast,
                // and nothing is appended.
                if (TextUtils.equals(parameter, "Select parameter")) {
                    Toast.makeText(QueryActivity.this, "Select parameter", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(parameterValue, "Select")) {
                    Toast.makeText(QueryActivity.this, "Select parameter value", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.equals(operatorValue, "Add operator")) {

                    Toast.makeText(QueryActivity.this, "Select operator", Toast.LENGTH_SHORT).show();

                } else if(!TextUtils.equals(query_EditText.getText().toString(), "")) {
                    if (TextUtils.equals(conditionValue, "Add condition")) {
                        Toast.makeText(QueryActivity.this, "Select condition", Toast.LENGTH_SHORT).show();
                    } else {
                        // For example, existing "Crop = 'Wheat'" with condition AND and new clause
                        // Soil = 'Clay' becomes "Crop = 'Wheat' AND Soil = 'Clay'".
                        query_EditText.setText(Html.fromHtml(temp + " <font color=#cc0029>" + conditionValue + "</font> " + str));
                    }
                }else{
                    query_EditText.setText(Html.fromHtml(str));
                }
                // Shows the condition spinner once a clause is present, so the next clause can be
                // joined.
                if (!TextUtils.equals(query_EditText.getText().toString(), "")) {
                    condition_Spinner.setVisibility(View.VISIBLE);
                }
            }
        });


        query_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored even when it is the placeholder, so the OK handler can reject it.
                parameter = parent.getItemAtPosition(position).toString();
                // Skips the database lookup for the placeholder or an empty entry, leaving the
                // value list as it was.
                if (!TextUtils.equals(parameter, "Select parameter") && !TextUtils.equals(parameter, "")) {

                    getValueRequest(parameter);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        query_value_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The OK handler compares this against "Select" to catch a value that hasn't been
                // chosen.
                parameterValue = parent.getItemAtPosition(position).toString();
                if (!TextUtils.equals(parameterValue, "Select")) {

                } else {
                    if (!TextUtils.equals(parameterValue, "")) {

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        condition_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The OK handler requires this to differ from "Add condition" only when the text
                // already holds a clause.
                conditionValue = parent.getItemAtPosition(position).toString();
                if (!TextUtils.equals(conditionValue, "Add condition")) {

                } else {
                    if (!TextUtils.equals(conditionValue, "")) {

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        operator_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The OK handler rejects "Add operator" before building a clause.
                operatorValue = parent.getItemAtPosition(position).toString();
                if (!TextUtils.equals(operatorValue, "Add operator")) {

                } else {
                    if (!TextUtils.equals(operatorValue, "")) {

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


    /**
     * Looks up the values for one parameter and rebuilds the value spinner. The result must be a
     * JSON array of objects, each holding the parameter name as a key.
     */
    private void getValueRequest(String str) {
        JSONArray arr = null;
        String data = "";
        if (TextUtils.equals(type, "LRIF")) {
            data = myS.selectLRIValue(str);
        } else {
            data = myS.selectFallowValue(str);
        }
        // Empty, null or "null" results leave the current value list unchanged. An empty array
        // resets it to the placeholder.
        if (!TextUtils.equals(data, "")
                && !TextUtils.equals(data, null) && !TextUtils.equals(data, "null")) {
            try {
                arr = new JSONArray(data);
                if (arr.length() > 0) {
                    // The list is reused across parameters, so it is cleared first; otherwise
                    // values from earlier parameters would pile up.
                    parameterValueArray.clear();
                    String value = "";
                    // "Select" stays at position 0 so the OK handler's placeholder check catches
                    // an unchosen value.
                    parameterValueArray.add("Select");
                    for (int i = 0; i < arr.length(); i++) {
                        // For example, with str Crop and data [{"Crop":"Wheat"},{"Crop":"Rice"}],
                        // the list becomes Select, Wheat, Rice.
                        value = arr.getJSONObject(i).getString("" + str);
                        parameterValueArray.add(value);
                    }
                    ArrayAdapter adapter = new ArrayAdapter(QueryActivity.this,
                            R.layout.spinner_item, parameterValueArray);
                    query_value_Spinner.setAdapter(adapter);
                } else {
                    // An empty array leaves only the placeholder, so no real value can be chosen
                    // for this parameter.
                    query_value_Spinner.setAdapter(new ArrayAdapter(QueryActivity.this,
                            R.layout.spinner_item, new String[]{"Select"}));
                }
            } catch (Exception e) {
                // Malformed JSON or a missing key ends up here. A toast is shown and no new
                // adapter is set.
                Toast.makeText(QueryActivity.this, "Unable to connect server,Please try after sometime", Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in init; init must have run, or myS would be null here.
        myS.closeDB();
    }

}
