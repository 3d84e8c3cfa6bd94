/*
 * Builds an advanced partner-search form of single-choice and multi-select spinners, fills it with
 * options from the server, and passes the chosen criteria to SearchResultActivity. onCreateView
 * runs initViews first: it creates the lists, binds the fixed age, gender and marital options and
 * registers the selection listeners. It then runs loadProfileData, whose response fills the other
 * spinners from the first object of a JSON "result" array. Multi-select listeners write
 * comma-joined ids into shared fields as the user picks, and picking a religion fetches its castes
 * and reloads the caste spinner. performSearch reads the single-choice spinners, treats position 0
 * as a prompt, and opens the result screen only if at least one criterion is set.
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

import app.quavotix.matrimony.AppConstants;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Activities.SearchResultActivity;
import app.quavotix.matrimony.Custom.MultiSelectionSpinner;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.model.Label;
import app.quavotix.matrimony.network.NetworkUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the item-selected listener for the religion and marital spinners, so
 * onItemSelected must branch on the spinner's view id.
 */
public class AdvanceSearchFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    CheckBox photoCheckBox;
    /**
     * Search criteria that feed performSearch. The multi-select fields (casteValue, motherTongue,
     * countryValue, educationFilter, educationField, residency) are written only by spinner
     * listeners as comma-joined strings. The single-choice fields are recomputed on each search.
     */
    String religionId, diet, drink, smoke, bodyType, familyValue, familyStatus,gender,
            ageFrom, ageTo,maritalStatus,heightFrom,heightTo, annualIncome, complexion, gothra,countryLabel, state, residency,countryValue,educationField,educationFilter,professionValue,educationValue,religion,country,motherTongueLabel,motherTongue,casteValue,casteName;
    private Button searchButton, saveSearchButton;
    Spinner religionSpinner, incomeSpinner, ageFromSpinner, ageToSpinner,genderSpinner,maritalSpinner,heightFromSpinner,smokeSpinner,dietSpinner,
            heightToSpinner,drinkSpinner,bodyTypeSpinner,complexionSpinner,familyValuesSpinner,familyStatusSpinner,gothraSpinner;
   private MultiSelectionSpinner motherTongueSpinner,countrySpinner,stateSpinner,citySpinner,residenceSpinner,educationSpinner,professionSpinner,casteSpinner;
   HashMap<String, String> quickSearchSpinnerData = new HashMap<>();
    /**
     * Several of these are parallel label and id lists, such as religionList with religionIdList
     * or casteList with casteIdList. An id is found by looking up a label's index and reading the
     * same index in the id list, so each pair must stay the same length and order.
     */
    List<String> casteList,casteIdList,complexionList,bodyTypeList,heightList,ageFromList,ageToList,genderList,drinkingList, dietList, smokeList,stateIdList, starList, familyValuesList, familyStatusList, countryIdList,countryList, residencyList, stateList, religionList, religionIdList, gothraList, educationList, educationIdList, professionList, professionIdList, motherTongueList, motherTongueIdList, rasiIdList, rasiNames, heightFromList,heightToList;
    /**
     * Income options as label objects. Their display texts are copied into incomeList when the
     * profile data arrives.
     */
    ArrayList<Label> incomeItems = new ArrayList<>();
    List<String> specialCaseList, maritalStatusList, bloodIdList, bloodGroupList;
    ProgressDialog progressDialog;
    ApiHelper apiHelper;
    SessionManager session;
    Context context;
    List<String> incomeList;

    public AdvanceSearchFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without attaching (false), because the fragment manager adds the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_advance_search, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        // The dialog cannot be dismissed by the user, so it stays up until the caste request's
        // response or error listener dismisses it.
        progressDialog.setCancelable(false);

        apiHelper = new ApiHelper(getActivity());
        context = getActivity();
        session = new SessionManager(getActivity());
        // initViews must run before loadProfileData, because the response listener writes into
        // spinners and into incomeList, which initViews creates. If initViews throws, the catch
        // below skips loadProfileData, so the server-driven spinners are never filled.
        try {
            initViews(view);
            loadProfileData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        searchButton = view.findViewById(R.id.btn_search);
        saveSearchButton = view.findViewById(R.id.btn_save_search);

        // The save-search button gets a click listener with an empty body, so pressing it has no
        // effect.
        saveSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // A View keeps one click listener, so this one replaces the listener initViews set on the
        // same button. Both run performSearch, so the behaviour is the same.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch();
            }
        });
        return view;
    }

    /**
     * Creates the option lists, finds the spinners and binds the options that need no server data.
     * It also registers the multi-select listeners, which store the chosen values in fields that
     * performSearch reads later.
     */
    private void initViews(View view) throws JSONException {
        incomeList=new ArrayList<>();
        casteList=new ArrayList<>();
        casteIdList=new ArrayList<>();
        complexionList=new ArrayList<>();
        countryIdList=new ArrayList<>();
        stateIdList=new ArrayList<>();
        educationList=new ArrayList<>();
        educationIdList=new ArrayList<>();
        bodyTypeList=new ArrayList<>();
        genderList=new ArrayList<>();
        motherTongueList=new ArrayList<>();
        motherTongueIdList=new ArrayList<>();
        drinkingList=new ArrayList<>();
        dietList=new ArrayList<>();
        smokeList=new ArrayList<>();
        familyValuesList=new ArrayList<>();
        familyStatusList=new ArrayList<>();
        countryList=new ArrayList<>();
        residencyList=new ArrayList<>();
        stateList=new ArrayList<>();
        religionList=new ArrayList<>();
        religionIdList=new ArrayList<>();
        gothraList=new ArrayList<>();
        professionList=new ArrayList<>();
        professionIdList=new ArrayList<>();

        heightFromList=new ArrayList<>();
        heightToList=new ArrayList<>();
        // Index 0 of every list holds the prompt text, so position 0 means nothing is chosen. The
        // gender entry is added next.
        genderList.add("Gender");

        photoCheckBox = view.findViewById(R.id.chk_photo);
            religionSpinner = view.findViewById(R.id.spin_religion);
            motherTongueSpinner = view.findViewById(R.id.spin_tongue);
            stateSpinner = view.findViewById(R.id.spin_state);
            citySpinner = view.findViewById(R.id.spin_city);
            countrySpinner = view.findViewById(R.id.spin_country);
            educationSpinner = view.findViewById(R.id.spin_edu);
            gothraSpinner = view.findViewById(R.id.spin_gothra);
            residenceSpinner = view.findViewById(R.id.spin_residence);

            religionSpinner.setOnItemSelectedListener(this);
            heightFromSpinner = view.findViewById(R.id.spin_height_from);
            heightToSpinner = view.findViewById(R.id.spin_height_to);
            ageFromSpinner = view.findViewById(R.id.spin_age_from);
            ageToSpinner = view.findViewById(R.id.spin_age_to);
            genderSpinner = view.findViewById(R.id.spin_looking);
            familyStatusSpinner= view.findViewById(R.id.spin_family_status);
            familyValuesSpinner= view.findViewById(R.id.spin_family_values);
            bodyTypeSpinner= view.findViewById(R.id.spin_body_type);


            // Both age spinners are built from the same AGE_OPTIONS constant and differ only in
            // the prompt passed, so both offer the same range.
            ageFromList=apiHelper.arrayToList(AppConstants.AGE_OPTIONS,"Age From");
            ArrayAdapter<String> ageFromAdapter = new ArrayAdapter<>(getActivity(),R.layout.spinner_item,ageFromList);
            ageFromSpinner.setAdapter(ageFromAdapter);

            ageToList=apiHelper.arrayToList(AppConstants.AGE_OPTIONS,"Age To");
            ArrayAdapter<String> ageToAdapter= new ArrayAdapter<>(getActivity(),R.layout.spinner_item,ageToList);
            ageToSpinner.setAdapter(ageToAdapter);

            // The list offers only the opposite of the value stored under the session key
            // "Female". gender is preset to that option, so it is sent even when the spinner stays
            // on its "Gender" prompt. For example, if the stored value is "Male", the list becomes
            // ["Gender", "Female"] and gender is "Female".
            if (session.getUserDetails().get("Female").equals("Male")) {
                genderList.add("Female");
                gender = "Female";
            } else{
                genderList.add("Male");
                gender = "Male";
            }

            ArrayAdapter<String> genderAdapter= new ArrayAdapter<>(getActivity(),R.layout.spinner_item,genderList);
            genderSpinner.setAdapter(genderAdapter);


            maritalStatusList=apiHelper.arrayToList(AppConstants.MARITAL_STATUS_OPTIONS,"Marital Status");
            maritalSpinner=(Spinner)view.findViewById(R.id.spin_mari);
            ArrayAdapter<String> maritalAdapter = new ArrayAdapter<>(getActivity(),R.layout.spinner_item,maritalStatusList);
            maritalSpinner.setAdapter(maritalAdapter);
            // onItemSelected has no case for spin_mari, so selections here do nothing in the
            // switch. The marital value is read only in performSearch.
            maritalSpinner.setOnItemSelectedListener(this);

            casteSpinner=(MultiSelectionSpinner)view.findViewById(R.id.spin_caste);
            // Stores the chosen caste ids comma-joined, and null when the selection is emptied, so
            // performSearch sends no caste and does not count it as a criterion.
            casteSpinner.setListener(new MultiSelectionSpinner.SelectionListener() {
                @Override
                public void onLabelsSelected(List<String> strings) {

                }

                @Override
                public void onValuesSelected(List<String> strings) {
                    if (strings.size() != 0) {
                        casteValue = joinList(strings);
                    }else{
                        casteValue=null;
                    }
                }
            });
            // Until a religion is chosen, the caste spinner holds only this prompt. loadCastes
            // replaces its items later.
            casteList.add("Caste");
            casteSpinner.setItems(casteList, "Caste");

            motherTongueSpinner.setListener(new MultiSelectionSpinner.SelectionListener() {
                @Override
                public void onLabelsSelected(List<String> strings) {
                    // The joined label string is logged. The ids from onValuesSelected are what
                    // the search sends.
                    motherTongueLabel = joinList(strings);
                    Log.d("ressel",motherTongueLabel);
                }

                @Override
                public void onValuesSelected(List<String> strings) {
                    if(strings.size()!=0) {
                        motherTongue = joinList(strings);
                    }else{
                        motherTongue=null;
                    }
                }
            });


            // The joined labels go to countryLabel. The ids from onValuesSelected become
            // countryValue, which is sent under the "country" key.
            countrySpinner.setListener(new MultiSelectionSpinner.SelectionListener() {
                @Override
                public void onLabelsSelected(List<String> strings) {

                    countryLabel = joinList(strings);
                    if (countryLabel != null && countryLabel.equals("0")) {

                    }
                }

                @Override
                public void onValuesSelected(List<String> strings) {
                    if (strings.size() != 0) {

                        countryValue = joinList(strings);

                    } else {
                        countryValue = null;
                    }
                }
            });

            complexionSpinner=view.findViewById(R.id.spin_complex);
            smokeSpinner=view.findViewById(R.id.spin_smok);
            drinkSpinner=view.findViewById(R.id.spin_drink);
            dietSpinner=view.findViewById(R.id.spin_eat);
            incomeSpinner=view.findViewById(R.id.spin_incom);

            educationSpinner.setListener(new MultiSelectionSpinner.SelectionListener() {
                @Override
                public void onLabelsSelected(List<String> strings) {
                    // Labels go to educationValue, which the search does not send. The selected
                    // ids go to educationFilter and are sent as "education".
                    educationValue = joinList(strings);
                    Log.d("ressel",educationValue);
                }

                @Override
                public void onValuesSelected(List<String> strings) {
                    if(strings.size()!=0) {
                        educationFilter = joinList(strings);
                    }else{
                        educationFilter=null;
                    }
                }
            });

            professionSpinner = view.findViewById(R.id.spin_ocu);
            // residency is set from labels, not values. This works because loadProfileData passes
            // residencyList as both labels and ids, so the two are the same strings.
            residenceSpinner.setListener(new MultiSelectionSpinner.SelectionListener() {
                @Override
                public void onLabelsSelected(List<String> strings) {
                    residency = joinList(strings);
                    Log.d("ressel",residency);
                }

                @Override
                public void onValuesSelected(List<String> strings) {

                }
            });

            // Registers a listener on the caste spinner with the same body as the one set above,
            // so caste ids are stored the same way under either listener.
            casteSpinner.setListener(new MultiSelectionSpinner.SelectionListener() {
                @Override
                public void onLabelsSelected(List<String> strings) {

                }

                @Override
                public void onValuesSelected(List<String> strings) {
                    if(strings.size()!=0) {
                        casteValue = joinList(strings);
                    }else{
                        casteValue=null;
                    }
                }
            });

            // Profession ids are stored in educationField, which performSearch sends under the key
            // "education_field".
            professionSpinner.setListener(new MultiSelectionSpinner.SelectionListener() {
                @Override
                public void onLabelsSelected(List<String> strings) {

                }

                @Override
                public void onValuesSelected(List<String> strings) {
                    if(strings.size()!=0) {
                        educationField = joinList(strings);
                    }else{
                        educationField=null;
                    }
                }
            });

        searchButton = view.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch();
            }
        });
    }
    /**
     * Appends each string followed by a comma, then strips only the final comma with the regex
     * ",$". For example, ["3", "7"] builds "3,7," and returns "3,7". An empty list returns "", and
     * a single item returns the item unchanged.
     */
    private String joinList(List<String> strings) {
        String val = "";
        for (String s :
                strings) {
            val += s + ",";
        }
        return val.replaceAll(",$", "");
    }


    /**
     * Reads every single-choice spinner into its field, skipping position 0. It checks that at
     * least one criterion is present, builds the request map and starts SearchResultActivity. The
     * multi-select fields are not cleared here; they keep whatever their listeners last wrote.
     */
    private void performSearch() {

            // Position 0 is treated as "no choice" throughout this method. The fields read here
            // are cleared first, so a spinner moved back to 0 after an earlier search sends nothing.
            ageFrom = ageTo = heightFrom = heightTo = maritalStatus = religionId = diet = drink = smoke = bodyType = familyValue = familyStatus = annualIncome = complexion = gothra = null;
            if(ageFromSpinner.getSelectedItemPosition()!=0){
                ageFrom = ageFromSpinner.getSelectedItem().toString();
            }
            if(ageToSpinner.getSelectedItemPosition()!=0){
                ageTo = ageToSpinner.getSelectedItem().toString();
            }
            if(heightFromSpinner.getSelectedItemPosition()!=0){
                heightFrom = heightFromSpinner.getSelectedItem().toString();
            }
            if(heightToSpinner.getSelectedItemPosition()!=0){
                heightTo = heightToSpinner.getSelectedItem().toString();
            }
            // gender is not cleared above because it always holds the default from initViews. It
            // changes only when the user picks a non-prompt entry.
            if(genderSpinner.getSelectedItemPosition()!=0){
                gender = genderSpinner.getSelectedItem().toString();
            }
            if(maritalSpinner.getSelectedItemPosition()!=0){
                String marital_status = maritalSpinner.getSelectedItem().toString();
                // The display text "Unmarried" is rewritten with a capital M before it is sent.
                // All other marital options are sent exactly as shown.
                if(marital_status.equals("Unmarried")){
                    marital_status = "UnMarried";
                }

                maritalStatus = marital_status;
            }
            if(religionSpinner.getSelectedItemPosition()!=0){
                // The religion id is found by the label's index in religionList and the same index
                // in religionIdList. For example, with labels ["Religion ", "A", "B"] and ids
                // ["Religion ", "10", "20"], choosing "B" gives index 2 and id "20".
                religion = religionSpinner.getSelectedItem().toString();
                religionId=religionIdList.get(religionList.indexOf(religion));
            }
            if(dietSpinner.getSelectedItemPosition()!=0){
                diet = dietSpinner.getSelectedItem().toString();
            }
            if(drinkSpinner.getSelectedItemPosition()!=0){
                drink = drinkSpinner.getSelectedItem().toString();
            }
            if(smokeSpinner.getSelectedItemPosition()!=0){
                smoke = smokeSpinner.getSelectedItem().toString();
            }

            if(bodyTypeSpinner.getSelectedItemPosition()!=0){
                bodyType = bodyTypeSpinner.getSelectedItem().toString();
            }
            if(familyValuesSpinner.getSelectedItemPosition()!=0){
                familyValue = familyValuesSpinner.getSelectedItem().toString();
            }
            if(familyStatusSpinner.getSelectedItemPosition()!=0){
                familyStatus = familyStatusSpinner.getSelectedItem().toString();
            }
            if(incomeSpinner.getSelectedItemPosition()!=0){
                annualIncome = incomeSpinner.getSelectedItem().toString();
            }
            if(complexionSpinner.getSelectedItemPosition()!=0){
                complexion = complexionSpinner.getSelectedItem().toString();
            }
            if(gothraSpinner.getSelectedItemPosition()!=0){
                gothra = gothraSpinner.getSelectedItem().toString();
            }


        // Gender is tested by spinner position rather than by its field, because the field always
        // has a default value and would make the check pass with nothing chosen.
        boolean atLeastOneField = ageFrom != null
                || ageTo != null
                || heightFrom != null
                || heightTo != null
                || genderSpinner.getSelectedItemPosition() != 0
                || maritalStatus != null
                || bodyType != null
                || smoke != null
                || drink != null
                || complexion != null
                || diet != null
                || familyStatus != null
                || familyValue != null
                || annualIncome != null
                || gothra != null
                || religionId != null
                || casteValue != null
                || countryValue != null
                || educationFilter != null
                || educationField != null
                || residency != null
                || motherTongue != null;

        if (atLeastOneField) {
            // Criteria that were not chosen are put in as null values, which HashMap allows. What
            // serializeMap does with them is up to ApiHelper.
            HashMap<String,String> quickSearchMap = new HashMap<>();
            quickSearchMap.put("userid", session.getUserDetails().get("user_id"));
            quickSearchMap.put("gender", gender);
            quickSearchMap.put("age_from", ageFrom);
            quickSearchMap.put("age_to", ageTo);
            quickSearchMap.put("heightfrom", heightFrom);
            quickSearchMap.put("heightto",heightTo);
            quickSearchMap.put("marital", maritalStatus);
            quickSearchMap.put("annual_income", annualIncome);
            quickSearchMap.put("religion", religionId);
            quickSearchMap.put("gothram", gothra);
            quickSearchMap.put("complexion", complexion);
            quickSearchMap.put("diet", diet);
            quickSearchMap.put("smoke", smoke);
            quickSearchMap.put("drink", drink);
            quickSearchMap.put("body_type",bodyType);
            quickSearchMap.put("familyvalue", familyValue);
            quickSearchMap.put("familystatus", familyStatus);
            quickSearchMap.put("mothertongue", motherTongue);
            quickSearchMap.put("caste", casteValue);
            quickSearchMap.put("country", countryValue);
            quickSearchMap.put("education", educationFilter);
            quickSearchMap.put("education_field", educationField);
            quickSearchMap.put("residency", residency);


            // 1 means checked, 0 means not checked.
            quickSearchMap.put("photo_status", photoCheckBox.isChecked()?"1":"0");
            // The result screen receives the serialized criteria and the endpoint URL as extras,
            // so it runs the search itself.
            Intent intent = new Intent(context, SearchResultActivity.class);
            Log.e("quick_params", quickSearchMap.toString());
            intent.putExtra("searchData", ApiHelper.serializeMap(quickSearchMap));
            intent.putExtra("url", "https://www.matchfinder.example/restapi/advance_search.php");
            startActivity(intent);

        } else {
            apiHelper.showMessage("Select atleast one option to search profiles");
        }
    }

    /**
     * Posts with an empty parameter map and, on success, reads every option string from the first
     * object of the "result" array. Each string is parsed into a list whose prompt text matches
     * what performSearch and onItemSelected treat as the no-choice entry. With no connection it
     * shows a toast and returns, and the spinners keep whatever initViews bound.
     */
    public void loadProfileData() {
        if (!NetworkUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        apiHelper.postRequest(
                "https://www.matchfinder.example/restapi/profile_data.php",
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Every field is read from result[0]. If the array is empty or a key
                            // is missing, the exception jumps to the catch at the end, and every
                            // spinner after the failing read stays unfilled.
                            JSONArray result = jsonObject.getJSONArray("result");

                            String specials = result.getJSONObject(0).getString("special_cases");
                            String body_type = result.getJSONObject(0).getString("body_type");
                            String complexion = result.getJSONObject(0).getString("complexion");
                            String height = result.getJSONObject(0).getString("height");
                            String bloodname = result.getJSONObject(0).getString("bloodname");
                            String bloodid = result.getJSONObject(0).getString("bloodid");
                            complexionList = apiHelper.parseList(complexion, "Complexion");
                            bloodIdList = apiHelper.parseList(bloodid,"blood id");
                            bloodGroupList =apiHelper.parseList(bloodname,"blood Group");
                            specialCaseList = apiHelper.parseList(specials, "Special Case (If any)");
                            bodyTypeList = apiHelper.parseList(body_type, "Body Type");
                            heightList = apiHelper.parseList(height, "Height");
                            // The same height string is parsed twice with different prompts, so
                            // each height spinner shows its own prompt at position 0.
                            heightFromList = apiHelper.parseList(height, "Height From");
                            heightToList = apiHelper.parseList(height, "Height To");

                            ArrayAdapter<String> arrayAdapter5= new ArrayAdapter<>(getActivity(),R.layout.spinner_item,bodyTypeList);
                            bodyTypeSpinner.setAdapter(arrayAdapter5);

                            ArrayAdapter<String> arrayAdapter6= new ArrayAdapter<>(getActivity(),R.layout.spinner_item,complexionList);
                            complexionSpinner.setAdapter(arrayAdapter6);



                                ArrayAdapter<String> arrayAdapter91 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,heightFromList);
                                heightFromSpinner.setAdapter(arrayAdapter91);


                            ArrayAdapter<String> arrayAdapter101 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,heightToList);
                            heightToSpinner.setAdapter(arrayAdapter101);


                            String rasiId = result.getJSONObject(0).getString("rasiid");
                            String rasi_name = result.getJSONObject(0).getString("rasiname");
                            String gothra = result.getJSONObject(0).getString("gothra");
                            String star = result.getJSONObject(0).getString("star");
                            gothraList = apiHelper.parseList(gothra, "gothra");
                            starList = apiHelper.parseList(star, "Star");
                            rasiNames = apiHelper.parseList(rasi_name, "Rasi");
                            rasiIdList = apiHelper.parseList(rasiId, "Select");


                                ArrayAdapter<String> arrayAdapter120 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,gothraList);
                                gothraSpinner.setAdapter(arrayAdapter120);


                            String annual_income = result.getJSONObject(0).getString("income");
                            String education = result.getJSONObject(0).getString("education");
                            String profession = result.getJSONObject(0).getString("profession");
                            String educationid = result.getJSONObject(0).getString("educationid");
                            String professionid = result.getJSONObject(0).getString("professionid");
                            educationList = apiHelper.parseList(education, "Education");
                            educationIdList = apiHelper.parseList(educationid, "Education");
                            professionList = apiHelper.parseList(profession, "Profession");
                            professionIdList = apiHelper.parseList(professionid, "Profession");
                            // The income field is itself a JSON-encoded object held in a string,
                            // so it is parsed a second time before parseLabels reads it.
                            JSONObject income = new JSONObject(annual_income);

                            incomeItems.add(new Label("Select", "Annual Income"));
                            // incomeItems is replaced by the parsed labels, so the entry added on
                            // the line above is not kept.
                            incomeItems = apiHelper.parseLabels(income);
                            // incomeList gets its prompt, then the texts of items 1 onward; index
                            // 0 of the parsed labels is skipped. For example, 4 parsed labels give
                            // a 4-entry list: the prompt plus 3 texts. The list is appended to,
                            // not cleared, so it grows each time this response arrives.
                            incomeList.add("Annual Income");
                            for (int i = 1; i < incomeItems.size(); i++) {
                                incomeList.add(incomeItems.get(i).getText());
                            }
                            ArrayAdapter<String> arrayAdapter14 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,incomeList);
                            incomeSpinner.setAdapter(arrayAdapter14);

                            // The multi-select spinners get labels and parallel id lists, so their
                            // listeners receive ids through onValuesSelected.
                            educationSpinner.setItemsWithIds(educationList,educationIdList,"Education");
                            professionSpinner.setItemsWithIds(professionList,professionIdList,"Profession");


                            String family_value = result.getJSONObject(0).getString("familyvalue");
                            String family_status = result.getJSONObject(0).getString("familystatus");
                            String mar_sister = result.getJSONObject(0).getString("mar_sis");
                            familyStatusList = apiHelper.parseList(family_status, "Family Status");
                            familyValuesList = apiHelper.parseList(family_value, "Family Values");


                            String diet = result.getJSONObject(0).getString("diet");
                            String drink = result.getJSONObject(0).getString("drink");
                            String smoke = result.getJSONObject(0).getString("smoke");
                            dietList = apiHelper.parseList(diet, "Diet");
                            drinkingList = apiHelper.parseList(drink, "Drinking");
                            smokeList = apiHelper.parseList(smoke, "Smoking");


                            ArrayAdapter<String> arrayAdapter15 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,dietList);
                            dietSpinner.setAdapter(arrayAdapter15);

                            ArrayAdapter<String> arrayAdapter16 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,drinkingList);
                            drinkSpinner.setAdapter(arrayAdapter16);

                            ArrayAdapter<String> arrayAdapter17 = new ArrayAdapter<>(getActivity(),R.layout.spinner_item,smokeList);
                            smokeSpinner.setAdapter(arrayAdapter17);

                            ArrayAdapter<String> arrayAdapter19 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,familyStatusList);
                            familyStatusSpinner.setAdapter(arrayAdapter19);

                            ArrayAdapter<String> arrayAdapter18 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,familyValuesList);
                            familyValuesSpinner.setAdapter(arrayAdapter18);


                            String residence = result.getJSONObject(0).getString("residency");

                                residencyList = apiHelper.parseList(residence, "Residency");

                            // Residency labels double as ids, which is why the residency listener
                            // can store labels directly.
                            residenceSpinner.setItemsWithIds(residencyList,residencyList,"Resident");


                            String country = result.getJSONObject(0).getString("country");
                            String countryid = result.getJSONObject(0).getString("countryid");
                            countryList = apiHelper.parseList(country, "Country");
                            countryIdList = apiHelper.parseList(countryid, "country id");
                            countrySpinner.setItemsWithIds(countryList,countryIdList,"Country");


                            String religion = result.getJSONObject(0).getString("religion");
                            String religionId = result.getJSONObject(0).getString("religionid");
                            // The prompt "Religion " has a trailing space. onItemSelected trims
                            // the selected text before comparing it with "Religion", so the prompt
                            // still matches and no caste request is sent for it.
                            religionList = apiHelper.parseList(religion, "Religion ");
                            religionIdList = apiHelper.parseList(religionId, "Religion ");
                            ArrayAdapter<String> arrayAdapter9 = new ArrayAdapter<>(getActivity(),R.layout.spinner_item, religionList);
                            religionSpinner.setAdapter(arrayAdapter9);


                            String motherTongue = result.getJSONObject(0).getString("mothertong");
                            String motherTongueId = result.getJSONObject(0).getString("mothertongid");
                            motherTongueList = apiHelper.parseList(motherTongue, "Mother Tongue");
                            motherTongueIdList  = apiHelper.parseList(motherTongueId, "Mother Tongue");
                            motherTongueSpinner.setItemsWithIds(motherTongueList,motherTongueIdList,"Mother Tongue");


                        } catch (Exception e) {
                            // Any failure while parsing or binding is only printed; the user sees
                            // no message and the remaining spinners stay as they were.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley leaves networkResponse null when no HTTP response arrived, such
                        // as on a timeout. In that case nothing is shown; otherwise the status
                        // code is mapped to a message.
                        com.android.volley.NetworkResponse networkResponse = error.networkResponse;

                        if (networkResponse != null)
                            apiHelper.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
                    }
                }
        );
    }

    /**
     * Only the spin_religion case starts work: it calls loadCastes when the selected text is not
     * the prompt. The other cases compute an id into the local item, which is not used after the
     * switch.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = "";

        switch (parent.getId()) {
            case R.id.spin_religion:
                 // Spinners report their initial selection after an adapter is set, so this case
                 // also runs with the prompt selected. The equalsIgnoreCase check stops a caste
                 // request for "Religion".
                 religion = religionSpinner.getSelectedItem().toString().trim();
                if (!religion.equalsIgnoreCase("Religion")) {
                    loadCastes(religion);
                }
                break;
            case R.id.spin_state:
                if (stateSpinner.getSelectedItemPosition()!=0) {
                     state = stateSpinner.getSelectedItem().toString();
                    if (state.equals("State")) return;
                    item = stateIdList.get(stateList.indexOf(state));
                }
                break;

            case R.id.spin_country:
                 country = countrySpinner.getSelectedItem().toString();
                int i = countrySpinner.getSelectedItemPosition();
                // The country id is read by position, not by label, so countryIdList must be
                // index-aligned with the spinner's items.
                if (country.equals("Country")) return;
                item = countryIdList.get(i);
                break;
            case R.id.spin_caste:
                if (casteSpinner.getSelectedItemPosition()!=0) {
                     casteName = casteSpinner.getSelectedItem().toString();
                    item = casteIdList.get(casteList.indexOf(casteName));
                } else {
                    // Position 0 resets casteName to an empty string and returns.
                    casteName = "";
                    return;
                }
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Clears the caste list, then posts the chosen religion's label, not its id, to the caste
     * endpoint and reloads the caste spinner. With no connection it shows a toast and returns
     * before the progress dialog is shown.
     */
    private void loadCastes(final String religion) {
        casteList.clear();
        if (!NetworkUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();

        params.put("religion", religion);

        apiHelper.postRequest(
                "https://www.matchfinder.example/restapi/castelist.php",
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it closes even when parsing
                        // throws below.
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray result = jsonObject.getJSONArray("result");


                            String caste = result.getJSONObject(0).getString("caste");
                            String casteid = result.getJSONObject(0).getString("casteid");
                            // casteList and casteIdList are replaced with new lists, which keeps
                            // them index-aligned for the id lookup in onItemSelected.
                            casteList = apiHelper.parseList(caste, "Caste");
                            casteIdList = apiHelper.parseList(casteid, "Caste");
                            casteSpinner.setItemsWithIds(casteList, casteIdList, "Caste");
                            // The new list starts with nothing chosen, so no caste of another religion is sent.
                            casteValue = null;


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path also dismisses the non-cancelable dialog. Without this,
                        // the screen would stay blocked after a failed caste request.
                        if (progressDialog != null) progressDialog.dismiss();

                        com.android.volley.NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null)
                            apiHelper.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
                    }
                }
        );
    }




}
