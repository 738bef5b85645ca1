/*
 * Keeps app-wide state for the Android app through one shared instance: a few in-memory selections
 * (user, profile user, conversation) and many getter/setter pairs over a single private
 * SharedPreferences file named "SharedPref". Every preference method takes a Context, opens that
 * file, and reads or writes one fixed key, sometimes suffixed with an event or place id. Lists are
 * stored as Gson JSON text and are either returned raw or parsed back into Utilisateur lists.
 * Setters use apply(), which updates the in-memory preferences at once, so a getter called right
 * after a setter sees the new value. Two first-time flags are read once per process, cleared in
 * storage when found true, and then cached in fields.
 */
package com.evnenia.se.socialevents.Controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnenia.se.socialevents.Models.Conversation;
import com.evnenia.se.socialevents.Models.Evenement;
import com.evnenia.se.socialevents.Models.Role;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * MainController: Contrôleur maître, avec la politique "singleton", afin de gérer les données
 * "dynamiques" de la présente application
 */
public class MainController {


    /**
     * Single instance, created on the first getInstance call and kept for the life of the process;
     * the selection fields below exist only here and are not written to preferences.
     */
    private static MainController sInstance = null;

    /**
     * Reassigned by every preference method before use, so no method depends on a value left by
     * another call; the field only holds whatever the last call fetched.
     */
    private SharedPreferences mSharedPrefs;
    /**
     * Same as mSharedPrefs: each setter obtains a fresh editor and applies it within the same
     * call.
     */
    private SharedPreferences.Editor mSharedPrefsEditor;

    /**
     * In-memory selections only; they are lost when the process ends, unlike the values kept in
     * "SharedPref".
     */
    private Utilisateur mSelectedUser = null;
    private Utilisateur mSelectedProfileUser = null;
    private Conversation mSelectedConversation = null;

    // null tant que la valeur n'a pas encore été lue dans les SharedPreferences
    private Boolean firstConnexion = null;
    /**
     * Same three-state caching as firstConnexion, for the demands flag: null until first read,
     * then fixed for the rest of the process.
     */
    private Boolean firstTimeDemandsAreShown = null;

    /**
     * Constructeur privé, satisfaisant à la politique "singleton", quant à lui sera
     * invoqué à travers getInstance()
     */
    private MainController() { }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MainController getInstance() {
        if (sInstance == null) {
            sInstance = new MainController();
        }
        return sInstance;
    }

    /**
     * Returns the stored activity name, or "" when none was set; removeActivitySelected also
     * writes "" instead of deleting the key, so callers see "" in both cases.
     */
    public String getActivitySelected(Context mainActivityContext) {

        mSharedPrefs = mainActivityContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("activityName", "");
    }

    /**
     * Returns the raw JSON text written by setCategoriesPlaces, for example "[3,5]", or "" if
     * nothing was stored; parsing is left to the caller.
     */
    public String getCategoriesPlaces(Context mainActivityContext) {

        mSharedPrefs = mainActivityContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("mCategoriesPlaces", "");
    }

    public String getConfidentialityPolicy(Context activityMainContext) {

        mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("confidentialityPolicy", "");
    }

    /**
     * The distance is kept as text; "" comes back when nothing was stored.
     */
    public String getDistance(Context fragmentContext) {

        mSharedPrefs = fragmentContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("distance", "");
    }

    /**
     * The key is built by appending the event id, so event 42 reads "participantsMaybe42"; an
     * event with no stored count gives 0.
     */
    public int getEventParticipantsMaybe(Context fragmentContext, int idEvent) {

        mSharedPrefs = fragmentContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getInt("participantsMaybe" + String.valueOf(idEvent), 0);
    }

    /**
     * Same per-event key scheme as getEventParticipantsMaybe, under the "participantsNo" prefix; 0
     * when absent.
     */
    public int getEventParticipantsNo(Context fragmentContext, int idEvent) {

        mSharedPrefs = fragmentContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getInt("participantsNo" + String.valueOf(idEvent), 0);
    }

    /**
     * Same per-event key scheme, under the "participantsOk" prefix; 0 when absent.
     */
    public int getEventParticipantsOk(Context fragmentContext, int idEvent) {

        mSharedPrefs = fragmentContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getInt("participantsOk" + String.valueOf(idEvent), 0);
    }
    /**
     * Builds "response" plus the event's id, the same key setEventResponse builds from a plain
     * int, so event 42 reads "response42"; returns 3 when nothing was stored for that event. The
     * Evenement must be non-null since its id is read directly.
     */
    public int getEventResponse(Context fragmentContext, Evenement evenement) {

        mSharedPrefs = fragmentContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getInt("response" + evenement.getIdEvenement(), 3);
    }

    /**
     * Returns the JSON text written by setEventsList, or "" if never written; no parsing is done
     * here.
     */
    public String getEventsList(Context mainActivityContext) {

        mSharedPrefs = mainActivityContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("mEventsList", "");
    }
    /**
     * Unlike most getters, this one accepts a null Context and then returns "distance", the same
     * value used when the key is absent, so a missing context behaves like a fresh install.
     */
    public String getFilterMethod(Context mainActivityContext) {

        if (mainActivityContext != null) {

            mSharedPrefs = mainActivityContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

            return mSharedPrefs.getString("filterMethod", "distance");
        } else  return "distance";
    }

    /**
     * Same null-Context handling as getFilterMethod, with "croissant" as both the fallback and the
     * default.
     */
    public String getFilterOrder(Context mainActivityContext) {

        if (mainActivityContext != null) {

            mSharedPrefs = mainActivityContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

            return mSharedPrefs.getString("filterOrder", "croissant");
        } else  return "croissant";
    }

    public String getGeneralConditions(Context activityMainContext) {

        mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("generalConditions", "");
    }

    /**
     * Coordinates are stored as text; an empty string, not a number, comes back when nothing was
     * stored.
     */
    public String getLatitude(Context mainActivityContext) {

        mSharedPrefs = mainActivityContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("latitude", "");
    }

    /**
     * Defaults to true, so location counts as enabled until setLocationStatus stores false under
     * "mLocationEnabled".
     */
    public boolean getLocationStatus(Context mainActivityContext) {

        mSharedPrefs = mainActivityContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getBoolean("mLocationEnabled", true);
    }

    public String getLongitude(Context mainActivityContext) {

        mSharedPrefs = mainActivityContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("longitude", "");
    }

    /**
     * Per-place key, so place 7 reads "placeDistance7"; "" when no distance was stored for that
     * place.
     */
    public String getPlaceDistance(Context fragmentContext, int idPlace) {

        mSharedPrefs = fragmentContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("placeDistance" + String.valueOf(idPlace), "");
    }

    public Conversation getSelectedConversation() { return mSelectedConversation; }

    public Utilisateur getSelectedProfileUser() { return mSelectedProfileUser; }

    public Utilisateur getSelectedUser() { return mSelectedUser; }

    public String getTextContent(Context fragmentContext) {

        mSharedPrefs = fragmentContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("textContent", "");
    }

    public String getToken(Context activityMainContext) {

        mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("token", "");
    }

    /**
     * Parses the JSON stored by setUserAttentesList back into a List<Utilisateur>; the TypeToken
     * gives Gson the element type that erasure would otherwise lose. With no stored value the
     * result is a new empty ArrayList, not null.
     */
    public List<Utilisateur> getUserAttentesList(Context mainActivityContext) {

        mSharedPrefs = mainActivityContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        List<Utilisateur> userAttentesList = new ArrayList<>();
        Gson gson = new Gson();
        String json = mSharedPrefs.getString("mAttentesList", "");
        Type type = new TypeToken<List<Utilisateur>>(){}.getType();

        // Skipping the parse for "" keeps the empty list created above as the result.
        if (!json.equals("")) {

            userAttentesList = gson.fromJson(json, type);
        }

        return userAttentesList;
    }

    public String getUserConnexionEmail(Context activityMainContext) {

        mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("userConnexionEmail", "");
    }

    public String getUserConnexionPassword(Context activityMainContext) {

        mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("userConnexionPassword", "");
    }

    /**
     * Same parse pattern as getUserAttentesList, for the list stored under "mDemandesList".
     */
    public List<Utilisateur> getUserDemandesList(Context mainActivityContext) {

        mSharedPrefs = mainActivityContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        List<Utilisateur> userDemandesList = new ArrayList<>();
        Gson gson = new Gson();
        String json = mSharedPrefs.getString("mDemandesList", "");
        Type type = new TypeToken<List<Utilisateur>>(){}.getType();

        if (!json.equals("")) {

            userDemandesList = gson.fromJson(json, type);
        }

        return userDemandesList;
    }

    /**
     * Same parse pattern, for the list stored under "mFriendsList"; "" gives an empty list.
     */
    public List<Utilisateur> getUserFriendsList(Context mainActivityContext) {

        mSharedPrefs = mainActivityContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        List<Utilisateur> userFriendsList = new ArrayList<>();
        Gson gson = new Gson();
        String json = mSharedPrefs.getString("mFriendsList", "");
        Type type = new TypeToken<List<Utilisateur>>(){}.getType();

        if(!json.equals("")) {

            userFriendsList = gson.fromJson(json, type);
        }

        return userFriendsList;
    }

    /**
     * Birthdate in milliseconds as stored by setUserInscriptionBirthdate; 0 is returned when
     * unset, so an absent value and a stored 0 look the same.
     */
    public long getUserInscriptionBirthdate(Context activityMainContext) {

        mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getLong("userInscriptionBirthdate", 0);
    }

    public String getUserInscriptionEmail(Context activityMainContext) {

        mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("userInscriptionEmail", "");
    }

    public String getUserInscriptionFirstName(Context activityMainContext) {

        mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("userInscriptionFirstName", "");
    }

    public String getUserInscriptionLastName(Context activityMainContext) {

        mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("userInscriptionLastName", "");
    }

    public String getUserInscriptionPassword(Context activityMainContext) {

        mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("userInscriptionPassword", "");
    }

    public String getUserInscriptionPseudo(Context activityMainContext) {

        mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("userInscriptionPseudo", "");
    }

    /**
     * Integer code stored by setUserInscriptionRelationship; 0 when absent.
     */
    public int getUserInscriptionRelationship(Context activityMainContext) {

        mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getInt("userInscriptionRelationship", 0);
    }

    /**
     * Integer code stored by setUserInscriptionSexe; 0 when absent.
     */
    public int getUserInscriptionSexe(Context activityMainContext) {

        mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getInt("userInscriptionSexe", 0);
    }

    /**
     * Returns the JSON text of the roles list written by setUserRoles, or ""; it is not parsed
     * here.
     */
    public String getUserRoles(Context mainActivityContext) {

        mSharedPrefs = mainActivityContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getString("mRolesList", "");
    }

    /**
     * Returns true at most once per process: the first call reads the stored flag and caches it,
     * and every later call returns false without reading storage. On a fresh install the first
     * call returns true and writes false, so the next process reads false.
     */
    public boolean isFirstConnexion(Context activityMainContext) {

        if (firstConnexion == null) {

            mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
            // Defaults to true, so an install that has never stored the key counts as a first
            // connection.
            firstConnexion = mSharedPrefs.getBoolean("firstConnexion", true);

            // Storage is only rewritten when the flag was true, which turns it off for every later
            // process.
            if (firstConnexion) {

                mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                        Context.MODE_PRIVATE).edit();
                mSharedPrefsEditor.putBoolean("firstConnexion", false);
                mSharedPrefsEditor.apply();
            }
            return firstConnexion;
        } else return false;
    }

    /**
     * Unlike isFirstConnexion, not cached and not cleared here; it stays true until setFirstTime
     * stores false.
     */
    public boolean isFirstTime(Context activityMainContext) {

        mSharedPrefs = activityMainContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

        return mSharedPrefs.getBoolean("firstTime", true);
    }

    /**
     * Same read-once, clear-on-true and cache scheme as isFirstConnexion, for the
     * "firstTimeDemandsAreShown" key.
     */
    public boolean isFirstTimeDemandsAreShown(Context mainActivityContext) {

        if (firstTimeDemandsAreShown == null) {

            mSharedPrefs = mainActivityContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
            firstTimeDemandsAreShown = mSharedPrefs.getBoolean("firstTimeDemandsAreShown", true);

            if (firstTimeDemandsAreShown) {

                mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                        Context.MODE_PRIVATE).edit();
                mSharedPrefsEditor.putBoolean("firstTimeDemandsAreShown", false);
                mSharedPrefsEditor.apply();
            }
            return firstTimeDemandsAreShown;
        } else return false;
    }

    /**
     * Writes an empty string rather than removing the key, which getActivitySelected also returns
     * when nothing was ever set.
     */
    public void removeActivitySelected(Context mainActivityContext) {

        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("activityName", "");
        mSharedPrefsEditor.apply();

    }

    /**
     * Clears only the in-memory conversation selection.
     */
    public void removeSelectedConversation() { mSelectedConversation = null; }

    /**
     * Clears only the in-memory profile selection; mSelectedUser is left as is.
     */
    public void removeSelectedProfileUser() { mSelectedProfileUser = null; }

    public void setActivitySelected(Context mainActivityContext, String activityName) {

        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("activityName", activityName);
        mSharedPrefsEditor.apply();
    }

    /**
     * Serializes the ids to JSON text, for example a list of 3 and 5 becomes "[3,5]", which
     * getCategoriesPlaces returns unparsed.
     */
    public void setCategoriesPlaces(Context mainActivityContext, List<Integer> categoriesPlacesList) {

        String json;

        Gson gson = new Gson();

        json = gson.toJson(categoriesPlacesList);
        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("mCategoriesPlaces", json);
        mSharedPrefsEditor.apply();
    }

    public void setConfidentialityPolicy(Context activityMainContext, String confidentialityPolicy) {

        mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("confidentialityPolicy", confidentialityPolicy);
        mSharedPrefsEditor.apply();
    }

    public void setDistance(Context fragmentContext, String distance) {

        mSharedPrefsEditor = fragmentContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("distance", distance);
        mSharedPrefsEditor.apply();
    }

    /**
     * Stored under "participantsMaybe" plus the id, the key getEventParticipantsMaybe reads.
     */
    public void setEventParticipantsMaybe(Context fragmentContext, int idEvent,
                                          int participantsMaybe) {

        mSharedPrefsEditor = fragmentContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putInt("participantsMaybe" + String.valueOf(idEvent), participantsMaybe);
        mSharedPrefsEditor.apply();
    }

    public void setEventParticipantsNo(Context fragmentContext, int idEvent, int participantsNo) {

        mSharedPrefsEditor = fragmentContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putInt("participantsNo" + String.valueOf(idEvent), participantsNo);
        mSharedPrefsEditor.apply();
    }

    public void setEventParticipantsOk(Context fragmentContext, int idEvent, int participantsOk) {

        mSharedPrefsEditor = fragmentContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putInt("participantsOk" + String.valueOf(idEvent), participantsOk);
        mSharedPrefsEditor.apply();
    }

    /**
     * Key is "response" plus the id, matching what getEventResponse builds from the Evenement's
     * id.
     */
    public void setEventResponse(Context fragmentContext, int idEvent, int response) {

        mSharedPrefsEditor = fragmentContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putInt("response" + String.valueOf(idEvent), response);
        mSharedPrefsEditor.apply();

    }

    /**
     * Gson serializes the events from their fields; getEventsList hands the same text back.
     */
    public void setEventsList(Context mainActivityContext, List<Evenement> evenements) {

        String json;

        Gson gson = new Gson();

        json = gson.toJson(evenements);
        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("mEventsList", json);
        mSharedPrefsEditor.apply();
    }

    /**
     * Stored under "fbUserEmail", separate from the connexion and inscription email keys.
     */
    public void setFbEmail(Context mainActivityContext, String fbEmail) {

        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("fbUserEmail", fbEmail);
        mSharedPrefsEditor.apply();
    }

    /**
     * Stored under "fbUserId".
     */
    public void setFbId(Context mainActivityContext, String fbUserId) {

        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("fbUserId", fbUserId);
        mSharedPrefsEditor.apply();
    }

    public void setFilterMethod(Context mainActivityContext, String filterMethod) {

        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("filterMethod", filterMethod);
        mSharedPrefsEditor.apply();

    }

    public void setFilterOrder(Context mainActivityContext, String filterOrder) {

        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("filterOrder", filterOrder);
        mSharedPrefsEditor.apply();
    }

    /**
     * Sets the flag read by isFirstTime, which stays true until false is stored here.
     */
    public void setFirstTime(Context activityMainContext, boolean firstTime) {

        mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putBoolean("firstTime", firstTime);
        mSharedPrefsEditor.apply();
    }

    public void setGeneralConditions(Context activityMainContext, String generalConditions) {

        mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("generalConditions", generalConditions);
        mSharedPrefsEditor.apply();
    }

    public void setLatitude(Context mainActivityContext, String latitude) {

        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("latitude", latitude);
        mSharedPrefsEditor.apply();
    }

    /**
     * Stored under "mLocationEnabled", the key getLocationStatus reads.
     */
    public void setLocationStatus(Context mainActivityContext, boolean locationStatus) {

        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putBoolean("mLocationEnabled", locationStatus);
        mSharedPrefsEditor.apply();
    }

    public void setLongitude(Context mainActivityContext, String longitude) {

        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("longitude", longitude);
        mSharedPrefsEditor.apply();
    }

    /**
     * Key is "placeDistance" plus the id, matching getPlaceDistance.
     */
    public void setPlaceDistance(Context fragmentContext, int idPlace, String placeDistance) {

        mSharedPrefsEditor = fragmentContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("placeDistance" + String.valueOf(idPlace), placeDistance);
        mSharedPrefsEditor.apply();
    }

    public void setSelectedConversation(Conversation selectedConversation) { mSelectedConversation = selectedConversation; }

    public void setSelectedProfileUser(Utilisateur selectedProfileUser) { mSelectedProfileUser = selectedProfileUser; }

    /**
     * Only this setter changes mSelectedUser.
     */
    public void setSelectedUser(Utilisateur selectedUser) { mSelectedUser = selectedUser; }

    public void setTextContent(Context fragmentContext, String textContent) {

        mSharedPrefsEditor = fragmentContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("textContent", textContent);
        mSharedPrefsEditor.apply();
    }

    public void setToken(Context activityMainContext, String token) {

        mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("token", token);
        mSharedPrefsEditor.apply();
    }

    /**
     * Serialized with Gson and read back by getUserAttentesList; a null list is written as the
     * text "null", which Gson parses back to null rather than an empty list.
     */
    public void setUserAttentesList(Context mainActivityContext, List<Utilisateur> userAttentesList) {

        String json;

        Gson gson = new Gson();

        json = gson.toJson(userAttentesList);
        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("mAttentesList", json);
        mSharedPrefsEditor.apply();
    }

    public void setUserConnexionEmail(Context activityMainContext, String email) {

        mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("userConnexionEmail", email);
        mSharedPrefsEditor.apply();

    }

    public void setUserConnexionPassword(Context activityMainContext, String password) {

        mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("userConnexionPassword", password);
        mSharedPrefsEditor.apply();
    }

    /**
     * Serialized with Gson and read back by getUserDemandesList.
     */
    public void setUserDemandesList(Context mainActivityContext, List<Utilisateur> userDemandesList) {
        String json;

        Gson gson = new Gson();

        json = gson.toJson(userDemandesList);
        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("mDemandesList", json);
        mSharedPrefsEditor.apply();
    }

    /**
     * Serialized with Gson and read back by getUserFriendsList.
     */
    public void setUserFriendsList(Context mainActivityContext, List<Utilisateur> userFriendsList) {

        String json;

        Gson gson = new Gson();

        json = gson.toJson(userFriendsList);
        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("mFriendsList", json);
        mSharedPrefsEditor.apply();
    }

    /**
     * The value is a time in milliseconds, returned unchanged by getUserInscriptionBirthdate.
     */
    public void setUserInscriptionBirthdate(Context activityMainContext, long birthdateInTimeMillis) {

        mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putLong("userInscriptionBirthdate", birthdateInTimeMillis);
        mSharedPrefsEditor.apply();
    }

    public void setUserInscriptionEmail(Context activityMainContext, String email) {

        mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("userInscriptionEmail", email);
        mSharedPrefsEditor.apply();

    }

    public void setUserInscriptionFirstName(Context activityMainContext, String firstName) {

        mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("userInscriptionFirstName", firstName);
        mSharedPrefsEditor.apply();
    }

    public void setUserInscriptionLastName(Context activityMainContext, String lastName) {

        mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("userInscriptionLastName", lastName);
        mSharedPrefsEditor.apply();

    }

    public void setUserInscriptionPassword(Context activityMainContext, String password) {

        mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("userInscriptionPassword", password);
        mSharedPrefsEditor.apply();

    }

    public void setUserInscriptionPseudo(Context activityMainContext, String pseudo) {

        mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("userInscriptionPseudo", pseudo);
        mSharedPrefsEditor.apply();

    }

    public void setUserInscriptionRelationship(Context activityMainContext, int relationship) {

        mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putInt("userInscriptionRelationship", relationship);
        mSharedPrefsEditor.apply();
    }

    public void setUserInscriptionSexe(Context activityMainContext, int sexe) {

        mSharedPrefsEditor = activityMainContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putInt("userInscriptionSexe", sexe);
        mSharedPrefsEditor.apply();

    }

    /**
     * The roles list is stored as JSON text, which getUserRoles returns without parsing.
     */
    public void setUserRoles(Context mainActivityContext, List<Role> rolesList) {

        String json;

        Gson gson = new Gson();

        json = gson.toJson(rolesList);
        mSharedPrefsEditor = mainActivityContext.getSharedPreferences("SharedPref",
                Context.MODE_PRIVATE).edit();
        mSharedPrefsEditor.putString("mRolesList", json);
        mSharedPrefsEditor.apply();
    }


}
