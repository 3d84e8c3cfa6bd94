/*
 * Stores and restores the logged-in user in one private SharedPreferences file. Login calls
 * saveSession or createLoginSession, screens add values through saveValue or setValue and read
 * everything back as a map from getUserDetails, and logout wipes the file before opening the login
 * screen. Every write uses commit, so it is on disk before the method returns.
 */
package app.quavotix.matrimony.Utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.quavotix.matrimony.Activities.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user, kept in SharedPreferences. Every value is a String, read back through
 * getUserDetails under the key it was saved with: "user_id", "Female" (the user's own gender,
 * "Male" or "Female"), "token", "email", "fname", "lname", "profileid", "day", "month", "year",
 * "photo", and whatever saveValue/setValue stored ("religion", "caste", ...).
 */
public class SessionManager {

    private static final String PREF_NAME = "matrimony_session";

    private static final String KEY_USER_ID = "user_id";
    /**
     * The gender is stored under the key "Female", so readers must ask for that key to get it.
     */
    private static final String KEY_GENDER = "Female";
    private static final String KEY_TOKEN = "token";

    SharedPreferences pref;
    Context context;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the user the login reply names; token is the device's push token ("" when none).
     */
    public void saveSession(String userId, String email, String fname, String lname, String profileId,
                            String day, String month, String year, String gender, String photo, String token) {
        // All fields go through one editor and one commit, so they are saved together.
        pref.edit()
                .putString(KEY_USER_ID, userId)
                .putString("email", email)
                .putString("fname", fname)
                .putString("lname", lname)
                .putString("profileid", profileId)
                .putString("day", day)
                .putString("month", month)
                .putString("year", year)
                .putString(KEY_GENDER, gender)
                .putString("photo", photo)
                .putString(KEY_TOKEN, token)
                .commit();
    }

    public void createLoginSession(String userId, String email, String fname, String lname, String profileId,
                                   String day, String month, String year, String gender, String photo, String token) {
        saveSession(userId, email, fname, lname, profileId, day, month, year, gender, photo, token);
    }

    public void saveValue(String key, String value) {
        pref.edit().putString(key, value).commit();
    }

    public void setValue(String key, String value) {
        saveValue(key, value);
    }

    public String getValue(String key) {
        // Gives null for a key never saved.
        return pref.getString(key, null);
    }

    /**
     * Every stored value by its key; a key never saved is absent (get gives null).
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (Map.Entry<String, ?> entry : pref.getAll().entrySet()) {
            // String.valueOf turns each stored value into text; values saved with putString come
            // back unchanged.
            user.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return user;
    }

    public HashMap<String, String> getDetails() {
        return getUserDetails();
    }

    /**
     * Forgets the user and opens the login screen as a new task.
     */
    public void logout() {
        // Clearing removes every key, including those saved through saveValue.
        pref.edit().clear().commit();
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK empties the back stack, so Back from the login screen cannot
        // return to a signed-in screen; NEW_TASK also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
