/*
 * Shows and replaces one of two user documents, an ID proof image or a horoscope chart with its
 * birth place and time, depending on the "page_tag" extra read in onCreate. For "id" it fetches
 * the stored proof and shows it in imgProof. For "horoscope" the steps run as a chain:
 * loadCountries fills the country lists, then loadHoroscope picks the saved country, fetchStates
 * picks the saved state, and that state selection makes onItemSelected call fetchCities. A new
 * image comes from the camera or the gallery through a bottom sheet, and onActivityResult stores
 * it in imageUri and imagePath. The upload buttons check those fields and send the image with the
 * form values as multipart requests. The fields country, state, city, countryId and stateId are
 * written by both the load callbacks and the spinner listener, and are read when uploading.
 */
package app.quavotix.matrimony.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.FileHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.api.AddressProofApi;
import app.quavotix.matrimony.api.HoroscopeApi;
import app.quavotix.matrimony.model.ApiResponse;
import app.quavotix.matrimony.network.NetworkUtils;
import app.quavotix.matrimony.network.RetrofitClient;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.*;
import com.android.volley.VolleyError;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and spinner listener, so onClick and onItemSelected both branch on
 * the id of the view that fired.
 */
public class UploadIdAndHoroscopeActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    ImageView imgHoroscope, imgProof, imgEditId, imgEditHoro;
    TextView tvApproval, tvDeleteId, tvCancel, tvGallary, tvCamera;
    Button btnId, btnHoro;
    SessionManager sessionManager;
    /**
     * An empty imagePath means no image is picked: onClick refuses to upload while it is "", and a
     * cancelled picker sets it back to "". pageTag holds "id" or "horoscope" from the intent and
     * decides which ImageView shows a picked image.
     */
    String imagePath = "", pageTag = "";
    Activity activity = this;
    /**
     * Set in onActivityResult and read by both upload methods, which turn it into a File through
     * FileHelper; imagePath itself is only checked for emptiness.
     */
    Uri imageUri;
    LinearLayout layId, layHoroscope, bottomSheet;
    ApiHelper apiHelper;
    Spinner spinCity, spinCountry, spinState, spinTime;
    EditText etBirthTime;
    ProgressDialog progressDialog;
    /**
     * The lists are used in parallel pairs by position: stateIdList with stateList, and
     * countryIdList with countryList. onItemSelected looks up an id at the same index as the
     * selected name.
     */
    List<String> cityList, stateIdList, stateList, countryList, timeList, countryIdList;
    BottomSheetBehavior bottomSheetBehavior;

    /**
     * These are written both by loadHoroscope, with the saved values, and by the spinner listener,
     * with the user's picks. The fetch callbacks use state and city to select the saved entry
     * again once a new list arrives.
     */
    String country = "", state = "", city = "", amPm = "", birthTime = "", countryId = "", stateId = "";

    /**
     * Written by createImageFile before the camera starts, and read in onActivityResult for
     * request code 1, because the camera writes to this file instead of returning the image in the
     * result intent.
     */
    String currentPhotoPath;

    /**
     * Builds a prefix from a "yyyyMMdd_HHmmss" timestamp, so a photo taken at 14:05:09 gets
     * "JPEG_<date>_140509_". createTempFile then adds generated characters and ".jpg", so two
     * captures in the same second still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Uses the app's own pictures folder on external storage, which keeps the capture with the
        // app's files and not in the shared gallery.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured photo can be read back
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * Starts the camera only when some app can handle ACTION_IMAGE_CAPTURE and the target file was
     * created. Because of EXTRA_OUTPUT the camera saves the full-size image to that file. Request
     * code 1 is the branch that onActivityResult uses for captures.
     */
    private void dispatchTakePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // If creating the file throws, photoFile stays null and no camera is started, so
                // the tap does nothing.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app gets a content Uri from FileProvider, not a file Uri, because
                // file Uris passed to other apps are rejected on recent Android versions. The
                // authority string has to match the provider the app registers under its package
                // name plus ".fileprovider".
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                        getPackageName() + ".fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    /**
     * Opens the media store image picker with request code 2. The picked item comes back as a
     * content Uri in the result intent's data.
     */
    private void pickImageFromGallery() {
        // Create intent to Open Image applications like Gallery, Google Photos
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);


        // Start the Intent
        startActivityForResult(galleryIntent, 2);
    }

    /**
     * Posts the state name and reads the first element of the "result" array, whose "city" value
     * holds the whole list as one string that apiHelper.toList turns into the spinner list. With
     * set true, the stored city is selected again once the new adapter is in place.
     */
    private void fetchCities(String value, boolean set) {
        if (!NetworkUtils.isOnline(activity)) {
            Toast.makeText(activity, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("state", value);
        apiHelper.postRequest("https://www.partnersite.example/restapi/city-list.php", params, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("city", response.toString());
                    JSONObject responseObject = new JSONObject(response);
                    JSONArray jsonArray = responseObject
                            .getJSONArray("result");
                    String cities = jsonArray.getJSONObject(0).getString("city");

                    cityList = apiHelper.toList(cities, "City");

                    // A new adapter replaces the old entries. The spinner shows its first item
                    // until selectSpinnerItem chooses another.
                    spinCity.setAdapter(new ArrayAdapter(activity, R.layout.spinner_item, cityList));
                    if (set) {
                        Log.e("citylist", String.valueOf(cityList.size()));
                        apiHelper.selectSpinnerItem(spinCity, cityList, city);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley leaves networkResponse null when no HTTP reply arrived, for example on a
                // timeout, so those failures show no message.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    apiHelper.showMessage(ApiHelper.parseErrorMessage(networkResponse.statusCode));
                }
            }
        });

    }

    /**
     * Works like fetchCities, but posts a country id and reads two strings from the first result
     * element, "state" and "stateid". They become the parallel stateList and stateIdList that
     * onItemSelected indexes by spinner position.
     */
    private void fetchStates(String value, boolean set) {
        if (!NetworkUtils.isOnline(activity)) {
            Toast.makeText(activity, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("country", value);
        apiHelper.postRequest("https://www.partnersite.example/restapi/state-list.php", params, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("state", response.toString());
                    JSONObject responseObject = new JSONObject(response);
                    JSONArray jsonArray = responseObject
                            .getJSONArray("result");
                    String states = jsonArray.getJSONObject(0).getString("state");
                    String stateIds = jsonArray.getJSONObject(0).getString("stateid");

                    stateList = apiHelper.toList(states, "State");
                    stateIdList = apiHelper.toList(stateIds, "State");

                    spinState.setAdapter(new ArrayAdapter(activity, R.layout.spinner_item, stateList));
                    // Selecting the saved state makes onItemSelected fire for spin_state, which
                    // fetches that state's cities. This is how a saved horoscope fills all three
                    // spinners.
                    if (set) {
                        Log.e("sattelist", String.valueOf(stateList.size()));
                        apiHelper.selectSpinnerItem(spinState, stateList, state);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    apiHelper.showMessage(ApiHelper.parseErrorMessage(networkResponse.statusCode));
                }
            }
        });

    }

    /**
     * Returns false as soon as one permission is not granted. It returns true when every
     * permission is granted, and also when the context or the array is null or the array is empty.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sends the horoscope image as the "photo" part, with the user id, birth time, country id,
     * state id and city as text parts. The caller in onClick validates every value first, and
     * imageUri has to point to the picked image.
     */
    private void uploadHoroscope(String countryId, String stateId, String city, String time) {
        if (!NetworkUtils.isOnline(activity)) {
            Toast.makeText(activity, activity.getString(R.string.err_msg_no_intenet_connection), Toast.LENGTH_LONG).show();
            return;
        }

        // The same dialog is dismissed and then shown again, so an earlier load's dialog is never
        // left stacked under this one.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog.show();

        MultipartBody.Part filePart = null;
        try {
            // FileHelper turns imageUri, which may be a file Uri from the camera or a content Uri
            // from the gallery, into a File that the request body can stream.
            File file = FileHelper.getFile(activity, imageUri);

            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            filePart = MultipartBody.Part.createFormData("photo", file.getName(), requestBody);

        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e("userid", sessionManager.getUserDetails().get("user_id"));
        // The user id comes from the session's details map under "user_id", the same key the load
        // methods send as "userid".
        RequestBody userIdBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(sessionManager.getUserDetails().get("user_id")));
        RequestBody countryIdBody = RequestBody.create(MediaType.parse("text/plain"), countryId);
        RequestBody stateIdBody = RequestBody.create(MediaType.parse("text/plain"), stateId);
        RequestBody cityBody = RequestBody.create(MediaType.parse("text/plain"), city);
        RequestBody timeBody = RequestBody.create(MediaType.parse("text/plain"), time);


        Call<ApiResponse> call = RetrofitClient.getRetrofit().create(HoroscopeApi.class).uploadHoroscope(userIdBody, timeBody, countryIdBody, stateIdBody, cityBody, filePart);
        Log.e("upload", String.valueOf(filePart) + userIdBody.toString());
        // enqueue runs the request off the main thread. Retrofit on Android delivers the callbacks
        // on the main thread, which is why they can touch the dialog and show messages directly.
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Retrofit gives a null body when the status is not successful or the body could
                // not be converted, so the HTTP status code is turned into a message instead.
                ApiResponse liveRes = response.body();
                if (liveRes == null) {
                    apiHelper.showMessage(ApiHelper.parseErrorMessage(response.code()));
                    return;
                }

                // On success the server's own message is shown; otherwise its error text is shown.
                if (liveRes.isSuccess()) {
                    apiHelper.showMessage(liveRes.getMessage());
                } else {
                    apiHelper.showMessage(liveRes.getError());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                t.getStackTrace();
                Log.e("err horo", "" + t.getMessage());
            }
        });

    }

    /**
     * Same flow as uploadHoroscope, but it sends only the user id and the image, as the "proof"
     * part, and it uses the logging Retrofit client.
     */
    private void uploadIdProof() {
        if (!NetworkUtils.isOnline(activity)) {
            Toast.makeText(activity, activity.getString(R.string.err_msg_no_intenet_connection), Toast.LENGTH_LONG).show();
            return;
        }

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (imageUri == null || imageUri.toString().isEmpty()) {
            Toast.makeText(activity, "eeeeee", Toast.LENGTH_LONG).show();
        }
        progressDialog.show();

        MultipartBody.Part filePart = null;
        try {
            File file = FileHelper.getFile(activity, imageUri);

            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            filePart = MultipartBody.Part.createFormData("proof", file.getName(), requestBody);

        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e("userid", sessionManager.getUserDetails().get("user_id"));
        RequestBody userIdBody = RequestBody.create(MediaType.parse("text/plain"), sessionManager.getUserDetails().get("user_id"));


        Call<ApiResponse> call = RetrofitClient.getLoggingRetrofit().create(AddressProofApi.class).addAddressProof(userIdBody, filePart);
        Log.e("upload", String.valueOf(filePart) + userIdBody.toString());
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The success case shows a fixed toast rather than the server message, unlike
                // uploadHoroscope.
                progressDialog.dismiss();

                Log.e("upload_res", "" + response.toString());
                ApiResponse liveRes = response.body();
                if (liveRes == null) {
                    apiHelper.showMessage(ApiHelper.parseErrorMessage(response.code()));
                    return;
                }

                Log.e("asdasd", liveRes.isSuccess() + " -  " + liveRes.getMessage());
                if (liveRes.isSuccess()) {
                    Toast.makeText(activity, "Photo Uploaded Successfully..", Toast.LENGTH_LONG).show();
                } else {
                    apiHelper.showMessage(liveRes.getError());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                progressDialog.dismiss();
                t.getStackTrace();
                Log.e("Upload Adress Proof", "" + t.getMessage());
            }
        });

    }

    /**
     * Returns true only when all three permissions are already granted. Otherwise it asks for them
     * and returns false, so the caller does not launch the camera or the gallery. Nothing in this
     * class resumes the action after the user grants, so the user has to tap camera or gallery
     * again.
     */
    public boolean checkPermissions() {
        String[] params = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (!hasPermissions(activity, params)) {
            activity.requestPermissions(params, 2);
            activity.requestPermissions(params, 1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Replaces progressDialog with a new non-cancelable one, posts the user id, and, when the
     * server flag is true, loads the returned file name from the address proof upload folder into
     * imgProof. Picasso shows the ID placeholder both while loading and when the load fails.
     */
    void loadIdProof() {
        if (!NetworkUtils.isOnline(activity)) {
            Toast.makeText(activity, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        ApiHelper.resetState(activity);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("userid", sessionManager.getUserDetails().get("user_id"));


        apiHelper.postRequest("https://www.partnersite.example/restapi/Api.php?getApi=get_addressproof", params, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("add", response);
                if (progressDialog != null)
                    progressDialog.dismiss();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // The flag key is spelled "responce", as the server sends it. getBoolean
                    // throws JSONException when the key is missing, which leads to the catch
                    // block.
                    if (responseObject.getBoolean("responce")) {
                        String proof = responseObject.getString("address_proof");

                        if (proof != null) {
                            RequestCreator req = Picasso.get()
                                    .load("https://www.partnersite.example/uploads/addressproof/" + proof);
                            req.placeholder(R.drawable.id_placeholder);
                            req.error(R.drawable.id_placeholder);
                            req.into(imgProof);
                        }
                    }


                } catch (JSONException e) {
                    // On a parse failure the dialog is closed and a generic try-again message is
                    // shown.
                    progressDialog.dismiss();
                    e.printStackTrace();
                    apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
                }


            }


        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("resp", error.getMessage() + "   ");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    apiHelper.showMessage(ApiHelper.parseErrorMessage(networkResponse.statusCode));
                }
            }
        });
    }

    /**
     * Needs countryList and countryIdList filled first, so it is only called from loadCountries'
     * success callback. It reads the saved country, state, city, time and chart from the "message"
     * object, fills the form, and starts fetchStates, whose selection in turn cascades to
     * fetchCities.
     */
    void loadHoroscope() {
        if (!NetworkUtils.isOnline(activity)) {
            Toast.makeText(activity, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }

        ApiHelper.resetState(activity);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("userid", sessionManager.getUserDetails().get("user_id"));


        apiHelper.postRequest("https://www.partnersite.example/restapi/Api.php?getApi=get_horoscope", params, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("horo", response);
                if (progressDialog != null)
                    progressDialog.dismiss();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getBoolean("responce")) {
                        JSONObject message = responseObject.getJSONObject("message");
                        country = message.getString("country");
                        state = message.getString("state");
                        city = message.getString("city");
                        birthTime = message.getString("time");

                        // Expects the time as clock text, a space, then AM or PM. For "10:30 PM"
                        // the text field gets "10:30" and spinTime is set to "PM", the same format
                        // that onClick builds when uploading.
                        String splitTime[] = birthTime.split(" ");
                        Log.e("am/pm", splitTime[1].trim());
                        etBirthTime.setText(splitTime[0].trim());

                        apiHelper.selectSpinnerItem(spinCountry, countryList, country);
                        apiHelper.selectSpinnerItem(spinTime, timeList, splitTime[1]);

                        // Finds the id by the country name's position in countryList, so the saved
                        // country must appear in the loaded list for the lookup to succeed.
                        countryId = countryIdList.get(countryList.indexOf(country));

                        fetchStates(countryId, true);

                        // The chart file name is added to the horoscope upload folder path, and
                        // Picasso loads it into imgHoroscope in the background, showing the
                        // horoscope placeholder while loading or on error.
                        String chart = message.getString("chart");
                        if (chart != null) {
                            RequestCreator req = Picasso.get()
                                    .load("https://www.partnersite.example/uploads/horoscope/" + chart);
                            req.placeholder(R.drawable.ic_horoscope_place_holder);
                            req.error(R.drawable.ic_horoscope_place_holder);
                            req.into(imgHoroscope);
                        }
                    } else {
                        // With no saved horoscope the form keeps its placeholder entries, and the
                        // user fills it from scratch.
                        progressDialog.dismiss();
                    }


                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
                }


            }


        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("resp", error.getMessage() + "   ");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    apiHelper.showMessage(ApiHelper.parseErrorMessage(networkResponse.statusCode));
                }
            }
        });
    }

    /**
     * Only gallery picks use this, to fill imagePath, which onClick checks just for emptiness. The
     * upload itself reads imageUri.
     */
    public String getPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) return contentUri.getPath();
        // A file Uri gives no cursor and is its own path, above, as is a picked image whose data
        // column is empty, below. The path is read from the first row only.
        int column_index = Objects.requireNonNull(cursor).getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path != null ? path : contentUri.getPath();
    }

    /**
     * Must run after initViews, because it shows the dialog created there. It posts no parameters
     * and reads the "country" and "countryid" strings from the first result element into the
     * parallel country lists.
     */
    public void loadCountries() {
        if (!NetworkUtils.isOnline(activity)) {
            Toast.makeText(activity, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        apiHelper.postRequest("https://www.partnersite.example/restapi/profile_data.php", params, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONArray jsonArray = responseObject
                            .getJSONArray("result");
                    String countries = jsonArray.getJSONObject(0).getString("country");
                    String countryIds = jsonArray.getJSONObject(0).getString("countryid");

                    countryList = apiHelper.toList(countries, "Country");

                    countryIdList = apiHelper.toList(countryIds, "country id");


                    // onItemSelected and onClick both treat position 0 as no choice, so the first
                    // entry that toList puts in this list is not taken as a country.
                    spinCountry.setAdapter(new ArrayAdapter(activity, R.layout.spinner_item, countryList));

                    // Load the saved horoscope details once the countries are known
                    loadHoroscope();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    apiHelper.showMessage(ApiHelper.parseErrorMessage(networkResponse.statusCode));
                }
            }
        });
    }

    /**
     * Everything the network methods use is created here: the session, apiHelper, all lists and
     * the dialog. So this must run before any load or upload. Each list that backs a spinner gets
     * a placeholder at index 0, which the checks in onClick reject.
     */
    public void initViews() {
        sessionManager = new SessionManager(activity);
        apiHelper = new ApiHelper(activity);
        imgHoroscope = findViewById(R.id.img_horo);
        imgProof = findViewById(R.id.img_proof);
        imgEditId = findViewById(R.id.img_edit_id);
        imgEditId.setOnClickListener(this);
        imgEditHoro = findViewById(R.id.img_edit_horo);
        imgEditHoro.setOnClickListener(this);
        tvApproval = findViewById(R.id.tv_approval);
        tvDeleteId = findViewById(R.id.tv_delete_id);
        tvDeleteId.setOnClickListener(this);
        btnId = findViewById(R.id.btn_id);
        btnId.setOnClickListener(this);
        btnHoro = findViewById(R.id.btn_horo);
        btnHoro.setOnClickListener(this);
        layId = findViewById(R.id.lay_id);
        layHoroscope = findViewById(R.id.lay_horo);

        spinCity = findViewById(R.id.spin_city);
        spinCountry = findViewById(R.id.spin_country);
        spinState = findViewById(R.id.spin_state);
        spinTime = findViewById(R.id.spin_time);

        etBirthTime = findViewById(R.id.et_birth_time);
        bottomSheet = findViewById(R.id.bottom_sheet);

        tvCancel = findViewById(R.id.tv_cancel);
        tvGallary = findViewById(R.id.tv_gallary);
        tvCamera = findViewById(R.id.tv_camera);

        tvGallary.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // The picker sheet is driven by the edit icons and the cancel, camera and gallery entries
        // in onClick. Its callback has no body, so state changes do nothing extra.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // spinCity gets no listener. The chosen city is read only in onClick, from cityList at the
        // spinner's position.
        spinCountry.setOnItemSelectedListener(this);
        spinState.setOnItemSelectedListener(this);

        cityList = new ArrayList<>();
        stateIdList = new ArrayList<>();
        countryIdList = new ArrayList<>();
        stateList = new ArrayList<>();
        timeList = new ArrayList<>();
        countryList = new ArrayList<>();

        // "Select" at index 0 stands for no AM/PM chosen, and onClick rejects that position before
        // uploading.
        timeList.add("Select");
        timeList.add("AM");
        timeList.add("PM");

        spinTime.setAdapter(new ArrayAdapter(activity, R.layout.spinner_item, timeList));
        spinTime.setOnItemSelectedListener(this);

        // This first dialog is used by loadCountries and the uploads; loadIdProof and
        // loadHoroscope replace it with their own instance.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        stateList.add("State");
        cityList.add("City");


        spinState.setAdapter(new ArrayAdapter(activity, R.layout.spinner_item, stateList));

        spinCity.setAdapter(new ArrayAdapter(activity, R.layout.spinner_item, cityList));
    }


    /**
     * Code 1 is a camera capture: the photo is read from currentPhotoPath as a file Uri. Code 2 is
     * a gallery pick: the content Uri comes from the result intent. In both cases the decoded
     * bitmap goes to the view chosen by pageTag. A cancelled pick clears imagePath, so the upload
     * buttons refuse until a new image is chosen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "requestCode  " + requestCode + " resultCode  " + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                imageUri = Uri.fromFile(new File(currentPhotoPath));
                imagePath = imageUri.getPath();
                Bitmap bitmap = null;
                try {
                    // getBitmap decodes the whole image. If it throws, bitmap stays null and
                    // setImageBitmap(null) leaves the view empty.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (pageTag.equals("id")) {
                    imgProof.setImageBitmap(bitmap);

                } else if (pageTag.equals("horoscope")) {
                    imgHoroscope.setImageBitmap(bitmap);
                }
            } else if (requestCode == 2) {
                imageUri = data.getData();
                imagePath = getPathFromUri(imageUri);
                Log.e("result", imageUri.toString() + "\n finalpath" + imagePath);

                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (pageTag.equals("id")) {
                    imgProof.setImageBitmap(bitmap);

                } else if (pageTag.equals("horoscope")) {
                    imgHoroscope.setImageBitmap(bitmap);
                }

            }
        } else {
            // imageUri keeps its old value here, but uploads are blocked anyway because imagePath
            // is now empty.
            if (pageTag.equals("id") || pageTag.equals("horoscope")) {
                imagePath = "";
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_edit_id:
            case R.id.img_edit_horo:
                // Both edit icons open the same sheet: a tap expands it, or collapses it if it is
                // already expanded. pageTag, not the icon, decides where the picked image is
                // shown.
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            case R.id.btn_id:
                if (imagePath.equals("")) {
                    apiHelper.showMessage("Please Select Id proof First ");

                } else {
                    uploadIdProof();
                }

                break;
            case R.id.btn_horo:

                String b_time = etBirthTime.getText().toString().trim();

                // amPm changes only when AM or PM is chosen, and the position-0 check below stops
                // an upload without a choice.
                if (spinTime.getSelectedItemPosition() != 0) {
                    amPm = spinTime.getSelectedItem().toString();
                }

                // The checks run in order and only the first failure is reported. For example,
                // with country and state chosen but the city spinner at position 0, the user sees
                // "Please Select City" even if the time is also empty.
                if (spinCountry.getSelectedItemPosition() == 0) {
                    apiHelper.showMessage("Please Select Country ");
                } else if (spinState.getSelectedItemPosition() == 0) {
                    apiHelper.showMessage("Please Select State");
                } else if (spinCity.getSelectedItemPosition() == 0) {
                    apiHelper.showMessage("Please Select City");
                } else if (b_time.isEmpty()) {
                    apiHelper.showMessage("Please Enter time");
                } else if (spinTime.getSelectedItemPosition() == 0) {
                    apiHelper.showMessage("Please Select time ");
                } else if (imagePath.equals("")) {
                    apiHelper.showMessage("Please Select horoscope Image ");
                } else {
                    // Joins the typed time and AM/PM with one space, for example "10:30" and "PM"
                    // become "10:30 PM". This is the form loadHoroscope splits on a space when
                    // reading it back.
                    birthTime = b_time + " " + amPm;
                    city = cityList.get(spinCity.getSelectedItemPosition());

                    // countryId and stateId are the values left by the most recent selection in
                    // onItemSelected or by loadHoroscope, not values read from the spinners here.
                    uploadHoroscope(countryId, stateId, city, birthTime);
                }


                break;
            case R.id.tv_cancel:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.tv_camera:
                // The sheet is collapsed before the permission check, so it also closes when
                // permission is missing and the camera does not start.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if (checkPermissions()) {
                    dispatchTakePicture();
                }
                break;
            case R.id.tv_gallary:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if (checkPermissions()) {
                    pickImageFromGallery();

                }
                break;
        }
    }

    /**
     * initViews runs before the extras are read, because the load methods need the views, lists
     * and helpers. The page tag picks which layout is visible and which load starts. Without a
     * tag, neither branch runs and nothing is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_id_and_horoscope);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Upload");

        initViews();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("page_tag")) {
                pageTag = b.getString("page_tag");
                Log.d("TAG", "page_name  " + pageTag);
                if (pageTag.equals("id")) {
                    getSupportActionBar().setTitle("Upload ID");
                    layId.setVisibility(View.VISIBLE);
                    layHoroscope.setVisibility(View.GONE);
                    loadIdProof();
                } else if (pageTag.equals("horoscope")) {
                    getSupportActionBar().setTitle("Upload Horoscope");
                    layId.setVisibility(View.GONE);
                    layHoroscope.setVisibility(View.VISIBLE);
                    loadCountries();
                }
            }
        }

    }

    /**
     * This fires for spinCountry, spinState and spinTime, and also when a selection is set in
     * code, such as by selectSpinnerItem. spinTime has no case here; its value is read in onClick.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        int spinner_id = adapterView.getId();

        switch (spinner_id) {
            case R.id.spin_country:
                // "Country" at position 0 is the placeholder, so choosing it fetches no states.
                country = spinCountry.getSelectedItem().toString().trim();
                int selection = spinCountry.getSelectedItemPosition();
                if (!country.equals("Country")) {
                    // The spinner position indexes countryIdList directly, which relies on the two
                    // lists being parallel. The saved state, when the new list has it, is selected
                    // again, as this also runs when loadHoroscope selects the saved country.
                    countryId = countryIdList.get(selection);
                    fetchStates(countryId, true);
                }
                break;
            case R.id.spin_state:
                state = spinState.getSelectedItem().toString().trim();
                // "State" is the placeholder at position 0. fetchCities is sent the state name
                // shown in the spinner, not an id. The saved city is selected again when listed.
                if (!state.equals("State")) {
                    stateId = stateIdList.get(spinState.getSelectedItemPosition());
                    fetchCities(state, true);
                }
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The toolbar's up arrow, enabled in onCreate, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
