/*
 * Helpers the screens call around server work: form POSTs on the application's Volley queue,
 * listeners that turn account answers and HTTP failures into toasts, keyboard, icon and spinner
 * helpers, text checks, and parsers from server strings and JSON into lists and models. Many
 * public methods are plain aliases of one implementation, so a change to the implementation
 * reaches every alias. Instance methods take toasts, drawables and string resources from the
 * constructor's Context; the static ones need no context.
 */
package app.quavotix.matrimony.Utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.quavotix.matrimony.Application.MyApplication;
import app.quavotix.matrimony.model.Label;
import app.quavotix.matrimony.model.OptionItem;
import app.quavotix.matrimony.model.ProfileDetails;
import app.quavotix.matrimony.model.RankedItem;
import app.quavotix.matrimony.model.Viewer;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests, toasts and the list helpers the screens share. Server option lists arrive as one
 * comma-separated string per field; every list built from one gets its hint at index 0, so a names
 * list and an ids list built from parallel strings pair by position.
 */
public class ApiHelper {

    /**
     * Every request is queued under this tag, which MyApplication.cancelPendingRequests takes.
     */
    private static final String TAG = "req";

    /**
     * Source of toasts, drawables and string resources for the instance methods.
     */
    Context context;

    public ApiHelper(Context context) {
        this.context = context;
    }

    /*  ───────── requests ───────── */

    /**
     * Posts params as a form to url and hands the body to listener, or the failure to
     * errorListener.
     */
    public void postRequest(String url, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The anonymous subclass only overrides getParams, which Volley calls when it builds the
        // form body, so the map is read when the request is sent, not at this call.
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley rejects a null value (e.g. the Firebase token, null without Google's servers): left out, not sent
                Map<String, String> sent = new HashMap<>(params);
                // Removing through values() drops every null-valued entry from the copy only, so
                // the caller's map is left as it was.
                sent.values().removeAll(Collections.singleton(null));
                return sent;
            }
        };
        // Every request shares one tag, so cancelling by that tag cancels all pending requests,
        // not just one screen's.
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Like postRequest; a relative url (PhotoPasswordSentFragment's "my-profile/...", and "" for
     * sending a photo request) is taken under SITE_URL.
     */
    public void sendRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        postRequest(url.matches("(?i)https?://.*") ? url : SITE_URL + url, params, listener, errorListener);
    }

    /**
     * The website (the one MoreActivity opens), under which the web-style relative paths live.
     */
    private static final String SITE_URL = "https://www.matrimony.example/";

    /**
     * Forwards unchanged to postRequest, as fetchList below also does.
     */
    public void post(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        postRequest(url, params, listener, errorListener);
    }

    public void fetchList(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        postRequest(url, params, listener, errorListener);
    }

    /**
     * The text shown for a failed request, from its HTTP status code.
     */
    public static String getErrorMessage(int statusCode) {
        // Example: 401 and 403 share the login text, 502 gets the server text, and any code not
        // listed, such as 418 or 0, gets the generic text.
        switch (statusCode) {
            case 400:
                return "Bad request. Please check the details and try again";
            case 401:
            case 403:
                return "You are not allowed to do this. Please login again";
            case 404:
                return "The requested page was not found";
            case 408:
                return "The server took too long to respond. Please try again";
            case 500:
            case 502:
            case 503:
                return "Server error. Please try again later";
            default:
                return "Something went wrong. Please try again later";
        }
    }

    /**
     * Same text as getErrorMessage, as parseError below also gives.
     */
    public static String parseErrorMessage(int statusCode) {
        return getErrorMessage(statusCode);
    }

    public static String parseError(int statusCode) {
        return getErrorMessage(statusCode);
    }

    /**
     * The answer of an account request ({"responce", "message" | "error"}): shows its text and, when it
     * succeeded, runs the screen's next step.
     */
    public Response.Listener<String> onAnswer(Runnable onSuccess) {
        // Only builds the listener; Volley runs it with the raw body once the answer arrives.
        return response -> {
            try {
                JSONObject root = new JSONObject(response);
                // A missing or non-boolean "responce" throws JSONException and falls to the catch
                // below.
                if (root.getBoolean("responce")) {
                    showMessage(root.getString("message"));
                    // The success text is shown before onSuccess runs; a missing "message" throws
                    // first, so onSuccess is then skipped.
                    onSuccess.run();
                } else {
                    showMessage(root.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any answer that does not parse gets the generic retry text instead of a server
                // text.
                showMessage(context.getString(app.quavotix.matrimony.R.string.err_msg_try_again_later));
            }
        };
    }

    /** Shows a failed request's text from its status code. */
    public Response.ErrorListener onError() {
        return error -> {
            // A failure that brought no HTTP response has a null networkResponse and shows no
            // message at all.
            if (error.networkResponse != null) showMessage(getErrorMessage(error.networkResponse.statusCode));
        };
    }

    /*  ───────── messages and views ───────── */

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Same toast as showMessage.
     */
    public void showToast(String message) {
        showMessage(message);
    }

    public static void hideKeyboard(Activity activity) {
        // Only the focused view supplies the window token the keyboard is closed from; with
        // nothing focused the method does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hides the keyboard however it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * This, resetState and showLoading each only hide the keyboard.
     */
    public static void prepareRequest(Activity activity) {
        hideKeyboard(activity);
    }

    public static void resetState(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showLoading(Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * Puts the drawable at the start of the text, 40 by 40 pixels.
     */
    public void setIcon(int drawableRes, TextView view) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // first; they are raw pixels, so the icon's physical size varies with screen density.
        drawable.setBounds(0, 0, 40, 40);
        // Sets the left drawable and clears any top, right or bottom one.
        view.setCompoundDrawables(drawable, null, null, null);
    }

    public void setButtonIcon(int drawableRes, Button button) {
        setIcon(drawableRes, button);
    }

    /**
     * Marks the spinner's shown item with message as its error.
     */
    public void setSpinnerError(Spinner spinner, String message) {
        // The spinner must have a shown item whose view is a TextView, or the cast or the next
        // call throws.
        TextView selected = (TextView) spinner.getSelectedView();
        // setError on the shown item puts the error icon and popup on the spinner's visible text.
        selected.setError(message);
    }

    public void showSpinnerError(Spinner spinner, String message) {
        setSpinnerError(spinner, message);
    }

    /**
     * Selects the entry of list equal to value, ignoring case; with no such entry the selection
     * stays.
     */
    public void setSpinnerSelection(Spinner spinner, List<String> list, String value) {
        // Returns on the first match, so among duplicates the earliest index wins; in lists from
        // parseList index 0 is the hint.
        for (int i = 0; i < list.size(); i++) {
            // equalsIgnoreCase(null) is false, so a null value leaves the selection unchanged.
            if (list.get(i).equalsIgnoreCase(value)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    public void selectSpinnerItem(Spinner spinner, List<String> list, String value) {
        setSpinnerSelection(spinner, list, value);
    }

    /*  ───────── values ───────── */

    /**
     * True for null, blank and the text "null" that org.json gives for a JSON null.
     */
    public boolean isEmpty(String value) {
        return blank(value);
    }

    private static boolean blank(String value) {
        // Example: "  " and "null" count as empty, but "NULL" and " null " do not, since the
        // "null" test is exact and untrimmed.
        return value == null || value.trim().isEmpty() || value.equals("null");
    }

    public boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    public String safeValue(String value) {
        // Blank text passes through unchanged; only null becomes "".
        return value == null ? "" : value;
    }

    public boolean isValidEmail(String email) {
        // TextUtils.isEmpty rejects null and "" before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The detail line of a profile card as HTML: the non-empty parts in the order given, joined
     * with commas.
     */
    public static String buildDetails(String religion, String maritalStatus, String city, String caste, String height, String age) {
        StringBuilder details = new StringBuilder();
        // The array's order fixes the order the parts are shown in.
        for (String part : new String[]{religion, maritalStatus, city, caste, height, age}) {
            if (!blank(part)) {
                // Example: ("Hindu", null, " Pune ", "null", "", "27") gives "Hindu, Pune, 27";
                // htmlEncode escapes characters such as & and < so the text shows as typed.
                details.append(details.length() == 0 ? "" : ", ").append(TextUtils.htmlEncode(part.trim()));
            }
        }
        return details.toString();
    }

    public static String formatDetail(String religion, String maritalStatus, String city, String caste, String height, String age) {
        return buildDetails(religion, maritalStatus, city, caste, height, age);
    }

    public static String buildAboutText(String religion, String maritalStatus, String city, String caste, String height, String age) {
        return buildDetails(religion, maritalStatus, city, caste, height, age);
    }

    /**
     * A request map as JSON text, for an intent extra. Null values are left out, so they are not
     * sent.
     */
    public static String serializeMap(HashMap<String, String> params) {
        return new Gson().toJson(params);
    }

    public static String encodeParams(HashMap<String, String> params) {
        return serializeMap(params);
    }

    public static HashMap<String, String> jsonToMap(String json) {
        // Reverses serializeMap; the anonymous TypeToken subclass carries the HashMap<String,
        // String> type that erasure would otherwise lose.
        return new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {}.getType());
    }

    /*  ───────── lists ───────── */

    /**
     * hint, then the entries of a comma-separated server string.
     */
    public List<String> parseList(String source, String hint) {
        // Example: parseList("3, 7", "Select") gives ["Select", "3", "7"], so entry i of the
        // server string sits at index i + 1 in every list built this way.
        List<String> list = new ArrayList<>();
        list.add(hint);
        list.addAll(toIdList(source));
        return list;
    }

    public List<String> splitToList(String source, String hint) {
        return parseList(source, hint);
    }

    public List<String> toList(String source, String hint) {
        return parseList(source, hint);
    }

    /**
     * The entries of a comma-separated server string (ids), with no hint.
     */
    public List<String> toIdList(String source) {
        List<String> list = new ArrayList<>();
        // Null, "" or blank text gives an empty list, which parseList turns into the hint alone.
        if (source != null && !source.trim().isEmpty()) {
            // split keeps empty middle entries ("a,,b" gives "a", "", "b") but drops trailing ones
            // ("a,b," gives "a", "b").
            for (String item : source.split(",")) {
                // Trimming makes "3, 7" and "3,7" give the same ids.
                list.add(item.trim());
            }
        }
        return list;
    }

    public List<String> toList(String source) {
        return toIdList(source);
    }

    public List<String> parseIdList(String source) {
        return toIdList(source);
    }

    /**
     * hint, then the entries of one of the AppConstants option arrays (JSON array text).
     */
    public List<String> buildList(String options, String hint) throws JSONException {
        List<String> list = new ArrayList<>();
        list.add(hint);
        // Throws JSONException when options is not JSON array text; getConstantList catches it.
        JSONArray array = new JSONArray(options);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    public List<String> arrayToList(String options, String hint) throws JSONException {
        return buildList(options, hint);
    }

    /**
     * buildList for callers that do not handle JSONException: a constant that does not parse gives
     * the hint alone.
     */
    public List<String> getConstantList(String options, String hint) {
        try {
            return buildList(options, hint);
        } catch (JSONException e) {
            e.printStackTrace();
            List<String> list = new ArrayList<>();
            // Returning the hint alone keeps index 0 the hint even when the constant cannot be
            // read.
            list.add(hint);
            return list;
        }
    }

    /**
     * The income options: one Label per key of the object (id = key, text = value), in the
     * object's order. The server's first entry is its placeholder, which the callers skip.
     */
    public ArrayList<Label> parseLabels(JSONObject options) throws JSONException {
        ArrayList<Label> labels = new ArrayList<>();
        // The keys come from the object itself, so an empty object gives an empty list.
        Iterator<String> keys = options.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            labels.add(new Label(key, options.getString(key)));
        }
        return labels;
    }

    public ArrayList<Label> parseIncomeOptions(JSONObject options) throws JSONException {
        return parseLabels(options);
    }

    /*  ───────── models (Gson, by the models' JSON names) ───────── */

    public List<Viewer> parseProfiles(JSONArray array) {
        return fromJson(array, Viewer.class);
    }

    /**
     * The profile cards of a list answer ({"status": {"getblock_list", "shortlist", "getexpress_list"},
     * "data": [...]}): the cards read the three flags as "1" or "0"; blocked members are left out.
     */
    public List<Viewer> parseCards(JSONObject root) throws JSONException {
        // A missing "status", "data" or any of the three flag lists throws JSONException to the
        // caller.
        JSONObject status = root.getJSONObject("status");
        // Each flag string is split like any server list; example: "12, 15" gives ["12", "15"].
        List<String> blocked = toList(status.getString("getblock_list"));
        List<String> shortlisted = toList(status.getString("shortlist"));
        List<String> interested = toList(status.getString("getexpress_list"));
        List<Viewer> cards = new ArrayList<>();
        for (Viewer viewer : parseProfiles(root.getJSONArray("data"))) {
            // contains compares whole ids, so "15" does not match "5"; example: with blocked
            // ["12", "15"], the card with id "15" gets "1".
            viewer.setBlocked(blocked.contains(viewer.getUserId()) ? "1" : "0");
            viewer.setShortlisted(shortlisted.contains(viewer.getUserId()) ? "1" : "0");
            viewer.setExpressInterest(interested.contains(viewer.getUserId()) ? "1" : "0");
            // Only unblocked cards are returned, in the order the server sent them.
            if (viewer.getBlocked().equals("0")) cards.add(viewer);
        }
        return cards;
    }

    public List<ProfileDetails> parseProfileDetails(JSONArray array) {
        return fromJson(array, ProfileDetails.class);
    }

    public List<OptionItem> parseNewsList(JSONArray array) {
        return fromJson(array, OptionItem.class);
    }

    public List<RankedItem> parseChatList(JSONArray array) {
        return fromJson(array, RankedItem.class);
    }

    private static <T> List<T> fromJson(JSONArray array, Class<T> type) {
        // Gson reads JSON text, so the org.json array goes through toString; getParameterized
        // builds List of type so elements come back as that class, and an empty array gives an
        // empty list.
        return new Gson().fromJson(array.toString(), TypeToken.getParameterized(List.class, type).getType());
    }
}
