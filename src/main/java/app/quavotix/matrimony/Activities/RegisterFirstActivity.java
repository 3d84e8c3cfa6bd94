/*
 * Runs a two-step sign-up screen: step one gathers name, email, password, mobile, birth date,
 * gender, religion, caste and marital details, asks the server for an OTP and hands everything to
 * SmsVerificationActivity, whose result supplies the user id. Step two then sends the longer
 * profile form, or an all-empty version when skipped, and opens SuccessActivity when the server
 * confirms. onCreate builds the views and loadProfileData fills most spinners from one server
 * reply, while picking a religion, country or state triggers follow-up requests for castes, states
 * and cities. Spinner choices are copied into String fields by onItemSelected and read back on
 * submit, and name lists are matched to id lists by spinner position. Tapping the profile image
 * opens a bottom sheet for gallery or camera, and the chosen picture is uploaded with a progress
 * bar.
 */
package app.quavotix.matrimony.Activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.quavotix.matrimony.AppConstants;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.api.ResultCallback;
import app.quavotix.matrimony.model.Label;
import app.quavotix.matrimony.network.NetworkUtils;
import app.quavotix.matrimony.network.ProgressRequestBody;
import app.quavotix.matrimony.Utility.FileHelper;
import app.quavotix.matrimony.api.PhotoUploadApi;
import app.quavotix.matrimony.network.RetrofitClient;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, spinner-selection and upload-progress listener, so every button,
 * every registered spinner and each ProgressRequestBody report back to onClick, onItemSelected and
 * onProgress, which branch on the view id or simply move the bar.
 */
public class RegisterFirstActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ProgressRequestBody.ProgressListener {
    /**
     * Step-one inputs (names, email, password, mobile, birth date) and step-two inputs (address,
     * weight, parents, about); most are looked up in initSecondStep or onCreate, and
     * validateFirstStep and submitSecondStep read their trimmed or raw text.
     */
    EditText etFirstName, etLastName, etEmail, etConfirmEmail, etPassword,
            etConfirmPassword, etMobile, etDob, etStreet, etAbout, etLocation,
            etPincode, etWeight, etFatherName, etFatherOccupation, etMotherOccupation,
            etMotherName;
    Button btnMale, btnFemale, btnFirstSubmit, btnLogin, btnSecondSubmit, btnSecondSkip;
    private TextView tvCancel, tvGallery, tvCamera;
    /**
     * Some pairs here are bound to the same layout id, so each pair refers to one widget:
     * spinMaritalAlt and spinMaritalStatus both use spin_mari, spinHaveChildrenAlt and
     * spinHaveChildren use spin_have_children, and spinChildrenStatusAlt and spinChildrenStatus
     * use spin_children_status.
     */
    Spinner spinMaritalStatus, spinReligion, spinCaste, spinCountry, spinHaveChildrenAlt,
            spinState, spinCity, spinHaveChildren, spinChildrenStatus, spinMaritalAlt,
            spinChildrenStatusAlt, spinProfileFor, spinSpecial, spinResident, spinBody,
            spinSkin, spinHeight, spinEat, spinSmoke, spinDrink, spinGotra, spinRashi, spinStar,
            spinSisterMarried,
            spinSisterUnmarried, spinBrotherUnmarried, spinBrotherMarried, spinFamilyValues,
            spinFamilyStatus, spinEmploymentIn, spinEducation, spinTongue, spinIncome, spinBlood;
    LinearLayout bottomSheetLayout, firstStepLayout, secondStepLayout;
    /**
     * childStatusLayoutAlt and childStatusLayout are both looked up from lay_child_status, so both
     * names reach the same layout; onItemSelected toggles it through childStatusLayoutAlt.
     */
    RelativeLayout childStatusLayoutAlt, haveChildLayout, childStatusLayout;
    com.rilixtech.CountryCodePicker countryCodePicker;
    TextInputLayout passwordLayout, confirmPasswordLayout;

    /**
     * Shared by every request: each network method either shows the dialog the field already holds
     * or replaces it with a new one, and each callback dismisses whichever dialog the field holds
     * when the reply arrives.
     */
    ProgressDialog progressDialog;
    ScrollView scrollContainer;

    /**
     * Display lists and their id lists (educationList with educationIdList, starList with
     * starIdList, and so on) are filled by loadProfileData and read by spinner position in
     * submitSecondStep, so each pair has to keep the same order and the same leading prompt slot.
     */
    List<String> educationList;
    List<String> starList;
    List<String> religionList;
    List<String> countryList;
    List<String> professionList;
    List<String> tongueList;
    List<String> tongueIdList;
    List<String> gothraList;
    List<String> gothraIdList;
    List<String> countryIdList;
    List<String> casteList;
    List<String> stateList;
    List<String> stateIdList;
    List<String> cityList;
    List<String> specialCaseList;
    List<String> heightList;
    List<String> bodyTypeList;
    List<String> complexionList;
    List<String> residencyList;
    List<String> bloodGroupList;
    List<String> bloodIdList;
    List<String> familyStatusList;
    List<String> familyValuesList;
    List<String> smokingList;
    List<String> drinkingList;
    List<String> marriedSisterList;
    List<String> educationIdList;
    List<String> professionIdList;
    List<String> dietList;
    List<String> rashiList;
    List<String> rashiIdList;
    /**
     * Income labels built by parseIncomeOptions; annualIncomeList holds their texts behind one
     * prompt entry, and the spinner shows that list.
     */
    ArrayList<Label> incomeOptions;
    List<String> annualIncomeList;
    List<String> starIdList;


    /**
     * Read only by onBackPressed; set to "second" once step one has launched verification or
     * returned a user id, and to "first" by a back press.
     */
    String currentStep = "second";
    Activity activity = this;
    /**
     * Holds the birth date being edited: onDateSet writes the picked day into it, updateDateField
     * formats it into etDob, and each picker opens at it, so before any pick it shows today's
     * date.
     */
    final Calendar calendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener dateSetListener;
    String dayOfMonth;
    String monthOfYear;
    String yearOfDate;
    ImageView imgProfile;

    //Step 1
    String maritalStatus = "", gender = "Male", education = "";
    /**
     * Filled by splitting the dd-MM-yyyy birth date text in validateFirstStep, then passed to the
     * verification screen as extras; they stay empty while no date has been picked.
     */
    String day = "", month = "", year = "";
    /**
     * deviceId is set from the Firebase token in onCreate and sent as android_device_id; the
     * others hold the last spinner choices and are sent with step one or step two.
     */
    String deviceId = "", caste = "", occupation = "", religion = "",familyValues = "";
    /**
     * Set by the picker listener in initFirstStep and overwritten with the plus-prefixed code in
     * validateFirstStep just before the OTP request.
     */
    String countryCode, children = "";
    String familyStatus = "";
    String gothram = "";
    String star = "";
    String annualIncome = "";
    String country = "";
    String livingTogether = "";
    /**
     * stateId and bloodGroup start as "0", the values step two sends when no state or blood group
     * id replaces them; state and city hold display names, state also serving as the placeholder
     * check.
     */
    String state = "", city = "", stateId = "0", bloodGroup = "0";
    /**
     * Set from the verification result in onActivityResult (or from user_id in a step "first"
     * reply) and sent as the owner of both the step-two form and the uploaded photo.
     */
    String userId;
    File cameraFile; // the file the camera writes the photo into

    //Step 2
    String complexion = "", bodyType = "", residency = "", specialCases = "", height = "",
            motherTongue = "", diet = "", smoke = "", drink = "";
    String marriedSister = "", unmarriedSister = "", marriedBrother = "", unmarriedBrother = "";
    /**
     * Created in initViews before either init step, because both use it to build option lists and
     * set button icons.
     */
    ApiHelper utilityHelper;
    BottomSheetBehavior bottomSheetBehavior;

    /**
     * Must run right after setContentView. It creates utilityHelper and the first progress dialog,
     * then runs initSecondStep before initFirstStep, because initFirstStep sets adapters on
     * spinners and wraps lists (casteList, stateList, cityList, spinBody, spinSmoke and others)
     * that initSecondStep has looked up or created.
     */
    private void initViews() {

        scrollContainer = (ScrollView) findViewById(R.id.ragi_scroll);
        utilityHelper = new ApiHelper(this);

        SessionManager sessionManager = new SessionManager(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        initSecondStep();
        initFirstStep();
    }

    /**
     * Creates every option list empty, looks up the step-two widgets plus several step-one ones,
     * and registers this activity as click or selection listener. Only spinners whose choice must
     * act at once or be stored by onItemSelected get the selection listener; spinners such as
     * blood, gotra, resident and the sibling ones are read directly when step two is submitted.
     */
    private void initSecondStep() {
        educationList = new ArrayList<>();
        starList = new ArrayList<>();
        religionList = new ArrayList<>();
        countryList = new ArrayList<>();
        professionList = new ArrayList<>();
        tongueList = new ArrayList<>();
        tongueIdList = new ArrayList<>();
        gothraList = new ArrayList<>();
        countryIdList = new ArrayList<>();
        casteList = new ArrayList<>();
        // The caste spinner shows this prompt until a religion is chosen; validateFirstStep treats
        // the same "Caste*" text as no choice.
        casteList.add("Caste*");
        stateList = new ArrayList<>();
        stateIdList = new ArrayList<>();
        cityList = new ArrayList<>();
        marriedSisterList = new ArrayList<>();
        annualIncomeList = new ArrayList<>();
        specialCaseList = new ArrayList<>();
        heightList = new ArrayList<>();
        bodyTypeList = new ArrayList<>();
        gothraIdList = new ArrayList<>();
        complexionList = new ArrayList<>();
        residencyList = new ArrayList<>();
        bloodGroupList = new ArrayList<>();
        bloodIdList = new ArrayList<>();
        familyStatusList = new ArrayList<>();
        familyValuesList = new ArrayList<>();
        drinkingList = new ArrayList<>();
        smokingList = new ArrayList<>();
        educationIdList = new ArrayList<>();
        professionIdList = new ArrayList<>();
        dietList = new ArrayList<>();
        rashiList = new ArrayList<>();
        rashiIdList = new ArrayList<>();
        incomeOptions = new ArrayList<>();
        stateIdList = new ArrayList<>();

        etStreet = (EditText) findViewById(R.id.et_street);
        etLocation = (EditText) findViewById(R.id.et_location);
        etWeight = (EditText) findViewById(R.id.et_weight);
        etPincode = (EditText) findViewById(R.id.et_pincode);
        spinSpecial = (Spinner) findViewById(R.id.spin_special);

        childStatusLayoutAlt = (RelativeLayout) findViewById(R.id.lay_child_status);

        spinReligion = (Spinner) findViewById(R.id.spin_religion);
        spinReligion.setOnItemSelectedListener(this);

        spinCaste = (Spinner) findViewById(R.id.spin_caste);
        spinCaste.setOnItemSelectedListener(this);

        spinCountry = (Spinner) findViewById(R.id.spin_country);
        spinCountry.setOnItemSelectedListener(this);

        spinBlood = (Spinner) findViewById(R.id.spin_blood);

        spinState = (Spinner) findViewById(R.id.spin_state);
        spinState.setOnItemSelectedListener(this);

        spinCity = (Spinner) findViewById(R.id.spin_city);
        spinCity.setOnItemSelectedListener(this);

        spinMaritalAlt = (Spinner) findViewById(R.id.spin_mari);
        spinMaritalAlt.setOnItemSelectedListener(this);

        spinHaveChildrenAlt = (Spinner) findViewById(R.id.spin_have_children);
        spinHaveChildrenAlt.setOnItemSelectedListener(this);

        spinChildrenStatusAlt = (Spinner) findViewById(R.id.spin_children_status);
        spinChildrenStatusAlt.setOnItemSelectedListener(this);

        spinStar = (Spinner) findViewById(R.id.spin_star);

        spinHeight = (Spinner) findViewById(R.id.spin_height);

        spinEat = (Spinner) findViewById(R.id.spin_eat);

        spinSmoke = (Spinner) findViewById(R.id.spin_smok);

        spinDrink = (Spinner) findViewById(R.id.spin_drink);

        spinBody = (Spinner) findViewById(R.id.spin_body);

        spinSkin = (Spinner) findViewById(R.id.spin_skin);

        spinGotra = (Spinner) findViewById(R.id.spin_gotra);

        spinResident = (Spinner) findViewById(R.id.spin_resident);

        spinSisterMarried = (Spinner) findViewById(R.id.spin_sister_married);

        spinSisterUnmarried = (Spinner) findViewById(R.id.spin_sister_unmarried);

        spinBrotherUnmarried = (Spinner) findViewById(R.id.spin_bother_unmarried);

        spinBrotherMarried = (Spinner) findViewById(R.id.spin_brother_married);

        spinEducation = (Spinner) findViewById(R.id.spin_edu);

        spinEmploymentIn = (Spinner) findViewById(R.id.spin_emp_in);

        spinIncome = (Spinner) findViewById(R.id.spin_income);

        spinEmploymentIn.setOnItemSelectedListener(this);

        spinTongue = (Spinner) findViewById(R.id.spin_tongue);
        spinTongue.setOnItemSelectedListener(this);

        spinState = (Spinner) findViewById(R.id.spin_state);
        spinState.setOnItemSelectedListener(this);

        spinFamilyValues = (Spinner) findViewById(R.id.spin_family_values);

        spinFamilyStatus = (Spinner) findViewById(R.id.spin_family_status);

        spinHeight = (Spinner) findViewById(R.id.spin_height);

        spinRashi = (Spinner) findViewById(R.id.spin_rashi);

        etDob = (EditText) findViewById(R.id.et_dob);
        etFatherName = (EditText) findViewById(R.id.et_father_name);
        etFatherOccupation = (EditText) findViewById(R.id.et_father_ocu);
        etMotherOccupation = (EditText) findViewById(R.id.et_mother_ocu);
        etMotherName = (EditText) findViewById(R.id.et_mother_name);
        firstStepLayout = (LinearLayout) findViewById(R.id.lay_first);


        secondStepLayout = (LinearLayout) findViewById(R.id.lay_second);

        btnSecondSkip = (Button) findViewById(R.id.btn_second_skip);
        btnSecondSkip.setOnClickListener(this);

        btnSecondSubmit = (Button) findViewById(R.id.btn_second_submit);
        btnSecondSubmit.setOnClickListener(this);

        btnFirstSubmit = (Button) findViewById(R.id.btn_first_submit);

        btnLogin = (Button) findViewById(R.id.btn_login);

        btnFirstSubmit.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        etAbout = (EditText) findViewById(R.id.et_about);

        btnMale = (Button) findViewById(R.id.btn_male);
        btnFemale = (Button) findViewById(R.id.btn_female);

        btnMale.setOnClickListener(this);
        btnFemale.setOnClickListener(this);

        spinStar.setOnItemSelectedListener(this);

        spinHeight.setOnItemSelectedListener(this);

        spinEat.setOnItemSelectedListener(this);

        spinSmoke.setOnItemSelectedListener(this);

        spinDrink.setOnItemSelectedListener(this);

        spinBody.setOnItemSelectedListener(this);

        spinSkin.setOnItemSelectedListener(this);
    }

    /**
     * Attaches adapters built from AppConstants lists, each headed by a prompt string at position
     * 0, wires the birth date picker and its text watcher, sets the default gender icons, and
     * gives the marital, children, caste, state and city spinners their first adapters. The state
     * and city adapters wrap the field lists, so they show one placeholder each until loadStates
     * or loadCities installs new adapters.
     */
    private void initFirstStep() {
        countryCodePicker = findViewById(R.id.spin_code);

        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                // Keeps the phone code of the picked country; validateFirstStep later replaces it
                // with the plus-prefixed form read straight from the picker.
                countryCode=selectedCountry.getPhoneCode();
                Log.d("resp",countryCode+"  ");
            }
        });
        spinProfileFor = (Spinner) findViewById(R.id.spin_profile_for);

        // Each getConstantList call is given a prompt text; the spinners start with that prompt
        // shown, and loadProfileData later swaps several of these adapters for server lists.
        List<String> profileForOptions = utilityHelper.getConstantList(AppConstants.profileForOptions, "Profile For*");
        ArrayAdapter<String> profileForAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, profileForOptions);
        spinProfileFor.setAdapter(profileForAdapter);

        List<String> bodyTypes = utilityHelper.getConstantList(AppConstants.bodyTypeOptions, "Select");
        ArrayAdapter<String> bodyTypeAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, bodyTypes);
        spinBody.setAdapter(bodyTypeAdapter);

        List<String> complexions = utilityHelper.getConstantList(AppConstants.complexionOptions, "Select");
        ArrayAdapter<String> complexionAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, complexions);
        spinSkin.setAdapter(complexionAdapter);

        List<String> familyValuesOptions = utilityHelper.getConstantList(AppConstants.familyValuesOptions, "Select");
        ArrayAdapter<String> familyValuesAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, familyValuesOptions);
        spinFamilyValues.setAdapter(familyValuesAdapter);

        // One adapter serves both the smoke and drink spinners, so they show the same options
        // until loadProfileData gives each its own list.
        List<String> hsOptions = utilityHelper.getConstantList(AppConstants.smokeDrinkOptions, "Select");
        ArrayAdapter<String> smokeDrinkAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, hsOptions);
        spinSmoke.setAdapter(smokeDrinkAdapter);
        spinDrink.setAdapter(smokeDrinkAdapter);

        List<String> dietOptions = utilityHelper.getConstantList(AppConstants.dietOptions, "Select");
        ArrayAdapter<String> dietAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, dietOptions);
        spinEat.setAdapter(dietAdapter);

        // The four sibling spinners share this adapter at first; loadProfileData replaces it with
        // four separate lists, each with its own prompt.
        List<String> sibOptions = utilityHelper.getConstantList(AppConstants.siblingOptions, "Select");
        ArrayAdapter<String> siblingAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, sibOptions);
        spinSisterUnmarried.setAdapter(siblingAdapter);
        spinSisterMarried.setAdapter(siblingAdapter);
        spinBrotherMarried.setAdapter(siblingAdapter);
        spinBrotherUnmarried.setAdapter(siblingAdapter);

        etDob = (EditText) findViewById(R.id.et_dob);
        etMotherOccupation = (EditText) findViewById(R.id.et_mother_ocu);


        // Opens the birth date picker at the date held in calendar, with dateSetListener (built in
        // onCreate) receiving the pick, and stores that date's parts as strings.
        etDob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "dd/MM/yyyy");
                Date date = null;
                try {
                    // Parsed with the dd/MM/yyyy pattern just built, giving the start of 31
                    // December 2000 in the device's time zone, which is used as the picker's upper
                    // limit.
                    date = simpleDateFormat.parse("31/12/2000");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        RegisterFirstActivity.this, dateSetListener, calendar
                        .get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH));
                dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                // Calendar.MONTH is zero-based, so for a March date this stores "2", unlike the
                // one-based month written to the text field by updateDateField.
                monthOfYear = String.valueOf(calendar.get(Calendar.MONTH));
                yearOfDate = String.valueOf(calendar.get(Calendar.YEAR));

                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                // The later setMaxDate call sets the limit that applies, so the last selectable
                // day is 31 December 2000 whatever today's date is.
                datePickerDialog.getDatePicker().setMaxDate(date.getTime());

                datePickerDialog.show();

            }
        });

        etMobile = (EditText) findViewById(R.id.et_mobile);
        // With the picker disabled the user can't change country, so the code validateFirstStep
        // reads is the one the picker starts with.
        countryCodePicker.setEnabled(false);

        // Clears the "Please enter date of birth" error left by validateFirstStep once the field
        // holds text, for example after updateDateField writes a picked date.
        etDob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etDob.getText().toString().equals("")) {
                    etDob.setError(null);
                }
            }
        });

        etDob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same picker setup as the listener above, without storing the date parts: the
                // dialog opens at calendar's date and stops at 31 December 2000 through the second
                // setMaxDate call.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "dd/MM/yyyy");
                Date date = null;
                try {
                    date = simpleDateFormat.parse("31/12/2000");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        RegisterFirstActivity.this, dateSetListener, calendar
                        .get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH));

                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                datePickerDialog.getDatePicker().setMaxDate(date.getTime());

                datePickerDialog.show();

            }
        });


        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                Log.d("chng", selectedCountry.getPhoneCode() + "  " + selectedCountry.getIso() + "   " + selectedCountry.getName());
            }
        });

        // These starting icons match the default gender "Male": white male icon, grey female icon,
        // the same pair onClick sets when btn_male is tapped.
        utilityHelper.setButtonIcon(R.drawable.male_white, btnMale);
        utilityHelper.setButtonIcon(R.drawable.female_gray, btnFemale);

        etAbout = (EditText) findViewById(R.id.et_about);

        utilityHelper.setButtonIcon(R.drawable.male_white, btnMale);
        utilityHelper.setButtonIcon(R.drawable.female_gray, btnFemale);

// Marital Status Spinner
        spinMaritalStatus = findViewById(R.id.spin_mari);
        // Position 0 holds the prompt, which validateFirstStep and the spin_mari branch of
        // onItemSelected both treat as no choice.
        List<String> maritalStatuses = utilityHelper.getConstantList(AppConstants.maritalStatusOptions, "Marital Status*");
        ArrayAdapter<String> maritalStatusAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, maritalStatuses);
        spinMaritalStatus.setAdapter(maritalStatusAdapter);
        spinMaritalStatus.setOnItemSelectedListener(this);

// Have Children Spinner
        spinHaveChildren = findViewById(R.id.spin_have_children);
        // The children spinners sit in haveChildLayout and lay_child_status, which onItemSelected
        // hides for "Unmarried"; a prompt left at position 0 sends an empty value.
        List<String> haveChildrenOptions = utilityHelper.getConstantList(AppConstants.haveChildrenOptions, "Have Children");
        ArrayAdapter<String> haveChildrenAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, haveChildrenOptions);
        spinHaveChildren.setAdapter(haveChildrenAdapter);
        spinHaveChildren.setOnItemSelectedListener(this);

// Children Status Spinner
        spinChildrenStatus = findViewById(R.id.spin_children_status);
        List<String> childrenStatusOptions = utilityHelper.getConstantList(AppConstants.childrenStatusOptions, "Status");
        ArrayAdapter<String> childrenStatusAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, childrenStatusOptions);
        spinChildrenStatus.setAdapter(childrenStatusAdapter);
        spinChildrenStatus.setOnItemSelectedListener(this);
// Caste Adapter
        ArrayAdapter<String> casteAdapterObj =
                new ArrayAdapter<>(activity, R.layout.spinner_item, casteList);
        // The adapter wraps casteList, which holds only the "Caste*" prompt until loadCastes
        // installs a list for the chosen religion.
        spinCaste.setAdapter(casteAdapterObj);

// State & City
        stateList.add("State");
        // These placeholders are the texts onItemSelected and submitSecondStep compare against
        // ("State") or skip by checking position 0.
        cityList.add("City");

        ArrayAdapter<String> stateAdapter =
                new ArrayAdapter<>(activity, R.layout.spinner_item, stateList);
        spinState.setAdapter(stateAdapter);

        ArrayAdapter<String> cityAdapter =
                new ArrayAdapter<>(activity, R.layout.spinner_item, cityList);
        spinCity.setAdapter(cityAdapter);
    }

    /**
     * Posts params to URL through ApiHelper behind a blocking dialog. The reply must hold a result
     * array whose first object carries Result1: on "Registration success", step "first" stores
     * user_id and opens VerificationActivity, while step "second" opens SuccessActivity only when
     * Result is also "Login success", passing the returned account fields. Any other Result1 text
     * is shown as a message; JSON errors are only printed and the user stays on this screen.
     */
    private void submitRegistration(final String URL, final String step, final HashMap<String, String> params) {

        // Without a connection only a toast appears: no dialog, no request, no step change.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(RegisterFirstActivity.this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        ApiHelper.hideKeyboard(this);

        // A fresh dialog replaces the field, so later callbacks and onProgress act on this one.
        progressDialog = new ProgressDialog(RegisterFirstActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        progressDialog.show();

        utilityHelper.postRequest(URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("resp", response);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                    JSONObject object = jsonArray.getJSONObject(0);

                    if (object.getString("Result1").equals("Registration success")) {

                        switch (step) {
                            case "first":
                                userId = object.getString("user_id");
                                Intent i = new Intent(RegisterFirstActivity.this, VerificationActivity.class);
                                i.putExtra("mobile", etMobile.getText().toString());
                                i.putExtra("ragistered_id", userId);
                                startActivity(i);
                                // Marks the step as done so a back press on return scrolls the
                                // form instead of closing the activity.
                                currentStep = "second";
                                break;
                            case "second":
                                if (object.getString("Result").equals("Login success")) {
                                    Intent intent = new Intent(RegisterFirstActivity.this, SuccessActivity.class);
                                    intent.putExtra("user_id", object.getString("userid"));
                                    intent.putExtra("email", object.getString("email"));
                                    intent.putExtra("fname", object.getString("fname"));
                                    intent.putExtra("lname", object.getString("lname"));
                                    intent.putExtra("profileid", object.getString("profileid"));
                                    intent.putExtra("day", object.getString("day"));
                                    intent.putExtra("month", object.getString("month"));
                                    intent.putExtra("year", object.getString("year"));
                                    intent.putExtra("gender", object.getString("gender"));
                                    intent.putExtra("photo", object.getString("photo"));
                                    intent.putExtra("device_id", object.getString("android_device_id"));
                                    startActivity(intent);
                                }
                                break;
                        }
                    } else {
                        // Shows the server's own Result1 text, which is how duplicate or rejected
                        // registrations reach the user.
                        utilityHelper.showMessage(object.getString("Result1"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses the dialog; a message appears only when the error carries an HTTP
                // response, so timeouts and connection errors end with the dialog closed and
                // nothing shown.
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (error.networkResponse != null) {
                    String message = ApiHelper.parseErrorMessage(error.networkResponse.statusCode);
                    utilityHelper.showMessage(message);
                }
            }
        });
    }


    /**
     * Writes calendar's date as dd-MM-yyyy with Locale.US digits, so 5 March 1995 becomes
     * "05-03-1995"; validateFirstStep splits on these dashes to get day, month and year. MM is
     * one-based, so March shows as 03 even though Calendar.MONTH holds 2.
     */
    private void updateDateField() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        etDob.setText(simpleDateFormat.format(calendar.getTime()));
    }

    /**
     * Reads the step-one fields, copies spinner choices into fields, then runs every check without
     * stopping, so each bad field shows its error at once and valid ends false if any check fails.
     * Only when all pass is an OTP requested for the mobile number; on success the collected
     * values go to SmsVerificationActivity with request code 3, handled in onActivityResult.
     */
    private void validateFirstStep() {
        final String fName = etFirstName.getText().toString().trim();
        final String lName = etLastName.getText().toString().trim();
        final String email = etEmail.getText().toString().trim();
        String confirmEmail = etConfirmEmail.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();
        String dob = etDob.getText().toString().trim();
        final String mobile = etMobile.getText().toString().trim();

        countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();

        // Splits the text written by updateDateField: "05-03-1995" gives day "05", month "03",
        // year "1995". An empty field leaves the previous values and the empty check below fails.
        if (!dob.isEmpty()) {
            String[] dobValues = dob.split("-");

            day = dobValues[0];
            month = dobValues[1];
            year = dobValues[2];
        }
        // Position 0 is the prompt, so an unchosen status is sent as an empty string rather than
        // the prompt text.
        if (spinMaritalStatus.getSelectedItemPosition() == 0) {

            maritalStatus = "";
        } else {
            maritalStatus = spinMaritalStatus.getSelectedItem().toString();
        }
        // spinChildrenStatusAlt is the same widget as spinChildrenStatus, and its choice is sent
        // as living_together.
        if (spinChildrenStatusAlt.getSelectedItemPosition() == 0) {

            livingTogether = "";
        } else {
            livingTogether = spinChildrenStatusAlt.getSelectedItem().toString();
        }
        if (spinHaveChildren.getSelectedItemPosition() == 0) {

            children = "";
        } else {
            children = spinHaveChildren.getSelectedItem().toString();
        }

        boolean valid = true;

        if (TextUtils.isEmpty(fName)) {
            etFirstName.setError("Please enter first name");
            valid = false;
        }
        if (TextUtils.isEmpty(lName)) {
            etLastName.setError("Please enter last name");
            valid = false;
        }
        if (TextUtils.isEmpty(email)) {
            etEmail.setError("Please enter email");
            valid = false;
        } else if (!utilityHelper.isValidEmail(email)) {
            etEmail.setError("Please enter valid email");
            valid = false;
        }
        if (TextUtils.isEmpty(confirmEmail)) {
            etConfirmEmail.setError("Please enter email");
            valid = false;
        } else if (!utilityHelper.isValidEmail(confirmEmail)) {
            etConfirmEmail.setError("Please enter valid email");
            valid = false;
        }

        // Compared after trimming; when both are empty they match here, but the empty checks above
        // have already failed.
        if (!email.equals(confirmEmail)) {
            utilityHelper.showMessage("Email must be same");
            valid = false;
        }
        // The empty check and the length check run on the same value, so an empty password fails
        // both and keeps the second, length message; "abc" passes the empty check but fails on
        // length. The visibility toggle ends up enabled only when the length check passes.
        if (TextUtils.isEmpty(password)) {
            etPassword.setError("Please enter password");
            passwordLayout.setPasswordVisibilityToggleEnabled(false);
            valid = false;
        } else {
            passwordLayout.setPasswordVisibilityToggleEnabled(true);
        }
        if (password.length() < 6) {
            etPassword.setError("Please enter atleast 6 characters");
            passwordLayout.setPasswordVisibilityToggleEnabled(false);
            valid = false;
        } else {
            passwordLayout.setPasswordVisibilityToggleEnabled(true);
        }
        // Same two checks for the confirmation field, with the same effect on its toggle.
        if (TextUtils.isEmpty(confirmPassword)) {
            etConfirmPassword.setError("Please enter confirm password");
            confirmPasswordLayout.setPasswordVisibilityToggleEnabled(false);
            valid = false;
        } else {
            confirmPasswordLayout.setPasswordVisibilityToggleEnabled(true);
        }
        if (confirmPassword.length() < 6) {
            etConfirmPassword.setError("Please enter atleast 6 characters");
            confirmPasswordLayout.setPasswordVisibilityToggleEnabled(false);
            valid = false;
        } else {
            confirmPasswordLayout.setPasswordVisibilityToggleEnabled(true);
        }
        // Compared after trimming, so "secret1" and " secret1 " count as the same password.
        if (!password.equals(confirmPassword)) {
            utilityHelper.showMessage("Password must be same");
            valid = false;
        }
        // Requires at least 10 trimmed characters: "98765" fails, any ten characters pass; there
        // is no upper limit or digit check here.
        if (TextUtils.isEmpty(mobile)) {
            etMobile.setError("Please enter mobile number");
            valid = false;
        } else if (mobile.length() < 10) {
            etMobile.setError("Please enter valid mobile number");
            valid = false;
        }
        if (TextUtils.isEmpty(dob)) {
            etDob.setError("Please enter date of birth");
            valid = false;
        }
        // religion holds the spinner's shown text, which is "Religion*" while the prompt is
        // selected, because onItemSelected copies the text on every selection.
        if (religion.equals("Religion*")) {
            utilityHelper.showSpinnerError(spinReligion, "Please select religion");
            valid = false;
        }

        // Rejects a caste that is null, empty or still the "Caste*" prompt that initSecondStep and
        // loadCastes put first.
        if (caste == null || caste.isEmpty() || caste.equals("Caste*") || caste.equals("")) {

            utilityHelper.showSpinnerError(spinCaste, "Please select caste");
            valid = false;
        }


        if (valid) {

            // Only mobile, country code and email go to the OTP request; the other values travel
            // as extras to the verification screen.
            final HashMap<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("country_code", countryCode);
            params.put("email", email);
            requestOtp("https://api.matrimony.example/restapi/Api.php?getApi=generate_otp", params, new ResultCallback() {
                @Override
                public void onSuccess(String status) {
                    // Shows the server's message, then opens the verification screen with
                    // everything it needs to finish registration.
                    utilityHelper.showMessage("" + status);
                Intent i = new Intent(activity, SmsVerificationActivity.class);
                i.putExtra("fname", fName);
                i.putExtra("lname", lName);
                i.putExtra("email", email);
                i.putExtra("pwd", password);
                i.putExtra("gender", gender);
                i.putExtra("country_code", countryCode);
                i.putExtra("mobile", mobile);
                i.putExtra("religion",religion);
                i.putExtra("caste", caste);
                i.putExtra("day", day);
                i.putExtra("month", month);
                i.putExtra("year", year);
                i.putExtra("children", children);
                i.putExtra("living_together", livingTogether);
                // Read straight from the spinner without a position check, so the prompt text is
                // sent when nothing was chosen.
                i.putExtra("profile_for", spinProfileFor.getSelectedItem().toString());
                i.putExtra("marital_status", maritalStatus);
                i.putExtra("android_device_id", deviceId);
                // Request code 3 ties this launch to the branch in onActivityResult that stores
                // user_id and shows step two.
                startActivityForResult(i, 3);

                }

                @Override
                public void onFailure(String message) {
                    utilityHelper.showMessage("" + message);
                }
            });
        }
    }

    /**
     * Builds the step-two form from the widgets. Each spinner left at position 0 keeps its field's
     * earlier value (initially empty), and for education, occupation, mother tongue, gothra and
     * star the id at the same position in the matching id list is sent instead of the shown name.
     * The map goes out tagged "second" with the userId set by onActivityResult.
     */
    private void submitSecondStep() {
        String street = etStreet.getText().toString();
        String location = etLocation.getText().toString();
        // Country and rasi ids are taken by position even when nothing was chosen, so at position
        // 0 whatever the id lists hold at index 0 is sent.
        String countryId = countryIdList.get(spinCountry.getSelectedItemPosition());
        String rashiId = rashiIdList.get(spinRashi.getSelectedItemPosition());
        // state is the text onItemSelected stored; while it isn't "State" the id at the state
        // spinner's position replaces the default "0".
        if (!state.equals("State"))
            stateId = stateIdList.get(spinState.getSelectedItemPosition());
        // "blood Group" is the prompt loadProfileData passes when it builds bloodGroupList, so the
        // id is looked up only for a real choice.
        if (!spinBlood.getSelectedItem().toString().trim().equals("blood Group"))
            bloodGroup = bloodIdList.get(spinBlood.getSelectedItemPosition());
        if (spinCountry.getSelectedItemPosition() != 0)
            this.country = spinCountry.getSelectedItem().toString();

        // Guards against an empty list before reading a selection; position 0 is the placeholder
        // and is skipped.
        if (stateList.size() > 0 && spinState.getSelectedItemPosition() != 0)
            state = spinState.getSelectedItem().toString();

        if (cityList.size() > 0 && spinCity.getSelectedItemPosition() != 0)
            city = spinCity.getSelectedItem().toString();

        String pincode = etPincode.getText().toString();
        if (spinResident.getSelectedItemPosition() != 0)
            residency = spinResident.getSelectedItem().toString();

        if (spinBody.getSelectedItemPosition() != 0)
            bodyType = spinBody.getSelectedItem().toString();

        if (spinSkin.getSelectedItemPosition() != 0)
            complexion = spinSkin.getSelectedItem().toString();

        if (spinSpecial.getSelectedItemPosition() != 0)
            specialCases = spinSpecial.getSelectedItem().toString();

        if (spinHeight.getSelectedItemPosition() != 0)
            height = spinHeight.getSelectedItem().toString();

        String weight = etWeight.getText().toString();
        spinBlood.getSelectedItem().toString();

        if (spinEat.getSelectedItemPosition() != 0)
            diet = spinEat.getSelectedItem().toString();

        if (spinSmoke.getSelectedItemPosition() != 0)
            smoke = spinSmoke.getSelectedItem().toString();

        if (spinDrink.getSelectedItemPosition() != 0)
            drink = spinDrink.getSelectedItem().toString();

        String fatherName = etFatherName.getText().toString();
        String fatherOccupation = etFatherOccupation.getText().toString();

        String motherOccupation = etMotherOccupation.getText().toString();
        String motherName = etMotherName.getText().toString();

        if (spinSisterMarried.getSelectedItemPosition() != 0)
            marriedSister = spinSisterMarried.getSelectedItem().toString();

        if (spinBrotherMarried.getSelectedItemPosition() != 0)
            marriedBrother = spinBrotherMarried.getSelectedItem().toString();

        if (spinBrotherUnmarried.getSelectedItemPosition() != 0)
            unmarriedBrother = spinBrotherUnmarried.getSelectedItem().toString();

        if (spinSisterUnmarried.getSelectedItemPosition() != 0)
            unmarriedSister = spinSisterUnmarried.getSelectedItem().toString();

        if (spinFamilyValues.getSelectedItemPosition() != 0)
            familyValues = spinFamilyValues.getSelectedItem().toString();

        if (spinFamilyStatus.getSelectedItemPosition() != 0)
            familyStatus = spinFamilyStatus.getSelectedItem().toString();

        // For example, education at position 3 sends educationIdList.get(3), so the name list and
        // id list parsed in loadProfileData must line up entry for entry.
        if (spinEducation.getSelectedItemPosition() != 0) {
            String tt = spinEducation.getSelectedItem().toString();
            education = educationIdList.get(spinEducation.getSelectedItemPosition());
        }
        if (spinEmploymentIn.getSelectedItemPosition() != 0) {
            String tt = spinEmploymentIn.getSelectedItem().toString();
            occupation = professionIdList.get(spinEmploymentIn.getSelectedItemPosition());
        }
        // Annual income is sent as its shown text, not as an id.
        if (spinIncome.getSelectedItemPosition() != 0)
            annualIncome = spinIncome.getSelectedItem().toString();

        if (spinTongue.getSelectedItemPosition() != 0) {
            String tt = spinTongue.getSelectedItem().toString();
            motherTongue = tongueIdList.get(spinTongue.getSelectedItemPosition());
        }
        if (spinGotra.getSelectedItemPosition() != 0) {
            String tt = spinGotra.getSelectedItem().toString();
            gothram = gothraIdList.get(spinGotra.getSelectedItemPosition());
        }
        // Only the name is read here; the rasi value actually sent is the id taken by position at
        // the top of this method.
        if (spinRashi.getSelectedItemPosition() != 0) {
            String rashiName = spinRashi.getSelectedItem().toString();
        }
        if (spinStar.getSelectedItemPosition() != 0) {
            String tt = spinStar.getSelectedItem().toString();
            star = starIdList.get(spinStar.getSelectedItemPosition());
        }
        Log.e("starlist", "" + starIdList.size());

        String about = etAbout.getText().toString();
        // These keys are the server's field names; skipSecondStep sends the same set with empty
        // values.
        HashMap<String, String> step2Params = new HashMap<>();
        step2Params.put("userid", userId);
        step2Params.put("street", street);
        step2Params.put("location", location);
        step2Params.put("country", countryId);
        step2Params.put("state", stateId);
        step2Params.put("city", city);
        step2Params.put("pincode", pincode);
        step2Params.put("residency", residency);
        step2Params.put("body_type", bodyType);
        step2Params.put("complexion", complexion);
        step2Params.put("special_cases", specialCases);
        step2Params.put("height", height);
        step2Params.put("weight", weight);
        step2Params.put("blood_group", bloodGroup);
        step2Params.put("dietarray", diet);
        step2Params.put("smoke", smoke);
        step2Params.put("drink", drink);
        step2Params.put("father", fatherName);
        step2Params.put("father_occ", fatherOccupation);
        step2Params.put("mother", motherName);
        step2Params.put("mother_occ", motherOccupation);
        step2Params.put("mar_sis", marriedSister);
        step2Params.put("unmar_sis", unmarriedSister);
        step2Params.put("mar_bro", marriedBrother);
        step2Params.put("unmar_bro", unmarriedBrother);
        step2Params.put("familyvalue", familyValues);
        step2Params.put("familystatus", familyStatus);
        step2Params.put("education", education);
        step2Params.put("occupation", occupation);
        step2Params.put("annual_income", annualIncome);
        step2Params.put("mothertongue", motherTongue);
        step2Params.put("gothram", gothram);
        step2Params.put("rasi", rashiId);
        step2Params.put("star", star);
        step2Params.put("description", about);

        Log.e("resp1", step2Params.toString());
        submitRegistration("https://api.matrimony.example/restapi/register1.php", "second", step2Params);
    }

    /**
     * Sends the same keys as submitSecondStep with every value empty except userid, so the server
     * gets a complete step-two request without profile data; the reply is handled exactly like a
     * submitted form.
     */
    private void skipSecondStep() {
        HashMap<String, String> step2Params = new HashMap<>();
        step2Params.put("userid", userId);
        step2Params.put("street", "");
        step2Params.put("location", "");
        step2Params.put("country", "");
        step2Params.put("state", "");
        step2Params.put("city", "");
        step2Params.put("pincode", "");
        step2Params.put("residency", "");
        step2Params.put("body_type", "");
        step2Params.put("complexion", "");
        step2Params.put("special_cases", "");
        step2Params.put("height", "");
        step2Params.put("weight", "");
        step2Params.put("blood_group", "");
        step2Params.put("dietarray", "");
        step2Params.put("smoke", "");
        step2Params.put("drink", "");
        step2Params.put("father", "");
        step2Params.put("father_occ", "");
        step2Params.put("mother", "");
        step2Params.put("mother_occ", "");
        step2Params.put("mar_sis", "");
        step2Params.put("unmar_sis", "");
        step2Params.put("mar_bro", "");
        step2Params.put("unmar_bro", "");
        step2Params.put("familyvalue", "");
        step2Params.put("familystatus", "");
        step2Params.put("education", "");
        step2Params.put("occupation", "");
        step2Params.put("annual_income", "");
        step2Params.put("mothertongue", "");
        step2Params.put("gothram", "");
        step2Params.put("rasi", "");
        step2Params.put("star", "");
        step2Params.put("description", "");

        Log.e("skip", step2Params.toString());
        submitRegistration("https://api.matrimony.example/restapi/register1.php", "second", step2Params);
    }

    /**
     * Posts params and expects a JSON object with status: "success" in any letter case calls
     * onSuccess with message, anything else calls onFailure with error. With no network it returns
     * after a toast without calling either callback, and a JSON parse failure is only printed, so
     * the caller may hear nothing back.
     */
    public void requestOtp(final String URL, final HashMap<String, String> params, final ResultCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        ApiHelper.hideKeyboard(activity);

        // Replaces the shared dialog, so the one created in initViews is no longer the one
        // callbacks dismiss.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        utilityHelper.postRequest(URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("rssssssssss", "onResponse: " + response.toString());
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        callback.onSuccess(jsonObject.getString("message"));
                    } else {
                        callback.onFailure(jsonObject.getString("error"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (error.networkResponse != null) {
                    String message = ApiHelper.parseErrorMessage(error.networkResponse.statusCode);
                    utilityHelper.showMessage(message);
                }
            }
        });
    }

    /**
     * Fetches every option set in one POST with no parameters; the first object of result holds
     * each set as a string that parseList turns into a list headed by the given prompt. It then
     * replaces the adapters on most spinners, including the constant-list ones initFirstStep set,
     * so until the reply arrives those spinners show the constant options and position lookups in
     * submitSecondStep see the empty lists from initSecondStep.
     */
    public void loadProfileData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(RegisterFirstActivity.this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog = new ProgressDialog(RegisterFirstActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        utilityHelper.postRequest("https://api.matrimony.example/restapi/profile_data.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    String education = jsonArray.getJSONObject(0).getString("education");
                    String educationId = jsonArray.getJSONObject(0).getString("educationid");
                    String star = jsonArray.getJSONObject(0).getString("star");
                    String religion = jsonArray.getJSONObject(0).getString("religion");
                    String country = jsonArray.getJSONObject(0).getString("country");
                    String profession = jsonArray.getJSONObject(0).getString("profession");
                    String professionId = jsonArray.getJSONObject(0).getString("professionid");
                    String mothertong = jsonArray.getJSONObject(0).getString("mothertong");
                    String mothertongid = jsonArray.getJSONObject(0).getString("mothertongid");
                    String gothra = jsonArray.getJSONObject(0).getString("gothra");
                    String gothraId = jsonArray.getJSONObject(0).getString("gothraid");
                    String starId = jsonArray.getJSONObject(0).getString("starid");
                    String countryIds = jsonArray.getJSONObject(0).getString("countryid");
                    String specialCases = jsonArray.getJSONObject(0).getString("special_cases");
                    String income = jsonArray.getJSONObject(0).getString("income");
                    String residency = jsonArray.getJSONObject(0).getString("residency");
                    String bodyType = jsonArray.getJSONObject(0).getString("body_type");
                    String complexion = jsonArray.getJSONObject(0).getString("complexion");
                    String height = jsonArray.getJSONObject(0).getString("height");
                    String diet = jsonArray.getJSONObject(0).getString("diet");
                    String drinking = jsonArray.getJSONObject(0).getString("drink");
                    String smoking = jsonArray.getJSONObject(0).getString("smoke");
                    String bloodGroup = jsonArray.getJSONObject(0).getString("bloodname");
                    String bloodId = jsonArray.getJSONObject(0).getString("bloodid");
                    String rasiId = jsonArray.getJSONObject(0).getString("rasiid");
                    String rasiName = jsonArray.getJSONObject(0).getString("rasiname");
                    String familyValueJson = jsonArray.getJSONObject(0).getString("familyvalue");
                    String familyStatusJson = jsonArray.getJSONObject(0).getString("familystatus");
                    String siblingCountsJson = jsonArray.getJSONObject(0).getString("mar_sis");

                    // The income field is itself JSON, parsed separately into Label objects rather
                    // than through parseList.
                    JSONObject annualIncomeJson = new JSONObject(income);

                    incomeOptions.add(new Label("Select", "Annual Income"));

                    incomeOptions = utilityHelper.parseIncomeOptions(annualIncomeJson);
                    annualIncomeList.add("Annual Income");
                    // Starts at 1 so index 0 of incomeOptions is skipped while "Annual Income"
                    // takes slot 0 here; with 4 labels the spinner shows the prompt plus 3 texts,
                    // and position i matches incomeOptions index i.
                    for (int i = 1; i < incomeOptions.size(); i++) {
                        annualIncomeList.add(incomeOptions.get(i).getText());
                    }
                    specialCaseList = utilityHelper.parseList(specialCases, "Special Case (If any)");
                    educationList = utilityHelper.parseList(education, "Education");
                    starList = utilityHelper.parseList(star, "Star");
                    religionList = utilityHelper.parseList(religion, "Religion*");
                    countryList = utilityHelper.parseList(country, "Country");
                    professionList = utilityHelper.parseList(profession, "Profession");
                    tongueList = utilityHelper.parseList(mothertong, "Mother Tongue");
                    gothraList = utilityHelper.parseList(gothra, "gothra");
                    // Names and ids get the same prompt so both lists are built the same way and a
                    // spinner position maps to the right id.
                    gothraIdList = utilityHelper.parseList(gothraId, "gothra");
                    // Given an empty prompt, countryIdList still gets built the same way as
                    // countryList, so the country position used in onItemSelected and
                    // submitSecondStep picks the matching id.
                    countryIdList = utilityHelper.parseList(countryIds, "");
                    bodyTypeList = utilityHelper.parseList(bodyType, "Body Type");
                    residencyList = utilityHelper.parseList(residency, "Residency");
                    complexionList = utilityHelper.parseList(complexion, "Complexion");
                    bloodIdList = utilityHelper.parseList(bloodId, "blood id");
                    bloodGroupList = utilityHelper.parseList(bloodGroup, "blood Group");
                    dietList = utilityHelper.parseList(diet, "Diet");
                    familyStatusList = utilityHelper.parseList(familyStatusJson, "Family Status");
                    familyValuesList = utilityHelper.parseList(familyValueJson, "Family Values");
                    heightList = utilityHelper.parseList(height, "Height");
                    drinkingList = utilityHelper.parseList(drinking, "Drinking");
                    smokingList = utilityHelper.parseList(smoking, "Smoking");
                    // The same sibling string is parsed four times with different prompts, so each
                    // sibling spinner shows its own first entry while sharing the option values.
                    marriedSisterList = utilityHelper.parseList(siblingCountsJson, "Married Sister");
                    List<String> unMarriedSisterList = utilityHelper.parseList(siblingCountsJson, "Unmarried Sister");
                    List<String> unMarriedBrotherList = utilityHelper.parseList(siblingCountsJson, "Unmarried Brother");
                    List<String> marriedBrotherList = utilityHelper.parseList(siblingCountsJson, "Married Brother");
                    rashiList = utilityHelper.parseList(rasiName, "Rasi");
                    // Id lists take a "Select" prompt; that first entry is what submitSecondStep
                    // sends for rasi when no choice is made.
                    rashiIdList = utilityHelper.parseList(rasiId, "Select");
                    starIdList = utilityHelper.parseList(starId, "Select");
                    educationIdList = utilityHelper.parseList(educationId, "Select");
                    professionIdList = utilityHelper.parseList(professionId, "Select");
                    tongueIdList = utilityHelper.parseList(mothertongid, "Select");

                    // Each new adapter wraps a freshly parsed list, replacing any adapter set
                    // earlier; the fields keep pointing at these lists for later position lookups.
                    ArrayAdapter<String> specialCaseAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, specialCaseList);
                    spinSpecial.setAdapter(specialCaseAdapter);

                    ArrayAdapter<String> annualIncomeAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, annualIncomeList);
                    spinIncome.setAdapter(annualIncomeAdapter);

                    ArrayAdapter<String> bodyTypeAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, bodyTypeList);
                    spinBody.setAdapter(bodyTypeAdapter);

                    ArrayAdapter<String> residencyAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, residencyList);
                    spinResident.setAdapter(residencyAdapter);

                    ArrayAdapter<String> complexionAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, complexionList);
                    spinSkin.setAdapter(complexionAdapter);

                    ArrayAdapter<String> bloodAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, bloodGroupList);
                    spinBlood.setAdapter(bloodAdapter);

                    ArrayAdapter<String> dietAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, dietList);
                    spinEat.setAdapter(dietAdapter);

                    ArrayAdapter<String> heightAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, heightList);
                    spinHeight.setAdapter(heightAdapter);

                    ArrayAdapter<String> familyStatusAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, familyStatusList);
                    spinFamilyStatus.setAdapter(familyStatusAdapter);

                    ArrayAdapter<String> familyValuesAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, familyValuesList);
                    spinFamilyValues.setAdapter(familyValuesAdapter);

                    ArrayAdapter<String> drinkingAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, drinkingList);
                    spinDrink.setAdapter(drinkingAdapter);

                    ArrayAdapter<String> smokingAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, smokingList);
                    spinSmoke.setAdapter(smokingAdapter);

                    ArrayAdapter<String> marriedSisterAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, marriedSisterList);
                    spinSisterMarried.setAdapter(marriedSisterAdapter);

                    ArrayAdapter<String> unmarriedSisterAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, unMarriedSisterList);
                    spinSisterUnmarried.setAdapter(unmarriedSisterAdapter);

                    ArrayAdapter<String> unmarriedBrotherAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, unMarriedBrotherList);
                    spinBrotherUnmarried.setAdapter(unmarriedBrotherAdapter);

                    ArrayAdapter<String> marriedBrotherAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, marriedBrotherList);
                    spinBrotherMarried.setAdapter(marriedBrotherAdapter);

                    ArrayAdapter<String> rashiAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, rashiList);
                    spinRashi.setAdapter(rashiAdapter);
                    Log.e("asdasdasd", "" + country.toString());
                    ArrayAdapter<String> religionAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, religionList);
                    // When this spinner reports its first item, onItemSelected sees the
                    // "Religion*" text and skips the caste request.
                    spinReligion.setAdapter(religionAdapter);


                    ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, countryList);
                    // Selecting a real country in this spinner leads onItemSelected to call
                    // loadStates with the id at the same position in countryIdList.
                    spinCountry.setAdapter(countryAdapter);

                    ArrayAdapter<String> starAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, starList);
                    spinStar.setAdapter(starAdapter);

                    ArrayAdapter<String> employmentAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, professionList);
                    spinEmploymentIn.setAdapter(employmentAdapter);

                    ArrayAdapter<String> educationAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, educationList);
                    spinEducation.setAdapter(educationAdapter);

                    ArrayAdapter<String> motherTongueAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, tongueList);
                    spinTongue.setAdapter(motherTongueAdapter);

                    ArrayAdapter<String> gotraAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, gothraList);
                    spinGotra.setAdapter(gotraAdapter);


                } catch (Exception e) {
                    // A missing key or bad JSON stops here: spinners set before the failure keep
                    // their new adapters, later ones keep the earlier adapters.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (error.networkResponse != null) {
                    String message = ApiHelper.parseErrorMessage(error.networkResponse.statusCode);
                    utilityHelper.showMessage(message);
                }
            }
        });

    }

    /**
     * Called by ProgressRequestBody while the photo is written; updates are ignored once the
     * dialog is dismissed or when no dialog exists.
     */
    @Override
    public void onProgress(int progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Handles three request codes: 1 for the camera, 2 for the gallery, 3 for the verification
     * screen; results that aren't RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery's answer: the picked image is shown and sent as the user's photo; the camera's is in cameraFile.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // getData() is the content URI of the picked image, which FileHelper turns into a file
            // in uploadPhoto.
            uploadPhoto(data.getData());
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The camera writes to the file given through EXTRA_OUTPUT, so the returned intent is
            // not read here.
            uploadPhoto(Uri.fromFile(cameraFile));
        }
        // The phone verified and the user registered: step 2 (photo, register1.php) is for that user.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // This id becomes the owner of both the step-two form and any uploaded photo.
            userId = data.getStringExtra("user_id");
            firstStepLayout.setVisibility(View.GONE);
            secondStepLayout.setVisibility(View.VISIBLE);
            // Marks step two as active so the next back press scrolls the form instead of closing
            // the activity.
            currentStep = "second";
        }
    }

    /**
     * Sends the image as the photo of userId. ProgressRequestBody reports each chunk it writes to
     * onProgress, which moves the dialog's bar.
     */
    private void uploadPhoto(Uri uri) {
        // If FileHelper.getFile throws, photo stays null, no preview is shown, and the upload
        // below still runs with only the id part.
        MultipartBody.Part photo = null;
        try {
            File file = FileHelper.getFile(this, uri);
            // The preview is decoded from the file path at full size before the upload starts.
            imgProfile.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            // The form part is named "photo", and ProgressRequestBody is given this activity so
            // each written chunk reaches onProgress.
            photo = MultipartBody.Part.createFormData("photo", file.getName(), new ProgressRequestBody(file, "image", this));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Horizontal style so onProgress can show the bar moving, unlike the indeterminate dialogs
        // of other requests.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Uploading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The user id goes as a plain-text part; String.valueOf turns a null id into the text
        // "null".
        RequestBody id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userId));
        RetrofitClient.getRetrofit().create(PhotoUploadApi.class).uploadPhoto(id, photo).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                progressDialog.dismiss();
                // Retrofit gives no body for a non-success status, so the message comes from the
                // status code instead.
                if (response.body() == null) {
                    utilityHelper.showMessage(ApiHelper.parseErrorMessage(response.code()));
                    return;
                }
                try {
                    // The raw body is the JSON the other Api.php answers give.
                    JSONObject object = new JSONObject(response.body().string());
                    // The "responce" flag picks which field to show: true shows message, false
                    // shows error.
                    utilityHelper.showMessage(object.getBoolean("responce") ? object.getString("message") : object.getString("error"));
                } catch (JSONException | IOException e) {
                    // An unreadable body or JSON without the expected keys shows the generic
                    // try-again string.
                    utilityHelper.showMessage(getString(R.string.err_msg_try_again_later));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure is only logged; the user sees the dialog close with no
                // message.
                progressDialog.dismiss();
                Log.e("upload photo", "" + t.getMessage());
            }
        });
    }

    /**
     * From step two it takes two presses to leave: the first scrolls the form to the top and sets
     * the step to "first" without changing which layout is visible, the second finishes the
     * activity. Any other currentStep value does nothing.
     */
    @Override
    public void onBackPressed() {

        switch (currentStep) {

            case "first":
                finish();
                break;

            case "second":
                scrollContainer.scrollTo(0,0);
                currentStep = "first";
                break;

        }


    }

    /**
     * Order matters: the layout must be set before initViews looks up views, and loadProfileData
     * needs the utilityHelper and spinners initViews set up. dateSetListener is created
     * afterwards, which works because the date picker reads the field only when the date field is
     * tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activty_register);

        initViews();
        loadProfileData();


        // The token is kept in deviceId and sent with the step-one extras as android_device_id.
        deviceId = FirebaseInstanceId.getInstance().getToken();


        dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker's month is zero-based like Calendar.MONTH, so it is stored without
                // adjustment; updateDateField then writes the one-based text.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateField();

            }
        };

        haveChildLayout = (RelativeLayout) findViewById(R.id.lay_have_child);
        // haveChildLayout is looked up here, after initViews; the spin_mari branch of
        // onItemSelected uses it only once a real marital status is chosen.
        childStatusLayout = (RelativeLayout) findViewById(R.id.lay_child_status);
        imgProfile = (ImageView) findViewById(R.id.img_profile);

        //Image Layout
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvGallery = (TextView) findViewById(R.id.tv_gallary);
        tvCamera = (TextView) findViewById(R.id.tv_camera);
        // The image opens the gallery/camera bottom sheet; the three sheet options each collapse
        // it again in onClick.
        imgProfile.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvGallery.setOnClickListener(this);
        tvCamera.setOnClickListener(this);

        //EditText
        etFirstName = (EditText) findViewById(R.id.et_f_name);
        etLastName = (EditText) findViewById(R.id.et_l_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        etConfirmEmail = (EditText) findViewById(R.id.et_c_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_c_password);

        //Password Custom EditText
        passwordLayout = (TextInputLayout) findViewById(R.id.pass_input);
        // validateFirstStep turns these layouts' password visibility toggles on or off along with
        // the password errors.
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.c_pass_input);


        bottomSheetLayout = (LinearLayout) findViewById(R.id.bottom_sheet);
        // The sheet is opened and closed only through setState in onClick; the callback methods do
        // nothing.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }


            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Prefills email and names from the JSON string passed in fb_data. The name is split
            // on spaces: "first middle last" gives first name "first" and last name "middle", the
            // rest is dropped; a missing key stops at the JSONException, keeping whatever was set
            // before it.
            if (extra.containsKey("fb_data")) {
                try {
                    JSONObject fb_data = new JSONObject(extra.getString("fb_data"));
                    etEmail.setText(fb_data.getString("email"));
                    String[] nameParts = fb_data.getString("name").split(" ");
                    etFirstName.setText(nameParts[0]);
                    if (nameParts.length > 1) {
                        etLastName.setText(nameParts[1]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * One handler for all registered spinners, branching on the view id. Religion, country and
     * state store the shown text and, when it isn't the placeholder, request the dependent list;
     * caste only stores its text; marital status shows or hides the children rows. Other
     * registered spinners fall to default and are read on submit.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spin_religion:
                religion = spinReligion.getSelectedItem().toString();
                if (!religion.equals("Religion*")) {
                    loadCastes(religion);
                }
                break;

            case R.id.spin_caste:
                caste = spinCaste.getSelectedItem().toString();

                break;
            case R.id.spin_country:
                country = spinCountry.getSelectedItem().toString();
                int countryPosition = spinCountry.getSelectedItemPosition();
                if (!country.equals("Country")) {
                    // The id at the same position, not the name, is sent to loadStates, so
                    // countryList and countryIdList must line up.
                    loadStates(countryIdList.get(countryPosition));
                }
                break;

            case R.id.spin_mari:
                // The prompt at position 0 changes nothing, leaving the previous status and row
                // visibility.
                if (spinMaritalStatus.getSelectedItemPosition() != 0) {
                    maritalStatus= spinMaritalStatus.getSelectedItem().toString();
                    // "Unmarried" in any letter case hides both children rows; every other status
                    // shows them.
                    if (maritalStatus.equalsIgnoreCase("Unmarried")) {
                        childStatusLayoutAlt.setVisibility(View.GONE);
                        haveChildLayout.setVisibility(View.GONE);

                    } else {
                        haveChildLayout.setVisibility(View.VISIBLE);
                        childStatusLayoutAlt.setVisibility(View.VISIBLE);
                    }

                }
                break;
            case R.id.spin_state:
                state = spinState.getSelectedItem().toString();
                if (!state.equals("State")) {
                    // The state name, not its id, is what loadCities sends.
                    loadCities(state);
                }
                break;

            default:
                break;
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Requests castes for the religion name; the first result object's caste string becomes a list
     * headed by "Caste*" and a new adapter replaces the old one. The caste field keeps its
     * previous text until the new spinner reports a selection.
     */
    private void loadCastes(String relegion) {
        // Emptied before the network check, so the list is empty even when the method then returns
        // on no connection.
        casteList.clear();
        if (!NetworkUtils.isNetworkAvailable(RegisterFirstActivity.this)) {
            Toast.makeText(RegisterFirstActivity.this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        // Shows whichever dialog the field holds, the one from initViews or the latest one a
        // request created.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("religion", relegion);
        utilityHelper.postRequest("https://api.matrimony.example/restapi/castelist.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("caste_list", response.toString() + "");

                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    String castes = jsonArray.getJSONObject(0).getString("caste");
                    casteList = utilityHelper.parseList(castes, "Caste*");
                    ArrayAdapter<String> casteAdapterObj = new ArrayAdapter<>(activity, R.layout.spinner_item, casteList);
                    spinCaste.setAdapter(casteAdapterObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (error.networkResponse != null) {
                    String message = ApiHelper.parseErrorMessage(error.networkResponse.statusCode);
                    utilityHelper.showMessage(message);
                }
            }
        });

    }

    /**
     * Same request shape as loadCastes: the first result object's city string becomes a list
     * headed by "City", shown by a new adapter; cityList then backs the position check in
     * submitSecondStep.
     */
    private void loadCities(String state) {
        if (!NetworkUtils.isNetworkAvailable(RegisterFirstActivity.this)) {
            Toast.makeText(RegisterFirstActivity.this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("state", state);
        utilityHelper.postRequest("https://api.matrimony.example/restapi/city-list.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    Log.e("city", response.toString() + "");

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    String cities = jsonArray.getJSONObject(0).getString("city");
                    cityList = utilityHelper.parseList(cities, "City");
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, cityList);
                    spinCity.setAdapter(cityAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (error.networkResponse != null) {
                    String message = ApiHelper.parseErrorMessage(error.networkResponse.statusCode);
                    utilityHelper.showMessage(message);
                }
            }
        });

    }

    /**
     * Builds stateList and stateIdList from two parallel strings with the same "State" prompt, so
     * submitSecondStep can map a state position to its id. The city spinner keeps its old list
     * until a state is chosen.
     */
    private void loadStates(String country) {
        if (!NetworkUtils.isNetworkAvailable(RegisterFirstActivity.this)) {
            Toast.makeText(RegisterFirstActivity.this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("country", country);
        utilityHelper.postRequest("https://api.matrimony.example/restapi/state-list.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    Log.e("state", response.toString() + "");

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    String states = jsonArray.getJSONObject(0).getString("state");
                    String stateIds = jsonArray.getJSONObject(0).getString("stateid");
                    stateList = utilityHelper.parseList(states, "State");
                    stateIdList = utilityHelper.parseList(stateIds, "State");
                    ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, stateList);
                    spinState.setAdapter(stateAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (error.networkResponse != null) {
                    String message = ApiHelper.parseErrorMessage(error.networkResponse.statusCode);
                    utilityHelper.showMessage(message);
                }
            }
        });

    }

    /**
     * Dispatches every registered click by view id: gender toggles, the step buttons, the photo
     * sheet and its options, and the login link.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_male) {
            // Only gender and the button looks change; gender is read when validateFirstStep sends
            // the step-one extras.
            gender = "Male";
            btnMale.setBackgroundResource(R.drawable.round_background);
            btnFemale.setBackgroundResource(R.drawable.radio_unselected);
            btnMale.setTextColor(getResources().getColor(R.color.White));
            btnFemale.setTextColor(getResources().getColor(R.color.black));
            utilityHelper.setButtonIcon(R.drawable.male_white, btnMale);
            utilityHelper.setButtonIcon(R.drawable.female_gray, btnFemale);
        } else if (v.getId() == R.id.btn_female) {
            gender = "Female";
            btnFemale.setBackgroundResource(R.drawable.round_background);
            btnMale.setBackgroundResource(R.drawable.radio_unselected);
            btnFemale.setTextColor(getResources().getColor(R.color.White));
            btnMale.setTextColor(getResources().getColor(R.color.black));
            utilityHelper.setButtonIcon(R.drawable.male_grey, btnMale);
            utilityHelper.setButtonIcon(R.drawable.female_white, btnFemale);
        } else if (v.getId() == R.id.btn_first_submit) {
            validateFirstStep();
        } else if (v.getId() == R.id.btn_second_skip) {
            skipSecondStep();
        } else if (v.getId() == R.id.btn_second_submit) {
            submitSecondStep();
        } else if (v.getId() == R.id.img_profile) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (v.getId() == R.id.tv_cancel) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (v.getId() == R.id.tv_gallary) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            // Request code 2 sends the picked image's URI to onActivityResult, which uploads it.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
        } else if (v.getId() == R.id.tv_camera) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When no app can take a picture, nothing happens after the sheet collapses.
            if (capture.resolveActivity(getPackageManager()) != null) {
                try {
                    // The temporary file lives in the app's own external pictures folder and is
                    // shared through FileProvider with the authority packageName +
                    // ".fileprovider", which must match a provider declared with that authority.
                    cameraFile = File.createTempFile("JPEG_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile));
                    startActivityForResult(capture, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.btn_login) {
            // Finishing here means back from the login screen doesn't return to this form.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
