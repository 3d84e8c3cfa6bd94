/*
 * Lets a signed-in user edit partner preferences. onCreate creates the ApiHelper and
 * SessionManager, then initViews fills the fixed-option spinners and starts loadProfileData. When
 * that request succeeds it binds the server-supplied option lists and only then calls
 * loadUserDetails, which preselects the saved preferences and copies them into the shared String
 * fields. collectPreferences overwrites those fields from any spinner not left at position 0, and
 * submitPreferences posts them. A successful save returns RESULT_OK with a reload extra and closes
 * the screen.
 */
package app.quavotix.matrimony.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.AppConstants;
import app.quavotix.matrimony.Custom.MultiSelectionSpinner;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.network.NetworkUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the save button, and as the item listener for the marital
 * status and children spinners.
 */
public class EditPreferenceActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Created in onCreate before initViews runs; every request, list build and message in this
     * screen goes through it.
     */
    ApiHelper apiHelper;
    /**
     * Supplies the logged-in user's id for both the preference load and the save, and the value
     * that picks the gender option.
     */
    SessionManager session;
    /**
     * Shared by submitPreferences and loadUserDetails. Each creates a fresh dialog, and its
     * callbacks dismiss whichever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;
    private Toolbar toolbar;
    /**
     * Set to this in the constructor. It is used as the adapter Context inside anonymous
     * callbacks, where this would refer to the listener instead.
     */
    Activity activity;

    //Fields
    List<String> maritalStatusList, haveChildrenList, ageFromList, ageToList, heightList, heightFromList,
            heightToList, complexionList, bodyTypeList, specialCaseList, dietList, smokingList, drinkingList,
            familyStatusList, familyValuesList, unmarriedBrotherList, unmarriedSisterList, marriedBrotherList,
            marriedSisterList, rasiList, rasiIdList, starList, gothraList, educationList, educationIdList,
            professionList, professionIdList,bloodGroupList,bloodIdList,genderList;
    /**
     * Custom multi-choice spinners whose selections reach this class only through the listeners
     * set in initViews.
     */
    MultiSelectionSpinner educationSpinner,occupationSpinner;

    /**
     * Section shown when the launching intent carries the "basic" page tag.
     */
    LinearLayout basicLayout;
    Button basicButton;

    /**
     * Single-choice spinners. For each one, position 0 is treated as no selection when preferences
     * are collected.
     */
    Spinner maritalStatusSpinner, lookingSpinner, ageFromSpinner, ageToSpinner, heightFromSpinner,
            heightToSpinner, complexionSpinner, bodyTypeSpinner, drinkSpinner,haveChildrenSpinner,
            smokeSpinner, dietSpinner, specialSpinner, familyValuesSpinner;

    /**
     * Current preference values, shared by loadUserDetails (which fills them from the server) and
     * collectPreferences (which reads spinners into them and sends them). An empty string counts
     * as not chosen in the nothingChosen check. annualIncome, selectedEducation and
     * selectedProfession start as null.
     */
    String maritalStatus = "", children = "", ageFrom = "", ageTo = "", gender = "", heightMin = "", heightMax = "",complexion = "", bodyType = "",
            specialClass = "", diet = "", smoke = "", drink = "", annualIncome, familyValues = "", education = "",
            educationIndex = "", occupationIndex = "",selectedEducation, profession = "", selectedProfession ;

    /**
     * Read from the launching intent in onCreate to decide which title and section to show.
     */
    String pageTag = "";


    /**
     * Needs apiHelper and session already created, since it uses both. It binds the spinners whose
     * options are fixed in constants. Its final call to loadProfileData starts the request chain
     * that binds and preselects the remaining spinners.
     */
    private void initViews() throws JSONException {
        // Empty lists keep these fields non-null until loadProfileData replaces them with lists
        // parsed from the response.
        complexionList = new ArrayList<String>();
        bodyTypeList = new ArrayList<String>();

        drinkingList = new ArrayList<String>();
        smokingList = new ArrayList<String>();
        dietList = new ArrayList<String>();
        heightFromList = new ArrayList<String>();
        heightToList = new ArrayList<String>();
        specialCaseList = new ArrayList<String>();
        genderList=new ArrayList<String>();
        // "Gender" sits at position 0, so collectPreferences treats an untouched looking-for
        // spinner as no choice.
        genderList.add("Gender");
        educationList=new ArrayList<String>();
        educationIdList=new ArrayList<String>();
        professionList=new ArrayList<String>();
        professionIdList=new ArrayList<String>();
        familyValuesList=new ArrayList<String>();

        // The cast is needed because these views are the custom MultiSelectionSpinner type, which
        // provides setListener and setItems.
        educationSpinner = (MultiSelectionSpinner) findViewById(R.id.spin_edu);
        occupationSpinner = (MultiSelectionSpinner) findViewById(R.id.spin_occupation);
        lookingSpinner=findViewById(R.id.spin_looking);
        complexionSpinner = (Spinner) findViewById(R.id.spin_complx);
        heightFromSpinner = (Spinner) findViewById(R.id.spin_height_from);
        heightToSpinner = (Spinner) findViewById(R.id.spin_height_to);
        ageFromSpinner = (Spinner) findViewById(R.id.spin_age_from);
        ageToSpinner = (Spinner) findViewById(R.id.spin_age_to);
        bodyTypeSpinner = (Spinner) findViewById(R.id.spin_body_type);
        dietSpinner = (Spinner) findViewById(R.id.spin_eat);
        smokeSpinner = (Spinner) findViewById(R.id.spin_smok);
        drinkSpinner = (Spinner) findViewById(R.id.spin_drink);
        specialSpinner = (Spinner) findViewById(R.id.spin_special);
        familyValuesSpinner = (Spinner) findViewById(R.id.spin_family_values);
        maritalStatusSpinner=(Spinner)findViewById(R.id.spin_m_status);
        haveChildrenSpinner=(Spinner)findViewById(R.id.spin_have_children);


        // Marital status and children options come from constants rather than the server. Only
        // these two spinners get this activity as their item listener.
        maritalStatusList = apiHelper.buildList(AppConstants.MARITAL_STATUS_OPTIONS, "Marital Status");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, maritalStatusList);
        maritalStatusSpinner.setAdapter(adapter);
        maritalStatusSpinner.setOnItemSelectedListener(this);

        haveChildrenList = apiHelper.buildList(AppConstants.CHILDREN_OPTIONS, "Have Children");
        ArrayAdapter<String> childrenAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, haveChildrenList);
        haveChildrenSpinner.setAdapter(childrenAdapter);
        haveChildrenSpinner.setOnItemSelectedListener(this);

        // Age From and Age To draw on the same constant options, but each gets its own list so
        // setSpinnerSelection can match each spinner against its own data.
        ageFromList = apiHelper.buildList(AppConstants.AGE_OPTIONS, "Age From");
        ArrayAdapter<String> ageFromAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, ageFromList);
        ageFromSpinner.setAdapter(ageFromAdapter);
        ageToList = apiHelper.buildList(AppConstants.AGE_OPTIONS, "Age To");
        ArrayAdapter<String> ageToAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, ageToList);
        ageToSpinner.setAdapter(ageToAdapter);

        // The session value decides the single option after the placeholder. If it equals "Male",
        // the list becomes ["Gender","Female"]; any other value gives ["Gender","Male"].
        if (session.getUserDetails().get("Female").equals("Male")) {
            genderList.add("Female");
        } else {
            genderList.add("Male");
        }
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, genderList);
        lookingSpinner.setAdapter(genderAdapter);

        // Both names and ids are kept, but only educationIndex is sent, as peducation. For
        // example, choosing items with ids 3 and 7 sets educationIndex to "3,7".
        educationSpinner.setListener(new MultiSelectionSpinner.SelectionListener() {
            @Override
            public void onNamesSelected(List<String> selectedNames) {
                selectedEducation = joinValues(selectedNames);
                Log.d("s_edu", selectedEducation);
            }

            @Override
            public void onIndexesSelected(List<String> selectedIndexes) {
                educationIndex = joinValues(selectedIndexes);
                Log.d("edu_index", educationIndex);
            }
        });
        // Mirrors the education listener. The joined ids in occupationIndex are sent as
        // pprofession, and the names are kept in selectedProfession.
        occupationSpinner.setListener(new MultiSelectionSpinner.SelectionListener() {
            @Override
            public void onNamesSelected(List<String> selectedNames) {
                selectedProfession = joinValues(selectedNames);
                Log.d("s_proff", selectedProfession);
            }

            @Override
            public void onIndexesSelected(List<String> selectedIndexes) {
                Log.d("occ_index", selectedIndexes.toString());
                occupationIndex = joinValues(selectedIndexes);
            }
        });

        // Called last, so every spinner field above is assigned before the response callbacks
        // touch them.
        loadProfileData();

    }

    /**
     * Concatenates each value followed by a comma, then drops the last comma. ["3","7"] becomes
     * "3,7," and then "3,7"; an empty list gives "".
     */
    private String joinValues(List<String> list) {
        String s = "";
        for (String value : list) {
            s += value + ",";
        }
        // The pattern is anchored at the end, so only the final trailing comma is removed and
        // inner commas stay.
        return s.replaceAll(",$", "");
    }

    /**
     * Reads every single-choice spinner into its field, rejects a form with no choice at all, and
     * otherwise builds the request map and hands it to submitPreferences.
     */
    private void collectPreferences() {
        // A spinner left at position 0 does not clear its field. A value loaded earlier by
        // loadUserDetails is therefore sent back unchanged.
        if (ageFromSpinner.getSelectedItemPosition() != 0)
            ageFrom = ageFromSpinner.getSelectedItem().toString();
        if (ageToSpinner.getSelectedItemPosition() != 0)
            ageTo = ageToSpinner.getSelectedItem().toString();

        if (heightFromSpinner.getSelectedItemPosition() != 0)
            heightMin = heightFromSpinner.getSelectedItem().toString();
        if (heightToSpinner.getSelectedItemPosition() != 0)
            heightMax = heightToSpinner.getSelectedItem().toString();

        if (lookingSpinner.getSelectedItemPosition() != 0)
            gender = lookingSpinner.getSelectedItem().toString();

        if (familyValuesSpinner.getSelectedItemPosition() != 0)
            familyValues = familyValuesSpinner.getSelectedItem().toString();

        if (maritalStatusSpinner.getSelectedItemPosition() != 0)
            maritalStatus = maritalStatusSpinner.getSelectedItem().toString();

        if(haveChildrenSpinner.getSelectedItemPosition() != 0)
            children=haveChildrenSpinner.getSelectedItem().toString();

        if (complexionSpinner.getSelectedItemPosition() != 0)
            complexion = complexionSpinner.getSelectedItem().toString();
        if (bodyTypeSpinner.getSelectedItemPosition() != 0)
            bodyType = bodyTypeSpinner.getSelectedItem().toString();
        if (dietSpinner.getSelectedItemPosition() != 0)
            diet = dietSpinner.getSelectedItem().toString();
        if (smokeSpinner.getSelectedItemPosition() != 0)
            smoke = smokeSpinner.getSelectedItem().toString();
        if (drinkSpinner.getSelectedItemPosition() != 0)
            drink = drinkSpinner.getSelectedItem().toString();
        if (specialSpinner.getSelectedItemPosition() != 0)
            specialClass = specialSpinner.getSelectedItem().toString();

        // Fifteen fields are checked; bodyType is not among them, so a body type alone does not
        // count as a choice. The education and profession parts look at the joined id strings,
        // which only the multi-spinner listeners fill.
        boolean nothingChosen = ageFrom.isEmpty() && ageTo.isEmpty() && heightMin.isEmpty() && heightMax.isEmpty()
                && gender.isEmpty() && familyValues.isEmpty() && smoke.isEmpty() && drink.isEmpty() && diet.isEmpty()
                && complexion.isEmpty() && specialClass.isEmpty()&& educationIndex.isEmpty()
                && occupationIndex.isEmpty() && maritalStatus.isEmpty() && children.isEmpty();


        // Shows the message and sends nothing; the fields keep whatever this call just read into
        // them.
        if (nothingChosen) {
            apiHelper.showMessage("Select atleast one option to update profile details");
        } else {
            HashMap<String, String> params = new HashMap<>();
            // Ages go out as fr_age and to_age, while loadUserDetails reads them back as page and
            // ptoage; the other keys use the same names in both directions.
            params.put("fr_age", apiHelper.safeValue(ageFrom));
            params.put("to_age", apiHelper.safeValue(ageTo));
            params.put("phightmax", apiHelper.safeValue(heightMax));
            params.put("phightmin", apiHelper.safeValue(heightMin));
            params.put("pgender", apiHelper.safeValue(gender));
            params.put("pfamilyvalues", apiHelper.safeValue(familyValues));
            params.put("pmaterialstatus", apiHelper.safeValue(maritalStatus));
            params.put("pchildren", apiHelper.safeValue(children));
            params.put("pcomplexion", apiHelper.safeValue(complexion));
            params.put("pbodytype", apiHelper.safeValue(bodyType));
            params.put("pdiet", apiHelper.safeValue(diet));
            params.put("psmoke", apiHelper.safeValue(smoke));
            params.put("pdrink", apiHelper.safeValue(drink));
            params.put("pspecialclass", apiHelper.safeValue(specialClass));
            params.put("peducation", apiHelper.safeValue(educationIndex));
            params.put("pprofession", apiHelper.safeValue(occupationIndex));
            // Every save carries the fixed key value "9" and the user id from the session next to
            // the preferences.
            params.put("key", "9");
            params.put("userid",session.getUserDetails().get("user_id"));
            submitPreferences(params);
            Log.e("pref_param", params.toString());
        }
    }

    /**
     * Shows a blocking dialog and posts the preference map. On a parsable reply it returns to the
     * caller; on failure it stays open and shows a message.
     */
    private void submitPreferences(HashMap<String, String> params) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        // Not cancelable, so the user cannot act on the form until one of the callbacks dismisses
        // the dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
        apiHelper.postRequest("https://www.matchmaker.example/restapi/edit_profile.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("pref_resp", response.toString());
                try {
                    // The reply must hold a "result" array with at least one object. A missing or
                    // empty array throws JSONException, which shows the retry message and leaves
                    // the screen open.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray result = jsonObject.getJSONArray("result");
                    final JSONObject jsonResult = result.getJSONObject(0);
                    Intent returnIntent = new Intent();
                    // The caller receives RESULT_OK with "result" set to "reload".
                    returnIntent.putExtra("result","reload");
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                    apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed before any message, so the dialog is cleared on every failure path.
                if (progressDialog != null)
                    progressDialog.dismiss();
                NetworkResponse response = error.networkResponse;
                // Volley leaves networkResponse null when no HTTP reply arrived, such as on a
                // timeout or with no connection. In that case the dialog closes but no message is
                // shown.
                if (response != null) {
                    String err = ApiHelper.getErrorMessage(response.statusCode);
                    apiHelper.showMessage(err);
                }

            }
        });
    }

    /**
     * Keeps a reference to this activity for use as a Context inside the anonymous callbacks.
     */
    public EditPreferenceActivity() {
        activity=this;
    }

    /**
     * When offline, it toasts and returns, so loadUserDetails never runs and the server-fed
     * spinners stay without adapters. Otherwise it posts an empty map and builds every option list
     * from the first object of "result".
     */
    public void loadProfileData() {
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }

        final HashMap<String, String> params = new HashMap<>();
        apiHelper.postRequest("https://www.matchmaker.example/restapi/profile_data.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray result = jsonObject.getJSONArray("result");

                    // Each value is read from the first result object; a missing key throws
                    // JSONException, which the broad catch below handles.
                    String special_cases = result.getJSONObject(0).getString("special_cases");
                    String body_type = result.getJSONObject(0).getString("body_type");
                    String complexion = result.getJSONObject(0).getString("complexion");
                    String height = result.getJSONObject(0).getString("height");
                    String bloodName=result.getJSONObject(0).getString("bloodname");
                    String bloodId=result.getJSONObject(0).getString("bloodid");

                    // The same height string is parsed three times, so the From and To spinners
                    // get independent lists with their own labels.
                    complexionList = apiHelper.parseList(complexion, "Complexion");
                    bloodIdList = apiHelper.parseList(bloodId,"blood id");
                    bloodGroupList = apiHelper.parseList(bloodName,"blood Group");
                    specialCaseList = apiHelper.parseList(special_cases, "Special Case (If any)");
                    bodyTypeList = apiHelper.parseList(body_type, "Body Type");
                    heightList = apiHelper.parseList(height, "Height");
                    heightFromList = apiHelper.parseList(height, "Height From");
                    heightToList = apiHelper.parseList(height, "Height To");

                    // Each new adapter replaces the one previously on that spinner, so a repeated
                    // call rebinds cleanly.
                    ArrayAdapter<String> adapter7 = new ArrayAdapter<String>(activity, R.layout.spinner_item, specialCaseList);
                    specialSpinner.setAdapter(adapter7);

                    ArrayAdapter<String> adapter13 = new ArrayAdapter<String>(activity, R.layout.spinner_item, bodyTypeList);
                    bodyTypeSpinner.setAdapter(adapter13);

                    ArrayAdapter<String> adapter14 = new ArrayAdapter<String>(activity, R.layout.spinner_item, complexionList);
                    complexionSpinner.setAdapter(adapter14);

                    ArrayAdapter<String> adapter22 = new ArrayAdapter<String>(activity, R.layout.spinner_item, heightFromList);
                    heightFromSpinner.setAdapter(adapter22);

                    ArrayAdapter<String> adapter23 = new ArrayAdapter<String>(activity, R.layout.spinner_item, heightToList);
                    heightToSpinner.setAdapter(adapter23);



                    String rasi_id = result.getJSONObject(0).getString("rasiid");
                    String rasi_name = result.getJSONObject(0).getString("rasiname");
                    String gothra = result.getJSONObject(0).getString("gothra");
                    String star = result.getJSONObject(0).getString("star");

                    gothraList = apiHelper.parseList(gothra, "gothra");
                    starList = apiHelper.parseList(star, "Star");
                    rasiList = apiHelper.parseList(rasi_name, "Rasi");
                    rasiIdList = apiHelper.parseList(rasi_id, "Select");


                    //education and profession
                    final String income=result.getJSONObject(0).getString("income");
                    String education = result.getJSONObject(0).getString("education");
                    String occupation = result.getJSONObject(0).getString("profession");
                    String educationId = result.getJSONObject(0).getString("educationid");
                    String professionId = result.getJSONObject(0).getString("professionid");

                    educationList = apiHelper.parseList(education, "Education");
                    educationIdList = apiHelper.parseList(educationId, "Education");
                    professionList = apiHelper.parseList(occupation, "Profession");
                    professionIdList = apiHelper.parseList(professionId, "Profession");

                    // income is only parsed, not shown here
                    JSONObject incomeJson=new JSONObject(income);
                    // Names and ids are passed as parallel lists, so item i of educationList pairs
                    // with item i of educationIdList.
                    educationSpinner.setItems(educationList, educationIdList, "Education");
                    occupationSpinner.setItems(professionList, professionIdList, "Profession");



                    //familydetails
                    String familyValue = result.getJSONObject(0).getString("familyvalue");
                    String familystatus = result.getJSONObject(0).getString("familystatus");
                    final String mar_sis = result.getJSONObject(0).getString("mar_sis");
                    familyStatusList = apiHelper.parseList(familystatus, "Family Status");
                    familyValuesList = apiHelper.parseList(familyValue, "Family Values");
                    marriedSisterList = apiHelper.parseList(mar_sis, "Married Sister");
                    unmarriedSisterList = apiHelper.parseList(mar_sis, "Unmarried Sister");
                    unmarriedBrotherList = apiHelper.parseList(mar_sis, "Unmarried Brother");
                    marriedBrotherList = apiHelper.parseList(mar_sis, "Married Brother");

                    // Family values is the only family list bound to a spinner here, and it is the
                    // one collectPreferences reads.
                    ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(activity, R.layout.spinner_item, familyValuesList);
                    familyValuesSpinner.setAdapter(adapter4);


                   //habits
                    final String diet = result.getJSONObject(0).getString("diet");
                    final String drink = result.getJSONObject(0).getString("drink");
                    final String smoke = result.getJSONObject(0).getString("smoke");
                    dietList = apiHelper.parseList(diet, "Diet");
                    drinkingList = apiHelper.parseList(drink, "Drinking");
                    smokingList = apiHelper.parseList(smoke, "Smoking");

                    ArrayAdapter<String> adapter10 = new ArrayAdapter<String>(activity, R.layout.spinner_item, dietList);
                    dietSpinner.setAdapter(adapter10);

                    ArrayAdapter<String> adapter11 = new ArrayAdapter<String>(activity, R.layout.spinner_item, drinkingList);
                    drinkSpinner.setAdapter(adapter11);

                    ArrayAdapter<String> adapter12 = new ArrayAdapter<String>(activity, R.layout.spinner_item, smokingList);
                    smokeSpinner.setAdapter(adapter12);

                    // Runs last inside the try block, so saved values are matched only after every
                    // list above is bound. Any exception before this point skips the preselection.
                    loadUserDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                    apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
                }
            }
        }, new Response.ErrorListener() {
            // No dialog to dismiss here, because loadProfileData never shows one.
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    String err = ApiHelper.getErrorMessage(response.statusCode);
                    apiHelper.showMessage(err);
                }
            }
        });
    }

    /**
     * Fetches the user's saved preferences and writes them into the shared fields and spinner
     * selections. It depends on loadProfileData having bound the lists it matches against.
     */
    private void loadUserDetails() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        HashMap<String,String> params=new HashMap<>();
        params.put("userid",session.getUserDetails().get("user_id"));
        apiHelper.postRequest("https://www.matchmaker.example/restapi/edit_userdetails.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure still clears the dialog.
                progressDialog.dismiss();
                try {
                    JSONArray result=new JSONObject(response).getJSONArray("result");

                    JSONObject jsonObject = result.getJSONObject(0);

                    // Overwriting the shared fields means collectPreferences resends these values
                    // for any spinner the user leaves at position 0.
                    heightMin = jsonObject.getString("phightmin");
                    heightMax = jsonObject.getString("phightmax");
                    ageFrom=jsonObject.getString("page");
                    ageTo=jsonObject.getString("ptoage");
                    gender=jsonObject.getString("pgender");
                    complexion=jsonObject.getString("pcomplexion");
                    bodyType=jsonObject.getString("pbodytype");
                    diet=jsonObject.getString("pdiet");
                    drink=jsonObject.getString("pdrink");
                    smoke=jsonObject.getString("psmoke");
                    education=jsonObject.getString("peducation");
                    profession=jsonObject.getString("pprofession");

                    Log.e("checkNull", ""+apiHelper.isNullOrEmpty(education));
                    // The stored value must be comma-separated integers, since each part is passed
                    // to Integer.parseInt. For example, "2,5" becomes {2,5} and is handed to the
                    // multi-spinner.
                    if(!apiHelper.isNullOrEmpty(education)) {
                        String[] educationValue = education.split(",");

                        int[] edu = new int[educationValue.length];
                        for (int i = 0; i < educationValue.length; i++) {
                            edu[i] = Integer.parseInt(educationValue[i]);
                        }
                        educationSpinner.setSelection(edu);
                    }
                    // Same conversion as education, for the occupation spinner.
                    if(!apiHelper.isNullOrEmpty(profession)) {
                        String[] occupationValue = profession.split(",");

                        int[] occup = new int[occupationValue.length];
                        for (int i = 0; i < occupationValue.length; i++) {
                            occup[i] = Integer.parseInt(occupationValue[i]);
                        }
                        occupationSpinner.setSelection(occup);
                    }

                    // the marital status preference is kept in its field and selected below
                    maritalStatus = jsonObject.getString("pmaterialstatus");
                    children = jsonObject.getString("pchildren");
                    familyValues = jsonObject.getString("pfamilyvalues");
                    specialClass = jsonObject.getString("pspecialclass");
                    annualIncome = jsonObject.getString("pannual_income");

                    // Each call matches a loaded value against the same list object bound to that
                    // spinner's adapter. The gender field is loaded above but is not preselected
                    // here.
                    apiHelper.setSpinnerSelection(familyValuesSpinner, familyValuesList, familyValues);
                    apiHelper.setSpinnerSelection(maritalStatusSpinner, maritalStatusList, maritalStatus);
                    apiHelper.setSpinnerSelection(ageFromSpinner, ageFromList, ageFrom);
                    apiHelper.setSpinnerSelection(ageToSpinner, ageToList, ageTo);
                    apiHelper.setSpinnerSelection(heightToSpinner, heightToList, heightMax);
                    apiHelper.setSpinnerSelection(heightFromSpinner, heightFromList, heightMin);
                    apiHelper.setSpinnerSelection(complexionSpinner, complexionList, complexion);
                    apiHelper.setSpinnerSelection(bodyTypeSpinner, bodyTypeList, bodyType);
                    apiHelper.setSpinnerSelection(specialSpinner, specialCaseList, specialClass);
                    apiHelper.setSpinnerSelection(dietSpinner, dietList, diet);
                    apiHelper.setSpinnerSelection(smokeSpinner, smokingList, smoke);
                    apiHelper.setSpinnerSelection(drinkSpinner, drinkingList, drink);



                } catch (JSONException e) {
                    e.printStackTrace();
                    apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    String err = ApiHelper.getErrorMessage(response.statusCode);
                    apiHelper.showMessage(err);
                }

            }
        });

    }

    /**
     * The toolbar's home arrow closes the screen without calling setResult, so the caller gets the
     * default RESULT_CANCELED.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up the toolbar and helpers, applies the page tag, then starts initViews. The helpers
     * must be created before initViews because it uses both immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_preference);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set just above, so it is non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit Preference");

        apiHelper = new ApiHelper(this);
        session = new SessionManager(this);

        basicButton=(Button)findViewById(R.id.btn_basic);
        basicButton.setOnClickListener(this);

        basicLayout=(LinearLayout)findViewById(R.id.lay_basic);

        Bundle extras = getIntent().getExtras();
        // Only the "basic" tag changes the title and shows basicLayout. A missing or different tag
        // leaves the layout as inflated.
        if (extras != null && extras.containsKey("pageTag")) {
            pageTag = extras.getString("pageTag");
            switch (pageTag) {
                case "basic":
                    toolbar.setTitle("Partner Preferences");
                    basicLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // initViews declares JSONException; a failure here is only printed, and the screen stays
        // open.
        try {
            initViews();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The save button is the only view routed here, and it triggers collectPreferences.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_basic:

                collectPreferences();
                break;
        }
    }

    /**
     * Registered only for the marital status and children spinners. Neither case changes state,
     * because their values are read later in collectPreferences.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.spin_m_status:
                break;
        }
    }

    /**
     * Required by OnItemSelectedListener; an empty selection leaves the fields untouched.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
