/*
 * Edits one section of the profile of the user whose id the session holds; the section is chosen
 * by the "pageTag" intent extra. onCreate binds the views through initViews and calls
 * loadProfileData. That method fetches the option lists for the section, fills its spinners and
 * then calls loadUserDetails, which fetches the stored values and selects them. The location and
 * religion sections then go on to loadStateList, loadCityList and loadCasteList. Each save button
 * gathers its section's fields into a parameter map, with a section "key" and the user id, and
 * passes it to updateProfile. A successful save returns RESULT_OK with "result" set to "reload"
 * and finishes the activity.
 */
package app.quavotix.matrimony.Activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.AppConstants;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.LoadingDialog;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.model.Label;
import app.quavotix.matrimony.network.NetworkUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rilixtech.CountryCodePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * This is the same instance as "this". It is used as the Context for adapters built inside
     * anonymous listener classes, where "this" would mean the listener.
     */
    Activity activity = this;
    /**
     * Covers only the loadUserDetails request. updateProfile shows its own progressDialog instead.
     */
    LoadingDialog loadingDialog;
    /**
     * Supplies the "user_id" entry that every save and loadUserDetails send as "userid".
     */
    private SessionManager session;
    /**
     * Used for requests, toasts, list building, spinner errors, spinner selections and button
     * icons. onCreate creates it before initViews, which already calls it.
     */
    private ApiHelper utils;
    private Toolbar toolbar;
    /**
     * A new dialog is created for every save. Both reply paths of that save dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the date of birth to send. loadUserDetails sets it to the stored date, the picker
     * overwrites it, and saveBasicDetails formats it. Being final, it is changed in place and
     * never replaced.
     */
    private final Calendar calendar = Calendar.getInstance();
    private EditText address, mobile, phone, areaCode, fatherName, fatherOccupation, motherName,
            motherOccupation, weightField, firstName, lastName, dobField, aboutField,
            subCasteField, pincodeField;
    private LinearLayout basicLayout, lifeLayout, physicalLayout, religionLayout, locationLayout,
            educationLayout, familyLayout, gotraLayout;
    /**
     * loadUserDetails and onItemSelected show and hide these two rows from the marital and
     * have-children answers.
     */
    private RelativeLayout childStatusLayout, haveChildrenLayout;
    private Button basicButton, lifeButton, physicalButton, religionButton, locationButton,
            educationButton, familyButton, gotraButton;
    /**
     * Together the two buttons act as one choice. Only the field gender records which one was
     * picked.
     */
    Button maleButton, femaleButton;
    /**
     * Hidden in onCreate, yet saveLocationDetails still reads it and rejects an empty code.
     */
    private CountryCodePicker countryCodePicker;
    // Spinners
    private Spinner religionSpinner, maritalSpinner, haveChildrenSpinner, childStatusSpinner,
            tongueSpinner, heightSpinner, bodyTypeSpinner, dietSpinner, smokingSpinner,
            drinkingSpinner, complexionSpinner, bloodSpinner, specialCaseSpinner,
            profileForSpinner, casteSpinner, rasiSpinner, starSpinner, gotraSpinner,
            familyValuesSpinner, educationSpinner, countrySpinner, stateSpinner, citySpinner,
            residenceSpinner, occupationSpinner, incomeSpinner, professionSpinner,
            familyStatusSpinner, unmarriedBrotherSpinner, marriedBrotherSpinner,
            unmarriedSisterSpinner, marriedSisterSpinner;
    /**
     * Each list is the adapter data of one spinner. Some come in pairs whose positions line up:
     * countryList with countryIdList, stateList with stateIdList, bloodGroupList with bloodIdList,
     * and rasiList with rasiIdList. An id is therefore found at the same index as the picked name.
     */
    List<String> educationList, starList, religionList, countryList, professionList,
            motherTongueList, stateList, cityList, gothraList, countryIdList, casteList,
            stateIdList, bodyTypeList, heightList, smokingList, incomeList, marriedSisterList,
            rasiIdList, rasiList, specialCaseList, complexionList, maritalStatusList,
            haveChildrenList, childStatusList, profileForList, unmarriedSisterList,
            unmarriedBrotherList, marriedBrotherList, residencyList, familyValuesList,
            familyStatusList, bloodGroupList, bloodIdList, drinkingList, dietList;
    /**
     * Income labels parsed from the income JSON. Their names, after the first, are copied into
     * incomeList.
     */
    ArrayList<Label> incomeLabels;
    /**
     * Stored dialing code text, parsed as a number to set the picker's country.
     */
    String countryCode;
    /**
     * Stays empty until onCreate reads the intent extra. Both loadProfileData and loadUserDetails
     * switch on it, so an empty or unknown tag loads no lists and restores no values.
     */
    private String pageTag = "";
    /**
     * Picks that the save methods send, where an empty string means nothing picked. Several are
     * written twice: loadUserDetails stores the saved text, and the save methods overwrite it from
     * the spinners. state and bloodId start at "0" instead of empty.
     */
    String selectedComplexion = "", selectedBodyType = "", residencyStatus = "",
            selectedSpecialCase = "", selectedHeight = "", selectedDiet = "",
            selectedSmoking = "", selectedDrinking = "", selectedMarriedSister = "",
            selectedUnmarriedSister = "", selectedMarriedBrother = "",
            selectedUnmarriedBrother = "", selectedFamilyValue = "", selectedFamilyStatus = "",
            selectedGothra = "", selectedRasi = "", selectedStar = "", selectedEducation = "",
            selectedIncome = "", gender = "", selectedReligion = "", haveChildren = "",
            country = "", state = "0", bloodId = "0";
    /**
     * Stored values set by loadUserDetails. They are kept to restore spinner selections; religion
     * is also compared with later religion picks to decide whether the stored caste is selected
     * again.
     */
    private String religion = "", caste = "", motherTongue = "", countryId = "", city = "",
            maritalStatus = "", childStatus, education = "", income = "", profession = "",
            weight = "", diet = "", smoking = "", drinking = "", profileFor = "",
            familyStatus = "", unmarriedBrothers = "", marriedBrothers = "",
            unmarriedSisters = "", marriedSisters = "";

    public EditProfileActivity() {
        Calendar.getInstance();
    }

    /**
     * Creates the empty lists, binds every view and listener, gives the gender buttons the male
     * look, and fills the four spinners whose options come from AppConstants instead of the
     * server. It calls utils, so onCreate must create utils first. The empty lists let lookups run
     * before the server lists arrive; loadProfileData later replaces them with new list objects.
     */
    private void initViews() {
        educationList = new ArrayList<>();
        starList = new ArrayList<>();
        religionList = new ArrayList<>();
        countryList = new ArrayList<>();
        professionList = new ArrayList<>();
        motherTongueList = new ArrayList<>();
        gothraList = new ArrayList<>();
        countryIdList = new ArrayList<>();
        casteList = new ArrayList<>();
        stateList = new ArrayList<>();
        new ArrayList<>();
        cityList = new ArrayList<>();
        marriedSisterList = new ArrayList<>();
        incomeList = new ArrayList<>();
        specialCaseList = new ArrayList<>();
        heightList = new ArrayList<>();
        bodyTypeList = new ArrayList<>();
        complexionList = new ArrayList<>();
        residencyList = new ArrayList<>();
        bloodGroupList = new ArrayList<>();
        bloodIdList = new ArrayList<>();
        familyStatusList = new ArrayList<>();
        familyValuesList = new ArrayList<>();
        drinkingList = new ArrayList<>();
        dietList = new ArrayList<>();
        smokingList = new ArrayList<>();
        rasiList = new ArrayList<>();
        new ArrayList<>();
        incomeLabels = new ArrayList<>();
        unmarriedSisterList = new ArrayList<>();
        unmarriedBrotherList = new ArrayList<>();
        marriedBrotherList = new ArrayList<>();

        basicLayout = findViewById(R.id.lay_basic);
        lifeLayout = findViewById(R.id.lay_life);
        physicalLayout = findViewById(R.id.lay_physical);
        religionLayout = findViewById(R.id.lay_reli);
        locationLayout = findViewById(R.id.lay_loca);
        educationLayout = findViewById(R.id.lay_edu);
        familyLayout = findViewById(R.id.lay_family);
        gotraLayout = findViewById(R.id.lay_gotra);
        weightField = findViewById(R.id.et_weight);
        address = findViewById(R.id.et_address);
        mobile = findViewById(R.id.et_mobile);
        pincodeField = findViewById(R.id.et_pincode);
        childStatusLayout = findViewById(R.id.lay_child_status);
        haveChildrenLayout = findViewById(R.id.lay_t_child);

        (basicButton = findViewById(R.id.btn_basic)).setOnClickListener(this);
        (lifeButton = findViewById(R.id.btn_life)).setOnClickListener(this);
        (physicalButton = findViewById(R.id.btn_physical)).setOnClickListener(this);
        (religionButton = findViewById(R.id.btn_reli)).setOnClickListener(this);
        (locationButton = findViewById(R.id.btn_loca)).setOnClickListener(this);
        (educationButton = findViewById(R.id.btn_edu)).setOnClickListener(this);
        (gotraButton = findViewById(R.id.btn_gotra)).setOnClickListener(this);
        (familyButton = findViewById(R.id.btn_family)).setOnClickListener(this);
        // Both gender buttons go to onClick, which records the choice in gender and swaps the two
        // looks.
        maleButton = findViewById(R.id.btn_male);
        femaleButton = findViewById(R.id.btn_female);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);

        firstName = findViewById(R.id.et_f_name);
        lastName = findViewById(R.id.et_l_name);
        dobField = findViewById(R.id.et_dob);
        // specialCaseSpinner gets no listener. Its value is read only when the physical section is
        // saved.
        maritalSpinner = findViewById(R.id.spin_mari);
        specialCaseSpinner = findViewById(R.id.spin_special);
        maritalSpinner.setOnItemSelectedListener(this);
        (haveChildrenSpinner = findViewById(R.id.spin_t_child)).setOnItemSelectedListener(this);
        (childStatusSpinner = findViewById(R.id.spin_child_status)).setOnItemSelectedListener(this);
        (tongueSpinner = findViewById(R.id.spin_tongue)).setOnItemSelectedListener(this);
        (heightSpinner = findViewById(R.id.spin_height)).setOnItemSelectedListener(this);
        areaCode = findViewById(R.id.et_area_code);
        phone = findViewById(R.id.et_phone);

        // Writes a picked date into calendar field by field, then rewrites the text through
        // updateDateLabel. The picker's month counts from 0 like Calendar.MONTH, so no offset is
        // applied.
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateLabel();
            }
        };
        // The picker opens at the calendar's date, which is the stored date until one has been
        // picked.
        dobField.setOnClickListener(view -> new DatePickerDialog(this, dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show());

        subCasteField = findViewById(R.id.et_sub_caste);
        (religionSpinner = findViewById(R.id.spin_religion)).setOnItemSelectedListener(this);
        (casteSpinner = findViewById(R.id.spin_caste)).setOnItemSelectedListener(this);
        (gotraSpinner = findViewById(R.id.spin_gotra)).setOnItemSelectedListener(this);
        (starSpinner = findViewById(R.id.spin_star)).setOnItemSelectedListener(this);
        (rasiSpinner = findViewById(R.id.spin_rashi)).setOnItemSelectedListener(this);
        aboutField = findViewById(R.id.et_about);
        (profileForSpinner = findViewById(R.id.spin_created)).setOnItemSelectedListener(this);
        // educationSpinner has no listener. Only saveEducationDetails reads it.
        educationSpinner = findViewById(R.id.spin_edu);
        (occupationSpinner = findViewById(R.id.spin_occupation)).setOnItemSelectedListener(this);
        (incomeSpinner = findViewById(R.id.spin_income)).setOnItemSelectedListener(this);
        (professionSpinner = findViewById(R.id.spin_occupation)).setOnItemSelectedListener(this);
        (bodyTypeSpinner = findViewById(R.id.spin_body)).setOnItemSelectedListener(this);
        (dietSpinner = findViewById(R.id.spin_eat)).setOnItemSelectedListener(this);
        (smokingSpinner = findViewById(R.id.spin_smok)).setOnItemSelectedListener(this);
        (drinkingSpinner = findViewById(R.id.spin_drink)).setOnItemSelectedListener(this);
        (complexionSpinner = findViewById(R.id.spin_skin)).setOnItemSelectedListener(this);
        (bloodSpinner = findViewById(R.id.spin_blood)).setOnItemSelectedListener(this);
        (countrySpinner = findViewById(R.id.spin_country)).setOnItemSelectedListener(this);
        (stateSpinner = findViewById(R.id.spin_state)).setOnItemSelectedListener(this);
        // citySpinner has no listener, so picking a city triggers nothing until the save.
        citySpinner = findViewById(R.id.spin_city);
        (residenceSpinner = findViewById(R.id.spin_residence)).setOnItemSelectedListener(this);
        address = findViewById(R.id.et_address);
        mobile = findViewById(R.id.et_mobile);
        phone = findViewById(R.id.et_phone);
        // This binding of areaCode replaces the et_area_code one made above. address, mobile and
        // phone are bound again to the same ids as before.
        areaCode = findViewById(R.id.et_code);
        countryCodePicker = findViewById(R.id.spin_code);
        // Of the family spinners, only the married-sister one gets a listener. onItemSelected has
        // no case for any of them, so their values matter only on save.
        familyValuesSpinner = findViewById(R.id.spin_family_values);
        familyStatusSpinner = findViewById(R.id.spin_family_status);
        unmarriedBrotherSpinner = findViewById(R.id.spin_no_unm_bro);
        marriedBrotherSpinner = findViewById(R.id.spin_no_mari_bro);
        unmarriedSisterSpinner = findViewById(R.id.spin_no_unm_sis);
        (marriedSisterSpinner = findViewById(R.id.spin_no_mari_sis)).setOnItemSelectedListener(this);
        fatherName = findViewById(R.id.et_father_name);
        fatherOccupation = findViewById(R.id.et_father_ocu);
        motherName = findViewById(R.id.et_mother_name);
        motherOccupation = findViewById(R.id.et_mother_ocu);
        pincodeField = findViewById(R.id.et_pincode);

        // The default look is male, but gender stays empty until loadUserDetails stores it or a
        // gender button is tapped.
        maleButton.setBackgroundResource(R.drawable.round_background);
        femaleButton.setBackgroundResource(R.drawable.radio_unselected);
        maleButton.setTextColor(getResources().getColor(R.color.White));
        femaleButton.setTextColor(getResources().getColor(R.color.black));
        utils.setButtonIcon(R.drawable.male_white, maleButton);
        utils.setButtonIcon(R.drawable.female_gray, femaleButton);

        // The four fixed lists come from AppConstants through buildList, each with its hint text.
        // A JSONException is only printed, which leaves the spinners from the failing one onward
        // without an adapter.
        try {
            maritalStatusList = utils.buildList(AppConstants.MARITAL_STATUS, "Marital Status");
            ArrayAdapter<String> maritalAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, maritalStatusList);
            maritalSpinner.setAdapter(maritalAdapter);
            maritalSpinner.setOnItemSelectedListener(this);
            haveChildrenList = utils.buildList(AppConstants.HAVE_CHILDREN, "Have Children");
            ArrayAdapter<String> haveChildrenAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, haveChildrenList);
            haveChildrenSpinner.setAdapter(haveChildrenAdapter);
            haveChildrenSpinner.setOnItemSelectedListener(this);
            childStatusList = utils.buildList(AppConstants.CHILD_STATUS, "Status");
            ArrayAdapter<String> childStatusAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, childStatusList);
            childStatusSpinner.setAdapter(childStatusAdapter);
            childStatusSpinner.setOnItemSelectedListener(this);
            profileForList = utils.buildList(AppConstants.PROFILE_FOR, "Profile For");
            ArrayAdapter<String> profileForAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, profileForList);
            profileForSpinner.setAdapter(profileForAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one section's fields and handles the reply. For a success, the first "result" object
     * must carry "responce" as true. Its message is then toasted, RESULT_OK is set with "result" =
     * "reload", and the activity finishes. When "responce" is false, the dialog closes and the
     * screen stays as it is, with no message.
     */
    private void updateProfile(HashMap<String, String> params) {
        (progressDialog = new ProgressDialog(this)).setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        // The dialog is cancelable: backing out hides it, but nothing cancels the request, whose
        // reply can still finish the activity.
        progressDialog.setCancelable(true);
        progressDialog.show();
        utils.postRequest("https://www.matrimony-portal.example/restapi/edit_profile.php", params, response -> {
            progressDialog.dismiss();
            Log.e("submitdata", response);
            try {
                JSONObject result = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                if (result.getBoolean("responce")) {
                    utils.showToast(result.getString("message"));
                    Intent intent = new Intent();
                    intent.putExtra("result", "reload");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (JSONException e) {
                // Malformed text lands here, and so does a reply without the expected keys, such
                // as a missing "responce", because getBoolean throws on it.
                e.printStackTrace();
                utils.showToast(getString(R.string.err_msg_try_again_later));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only errors that carry an HTTP status produce a toast. A timeout or lost
                // connection dismisses the dialog silently.
                if (error.networkResponse != null) {
                    utils.showToast(ApiHelper.getErrorMessage(error.networkResponse.statusCode));
                }
            }
        });
    }

    /**
     * Formats calendar as day-month-year with two-digit day and month, so 5 March 1990 shows as
     * "05-03-1990". Locale.US keeps the digits Western whatever the device locale.
     */
    private void updateDateLabel() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dobField.setText(format.format(calendar.getTime()));
    }

    /**
     * Sends the basic section: the trimmed names and about text, the date split into parts,
     * gender, and the marital, have-children, child-status and mother-tongue texts. gender is
     * whatever loadUserDetails stored or the last gender tap set.
     */
    private void saveBasicDetails() {
        String firstNameText = firstName.getText().toString().trim();
        String lastNameText = lastName.getText().toString().trim();
        String aboutText = aboutField.getText().toString().trim();
        String dob = dobField.getText().toString();
        if (calendar != null) {
            // calendar is final and always set, so the date sent always comes from the calendar,
            // never from the field text. Until a date is picked it holds the stored date.
            // Example: 5 March 1990 formats as "1990-3-05".
            dob = new SimpleDateFormat("yyyy-M-dd", Locale.US).format(calendar.getTime());
        }
        // "1990-3-05" splits into ["1990", "3", "05"]. Index 0 is the year, 1 the month without
        // padding, and 2 the two-digit day.
        String[] dateParts = dob.split("-");
        String day = dateParts[2];
        String month = dateParts[1];
        String year = dateParts[0];
        // Position 0 is each spinner's hint, so a hint choice is sent as an empty string instead
        // of the hint text.
        String selectedMaritalStatus = "";
        if (maritalSpinner.getSelectedItemPosition() != 0) {
            selectedMaritalStatus = maritalSpinner.getSelectedItem().toString();
        }
        String selectedHaveChildren = "";
        if (haveChildrenSpinner.getSelectedItemPosition() != 0) {
            selectedHaveChildren = haveChildrenSpinner.getSelectedItem().toString();
        }
        String selectedChildStatus = "";
        if (childStatusSpinner.getSelectedItemPosition() != 0) {
            selectedChildStatus = childStatusSpinner.getSelectedItem().toString();
        }
        String selectedTongue = "";
        if (tongueSpinner.getSelectedItemPosition() != 0) {
            selectedTongue = tongueSpinner.getSelectedItem().toString();
        }
        if (!firstNameText.isEmpty() || !lastNameText.isEmpty() || !aboutText.isEmpty() || !dob.isEmpty()
                || !selectedMaritalStatus.equalsIgnoreCase("Marital Status")
                || !selectedHaveChildren.equalsIgnoreCase("Have Children")
                || !selectedChildStatus.equalsIgnoreCase("Status")
                || !selectedTongue.equalsIgnoreCase("Mother Tongue")) {
            // Key "1" marks the basic section. The other save methods send 2 for physical, 3
            // religion, 4 gotra, 5 lifestyle, 6 education, 7 family and 8 location.
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", session.getUserDetails().get("user_id"));
            params.put("fname", firstNameText);
            params.put("lname", lastNameText);
            params.put("day", day);
            params.put("month", month);
            params.put("year", year);
            params.put("gender", gender);
            params.put("marital_status", selectedMaritalStatus);
            params.put("have_children", selectedHaveChildren);
            params.put("living", selectedChildStatus);
            params.put("mothertongue", selectedTongue);
            params.put("abt_me", aboutText);
            params.put("key", "1");
            updateProfile(params);
        } else {
            Toast.makeText(this, "Select at least one field to update", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the education section with key "6". Unlike the basic, family, lifestyle and physical
     * sections, all three fields are required here. A value whose text equals its hint, compared
     * ignoring case, marks that spinner with an error and blocks the request. The visible names
     * are sent, not ids.
     */
    private void saveEducationDetails() {
        selectedEducation = educationSpinner.getSelectedItem().toString();
        // The income hint "Annual Income" is the entry loadProfileData adds ahead of the label
        // names.
        selectedIncome = incomeSpinner.getSelectedItem().toString();
        // professionSpinner is bound to the same view as occupationSpinner, so this reads the list
        // that loadProfileData puts into occupationSpinner.
        String selectedProfession = professionSpinner.getSelectedItem().toString();
        boolean valid = true;
        if (selectedEducation.equalsIgnoreCase("Education")) {
            utils.setSpinnerError(educationSpinner, "Please select education");
            valid = false;
        }
        if (selectedProfession.equalsIgnoreCase("Profession")) {
            utils.setSpinnerError(professionSpinner, "Please select profession");
            valid = false;
        }
        if (selectedIncome.equalsIgnoreCase("Annual Income")) {
            utils.setSpinnerError(incomeSpinner, "Please select income");
            valid = false;
        }
        if (valid) {
            HashMap<String, String> params = new HashMap<>();
            params.put("education", selectedEducation);
            params.put("income", selectedIncome);
            params.put("profession", selectedProfession);
            params.put("key", "6");
            params.put("userid", session.getUserDetails().get("user_id"));
            updateProfile(params);
        } else {
            Toast.makeText(this, "Select at least one field to update", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the family section with key "7". The four text fields are read fresh each time. The
     * six spinner picks go into fields and are set only when a spinner is off position 0. Because
     * loadUserDetails already stored the family value, a family-values spinner left on its hint
     * still sends that stored text.
     */
    private void saveFamilyDetails() {
        String fatherNameText = fatherName.getText().toString().trim();
        String fatherOccupationText = fatherOccupation.getText().toString().trim();
        String motherNameText = motherName.getText().toString().trim();
        String motherOccupationText = motherOccupation.getText().toString().trim();
        if (marriedBrotherSpinner.getSelectedItemPosition() != 0) {
            selectedMarriedBrother = marriedBrotherSpinner.getSelectedItem().toString();
        }
        if (marriedSisterSpinner.getSelectedItemPosition() != 0) {
            selectedMarriedSister = marriedSisterSpinner.getSelectedItem().toString();
        }
        if (unmarriedBrotherSpinner.getSelectedItemPosition() != 0) {
            selectedUnmarriedBrother = unmarriedBrotherSpinner.getSelectedItem().toString();
        }
        if (unmarriedSisterSpinner.getSelectedItemPosition() != 0) {
            selectedUnmarriedSister = unmarriedSisterSpinner.getSelectedItem().toString();
        }
        if (familyValuesSpinner.getSelectedItemPosition() != 0) {
            selectedFamilyValue = familyValuesSpinner.getSelectedItem().toString();
        }
        if (familyStatusSpinner.getSelectedItemPosition() != 0) {
            selectedFamilyStatus = familyStatusSpinner.getSelectedItem().toString();
        }
        // Sends when at least one of the ten values is non-empty; otherwise a toast asks for a
        // field.
        if (!(fatherNameText.isEmpty() && fatherOccupationText.isEmpty() && motherNameText.isEmpty()
                && motherOccupationText.isEmpty() && selectedUnmarriedSister.isEmpty()
                && selectedUnmarriedBrother.isEmpty() && selectedMarriedSister.isEmpty()
                && selectedMarriedBrother.isEmpty() & selectedFamilyValue.isEmpty()
                && selectedFamilyStatus.isEmpty())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("family_value", selectedFamilyValue);
            params.put("family_status", selectedFamilyStatus);
            params.put("brother_unmarried", selectedUnmarriedBrother);
            params.put("brother_married", selectedMarriedBrother);
            params.put("sister_unmarried", selectedUnmarriedSister);
            params.put("sister_married", selectedMarriedSister);
            params.put("father_name", fatherNameText);
            params.put("father_profession", fatherOccupationText);
            params.put("mother_name", motherNameText);
            params.put("mother_profession", motherOccupationText);
            params.put("key", "7");
            params.put("userid", session.getUserDetails().get("user_id"));
            updateProfile(params);
        } else {
            utils.showToast("Select at least one field to update ");
        }
    }

    /**
     * Sends gothra, rasi and star with key "4"; all three are required. The comparisons ignore
     * case because the lists were built with other casing: gothraList's hint is "gothra" and
     * starList's is "Star", and these still match "Gothra" and "star" here. The rasi is sent by
     * name as "sign".
     */
    private void saveGotraDetails() {
        String gothra = gotraSpinner.getSelectedItem().toString();
        String rasi = rasiSpinner.getSelectedItem().toString();
        String star = starSpinner.getSelectedItem().toString();
        boolean valid = true;
        if (gothra.equalsIgnoreCase("Gothra")) {
            utils.setSpinnerError(gotraSpinner, "Please select gothra");
            valid = false;
        }
        if (rasi.equalsIgnoreCase("Rasi")) {
            utils.setSpinnerError(rasiSpinner, "Please select rasi");
            valid = false;
        }
        if (star.equalsIgnoreCase("star")) {
            utils.setSpinnerError(starSpinner, "Please select star");
            valid = false;
        }
        if (valid) {
            HashMap<String, String> params = new HashMap<>();
            params.put("star", star);
            params.put("gothra", gothra);
            params.put("sign", rasi);
            params.put("key", "4");
            params.put("userid", session.getUserDetails().get("user_id"));
            updateProfile(params);
        } else {
            Toast.makeText(this, "Select at least one field to update", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends diet, smoking and drinking with key "5" when at least one is off its hint. The picks
     * live in fields, so a value chosen in an earlier save attempt is kept even if its spinner is
     * later set back to position 0.
     */
    private void saveLifestyleDetails() {
        if (dietSpinner.getSelectedItemPosition() != 0) {
            selectedDiet = dietSpinner.getSelectedItem().toString();
        }
        if (drinkingSpinner.getSelectedItemPosition() != 0) {
            selectedDrinking = drinkingSpinner.getSelectedItem().toString();
        }
        if (smokingSpinner.getSelectedItemPosition() != 0) {
            selectedSmoking = smokingSpinner.getSelectedItem().toString();
        }
        if (!(selectedDiet.isEmpty() && selectedDrinking.isEmpty() && selectedSmoking.isEmpty())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("diet", selectedDiet);
            params.put("smoking", selectedSmoking);
            params.put("drinking", selectedDrinking);
            params.put("key", "5");
            params.put("userid", session.getUserDetails().get("user_id"));
            updateProfile(params);
        } else {
            Toast.makeText(this, "Select atleast one field to update", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the contact section with key "8". Country, state and city are required and are sent as
     * names. Address and pincode are optional and are sent trimmed. The country code is the
     * picker's text with a leading "+".
     */
    private void saveLocationDetails() {
        String addressText = address.getText().toString().trim();
        String mobileText = mobile.getText().toString().trim();
        String pincode = pincodeField.getText().toString().trim();
        String selectedCountryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
        String selectedCountry = countrySpinner.getSelectedItem().toString();
        String selectedState = stateSpinner.getSelectedItem().toString();
        String selectedCity = citySpinner.getSelectedItem().toString();
        String selectedResidence = residenceSpinner.getSelectedItem().toString();
        boolean valid = true;
        if (selectedCountry.equalsIgnoreCase("Country")) {
            utils.setSpinnerError(countrySpinner, "Please select country");
            valid = false;
        }
        if (selectedState.equalsIgnoreCase("State")) {
            utils.setSpinnerError(stateSpinner, "Please select state");
            valid = false;
        }
        if (selectedCity.equalsIgnoreCase("City")) {
            utils.setSpinnerError(citySpinner, "Please select city");
            valid = false;
        }
        // onCreate hides the mobile field, so it is checked only where the user can see it.
        if (mobile.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(mobileText) || mobileText.length() < 8)) {
            mobile.setError("Please enter valid mobile number");
            valid = false;
        }
        // A null or empty code puts the error on the picker itself.
        if (selectedCountryCode == null || selectedCountryCode.equals("")) {
            utils.setSpinnerError(countryCodePicker, "Please select country code");
            valid = false;
        }
        if (valid) {
            HashMap<String, String> params = new HashMap<>();
            params.put("country", selectedCountry);
            params.put("state", selectedState);
            params.put("city", selectedCity);
            params.put("address", addressText);
            params.put("country_code", selectedCountryCode);
            params.put("mobile", mobileText);
            params.put("pincode", pincode);
            params.put("residence", selectedResidence);
            params.put("key", "8");
            params.put("userid", session.getUserDetails().get("user_id"));
            updateProfile(params);
        } else {
            Toast.makeText(this, "Select at least one field to update", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the physical section with key "2". Each spinner's text is copied only when it is off
     * position 0. The height, body type, complexion and special case picks start from the stored
     * values, so untouched spinners resend what was saved.
     */
    private void savePhysicalDetails() {
        if (bodyTypeSpinner.getSelectedItemPosition() != 0) {
            selectedBodyType = bodyTypeSpinner.getSelectedItem().toString();
        }
        if (complexionSpinner.getSelectedItemPosition() != 0) {
            selectedComplexion = complexionSpinner.getSelectedItem().toString();
        }
        if (specialCaseSpinner.getSelectedItemPosition() != 0) {
            selectedSpecialCase = specialCaseSpinner.getSelectedItem().toString();
        }
        if (heightSpinner.getSelectedItemPosition() != 0) {
            selectedHeight = heightSpinner.getSelectedItem().toString();
        }
        // weight is sent as typed, untrimmed. An empty field counts as unset in the check below.
        weight = weightField.getText().toString();
        if (bloodSpinner.getSelectedItemPosition() != 0) {
            // The blood spinner shows names, but the id at the same position is sent. For example,
            // position 2 sends bloodIdList.get(2), and both lists carry a hint at position 0.
            bloodId = bloodIdList.get(bloodSpinner.getSelectedItemPosition());
        }
        // profileFor comes from the fixed PROFILE_FOR list built in initViews, although it is
        // saved with the physical section.
        if (profileForSpinner.getSelectedItemPosition() != 0) {
            profileFor = profileForSpinner.getSelectedItem().toString();
        }
        if (!(selectedBodyType.isEmpty() && selectedComplexion.isEmpty() && selectedSpecialCase.isEmpty()
                && selectedHeight.isEmpty() && weight.isEmpty() && bloodId.isEmpty() && profileFor.isEmpty())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", session.getUserDetails().get("user_id"));
            params.put("height", selectedHeight);
            params.put("weight", weight);
            params.put("complexion", selectedComplexion);
            params.put("spl_cases", selectedSpecialCase);
            params.put("blood_grp", bloodId);
            params.put("body_type", selectedBodyType);
            params.put("profile_for", profileFor);
            params.put("key", "2");
            updateProfile(params);
        } else {
            Toast.makeText(this, "Select at least one field to update", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends religion and caste by name with key "3"; both are required. The caste options are the
     * ones last loaded for the religion spinner's pick.
     */
    private void saveReligionDetails() {
        String religionName = religionSpinner.getSelectedItem().toString();
        String casteName = casteSpinner.getSelectedItem().toString();
        boolean valid = true;
        if (religionName.equalsIgnoreCase("Religion")) {
            utils.setSpinnerError(religionSpinner, "Please select religion");
            valid = false;
        }
        if (casteName.equalsIgnoreCase("Caste")) {
            utils.setSpinnerError(casteSpinner, "Please select caste");
            valid = false;
        }
        Log.d("resp", religionName + "   " + casteName);
        if (valid) {
            HashMap<String, String> params = new HashMap<>();
            params.put("religion", religionName);
            params.put("caste", casteName);
            params.put("key", "3");
            params.put("userid", session.getUserDetails().get("user_id"));
            updateProfile(params);
        } else {
            Toast.makeText(this, "Select atleast one field to update", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the caste spinner's options with the castes the server lists for religionName. The
     * first "result" object holds all castes in one "caste" string, which parseList turns into a
     * list with "Caste" as its hint. Setting a new adapter drops the current pick. With no
     * connection it toasts and returns without sending a request; a reply that fails to parse
     * leaves the old list in place.
     */
    private void loadCasteList(String religionName, boolean restoreSelection) {
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("religion", religionName);
        utils.postRequest("https://www.matrimony-portal.example/restapi/castelist.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String castes = new JSONObject(response).getJSONArray("result").getJSONObject(0).getString("caste");
                    casteList = utils.parseList(castes, "Caste");
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_item, casteList);
                    casteSpinner.setAdapter(adapter);
                    // restoreSelection is true only for the stored religion, whether the call
                    // comes from loadUserDetails or from a pick that matches it. The stored caste
                    // is then selected again in the new list.
                    if (restoreSelection) {
                        utils.setSpinnerSelection(casteSpinner, casteList, caste);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    utils.showToast(ApiHelper.getErrorMessage(error.networkResponse.statusCode));
                }
            }
        });
    }

    /**
     * Replaces the city spinner's options with the cities for stateName, which is sent as the
     * state's name, not an id. The first "result" object holds all cities in one "city" string.
     * When restoreSelection is set, the stored city is selected in the new list. A lost connection
     * or a reply that fails to parse leaves the old list.
     */
    private void loadCityList(String stateName, boolean restoreSelection) {
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("state", stateName);
        utils.postRequest("https://www.matrimony-portal.example/restapi/city-list.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("city", response);
                    String cities = new JSONObject(response).getJSONArray("result").getJSONObject(0).getString("city");
                    cityList = utils.parseList(cities, "City");
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_item, cityList);
                    citySpinner.setAdapter(adapter);
                    if (restoreSelection) {
                        Log.e("citylist", String.valueOf(cityList.size()));
                        utils.setSpinnerSelection(citySpinner, cityList, city);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    utils.showToast(ApiHelper.getErrorMessage(error.networkResponse.statusCode));
                }
            }
        });
    }

    /**
     * Fetches the stored profile and applies only the fields of the current pageTag section.
     * loadProfileData calls it after setting that section's adapters, because each restore looks
     * up the stored text in the freshly built list. Stored values are also kept in fields for the
     * save methods and listeners. A missing key throws JSONException, which stops the section at
     * that point.
     */
    private void loadUserDetails() {
        loadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", session.getUserDetails().get("user_id"));
        utils.postRequest("https://www.matrimony-portal.example/restapi/edit_userdetails.php", params, response -> {
            loadingDialog.dismiss();
            Log.e("gender_resp", response);
            try {
                JSONObject details = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                switch (pageTag) {
                    case "basic":
                        // Any gender other than "Female" (ignoring case), an empty one included,
                        // gets the male look. gender keeps the stored text either way.
                        if ((gender = details.getString("gender")).equalsIgnoreCase("Female")) {
                            femaleButton.setBackgroundResource(R.drawable.round_background);
                            maleButton.setBackgroundResource(R.drawable.radio_unselected);
                            femaleButton.setTextColor(getResources().getColor(R.color.White));
                            maleButton.setTextColor(getResources().getColor(R.color.black));
                            utils.setButtonIcon(R.drawable.male_grey, maleButton);
                            utils.setButtonIcon(R.drawable.female_white, femaleButton);
                        } else {
                            maleButton.setBackgroundResource(R.drawable.round_background);
                            femaleButton.setBackgroundResource(R.drawable.radio_unselected);
                            maleButton.setTextColor(getResources().getColor(R.color.White));
                            femaleButton.setTextColor(getResources().getColor(R.color.black));
                            utils.setButtonIcon(R.drawable.male_white, maleButton);
                            utils.setButtonIcon(R.drawable.female_gray, femaleButton);
                        }
                        firstName.setText(details.getString("fname"));
                        lastName.setText(details.getString("lname"));
                        aboutField.setText(details.getString("abt_me"));
                        // Stored day 5, month 3 and year 1990 show as "5 - 3 - 1990", unlike the
                        // picker's "05-03-1990". Calendar months start at 0, so month "3" is set
                        // in calendar as 2.
                        dobField.setText(details.getString("day") + " - " + details.getString("month") + " - "
                                + details.getString("year"));
                        // The stored date goes into calendar too, so an untouched save resends it.
                        calendar.set(Integer.parseInt(details.getString("year")),
                                Integer.parseInt(details.getString("month")) - 1, Integer.parseInt(details.getString("day")));
                        maritalStatus = details.getString("marital_status");
                        haveChildren = details.getString("have_children");
                        childStatus = details.getString("living");
                        // An unmarried status hides both child rows. Otherwise the status row is
                        // shown only when have_children is "yes", and the have-children row keeps
                        // its current visibility.
                        if (maritalStatus.equalsIgnoreCase("Unmarried")) {
                            haveChildrenLayout.setVisibility(View.GONE);
                            childStatusLayout.setVisibility(View.GONE);
                        } else if (haveChildren.equalsIgnoreCase("yes")) {
                            childStatusLayout.setVisibility(View.VISIBLE);
                        }
                        motherTongue = details.getString("mothertongue");
                        utils.setSpinnerSelection(maritalSpinner, maritalStatusList, maritalStatus);
                        utils.setSpinnerSelection(haveChildrenSpinner, haveChildrenList, haveChildren);
                        utils.setSpinnerSelection(childStatusSpinner, childStatusList, childStatus);
                        utils.setSpinnerSelection(tongueSpinner, motherTongueList, motherTongue);
                        break;
                    case "religion":
                        // caste is kept so loadCasteList can select it once the caste list for the
                        // stored religion arrives.
                        religion = details.getString("religion");
                        caste = details.getString("caste");
                        utils.setSpinnerSelection(religionSpinner, religionList, religion);
                        loadCasteList(religion, true);
                        break;
                    case "gotra":
                        selectedGothra = details.getString("gothra");
                        selectedRasi = details.getString("sign");
                        selectedStar = details.getString("star");
                        utils.setSpinnerSelection(gotraSpinner, gothraList, selectedGothra);
                        utils.setSpinnerSelection(rasiSpinner, rasiList, selectedRasi);
                        utils.setSpinnerSelection(starSpinner, starList, selectedStar);
                        break;
                    case "physical":
                        selectedHeight = details.getString("height");
                        selectedBodyType = details.getString("body_type");
                        selectedComplexion = details.getString("complextion");
                        selectedSpecialCase = details.getString("spl_cases");
                        // bloodId keeps the stored id, which savePhysicalDetails sends again
                        // unless the blood spinner is moved off its hint.
                        bloodId = details.getString("blood_grp");
                        profileFor = details.getString("profile_for");
                        weightField.setText(details.getString("weight"));
                        utils.setSpinnerSelection(heightSpinner, heightList, selectedHeight);
                        utils.setSpinnerSelection(bodyTypeSpinner, bodyTypeList, selectedBodyType);
                        utils.setSpinnerSelection(complexionSpinner, complexionList, selectedComplexion);
                        utils.setSpinnerSelection(specialCaseSpinner, specialCaseList, selectedSpecialCase);
                        utils.setSpinnerSelection(profileForSpinner, profileForList, profileFor);
                        break;
                    case "education":
                        education = details.getString("education");
                        income = details.getString("income");
                        profession = details.getString("profession");
                        utils.setSpinnerSelection(professionSpinner, professionList, profession);
                        utils.setSpinnerSelection(incomeSpinner, incomeList, income);
                        utils.setSpinnerSelection(educationSpinner, educationList, education);
                        break;
                    case "life":
                        diet = details.getString("diet");
                        smoking = details.getString("smoking");
                        drinking = details.getString("drinking");
                        utils.setSpinnerSelection(dietSpinner, dietList, diet);
                        utils.setSpinnerSelection(smokingSpinner, smokingList, smoking);
                        utils.setSpinnerSelection(drinkingSpinner, drinkingList, drinking);
                        break;
                    case "location":
                        country = details.getString("country");
                        residencyStatus = details.getString("residency_status");
                        utils.setSpinnerSelection(countrySpinner, countryList, country);
                        utils.setSpinnerSelection(residenceSpinner, residencyList, residencyStatus);
                        Log.e("country_codelist",
                                String.valueOf(countryIdList.size()) + "\n" + countryIdList.get(countryList.indexOf("India")));
                        // A blank stored country, or one not in countryList, falls back to "India"
                        // before its id is looked up by the name's position in countryList.
                        if (utils.isNullOrEmpty(country) || !countryList.contains(country)) {
                            country = "India";
                        }
                        // The id sits at the same index as the name. A country at position 4 of
                        // countryList uses countryIdList.get(4).
                        countryId = countryIdList.get(countryList.indexOf(country));
                        // state and city are set before their lists arrive, so each loader's
                        // restore can find them in its reply. The city list is requested at once
                        // by the stored state name, without waiting for the state list.
                        state = details.getString("state");
                        loadStateList(countryId, true);
                        city = details.getString("city");
                        loadCityList(state, true);
                        // getString returns the text "null" for a JSON null, so such fields are
                        // shown empty instead.
                        if (!details.getString("address").equals("null")) {
                            address.setText(details.getString("address"));
                        } else {
                            address.setText("");
                        }
                        if (!details.getString("mobile").equals("null")) {
                            mobile.setText(details.getString("mobile"));
                            // A stored mobile number is shown read-only. onCreate keeps the field
                            // hidden in any case.
                            mobile.setEnabled(false);
                        } else {
                            mobile.setText("");
                        }
                        if (!details.getString("phone").equals("null")) {
                            phone.setText(details.getString("phone"));
                        } else {
                            phone.setText("");
                        }
                        if (!details.getString("pincode").equals("null")) {
                            pincodeField.setText(details.getString("pincode"));
                        } else {
                            pincodeField.setText("");
                        }
                        if (!details.getString("country_code").equals("null")) {
                            // The code is kept as text and parsed as an int to select the picker's
                            // country.
                            countryCode = details.getString("country_code");
                            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(countryCode));
                        }
                        break;
                    case "family":
                        // The sibling counts and family status are restored by their text.
                        // selectedFamilyValue serves both as the stored value and as the value
                        // saveFamilyDetails sends.
                        familyStatus = details.getString("family_status");
                        unmarriedBrothers = details.getString("brother_unmarried");
                        marriedBrothers = details.getString("brother_married");
                        unmarriedSisters = details.getString("sister_unmarried");
                        marriedSisters = details.getString("sister_married");
                        selectedFamilyValue = details.getString("family_value");
                        fatherName.setText(details.getString("father_name"));
                        fatherOccupation.setText(details.getString("father_profession"));
                        motherName.setText(details.getString("mother_name"));
                        motherOccupation.setText(details.getString("mother_profession"));
                        utils.setSpinnerSelection(familyStatusSpinner, familyStatusList, familyStatus);
                        utils.setSpinnerSelection(familyValuesSpinner, familyValuesList, selectedFamilyValue);
                        utils.setSpinnerSelection(marriedBrotherSpinner, marriedBrotherList, marriedBrothers);
                        utils.setSpinnerSelection(marriedSisterSpinner, marriedSisterList, marriedSisters);
                        utils.setSpinnerSelection(unmarriedBrotherSpinner, unmarriedBrotherList, unmarriedBrothers);
                        utils.setSpinnerSelection(unmarriedSisterSpinner, unmarriedSisterList, unmarriedSisters);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadingDialog.dismiss();
        }, error -> {
            loadingDialog.dismiss();
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                utils.showToast(ApiHelper.getErrorMessage(networkResponse.statusCode));
            }
        });
    }

    /**
     * Replaces the state spinner's options for a country id, which is sent as "country". The first
     * "result" object holds names in "state" and ids in "stateid". Both are parsed with the same
     * hint, so their positions match. A lost connection or a reply that fails to parse leaves the
     * old list.
     */
    private void loadStateList(String selectedCountryId, boolean restoreSelection) {
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("country", selectedCountryId);
        utils.postRequest("https://www.matrimony-portal.example/restapi/state-list.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("state", response);
                    JSONArray result = new JSONObject(response).getJSONArray("result");
                    String states = result.getJSONObject(0).getString("state");
                    String stateIds = result.getJSONObject(0).getString("stateid");
                    stateList = utils.parseList(states, "State");
                    stateIdList = utils.parseList(stateIds, "State");
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_item, stateList);
                    stateSpinner.setAdapter(adapter);
                    if (restoreSelection) {
                        Log.e("sattelist", String.valueOf(stateList.size()));
                        // indexOf gives the stored state name's position in the new list.
                        stateSpinner.setSelection(stateList.indexOf(state));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    utils.showToast(ApiHelper.getErrorMessage(error.networkResponse.statusCode));
                }
            }
        });
    }

    /**
     * Routes each section button to its save method. The gender buttons send nothing: they set
     * gender and swap the two buttons' looks, and the next saveBasicDetails sends the choice.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_basic:
                saveBasicDetails();
                return;
            case R.id.btn_edu:
                saveEducationDetails();
                return;
            case R.id.btn_family:
                saveFamilyDetails();
                return;
            case R.id.btn_female:
                // gender is loaded with the basic details and changes when a gender button is tapped.
                gender = "Female";
                femaleButton.setBackgroundResource(R.drawable.round_background);
                maleButton.setBackgroundResource(R.drawable.radio_unselected);
                femaleButton.setTextColor(getResources().getColor(R.color.White));
                maleButton.setTextColor(getResources().getColor(R.color.black));
                utils.setButtonIcon(R.drawable.male_grey, maleButton);
                utils.setButtonIcon(R.drawable.female_white, femaleButton);
                Log.e("gender", gender);
                return;
            case R.id.btn_gotra:
                saveGotraDetails();
                return;
            case R.id.btn_life:
                saveLifestyleDetails();
                return;
            case R.id.btn_loca:
                saveLocationDetails();
                return;
            case R.id.btn_male:
                gender = "Male";
                maleButton.setBackgroundResource(R.drawable.round_background);
                femaleButton.setBackgroundResource(R.drawable.radio_unselected);
                maleButton.setTextColor(getResources().getColor(R.color.White));
                femaleButton.setTextColor(getResources().getColor(R.color.black));
                utils.setButtonIcon(R.drawable.male_white, maleButton);
                utils.setButtonIcon(R.drawable.female_gray, femaleButton);
                Log.e("gender", gender);
                return;
            case R.id.btn_physical:
                savePhysicalDetails();
                return;
            case R.id.btn_reli:
                saveReligionDetails();
                return;
            default:
                return;
        }
    }

    /**
     * Sets up the screen in a fixed order: the toolbar and ActionBar, then utils and session,
     * which initViews and every loader use. The code picker and mobile field are hidden, so
     * saveLocationDetails skips the mobile check. loadProfileData is called before pageTag is
     * read, and its reply switches on pageTag, so that reply must arrive after the tag has been
     * set below.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_profile);
        setSupportActionBar(toolbar = findViewById(R.id.toolbar));
        loadingDialog = new LoadingDialog(activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit Profile");
        utils = new ApiHelper(this);
        session = new SessionManager(this);
        initViews();
        countryCodePicker.setVisibility(View.GONE);
        mobile.setVisibility(View.GONE);
        loadProfileData();
        Bundle extras = getIntent().getExtras();
        // Without the extra, pageTag stays empty, so the loaders fill no section and the title
        // stays "Edit Profile".
        if (extras != null && extras.containsKey("pageTag")) {
            pageTag = extras.getString("pageTag");
            // Show only the section that was requested
            switch (pageTag) {
                case "basic":
                    basicLayout.setVisibility(View.VISIBLE);
                    toolbar.setTitle("Personal Information");
                    break;
                case "religion":
                    religionLayout.setVisibility(View.VISIBLE);
                    toolbar.setTitle("Religious Details");
                    break;
                case "physical":
                    physicalLayout.setVisibility(View.VISIBLE);
                    toolbar.setTitle("Physical Appearance");
                    break;
                case "education":
                    educationLayout.setVisibility(View.VISIBLE);
                    toolbar.setTitle("Education & Career");
                    break;
                case "life":
                    lifeLayout.setVisibility(View.VISIBLE);
                    toolbar.setTitle("Lifestyle");
                    break;
                case "location":
                    locationLayout.setVisibility(View.VISIBLE);
                    toolbar.setTitle("Contact Details");
                    break;
                case "family":
                    familyLayout.setVisibility(View.VISIBLE);
                    toolbar.setTitle("Family Details");
                    break;
                case "gotra":
                    gotraLayout.setVisibility(View.VISIBLE);
                    toolbar.setTitle("Gothram & Star Details");
                    break;
                // An unknown tag returns before any section is made visible.
                default:
                    return;
            }
        }
    }

    /**
     * Handles picks that change other spinners or rows; every other spinner falls to default and
     * does nothing. It can also run when an adapter is set or a selection is restored in code. For
     * that reason each case ignores position 0 or compares with the stored value before reloading
     * anything.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every view given this listener in the shown code is a Spinner, so the cast holds.
        Spinner spinner = (Spinner) parent;
        switch (spinner.getId()) {
            case R.id.spin_country:
                // Picking the name already held in country does nothing. Picking another name, say
                // at position 7, loads states for countryIdList.get(7) and does not restore the
                // stored state.
                if (!country.equalsIgnoreCase(String.valueOf(spinner.getSelectedItem())) && countrySpinner.getSelectedItemPosition() != 0) {
                    // A country other than the one shown last (the stored one, when restored) was picked.
                    country = String.valueOf(spinner.getSelectedItem());
                    loadStateList(countryIdList.get(countrySpinner.getSelectedItemPosition()), false);
                }
                return;
            case R.id.spin_mari:
                // Unmarried disables both child spinners and returns them to position 0, so
                // saveBasicDetails sends them as empty. Any other value, the hint included, shows
                // the have-children row again.
                if (maritalSpinner.getSelectedItem().toString().equals("Unmarried")) {
                    haveChildrenSpinner.setEnabled(false);
                    haveChildrenSpinner.setSelection(0);
                    childStatusSpinner.setEnabled(false);
                    childStatusSpinner.setSelection(0);
                    haveChildrenLayout.setVisibility(View.GONE);
                    childStatusLayout.setVisibility(View.GONE);
                    return;
                }
                haveChildrenLayout.setVisibility(View.VISIBLE);
                haveChildrenSpinner.setEnabled(true);
                return;
            case R.id.spin_religion:
                // Any real religion reloads the castes, restoring the stored caste only for the
                // stored religion (whose restore also lands here). selectedReligion keeps
                // the item text even when it is the hint.
                if (!(selectedReligion = religionSpinner.getSelectedItem().toString()).equals("Religion")) {
                    loadCasteList(selectedReligion, selectedReligion.equalsIgnoreCase(religion));
                }
                return;
            case R.id.spin_state:
                // A state other than the hint loads its cities. The stored city is restored only
                // when the picked state's text equals the stored state, ignoring case.
                if (stateSpinner.getSelectedItemPosition() != 0) {
                    loadCityList(String.valueOf(stateSpinner.getSelectedItem()), String.valueOf(stateSpinner.getSelectedItem()).equalsIgnoreCase(state));
                }
                return;
            case R.id.spin_t_child:
                // A "no" answer hides the status spinner and resets it to position 0. Anything
                // else, the hint included, shows it.
                if (haveChildrenSpinner.getSelectedItem().toString().equalsIgnoreCase("no")) {
                    childStatusSpinner.setEnabled(false);
                    childStatusSpinner.setSelection(0);
                    childStatusLayout.setVisibility(View.GONE);
                    return;
                }
                childStatusLayout.setVisibility(View.VISIBLE);
                childStatusSpinner.setEnabled(true);
                return;
            default:
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Home finishes without calling setResult, so the caller gets RESULT_CANCELED and no "reload"
     * extra.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the lists and stored values each time the activity comes to the front, for example
     * on return from another screen. On first launch this follows onCreate's own call, so the
     * lists are fetched twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadProfileData();
    }

    /**
     * Fetches every option list in one request with no parameters. It then builds adapters only
     * for the current pageTag section and calls loadUserDetails. Each list arrives as a string in
     * the first "result" object and is turned into a list by parseList with its hint text. Any
     * exception, a missing key included, is printed and skips loadUserDetails, so no stored values
     * are shown.
     */
    public void loadProfileData() {
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        utils.postRequest("https://www.matrimony-portal.example/restapi/profile_data.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray result = new JSONArray();
                    result = new JSONObject(response).getJSONArray("result");
                    switch (pageTag) {
                        case "physical": {
                            String specialCases = result.getJSONObject(0).getString("special_cases");
                            String bodyTypes = result.getJSONObject(0).getString("body_type");
                            String complexions = result.getJSONObject(0).getString("complexion");
                            String heights = result.getJSONObject(0).getString("height");
                            String bloodNames = result.getJSONObject(0).getString("bloodname");
                            String bloodIds = result.getJSONObject(0).getString("bloodid");
                            complexionList = utils.parseList(complexions, "Complexion");
                            // The "bloodid" and "bloodname" lists share positions. The spinner
                            // shows names, and savePhysicalDetails maps its position back to an
                            // id.
                            bloodIdList = utils.parseList(bloodIds, "blood id");
                            bloodGroupList = utils.parseList(bloodNames, "blood Group");
                            specialCaseList = utils.parseList(specialCases, "Special Case (If any)");
                            bodyTypeList = utils.parseList(bodyTypes, "Body Type");
                            heightList = utils.parseList(heights, "Height");
                            specialCaseSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, specialCaseList));
                            bodyTypeSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, bodyTypeList));
                            complexionSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, complexionList));
                            bloodSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, bloodGroupList));
                            heightSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, heightList));
                            break;
                        }
                        case "gotra": {
                            String rasiIds = result.getJSONObject(0).getString("rasiid");
                            String rasiNames = result.getJSONObject(0).getString("rasiname");
                            String gothras = result.getJSONObject(0).getString("gothra");
                            String stars = result.getJSONObject(0).getString("star");
                            gothraList = utils.parseList(gothras, "gothra");
                            starList = utils.parseList(stars, "Star");
                            rasiList = utils.parseList(rasiNames, "Rasi");
                            // rasiIdList's hint "Select" only fills position 0, which keeps the
                            // list aligned with rasiList.
                            rasiIdList = utils.parseList(rasiIds, "Select");
                            rasiSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, rasiList));
                            starSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, starList));
                            gotraSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, gothraList));
                            break;
                        }
                        case "education": {
                            String incomes = result.getJSONObject(0).getString("income");
                            String educations = result.getJSONObject(0).getString("education");
                            String professions = result.getJSONObject(0).getString("profession");
                            educationList = utils.parseList(educations, "Education");
                            professionList = utils.parseList(professions, "Profession");
                            // The income field is itself JSON text, parsed into labels. incomeList
                            // is cleared before the rebuild so that a reload from onStart does not
                            // repeat entries. For example, labels [A, B, C] give ["Annual Income",
                            // B, C].
                            JSONObject incomeObject = new JSONObject(incomes);
                            incomeLabels.add(new Label("Select", "Annual Income"));
                            incomeLabels = utils.parseLabels(incomeObject);
                            incomeList.clear();
                            incomeList.add("Annual Income");
                            // The first parsed label is skipped; the hint is added above instead
                            for (int i = 1; i < incomeLabels.size(); i++) {
                                incomeList.add(incomeLabels.get(i).getName());
                            }
                            incomeSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, incomeList));
                            // This adapter reaches the spinner that saveEducationDetails reads as
                            // professionSpinner, because both fields are bound to spin_occupation.
                            occupationSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, professionList));
                            educationSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, educationList));
                            break;
                        }
                        case "family": {
                            String familyValues = result.getJSONObject(0).getString("familyvalue");
                            String familyStatuses = result.getJSONObject(0).getString("familystatus");
                            // A single "mar_sis" string feeds all four sibling spinners, each with
                            // its own hint, so they offer the same counts.
                            String siblingCounts = result.getJSONObject(0).getString("mar_sis");
                            familyStatusList = utils.parseList(familyStatuses, "Family Status");
                            familyValuesList = utils.parseList(familyValues, "Family Values");
                            marriedSisterList = utils.parseList(siblingCounts, "Married Sister");
                            unmarriedSisterList = utils.parseList(siblingCounts, "Unmarried Sister");
                            unmarriedBrotherList = utils.parseList(siblingCounts, "Unmarried Brother");
                            marriedBrotherList = utils.parseList(siblingCounts, "Married Brother");
                            familyStatusSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, familyStatusList));
                            familyValuesSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, familyValuesList));
                            marriedSisterSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, marriedSisterList));
                            unmarriedSisterSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, unmarriedSisterList));
                            unmarriedBrotherSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, unmarriedBrotherList));
                            marriedBrotherSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, marriedBrotherList));
                            break;
                        }
                        case "life": {
                            String diets = result.getJSONObject(0).getString("diet");
                            String drinks = result.getJSONObject(0).getString("drink");
                            String smokes = result.getJSONObject(0).getString("smoke");
                            dietList = utils.parseList(diets, "Diet");
                            drinkingList = utils.parseList(drinks, "Drinking");
                            smokingList = utils.parseList(smokes, "Smoking");
                            dietSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, dietList));
                            drinkingSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, drinkingList));
                            smokingSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, smokingList));
                            break;
                        }
                        case "location": {
                            String residencies = result.getJSONObject(0).getString("residency");
                            residencyList = utils.parseList(residencies, "Residency");
                            residenceSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, residencyList));
                            String countries = result.getJSONObject(0).getString("country");
                            String countryIds = result.getJSONObject(0).getString("countryid");
                            countryList = utils.parseList(countries, "Country");
                            // countryIdList pairs with countryList by position. loadUserDetails
                            // and onItemSelected both rely on this to find a country's id.
                            countryIdList = utils.parseList(countryIds, "country id");
                            countrySpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, countryList));
                            break;
                        }
                        case "religion": {
                            String religions = result.getJSONObject(0).getString("religion");
                            religionList = utils.parseList(religions, "Religion");
                            religionSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, religionList));
                            break;
                        }
                        case "basic": {
                            String tongues = result.getJSONObject(0).getString("mothertong");
                            motherTongueList = utils.parseList(tongues, "Mother Tongue");
                            // Mother tongues are the only server list the basic section needs; its
                            // other spinners use the fixed lists from initViews.
                            tongueSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, motherTongueList));
                            break;
                        }
                        default:
                            break;
                    }
                    // This runs only after the adapters above exist, so the stored values can be
                    // selected in them.
                    loadUserDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As with the other loaders, only errors that carry an HTTP status are toasted,
                // and no stored values are loaded.
                if (error.networkResponse != null) {
                    utils.showToast(ApiHelper.getErrorMessage(error.networkResponse.statusCode));
                }
            }
        });
    }
}
