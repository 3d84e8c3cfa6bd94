/*
 * Provides a quick profile-search form whose spinners hold option lists with a prompt first. A few
 * lists come from constants when the view is built, and most come from a profile_data request.
 * onCreateView must run initViews before loadProfileData, because the response callback writes
 * into lists and spinner fields that initViews creates. Choosing a religion or a country starts a
 * follow-up request, castes by religion name or states by country id, which replaces that
 * spinner's list and adapter; onItemSelected then turns caste and state choices into ids held in
 * fields. search() reads the other spinners, maps names to ids through parallel name and id lists,
 * and opens SearchResultActivity only when at least one filter is set.
 */
package app.quavotix.matrimony.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.quavotix.matrimony.Activities.SearchResultActivity;
import app.quavotix.matrimony.AppConstants;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.model.Label;
import app.quavotix.matrimony.network.NetworkUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the OnItemSelectedListener for the religion, caste, state, country and marital spinners;
 * onItemSelected tells them apart by view id.
 */
public class QuickSearchFragment extends Fragment implements AdapterView.OnItemSelectedListener{
    Button searchButton, saveSearchButton;
    ApiHelper apiClient;

    /**
     * Each spinner is treated as having a prompt entry such as "Age From" or "Caste" at position
     * 0, and position 0 means no filter for that field.
     */
    Spinner ageFromSpinner, ageToSpinner, heightFromSpinner, heightToSpinner, lookingForSpinner, maritalSpinner, tongueSpinner, religionSpinner, casteSpinner, stateSpinner, citySpinner, countrySpinner, educationSpinner, incomeSpinner, occupationSpinner,
            bodySpinner, eatSpinner, smokeSpinner, drinkSpinner, familyValuesSpinner, skinSpinner;

    /**
     * Filled from the profile_data response; each list is split from one server field with a
     * prompt passed as the second argument.
     */
    List<String> complexions, bloodGroups, bloodIds, heights, specialCases, bodyTypes, gothraNames, starNames, rasiNames, rasiIds, familyStatuses, familyValues, countryNames, countryIds, marriedSisters, unmarriedSisters, unmarriedBrothers, marriedBrothers, dietOptions, drinkingOptions, smokingOptions;

    List<String> ageFrom2, ageTo2, heightFrom2, heightTo2;
    CheckBox photoCheckBox;
    SessionManager session;
    Map<String, String> users = new HashMap<>();
    /**
     * Values sent as search parameters, where an empty string means the field is not filtered.
     * casteId and stateId are set by onItemSelected, gender gets a default in initViews, and
     * search() sets the others.
     */
    String religionId = "", casteId = "", gender = "", occupationId = "", maritalStatus = "", tongueId = "", countryId = "", educationId = "", stateId = "", annualIncome = "";
    String ageFrom = "", ageTo = "", heightFrom = "", heightTo = "", educationName = "", occupationName = "", tongueName = "", religionName = "", casteName = "", stateName = "", countryName = "";
    /**
     * Parallel lists: the id for a mother tongue sits at the same index as its name.
     */
    List<String> motherTongueNames, motherTongueIds;

    List<String> maritalStatuses;
    List<String> stateNames, cityNames, genderOptions;
    List<String> casteNames;
    List<String> stateIds;
    List<String> eyeColorNames, eyeColorIds;
    List<String> countryIds3;
    List<String> stateNames3;

    List<String> educationNames;
    List<String> educationGroups;
    List<String> religionNames, religionIds, casteIds;

    List<String> professionNames;
    List<String> incomeLabels;

    List<String> stateIds3;
    List<String> educationIds;
    List<String> professionIds;
    List<String> cityNames3, cityIds3;
    List<String> stateIds4, stateNames4, countryNames4, countryIds4;

    /**
     * Parsed income labels; the spinner shows incomeLabels, in which position p holds the text of
     * entry p of this list.
     */
    ArrayList<Label> incomeOptions;

    Context context;
    /**
     * Shown while a state or caste request runs. It is not cancelable, so the screen stays blocked
     * until a response or error callback dismisses it.
     */
    ProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_search, container, false);
        apiClient = new ApiHelper(getActivity());
        context = getActivity();
        // One dialog is shared by loadStates and loadCastes.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        session = new SessionManager(getActivity());
        // initViews must run first, because it assigns the lists and spinner references that the
        // loadProfileData callback fills and adapts. If initViews throws JSONException, the
        // profile data request is never made.
        try {
            initViews(view);
            loadProfileData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        searchButton = view.findViewById(R.id.btn_search);
        saveSearchButton = view.findViewById(R.id.btn_save_search);

        saveSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No action on save
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // search() checks the selections and either opens the results screen or shows a
                // message.
                search();
            }
        });
        return view;
    }


    /**
     * Allocates the lists that later code adds to or indexes, looks up the spinners, and fills the
     * spinners whose options need no request: the age ranges from AppConstants.AGES, looking-for
     * gender, marital status, and the caste and state spinners holding only their prompts. The
     * height, country, religion, tongue, education, occupation and income spinners get adapters
     * later, in the loadProfileData callback.
     */
    private void initViews(View view) throws JSONException {
        stateNames3 = new ArrayList<>();
        cityNames3 = new ArrayList<>();
        stateIds3 = new ArrayList<>();
        cityIds3 = new ArrayList<>();

        countryIds3 = new ArrayList<>();
        educationNames = new ArrayList<>();
        educationGroups = new ArrayList<>();
        religionNames = new ArrayList<>();
        religionIds = new ArrayList<>();
        casteIds = new ArrayList<>();
        countryNames = new ArrayList<>();
        genderOptions = new ArrayList<>();
        genderOptions.add("Gender");
        professionNames = new ArrayList<>();
        motherTongueNames = new ArrayList<>();
        countryIds = new ArrayList<>();
        stateNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        casteNames = new ArrayList<>();
        stateIds = new ArrayList<>();
        incomeOptions = new ArrayList<>();
        incomeLabels = new ArrayList<>();
        motherTongueIds = new ArrayList<>();
        educationIds = new ArrayList<>();
        professionIds = new ArrayList<>();
        stateIds4 = new ArrayList<>();
        stateNames4 = new ArrayList<>();
        countryIds4 = new ArrayList<>();
        countryNames4 = new ArrayList<>();
        eyeColorIds = new ArrayList<>();
        eyeColorNames = new ArrayList<>();
        heightFrom2 = new ArrayList<>();
        heightTo2 = new ArrayList<>();
        photoCheckBox = view.findViewById(R.id.chk_photo);
        maritalSpinner = view.findViewById(R.id.spin_mari);
        casteSpinner = view.findViewById(R.id.spin_caste);
        maritalSpinner = view.findViewById(R.id.spin_mari);
        religionSpinner = view.findViewById(R.id.spin_religion);
        tongueSpinner = view.findViewById(R.id.spin_tongue);
        stateSpinner = view.findViewById(R.id.spin_state);
        citySpinner = view.findViewById(R.id.spin_city);
        countrySpinner = view.findViewById(R.id.spin_country);
        educationSpinner = view.findViewById(R.id.spin_edu);

        religionSpinner = view.findViewById(R.id.spin_religion);
        // Only religion, caste, state, country and marital spinners report selections here; the
        // rest are read only when search() runs.
        religionSpinner.setOnItemSelectedListener(this);

        casteSpinner = view.findViewById(R.id.spin_caste);
        casteSpinner.setOnItemSelectedListener(this);

        stateSpinner.setOnItemSelectedListener(this);
        countrySpinner.setOnItemSelectedListener(this);

        incomeSpinner = view.findViewById(R.id.spin_income);
        heightFromSpinner = view.findViewById(R.id.spin_height_from);
        heightToSpinner = view.findViewById(R.id.spin_height_to);

        ageFromSpinner = view.findViewById(R.id.spin_age_from);
        ageToSpinner = view.findViewById(R.id.spin_age_to);

        occupationSpinner = view.findViewById(R.id.spin_occupation);
        bodySpinner = view.findViewById(R.id.spin_body);
        eatSpinner = view.findViewById(R.id.spin_eat);
        smokeSpinner = view.findViewById(R.id.spin_smok);
        drinkSpinner = view.findViewById(R.id.spin_drink);
        drinkSpinner = view.findViewById(R.id.spin_drink);
        familyValuesSpinner = view.findViewById(R.id.spin_family_values);
        skinSpinner = view.findViewById(R.id.spin_skin);
        lookingForSpinner = view.findViewById(R.id.spin_looking);

        // Both age lists are built from the same constants and differ only in their prompt.
        ageFrom2 = apiClient.arrayToList(AppConstants.AGES, "Age From");

        ArrayAdapter<String> ageFromAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, ageFrom2);
        ageFromSpinner.setAdapter(ageFromAdapter);

        ageTo2 = apiClient.arrayToList(AppConstants.AGES, "Age To");

        ArrayAdapter<String> ageToAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, ageTo2);
        ageToSpinner.setAdapter(ageToAdapter);



        // Reads the session detail stored under the key "Female". When it equals "Male", the
        // looking-for option is Female; otherwise it is Male. The same value becomes the default
        // gender parameter.
        if (session.getUserDetails().get("Female").equals("Male")) {
            genderOptions.add("Female");
            gender = "Female";
        } else {
            genderOptions.add("Male");
            gender = "Male";
        }
        // The list holds the "Gender" prompt and the single other option, so position 1 is the
        // only real choice.
        ArrayAdapter<String> genderAdapter =
                new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, genderOptions);
        lookingForSpinner.setAdapter(genderAdapter);


        maritalStatuses = apiClient.arrayToList(AppConstants.MARITAL_STATUSES, "Marital Status");

        ArrayAdapter<String> maritalAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, maritalStatuses);
        maritalSpinner.setAdapter(maritalAdapter);
        maritalSpinner.setOnItemSelectedListener(this);

        // The caste spinner starts with only its prompt, so position 0 exists before any religion
        // is chosen; loadCastes later replaces both the list and the adapter.
        casteNames.add("Caste");
        ArrayAdapter<String> casteAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, casteNames);
        casteSpinner.setAdapter(casteAdapter);

        // The state spinner likewise starts with just its prompt until loadStates supplies states
        // for a country.
        stateNames.add("State");
        cityNames.add("City");

        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, stateNames);
        stateSpinner.setAdapter(stateAdapter);


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Dispatches by spinner id. The marital spinner also reports here but has no case, so its
        // value is read only in search().
        switch (parent.getId()) {
            case R.id.spin_religion:
                // Trimming lets a padded prompt, such as the "Religion " passed when the religion
                // list is built, still match the check below, so the prompt never starts a caste
                // request. The religion name, not its id, is what loadCastes receives.
                religionName = religionSpinner.getSelectedItem().toString().trim();
                if (!religionName.equalsIgnoreCase("Religion")) {
                    loadCastes(religionName);
                }
                break;
            case R.id.spin_caste:
                // A real caste is mapped to its id through the parallel casteNames and casteIds
                // lists. For example, with names [Caste, A, B] and ids [Caste, 10, 11], choosing B
                // finds index 2 and stores 11. Choosing the prompt clears both fields, so search()
                // sends an empty caste.
                if (casteSpinner.getSelectedItemPosition() != 0) {
                    casteName = casteSpinner.getSelectedItem().toString();
                    int _position = casteNames.indexOf(casteName);
                    casteId = casteIds.get(_position);
                }
                else{
                    casteName = "";
                    casteId = "";
                }
                break;
            case R.id.spin_country:
                countryName = countrySpinner.getSelectedItem().toString();
                // The position indexes countryIds directly, which relies on countryNames and
                // countryIds sharing the same order, prompt included. The countryId declared below
                // is a local; the field of that name is set only in search().
                int pos1 = countrySpinner.getSelectedItemPosition();
                if (!countryName.equals("Country")) {
                    String countryId = countryIds.get(pos1);
                    loadStates(countryId);
                }
                break;
            case R.id.spin_state:
                // Cleared first so that choosing the prompt leaves no id from an earlier state.
                stateId = "";
                if (stateSpinner.getSelectedItemPosition() != 0) {
                    stateName = stateSpinner.getSelectedItem().toString();
                    if (!stateName.equals("State")) {
                        // indexOf returns the first match, so if two states share a name, the
                        // first one's id is used.
                        int stateP = stateNames.indexOf(stateName);
                        stateId = stateIds.get(stateP);
                    }
                else{
                    stateId = "";
                }
                }
                break;
        }


    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sends one POST with no parameters and reads every option list from the first object of the
     * result array. Name and id fields are split into parallel lists with matching prompts, so a
     * name's index gives its id. Adapters are set as each group is read: heights, then income,
     * occupation and education, then country, religion and mother tongue. Any exception is caught
     * and printed, so a missing key or bad JSON stops the work at that point and the spinners not
     * yet reached get no adapter.
     */
    private void loadProfileData() {
        // When offline, only a toast is shown and no retry is made.
        if (!NetworkUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "Please check your internet connection!", Toast.LENGTH_LONG).show();
        } else {
            HashMap<String, String> valuesMap = new HashMap<>();
            String server_url = "https://www.matrimony.example/restapi/profile_data.php";

            apiClient.postRequest(server_url, valuesMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        JSONArray jsonArray = jObject.getJSONArray("result");
                        String specialCase = jsonArray.getJSONObject(0).getString("special_cases");
                        String bodyType = jsonArray.getJSONObject(0).getString("body_type");
                        String complexionCode = jsonArray.getJSONObject(0).getString("complexion");
                        String height = jsonArray.getJSONObject(0).getString("height");
                        String bloodGroupNames = jsonArray.getJSONObject(0).getString("bloodname");
                        String bloodGroupIds = jsonArray.getJSONObject(0).getString("bloodid");

                        complexions = apiClient.splitToList(complexionCode, "Complexion");
                        bloodIds = apiClient.splitToList(bloodGroupIds, "blood id");
                        bloodGroups = apiClient.splitToList(bloodGroupNames, "blood Group");
                        specialCases = apiClient.splitToList(specialCase, "Special Case (If any)");
                        bodyTypes = apiClient.splitToList(bodyType, "Body Type");
                        heights = apiClient.splitToList(height, "Height");
                        // Both height lists split the same server string and differ only in their
                        // prompt.
                        heightFrom2 = apiClient.splitToList(height, "Height From");
                        heightTo2 = apiClient.splitToList(height, "Height To");


                        ArrayAdapter<String> heightFromAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, heightFrom2);
                        heightFromSpinner.setAdapter(heightFromAdapter);

                        ArrayAdapter<String> heightToAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, heightTo2);
                        heightToSpinner.setAdapter(heightToAdapter);



                        String rasiId = jsonArray.getJSONObject(0).getString("rasiid");
                        String rasiName = jsonArray.getJSONObject(0).getString("rasiname");
                        String gothra = jsonArray.getJSONObject(0).getString("gothra");
                        String star = jsonArray.getJSONObject(0).getString("star");

                        gothraNames = apiClient.splitToList(gothra, "gothra");
                        starNames = apiClient.splitToList(star, "Star");
                        rasiNames = apiClient.splitToList(rasiName, "Rasi");
                        rasiIds = apiClient.splitToList(rasiId, "Select");


                        String income = jsonArray.getJSONObject(0).getString("income");
                        String education = jsonArray.getJSONObject(0).getString("education");
                        String profession = jsonArray.getJSONObject(0).getString("profession");
                        String educationIds2 = jsonArray.getJSONObject(0).getString("educationid");
                        String proffesionIds = jsonArray.getJSONObject(0).getString("professionid");


                        educationNames = apiClient.splitToList(education, "Education");
                        educationIds = apiClient.splitToList(educationIds2, "Education");
                        professionNames = apiClient.splitToList(profession, "Profession");
                        professionIds = apiClient.splitToList(proffesionIds, "Profession");


                        // The income field holds a JSON object string of its own, which is parsed
                        // into labels rather than split.
                        JSONObject jObject2 = new JSONObject(income);
                        incomeOptions.add(new Label("Select", "Annual Income"));
                        // The assignment replaces the list, so the "Select" entry added on the
                        // line above is not kept in it.
                        incomeOptions = apiClient.parseLabels(jObject2);
                        incomeLabels.add("Annual Income");
                        // Starting at 1 skips the parsed list's first entry. With the prompt at
                        // index 0 of incomeLabels, the indexes line up: parsed entries [p0, p1,
                        // p2] give labels [Annual Income, text of p1, text of p2].
                        for (int i = 1; i < incomeOptions.size(); i++) {
                            incomeLabels.add(incomeOptions.get(i).getText());
                        }


                        ArrayAdapter<String> incomeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, incomeLabels);
                        incomeSpinner.setAdapter(incomeAdapter);


                        ArrayAdapter<String> professionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, professionNames);
                        occupationSpinner.setAdapter(professionAdapter);


                        ArrayAdapter<String> educationAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, educationNames);
                        educationSpinner.setAdapter(educationAdapter);


                        String familyValue = jsonArray.getJSONObject(0).getString("familyvalue");
                        String familyStatus = jsonArray.getJSONObject(0).getString("familystatus");
                        String marSis = jsonArray.getJSONObject(0).getString("mar_sis");

                        familyStatuses = apiClient.splitToList(familyStatus, "Family Status");
                        familyValues = apiClient.splitToList(familyValue, "Family Values");
                        marriedSisters = apiClient.splitToList(marSis, "Married Sister");
                        // All four sibling lists are split from the same mar_sis field and differ
                        // only in their prompt.
                        unmarriedSisters = apiClient.splitToList(marSis, "Unmarried Sister");
                        unmarriedBrothers = apiClient.splitToList(marSis, "Unmarried Brother");
                        marriedBrothers = apiClient.splitToList(marSis, "Married Brother");

                        String diet = jsonArray.getJSONObject(0).getString("diet");
                        String drink = jsonArray.getJSONObject(0).getString("drink");
                        String smoke = jsonArray.getJSONObject(0).getString("smoke");

                        dietOptions = apiClient.splitToList(diet, "Diet");
                        drinkingOptions = apiClient.splitToList(drink, "Drinking");
                        smokingOptions = apiClient.splitToList(smoke, "Smoking");

                        String countries = jsonArray.getJSONObject(0).getString("country");
                        String countryidS = jsonArray.getJSONObject(0).getString("countryid");
                        // countryNames and countryIds must stay index-aligned, because
                        // onItemSelected and search() both pick an id by the name's position.
                        countryNames = apiClient.splitToList(countries, "Country");
                        countryIds = apiClient.splitToList(countryidS, "country id");

                        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, countryNames);
                        countrySpinner.setAdapter(countryAdapter);


                        String religion = jsonArray.getJSONObject(0).getString("religion");
                        String religionid = jsonArray.getJSONObject(0).getString("religionid");
                        // onItemSelected trims the selected religion name, so this padded prompt
                        // still matches its "Religion" check.
                        religionNames = apiClient.splitToList(religion, "Religion ");
                        religionIds = apiClient.splitToList(religionid, "Religion ");

                        ArrayAdapter<String> religionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, religionNames);
                        religionSpinner.setAdapter(religionAdapter);


                        String motherTongue = jsonArray.getJSONObject(0).getString("mothertong");
                        String motherTongueid = jsonArray.getJSONObject(0).getString("mothertongid");
                        motherTongueNames = apiClient.splitToList(motherTongue, "Mother Tongue");
                        motherTongueIds = apiClient.splitToList(motherTongueid, "Mother Tongue");

                        ArrayAdapter<String> motherTongueAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, motherTongueNames);
                        tongueSpinner.setAdapter(motherTongueAdapter);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A message, built from the status code, is shown only for errors that carry
                    // an HTTP response. Errors without one, such as a failed connection, show
                    // nothing.
                    com.android.volley.NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        apiClient.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
                    }
                }
            });

        }
    }

    /**
     * Loads the states for a country id and replaces the state spinner's list and adapter. The
     * stored stateId is cleared here.
     */
    private void loadStates(String countryId) {
        stateId = "";
        stateNames.clear();
        // When offline, the state list has already been emptied and no request is sent.
        if (!NetworkUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "Please check your internet connection!", Toast.LENGTH_LONG).show();
        } else {
            progressDialog.show();
            HashMap<String, String> valuesMap = new HashMap<>();
            // The country id, not its name, is the request parameter.
            valuesMap.put("country", countryId);

            String server_url = "https://www.matrimony.example/restapi/state-list.php";
            stateNames.clear();

            apiClient.postRequest(server_url, valuesMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Dismissed before parsing, so a parse failure cannot leave the non-cancelable
                    // dialog on screen.
                    progressDialog.dismiss();
                    try {
                        Log.e("state", s.toString());
                        JSONObject jObject = new JSONObject(s);
                        JSONArray jsonArray = jObject.getJSONArray("result");
                        String _state = jsonArray.getJSONObject(0).getString("state");
                        String _stateId = jsonArray.getJSONObject(0).getString("stateid");

                        // Fresh lists replace the old ones, and a new adapter is built over them;
                        // stateNames and stateIds stay index-aligned for the lookup in
                        // onItemSelected.
                        stateNames = apiClient.splitToList(_state, "State");
                        stateIds = apiClient.splitToList(_stateId, "State");
                        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, stateNames);
                        stateSpinner.setAdapter(stateAdapter);
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Dismissing here as well keeps a failed request from leaving the blocking
                    // dialog up.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    com.android.volley.NetworkResponse networkResponse = volleyError.networkResponse;
                    if (networkResponse != null) {
                        apiClient.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
                    }
                }
            });


        }
    }

    /**
     * Works like loadStates but for castes. It posts the religion name and, on success, replaces
     * casteNames and casteIds with freshly split parallel lists and gives the caste spinner a new
     * adapter. It does not clear casteId itself; the caste case in onItemSelected clears it when
     * the prompt is selected.
     */
    private void loadCastes(String reli) {
        casteNames.clear();
        if (!NetworkUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "Please check your internet connection!", Toast.LENGTH_LONG).show();
        } else {
            progressDialog.show();
            HashMap<String, String> valuesMap = new HashMap<>();
            // The selected religion's display name is the request parameter.
            valuesMap.put("religion", reli);

            String server_url = "https://www.matrimony.example/restapi/castelist.php";

            apiClient.postRequest(server_url, valuesMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Dismissed before parsing, so a malformed response cannot leave the dialog
                    // showing.
                    progressDialog.dismiss();
                    try {
                        JSONObject jObject = new JSONObject(s);
                        JSONArray jsonArray = jObject.getJSONArray("result");
                        String _caste = jsonArray.getJSONObject(0).getString("caste");
                        String _casteId = jsonArray.getJSONObject(0).getString("casteid");

                        // Both lists are split with the same "Caste" prompt, which keeps each name
                        // and its id at the same index.
                        casteNames = apiClient.splitToList(_caste, "Caste");
                        casteIds = apiClient.splitToList(_casteId, "Caste");

                        ArrayAdapter<String> casteAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, casteNames);
                        casteSpinner.setAdapter(casteAdapter);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The error path also dismisses the dialog, so the form is usable again after
                    // a failed caste request.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    com.android.volley.NetworkResponse networkResponse = volleyError.networkResponse;
                    if (networkResponse != null) {
                        apiClient.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
                    }
                }
            });


        }
    }


    /**
     * Reads each spinner into its field only when a real option (position above 0) is chosen.
     * The fields read here are cleared first, so a spinner set back to its prompt sends nothing;
     * casteId and stateId keep the value onItemSelected gave them.
     */
    private void search() {
        // gender is not reset, so it keeps the default from initViews or the choice from an
        // earlier search.
        ageFrom = ageTo = heightFrom = heightTo = maritalStatus = tongueId = countryId = religionId = educationId = occupationId = annualIncome = "";
        if (ageFromSpinner.getSelectedItemPosition() != 0) {
            ageFrom = ageFromSpinner.getSelectedItem().toString();
        }
        if (ageToSpinner.getSelectedItemPosition() != 0) {
            ageTo = ageToSpinner.getSelectedItem().toString();
        }

        if (heightFromSpinner.getSelectedItemPosition() != 0) {
            heightFrom = heightFromSpinner.getSelectedItem().toString();
        }
        if (heightToSpinner.getSelectedItemPosition() != 0) {
            heightTo = heightToSpinner.getSelectedItem().toString();
        }
        // Only a real entry overrides gender; at the prompt, the default other gender is still
        // sent.
        if (lookingForSpinner.getSelectedItemPosition() != 0) {
            gender = lookingForSpinner.getSelectedItem().toString();
        }
        if (maritalSpinner.getSelectedItemPosition() != 0) {
            // "Unmarried" is sent as "UnMarried"; any other status is sent as shown.
            maritalStatus = maritalSpinner.getSelectedItem().toString().equals("Unmarried") ? "UnMarried" : maritalSpinner.getSelectedItem().toString();
        }
        if (tongueSpinner.getSelectedItemPosition() != 0) {
            tongueName = tongueSpinner.getSelectedItem().toString();
            // The id comes from the parallel list at the name's index; indexOf returns the first
            // match, so duplicate names share the first id.
            int index = motherTongueNames.indexOf(tongueName);
            tongueId = motherTongueIds.get(index);
        }
        if (countrySpinner.getSelectedItemPosition() != 0) {
            countryName = countrySpinner.getSelectedItem().toString();
            int index = countryNames.indexOf(countryName);
            // Uses the same name-to-id pairing that onItemSelected uses by position for the state
            // request.
            countryId = countryIds.get(index);
        }
        if (religionSpinner.getSelectedItemPosition() != 0) {
            religionName = religionSpinner.getSelectedItem().toString();
            int index = religionNames.indexOf(religionName);
            religionId = religionIds.get(index);
        }
        if (educationSpinner.getSelectedItemPosition() != 0) {
            educationName = educationSpinner.getSelectedItem().toString();
            int index = educationNames.indexOf(educationName);
            // Education names and ids come from separately split server fields with the same
            // prompt, so matching indexes pair them.
            educationId = educationIds.get(index);
        }
        if (occupationSpinner.getSelectedItemPosition() != 0) {
            occupationName = occupationSpinner.getSelectedItem().toString();
            int index = professionNames.indexOf(occupationName);
            occupationId = professionIds.get(index);
        }
        if (incomeSpinner.getSelectedItemPosition() != 0) {
            // Income is sent as its label text, not as a code.
            annualIncome = incomeSpinner.getSelectedItem().toString();

        }

        boolean isSearch=false;

        // The search goes ahead when any age or height bound, a looking-for choice, religion,
        // caste, state, country, income, education, occupation or marital status is set.
        if (!(ageFrom.isEmpty() && ageTo.isEmpty() && heightFrom.isEmpty() && heightTo.isEmpty()&&lookingForSpinner.getSelectedItemPosition()==0&&religionId.isEmpty()&&casteId.isEmpty() && stateId.isEmpty() && countryId.isEmpty() &&
                annualIncome.isEmpty()&&educationId.isEmpty()&&occupationId.isEmpty()&&maritalStatus.isEmpty())) {

            isSearch=true;



        }
        if(isSearch){
            // Every key is always put, with empty strings for unset fields, so the receiver gets
            // the same set of parameters each time.
            final HashMap<String, String> data = new HashMap<>();
            data.put("age_from", ageFrom);
            data.put("age_to", ageTo);
            data.put("height_from", heightFrom);
            data.put("height_to", heightTo);
            data.put("m_status", maritalStatus);
            data.put("mothertongue", tongueId);
            data.put("religion", religionId);
            data.put("caste", casteId);
            data.put("country", countryId);
            data.put("state", stateId);
            data.put("gender", gender);
            data.put("education", educationId);
            data.put("occupation", occupationId);
            data.put("annual_income", annualIncome);
            // The user id is taken from the session details under "user_id".
            data.put("userid", session.getUserDetails().get("user_id"));
            // The photo checkbox is sent as "1" when checked and "0" otherwise.
            data.put("photo_status", photoCheckBox.isChecked() ? "1" : "0");
            Intent i = new Intent(context, SearchResultActivity.class);
            Log.e("quick_params", data.toString());
            // The map is encoded with ApiHelper.encodeParams and passed together with the search
            // endpoint, so SearchResultActivity receives both as extras.
            i.putExtra("searchData", ApiHelper.encodeParams(data));
            i.putExtra("url", "https://www.matrimony.example/restapi/master_search.php");
            startActivity(i);
        }else{
            // Shown when every counted filter is still at its prompt; no screen is opened.
            apiClient.showMessage("Select atleast one option to search profiles");
        }


    }
}
