/*
 * A search form for profiles, built from spinners, with a keyword box for saving a search.
 * onCreateView inflates the layout and initViews creates the lists and fills the fixed spinners.
 * loadProfile then posts to the profile-data endpoint and fills further spinners from the
 * response. Choosing a religion, country or state runs loadCastes, loadStates or loadCities, which
 * refill the next spinner. onItemSelected and performSearch share the name/id list fields and the
 * selected-value fields. The search button builds a parameter map and starts SearchResultActivity
 * with it, and the save button asks for a title and posts the keyword with it.
 */
package app.quavotix.matrimony.fragments;

import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.quavotix.matrimony.AppConstants;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Activities.SearchResultActivity;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.model.Label;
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

public class KeywordSearchFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Set in both onCreate and onCreateView; performSearch uses it as the Intent's context.
     */
    Context context;
    /**
     * Created in onCreateView and not cancelable; loadCastes, loadStates and loadCities show it
     * and their callbacks dismiss it, while loadProfile does not use it.
     */
    ProgressDialog progressDialog;
    EditText keywordEdit;

    /**
     * Found in initViews; the age, gender, marital and caste spinners get adapters there, and most
     * others only when loadProfile or a cascading loader gets its response.
     */
    Spinner lookingSpinner,ageFromSpinner, ageToSpinner, maritalSpinner, eatSpinner,
            countrySpinner, stateSpinner, citySpinner,
            religionSpinner, casteSpinner, educationSpinner, incomeSpinner,
            occupationSpinner, familyValuesSpinner, heightFromSpinner,
            heightToSpinner, smokeSpinner, drinkSpinner, skinSpinner, tongueSpinner, bodySpinner;
    CheckBox photoCheckBox;

    Button searchButton, saveSearchButton;
    /**
     * Display text of current selections: onItemSelected writes religion, caste, country, state
     * and tongue, and performSearch writes the rest.
     */
    String ageFrom = "", ageTo = "", maritalStatus = "", education = "", occupation = "",
            religion = "", caste = "", state = "", country = "", tongue = "";

    /**
     * Values sent as search parameters, where an empty string means no filter on that field;
     * gender is preset in initViews rather than starting empty.
     */
    String educationId = "", religionId = "", casteId = "",
            countryId = "", tongueId = "", gender = "";
    String professionId = "", selectedIncome = "";

    /**
     * Names and ids are kept as parallel lists, and each id lookup relies on this: for country,
     * religion, education, profession, tongue, caste and state, the id at index k belongs to the
     * name at index k.
     */
    List<String> ageFromNames, ageToNames, maritalStatusNames, educationNames, tongueNames,
            genderNames, complexionNames, heightNames,
            familyStatusNames, eatingNames, drinkingNames, heightFromNames, heightToNames,
            familyValueNames, marriedSisterNames, unmarriedSisterNames, unmarriedBrotherNames,
            marriedBrotherNames, specialCaseNames, bloodGroupNames, bodyTypeNames,
            starNames, rasiNames, gothraNames, smokingNames,
            countryNames, religionNames, casteNames,
            stateNames, cityNames, countryIds, religionIds, educationIds,
            casteIds, stateIds, professionNames, professionIds, tongueIds;
    List<String> incomeNames, rasiIds, bloodIds;
    /**
     * Labels parsed from the income JSON in the profile response; incomeNames shows their text
     * from index 1 on.
     */
    ArrayList<Label> incomeOptions;
    ApiHelper apiClient;
    SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
        // onCreateView builds these again, so code that runs after view creation uses the
        // instances made there.
        apiClient = new ApiHelper(getContext());
        sessionManager = new SessionManager(getContext());
        context = getContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_keyword_search, container, false);
        // Recreated here as well as in onCreate, so a recreated view gets a fresh helper bound to
        // the current context.
        apiClient = new ApiHelper(getContext());
        context = getContext();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        sessionManager = new SessionManager(getContext());
        // initViews must run before loadProfile, because the response handler appends to
        // incomeNames and incomeOptions and sets adapters on spinners that initViews creates and
        // finds.
        try {
            initViews(view);
            loadProfile();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Attached after the try, so these listeners are set even when the JSONException path is
        // taken.
        saveSearchButton.setOnClickListener(v -> saveSearch());
        searchButton.setOnClickListener(v -> performSearch());
        return view;
    }

    /**
     * Posts an empty parameter map and fills the spinners asynchronously; without a network it
     * only shows a toast, leaving the remaining spinners without adapters until the view is
     * created again.
     */
    public void loadProfile() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        apiClient.postRequest("https://www.matrimonysite.example/restapi/profile_data.php", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Every field is read from the first element of "result"; each is a
                            // single string that splitToList turns into a list, with the second
                            // argument as the label for the placeholder entry.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("result");

                            //Physical details
                            String speCases = jsonArray.getJSONObject(0).getString("special_cases");
                            String bType = jsonArray.getJSONObject(0).getString("body_type");
                            String comp = jsonArray.getJSONObject(0).getString("complexion");
                            String height = jsonArray.getJSONObject(0).getString("height");
                            String bGroup = jsonArray.getJSONObject(0).getString("bloodname");
                            String bloodId = jsonArray.getJSONObject(0).getString("bloodid");
                            complexionNames = apiClient.splitToList(comp, "Complexion");
                            bloodIds = apiClient.splitToList(bloodId, "blood id");
                            bloodGroupNames = apiClient.splitToList(bGroup, "blood Group");
                            specialCaseNames = apiClient.splitToList(speCases, "Special Case (If any)");
                            bodyTypeNames = apiClient.splitToList(bType, "Body Type");

                            // One height string backs three lists with different labels, so the
                            // from and to spinners show the same heights under their own
                            // placeholders.
                            heightNames = apiClient.splitToList(height, "Height");
                            heightFromNames = apiClient.splitToList(height, "Height From");
                            heightToNames = apiClient.splitToList(height, "Height To");

                            ArrayAdapter<String> heightFromAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, heightFromNames);
                            heightFromSpinner.setAdapter(heightFromAdapter);

                            ArrayAdapter<String> heightToAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, heightToNames);
                            heightToSpinner.setAdapter(heightToAdapter);

                            //Horoscope details
                            String rId = jsonArray.getJSONObject(0).getString("rasiid");
                            String rName = jsonArray.getJSONObject(0).getString("rasiname");
                            String gothra = jsonArray.getJSONObject(0).getString("gothra");
                            String star = jsonArray.getJSONObject(0).getString("star");
                            gothraNames = apiClient.splitToList(gothra, "gothra");
                            starNames = apiClient.splitToList(star, "Star");
                            rasiNames = apiClient.splitToList(rName, "Rasi");
                            rasiIds = apiClient.splitToList(rId, "Select");

                            //Education and career
                            String income = jsonArray.getJSONObject(0).getString("income");
                            String education = jsonArray.getJSONObject(0).getString("education");
                            String profession = jsonArray.getJSONObject(0).getString("profession");
                            String eduId = jsonArray.getJSONObject(0).getString("educationid");
                            String proId = jsonArray.getJSONObject(0).getString("professionid");
                            educationNames = apiClient.splitToList(education, "Education");
                            educationIds = apiClient.splitToList(eduId, "Education");
                            professionNames = apiClient.splitToList(profession, "Profession");
                            professionIds = apiClient.splitToList(proId, "Profession");

                            // The income field is itself JSON text, so it is parsed again and
                            // turned into Label entries by parseLabels.
                            JSONObject incomeJson = new JSONObject(income);
                            incomeOptions.add(new Label("Select", "Annual Income"));
                            incomeOptions = apiClient.parseLabels(incomeJson);
                            // The placeholder goes first, then label text from index 1 on: if
                            // parseLabels returns [A, B, C], the spinner shows Annual Income, B,
                            // C.
                            incomeNames.add("Annual Income");
                            for (int i = 1; i < incomeOptions.size(); i++) {
                                incomeNames.add(incomeOptions.get(i).getText());
                            }

                            ArrayAdapter<String> incomeAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, incomeNames);
                            incomeSpinner.setAdapter(incomeAdapter);

                            ArrayAdapter<String> professionAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, professionNames);
                            occupationSpinner.setAdapter(professionAdapter);

                            ArrayAdapter<String> educationAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, educationNames);
                            educationSpinner.setAdapter(educationAdapter);

                            //Family details
                            String familyValue = jsonArray.getJSONObject(0).getString("familyvalue");
                            String familyStatus = jsonArray.getJSONObject(0).getString("familystatus");
                            String brotherStatus = jsonArray.getJSONObject(0).getString("mar_sis");
                            familyStatusNames = apiClient.splitToList(familyStatus, "Family Status");
                            familyValueNames = apiClient.splitToList(familyValue, "Family Values");
                            marriedSisterNames = apiClient.splitToList(brotherStatus, "Married Sister");
                            unmarriedSisterNames = apiClient.splitToList(brotherStatus, "Unmarried Sister");
                            unmarriedBrotherNames = apiClient.splitToList(brotherStatus, "Unmarried Brother");
                            marriedBrotherNames = apiClient.splitToList(brotherStatus, "Married Brother");

                            //Life Style
                            String diet = jsonArray.getJSONObject(0).getString("diet");
                            String drink = jsonArray.getJSONObject(0).getString("drink");
                            String smoke = jsonArray.getJSONObject(0).getString("smoke");
                            eatingNames = apiClient.splitToList(diet, "Diet");
                            drinkingNames = apiClient.splitToList(drink, "Drinking");
                            smokingNames = apiClient.splitToList(smoke, "Smoking");

                            //Location details
                            String country = jsonArray.getJSONObject(0).getString("country");
                            // countryIds must line up with countryNames, because onItemSelected
                            // takes the country id by spinner position rather than by name.
                            String countryId = jsonArray.getJSONObject(0).getString("countryid");
                            countryNames = apiClient.splitToList(country, "Country");
                            countryIds = apiClient.splitToList(countryId, "country id");
                            ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, countryNames);
                            countrySpinner.setAdapter(countryAdapter);

                            String religion = jsonArray.getJSONObject(0).getString("religion");
                            String religionId = jsonArray.getJSONObject(0).getString("religionid");
                            // This placeholder has a trailing space; onItemSelected trims the
                            // selected text and compares it ignoring case, so the placeholder is
                            // still recognized.
                            religionNames = apiClient.splitToList(religion, "Religion ");
                            religionIds = apiClient.splitToList(religionId, "Religion");
                            ArrayAdapter<String> religionAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, religionNames);
                            religionSpinner.setAdapter(religionAdapter);

                            //Basic details
                            String tongue = jsonArray.getJSONObject(0).getString("mothertong");
                            String tongueId = jsonArray.getJSONObject(0).getString("mothertongid");
                            tongueNames = apiClient.splitToList(tongue, "Mother Tongue");
                            // Tongue ids are looked up in performSearch by the index of the tongue
                            // name stored in onItemSelected.
                            tongueIds = apiClient.splitToList(tongueId, "Mother Tongue");

                            ArrayAdapter<String> tongueAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, tongueNames);
                            tongueSpinner.setAdapter(tongueAdapter);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // networkResponse is null when no HTTP response arrived, such as on a timeout or
                // lost connection; in that case no message is shown.
                NetworkResponse serverError = volleyError.networkResponse;
                if (serverError != null) {
                    apiClient.showMessage(
                            ApiHelper.parseErrorMessage(serverError.statusCode));
                }
            }
        });
    }

    /**
     * Position 0 of every spinner is treated as "nothing chosen": the fields read here are cleared
     * first, and only positions above 0 set them again. Ids are found by the name's index in the
     * names list. indexOf returns the first match, so duplicate names resolve to the first id, and
     * a name that is not in the list gives -1, which makes get throw.
     */
    private void performSearch() {
        // gender and casteId are not reset here: gender keeps its preset or its last chosen value,
        // and onItemSelected keeps casteId up to date.
        ageFrom = ageTo = maritalStatus = tongueId = countryId = religionId = educationId = professionId = selectedIncome = "";
        if (ageFromSpinner.getSelectedItemPosition()!=0) {
            ageFrom = ageFromSpinner.getSelectedItem().toString();
        }
        if (ageToSpinner.getSelectedItemPosition()!=0) {
            ageTo = ageToSpinner.getSelectedItem().toString();
        }
        if (lookingSpinner.getSelectedItemPosition()!=0) {
            gender = lookingSpinner.getSelectedItem().toString();
        }
        if (maritalSpinner.getSelectedItemPosition()!=0) {
            maritalStatus = maritalSpinner.getSelectedItem().toString();
            // Only this status is sent in a different casing; every other marital status is sent
            // exactly as the spinner shows it.
            if (maritalStatus.equals("Unmarried")) {
                maritalStatus = "UnMarried";
            }
        }
        if (tongueSpinner.getSelectedItemPosition()!=0) {
            // Uses the tongue field that onItemSelected stored for this spinner, not the current
            // getSelectedItem value.
            tongueId = tongueIds.get(tongueNames.indexOf(tongue));
        }
        if (countrySpinner.getSelectedItemPosition()!=0) {
            country = countrySpinner.getSelectedItem().toString();
            countryId = countryIds.get(countryNames.indexOf(country));
        }
        if (religionSpinner.getSelectedItemPosition()!=0) {
            religion = religionSpinner.getSelectedItem().toString();
            religionId = religionIds.get(religionNames.indexOf(religion));
        }
        if (educationSpinner.getSelectedItemPosition()!=0) {
            education = educationSpinner.getSelectedItem().toString();
            educationId = educationIds.get(educationNames.indexOf(education));
        }
        if (occupationSpinner.getSelectedItemPosition()!=0) {
            occupation = occupationSpinner.getSelectedItem().toString();
            professionId = professionIds.get(professionNames.indexOf(occupation));
        }

        // Income is sent as its display text, not as an id.
        if (incomeSpinner.getSelectedItemPosition()!=0) {
            selectedIncome = incomeSpinner.getSelectedItem().toString();
        }
        // Tongue, occupation, income and the photo box are not part of this check: a search with
        // only occupation chosen is rejected with the message below.
        boolean isEmpty = ageFrom.isEmpty() && ageTo.isEmpty() &&
                lookingSpinner.getSelectedItemPosition()==0 &&
                religionId.isEmpty() &&
                casteId.isEmpty() && countryId.isEmpty() &&
                educationId.isEmpty() && maritalStatus.isEmpty();
        if (!isEmpty) {
            HashMap<String, String> generalParams = new HashMap<String, String>();
            generalParams.put("age_from", ageFrom);
            generalParams.put("age_to", ageTo);
            generalParams.put("m_status", maritalStatus);
            generalParams.put("mothertongue", tongueId);
            generalParams.put("religion", religionId);
            generalParams.put("caste", casteId);
            generalParams.put("country", countryId);
            generalParams.put("gender", gender);
            generalParams.put("education", educationId);
            generalParams.put("occupation", professionId);
            generalParams.put("annual_income", selectedIncome);
            // The user id comes from the session details map at the moment of the search.
            generalParams.put("userid", sessionManager.getUserDetails().get("user_id"));
            generalParams.put("photo_status", photoCheckBox.isChecked() ? "1" : "0");
            Intent intent = new Intent(context, SearchResultActivity.class);
            Log.e("general_params", generalParams.toString());
            // The map is serialized into the "searchData" extra, and the endpoint goes with it in
            // "url"; no request is sent from this fragment.
            intent.putExtra("searchData", ApiHelper.serializeMap(generalParams));
            intent.putExtra("url", "https://www.matrimonysite.example/restapi/master_search.php");
            startActivity(intent);
        } else {
            apiClient.showMessage("Select atleast one option to search profiles");
        }
    }

    /**
     * Registered on the religion, caste, country, tongue, state and marital spinners. A spinner also reports its
     * initial selection at position 0, so each case compares against its placeholder label before
     * it loads or looks up anything. Marital status has no case and is read only in performSearch.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The cast holds because this listener is set only on spinners in initViews.
        Spinner spinner = (Spinner) adapterView;
        switch (spinner.getId()) {
            case R.id.spin_religion:
                // Trimmed so that the "Religion " placeholder from loadProfile matches the check
                // below.
                religion = religionSpinner.getSelectedItem().toString().trim();
                if (!religion.equalsIgnoreCase("Religion")) {
                    loadCastes(religion);
                }
                break;

            case R.id.spin_country:
                country = countrySpinner.getSelectedItem().toString();
                int position = countrySpinner.getSelectedItemPosition();
                if (!country.equals("Country")) {
                    // Unlike the other cases this uses the position, so it depends on countryIds
                    // lining up with the spinner's items exactly as loadProfile built them.
                    countryId = countryIds.get(position);
                    loadStates(countryId);
                }
                break;

            case R.id.spin_caste:
                caste = casteSpinner.getSelectedItem().toString();
                // For example, picking the third entry of casteNames takes the id at the same
                // index of casteIds.
                if (!caste.equals("Caste")) {
                    casteId = casteIds.get(casteNames.indexOf(caste));
                } else {
                    // The placeholder, also selected when another religion's castes load.
                    casteId = "";
                }
                break;

            case R.id.spin_tongue:
                // Stored only; performSearch turns this name into an id when the search runs.
                tongue = tongueSpinner.getSelectedItem().toString();
                break;

            case R.id.spin_state:
                state = stateSpinner.getSelectedItem().toString();
                // Placing a new state adapter resets the spinner to the "State" placeholder, so a
                // country change does not load cities until a state is picked.
                if (!state.equals("State")) {
                    String stateId = stateIds.get(stateNames.indexOf(state));
                    // The city list is requested by state name, not by id.
                    loadCities(state);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Shows the blocking progress dialog until one of the callbacks dismisses it; without a
     * network it returns before showing the dialog.
     */
    private void loadCities(String state) {

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog.show();
        HashMap params = new HashMap();
        params.put("state", state);
        apiClient.postRequest("https://www.matrimonysite.example/restapi/city-list.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    Log.e("city", response.toString());
                    // The city names come from the "city" field of the first "result" element,
                    // with "City" as the placeholder label.
                    JSONArray result = new JSONObject(response).getJSONArray("result");
                    String cities = result.getJSONObject(0).getString("city");
                    cityNames = apiClient.splitToList(cities, "City");
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, cityNames);
                    // A new adapter replaces the old city list in one step, so cities of the
                    // previous state do not remain.
                    citySpinner.setAdapter(cityAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Dismissed on error too; otherwise the non-cancelable dialog would block the
                // screen.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                NetworkResponse serverError = volleyError.networkResponse;
                if (serverError != null) {
                    apiClient.showMessage(ApiHelper.parseErrorMessage(serverError.statusCode));
                }
            }
        });
    }

    /**
     * Requested with the country id taken by position in onItemSelected; shows the progress dialog
     * while waiting.
     */
    private void loadStates(String countryId) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog.show();
        HashMap params = new HashMap();
        params.put("country", countryId);
        // The old names are cleared before the request; on success the field points to a new list,
        // so the clear mainly affects the time while the request is pending or after it fails.
        stateNames.clear();
        apiClient.postRequest("https://www.matrimonysite.example/restapi/state-list.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    Log.e("state", response.toString());
                    JSONArray result = new JSONObject(response).getJSONArray("result");
                    String states = result.getJSONObject(0).getString("state");
                    String stateId = result.getJSONObject(0).getString("stateid");
                    stateNames = apiClient.splitToList(states, "State");
                    // stateIds must line up with stateNames, because onItemSelected looks up the
                    // state id by name index.
                    stateIds = apiClient.splitToList(stateId, "State");
                    ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, stateNames);
                    stateSpinner.setAdapter(stateAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Dismissed on error too, for the same reason as in loadCities.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                NetworkResponse serverError = volleyError.networkResponse;
                if (serverError != null) {
                    apiClient.showMessage(ApiHelper.parseErrorMessage(serverError.statusCode));
                }
            }
        });
    }

    /**
     * Requested by religion name; shows the progress dialog while waiting.
     */
    private void loadCastes(String religion) {

        // Unlike loadStates, the list is cleared before the network check, so it is emptied even
        // when no request is sent.
        casteNames.clear();
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog.show();
        HashMap params = new HashMap();
        params.put("religion", religion);

        apiClient.postRequest("https://www.matrimonysite.example/restapi/castelist.php", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("result");
                            String casteName = jsonArray.getJSONObject(0).getString("caste");
                            String casteId = jsonArray.getJSONObject(0).getString("casteid");
                            casteNames = apiClient.splitToList(casteName, "Caste");
                            // Ids share the "Caste" label, so each id stays at the same index as
                            // its name.
                            casteIds = apiClient.splitToList(casteId, "Caste");
                            ArrayAdapter<String> casteAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, casteNames);
                            // Setting the adapter puts the caste spinner back on its placeholder,
                            // so a caste picked under the previous religion no longer applies.
                            casteSpinner.setAdapter(casteAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Dismissed on error too, for the same reason as in loadCities.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                NetworkResponse serverError = volleyError.networkResponse;
                if (serverError != null) {
                    apiClient.showMessage(
                            ApiHelper.parseErrorMessage(serverError.statusCode));
                }
            }
        });
    }

    /**
     * Creates the lists before any network call, because loadProfile appends to incomeNames and
     * incomeOptions and the loaders clear casteNames and stateNames.
     */
    private void initViews(View view) throws JSONException {
        educationNames = new ArrayList<>();
        genderNames = new ArrayList<>();
        // The gender list holds only the placeholder and one option, added below.
        genderNames.add("Gender");
        religionNames = new ArrayList<>();
        religionIds = new ArrayList<>();
        casteIds = new ArrayList<>();
        countryNames = new ArrayList<>();
        professionNames = new ArrayList<>();
        tongueNames = new ArrayList<>();
        countryIds = new ArrayList<>();
        casteNames = new ArrayList<>();
        stateNames = new ArrayList<>();
        stateIds = new ArrayList<>();
        cityNames = new ArrayList<>();
        incomeOptions = new ArrayList<>();
        tongueIds = new ArrayList<>();
        educationIds = new ArrayList<>();
        professionIds = new ArrayList<>();
        incomeNames = new ArrayList<>();
        heightFromNames = new ArrayList<>();
        heightToNames = new ArrayList<>();

        photoCheckBox = view.findViewById(R.id.chk_photo);
        keywordEdit = view.findViewById(R.id.et_keyword);

        saveSearchButton = view.findViewById(R.id.btn_save_search);
        searchButton = view.findViewById(R.id.btn_search);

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
        // religionSpinner is assigned twice above; the listener is attached after the second
        // assignment, which is the one kept.
        religionSpinner.setOnItemSelectedListener(this);
        casteSpinner = view.findViewById(R.id.spin_caste);
        casteSpinner.setOnItemSelectedListener(this);
        countrySpinner.setOnItemSelectedListener(this);
        tongueSpinner.setOnItemSelectedListener(this);
        stateSpinner.setOnItemSelectedListener(this);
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
        lookingSpinner = view.findViewById(R.id.spin_looking);

        // Age lists are copied from the shared AGES array, with the placeholder label passed as
        // the second argument.
        ageFromNames = apiClient.arrayToList(AppConstants.AGES, "Age From");
        ArrayAdapter<String> ageFAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, ageFromNames);
        ageFromSpinner.setAdapter(ageFAdapter);

        ageToNames = apiClient.arrayToList(AppConstants.AGES, "Age To");
        ArrayAdapter<String> ageTAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, ageToNames);
        ageToSpinner.setAdapter(ageTAdapter);


        // A stored value of "Male" offers Female and any other value offers Male; the offered
        // option is also preset in gender, so it is sent even if the spinner stays on its
        // placeholder.
        String userGender = sessionManager.getUserDetails().get("Female");
        if (userGender.equals("Male")) {
            genderNames.add("Female");
            gender = "Female";
        } else {
            genderNames.add("Male");
            gender = "Male";
        }
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, genderNames);
        lookingSpinner.setAdapter(genderAdapter);

        maritalStatusNames = apiClient.arrayToList(AppConstants.MARITAL_STATUSES, "Marital Status");
        ArrayAdapter<String> maritalAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, maritalStatusNames);
        maritalSpinner.setAdapter(maritalAdapter);
        maritalSpinner.setOnItemSelectedListener(this);

        // The placeholder lets the caste spinner show "Caste" before any religion is chosen, and
        // onItemSelected treats it as no caste.
        casteNames.add("Caste");
        ArrayAdapter<String> casteAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, casteNames);
        casteSpinner.setAdapter(casteAdapter);
    }

    public KeywordSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Only the typed keyword is saved; spinner selections are not part of the saved search.
     */
    private void saveSearch() {
        String keyword = keywordEdit.getText().toString().trim();
        // An empty keyword marks the field with an error and opens no dialog.
        if (keyword.equals("")) {
            keywordEdit.setError("Keyword is require");
        } else {
            // Inflate the layout for the dialog

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.dialog_save_search, null);
            dialogBuilder.setView(dialogView);

            // Initialize the dialog components
            final EditText editTextTitle = dialogView.findViewById(R.id.editText);
            Button btnCancel = dialogView.findViewById(R.id.btnCancel);
            Button btnSave = dialogView.findViewById(R.id.btnSave);

            // Create the dialog
            final AlertDialog alertDialog = dialogBuilder.create();

            // Set click listeners for the dialog buttons
            btnCancel.setOnClickListener(v -> {
                // Dismiss the dialog
                alertDialog.dismiss();
            });

            btnSave.setOnClickListener(v -> {
                // The title is not trimmed, so a title of only spaces counts as given; an empty
                // title keeps the dialog open with an error.
                String title = editTextTitle.getText().length() > 0 ? editTextTitle.getText().toString() : null;
                if (title != null) {
                    // The dialog closes as soon as the request is sent, before any response; the
                    // result is shown later by sendSavedSearch's callback.
                    sendSavedSearch(keyword, title);
                    // Dismiss the dialog
                    alertDialog.dismiss();
                } else {
                    // Show an error message for an empty title
                    editTextTitle.setError("Please enter title");
                }
            });

            alertDialog.show();
        }
    }

    /**
     * Stores the keyword under the title the dialog asked for, for SavedSearchActivity to list.
     */
    private void sendSavedSearch(String keyword, String title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", sessionManager.getUserDetails().get("user_id"));
        params.put("title", title);
        params.put("keyword", keyword);
        // The parameters are the session user id, the title from the dialog and the keyword
        // checked in saveSearch.
        apiClient.postRequest("https://www.matrimonysite.example/restapi/Api.php?getApi=save_search", params,
                response -> {
                    try {
                        JSONObject object = new JSONObject(response);
                        // The boolean under "responce" picks which text is shown: true shows
                        // "message", false shows "error".
                        apiClient.showMessage(object.getBoolean("responce") ? object.getString("message") : object.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, volleyError -> {
                    // As in the other error handlers, a failure with no HTTP response shows
                    // nothing.
                    NetworkResponse serverError = volleyError.networkResponse;
                    if (serverError != null) {
                        apiClient.showMessage(ApiHelper.parseErrorMessage(serverError.statusCode));
                    }
                });
    }
}
