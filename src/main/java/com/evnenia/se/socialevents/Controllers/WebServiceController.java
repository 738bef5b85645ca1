/*
 * Sends the app's requests to its web API through the Retrofit service from ApiUtils, with one
 * public method per endpoint, and turns each asynchronous reply into a call on a listener the
 * caller supplies. Each method builds a Call and enqueues it. In the callback, only a 2xx reply
 * reaches the listener; any other status, or a reply that never arrives, shows the same short
 * toast. Some methods first show a blocking spinner from getProgressDialog, which needs the
 * Context to be an Activity, and close it on every outcome. Callers reach the methods through the
 * single object from getInstance, and no request state is kept between calls, so requests may
 * overlap.
 */
package com.evnenia.se.socialevents.Controllers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.WebService.ApiUtils;
import com.evnenia.se.socialevents.WebService.PostCoupon;
import com.evnenia.se.socialevents.WebService.PostMentions;
import com.evnenia.se.socialevents.WebService.PostPlace;
import com.evnenia.se.socialevents.WebService.PostPlace_Comment;
import com.evnenia.se.socialevents.WebService.PostPlace_Details;
import com.evnenia.se.socialevents.WebService.PostPlace_Event;
import com.evnenia.se.socialevents.WebService.PostPlace_Like;
import com.evnenia.se.socialevents.WebService.PostPlace_Participation;
import com.evnenia.se.socialevents.WebService.PostPlace_Story;
import com.evnenia.se.socialevents.WebService.PostPrivateEvent;
import com.evnenia.se.socialevents.WebService.PostPrivateEvent_Details;
import com.evnenia.se.socialevents.WebService.PostPrivateEvent_Participation;
import com.evnenia.se.socialevents.WebService.PostToken;
import com.evnenia.se.socialevents.WebService.PostUser;
import com.evnenia.se.socialevents.WebService.PostUser_Avatar;
import com.evnenia.se.socialevents.WebService.PostUser_ManageContact;
import com.evnenia.se.socialevents.WebService.PostUser_SearchContacts;
import com.evnenia.se.socialevents.WebService.PostUser_SearchPlaces;
import com.evnenia.se.socialevents.WebService.PostsActivity_AddPost;
import com.evnenia.se.socialevents.WebService.PostsActivity_GetPosts;
import com.evnenia.se.socialevents.WebService.PostsActivity_LikePost;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class has no instance fields, so the object carries nothing from one request to the next.
 * Each method's Call, Callback and dialog live only in that method and in the callback that
 * captures them. A method can therefore be called again while earlier requests are still pending,
 * and each reply goes to its own listener.
 */
public class WebServiceController {

    /**
     * getInstance hands out this one shared object to every screen. Each request that shows a
     * dialog keeps its own, and its callbacks dismiss that one.
     */
    private static volatile WebServiceController sInstance = null;

    /**
     * The constructor is private, so no other class can build an instance with new; instances come
     * only from getInstance.
     */
    private WebServiceController() {
    }

    /**
     * The first call finds sInstance null and creates the object; later calls skip the branch and
     * return the stored one. The object holds no fields, so its methods behave the same for every
     * caller.
     */
    public static WebServiceController getInstance() {
        if (sInstance == null) {
            sInstance = new WebServiceController();
        }
        return sInstance;
    }

    /* PROGRESS BAR */
    /**
     * Builds a new spinner dialog for the given context and returns it. Nothing is shown here;
     * callers call show() themselves. It is not cancellable, so back presses and outside touches
     * leave it on screen. Only the dismiss calls in the request callbacks close it, which is why
     * every outcome of a dialog request ends with one.
     */
    private KProgressHUD getProgressDialog(Context context) {
        // Each call starts a new HUD from KProgressHUD.create, and each setter in the chain
        // returns that same HUD, so the chain yields one configured dialog. The label is read from
        // the please_wait string resource through the given context, so it follows that context's
        // language and configuration.
        return KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(context.getResources().getString(R.string.please_wait))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /* RESPONSE LISTENER */
    public interface ResponseListener<T> {
        /**
         * This is called only for a 2xx response. On an HTTP error or a failed call the listener
         * is never invoked and the user only sees a toast, so callers get no failure signal
         * through it. T is the body type of the endpoint called, so callers read response.body()
         * as that type. A successful response can still carry a null body.
         */
        void onResponse(Response<T> response);
    }

    /* A ResponseListener whose callers name the method onSuccessRequest */
    public interface ConnexionRequestListener<T> extends ResponseListener<T> {
        /**
         * The parameter is a raw Response, so inside onSuccessRequest body() is typed as Object
         * and must be cast to the endpoint's body type. The type argument T does not carry through
         * to this method.
         */
        void onSuccessRequest(Response response);

        /**
         * Implementers write only onSuccessRequest, and this default supplies onResponse. A
         * ConnexionRequestListener can therefore be passed anywhere a ResponseListener with the
         * same T is expected.
         */
        @Override
        default void onResponse(Response<T> response) {
            // The typed response is handed on as a raw Response with no check in between.
            // onSuccessRequest therefore runs under the same 2xx-only rule as onResponse.
            onSuccessRequest(response);
        }
    }

    /* API ROUTES */

    // Add or remove a user from my contacts
    public void sendPostRequestToAddOrRemoveUser(Context context, String token, int otherId, final ResponseListener<PostUser_ManageContact> listener) {
        // Each endpoint method below has this shape: get the service from ApiUtils, build a Call
        // for one endpoint, and enqueue it. enqueue returns at once and the Callback runs later,
        // so the method returns before any reply exists. Anything that needs the result must
        // happen inside the listener. This method shows no dialog, so the screen stays usable
        // while the request is pending.
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // Only token and otherId are sent to addOrRemoveContact. This method chooses no action of
        // its own; the listener receives a PostUser_ManageContact body.
        retrofit2.Call<PostUser_ManageContact> call = service.addOrRemoveContact(token, otherId);
        call.enqueue(new Callback<PostUser_ManageContact>() {
            public void onResponse(Call<PostUser_ManageContact> call, Response<PostUser_ManageContact> response) {
                // isSuccessful is true for status codes 200 to 299. A 200 reply reaches the
                // listener with its parsed body, and Retrofit gives a 204 or 205 reply a null
                // body. A 401, 404 or 500 reply skips this branch.
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                // This test is the exact opposite of the one above, so each reply takes exactly
                // one of the two branches: the listener or the toast. The toast uses the context
                // given when the request was made.
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            // onFailure runs when the call produced no usable Response, for example on a network
            // error, a timeout, a cancelled call or a body the converter could not parse. It shows
            // the same message as an HTTP error, so the user cannot tell the two apart, and the
            // listener hears of neither.
            public void onFailure(Call<PostUser_ManageContact> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Check if pseudo is available
    public void sendPostRequestForPseudo(Context context, String pseudo, final ResponseListener<PostUser> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // Unlike most methods here, no token is sent, only the pseudo string. It reaches
        // isPseudoAvailable as given, with no trimming or empty check in this method. The listener
        // gets a PostUser body, the same type as the user requests.
        retrofit2.Call<PostUser> call = service.isPseudoAvailable(pseudo);
        call.enqueue(new Callback<PostUser>() {
            public void onResponse(Call<PostUser> call, Response<PostUser> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostUser> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Get mentions
    public void sendPostRequestForMentions(Context context, String token, final ResponseListener<PostMentions> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // The token is the only argument sent. The mentions come back as one PostMentions body,
        // and this method takes no paging parameter.
        retrofit2.Call<PostMentions> call = service.getMentions(token);
        call.enqueue(new Callback<PostMentions>() {
            public void onResponse(Call<PostMentions> call, Response<PostMentions> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostMentions> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Get token
    public void sendPostRequestForToken(Context context,
                                        RequestBody fbId,
                                        RequestBody email,
                                        RequestBody firstName,
                                        RequestBody lastName,
                                        RequestBody gender,
                                        RequestBody birthdate,
                                        RequestBody isVerified,
                                        MultipartBody.Part multiPart,
                                        final ResponseListener<PostToken> listener) {

        // Each of the seven text fields arrives as a RequestBody and the picture as a
        // MultipartBody.Part. Callers build these parts themselves; this method passes them on
        // without reading them.
        final KProgressHUD progressDialog = getProgressDialog(context);
        // Disable user inputs screen and show progress bar dialog
        if(!(((Activity) context).isFinishing())) {
            // This line is reached only when the context is an Activity that is not finishing. The
            // cast in the condition above throws ClassCastException for any other Context, such as
            // the application context. A finishing activity gets no dialog shown.
            // show() is called before the request is enqueued, so input is blocked from the moment
            // this method is called, not from when the request starts.
            progressDialog.show();
        }

        /* REQUEST - GET TOKEN */
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // The eight parts go to getToken by position in this order. All seven text fields share
        // the RequestBody type, so two swapped fields still compile.
        retrofit2.Call<PostToken> call = service.getToken(fbId, email, firstName, lastName, gender, birthdate, isVerified, multiPart);
        call.enqueue(new Callback<PostToken>() {

            public void onResponse(Call<PostToken> call, Response<PostToken> response) {

                // The listener runs before the dialog is dismissed. If it throws, the dismiss
                // below is skipped. Another request started from it shows and dismisses its own dialog.
                if (response.isSuccessful()) {
                    // Enable user inputs screen and hide progress bar dialog
                    listener.onResponse(response);
                    // The isShowing check covers the dialog never shown because the activity was finishing.
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                // Reached for any status outside 200 to 299, for example 400 or 500. The toast is
                // shown first and the dialog closed after, both in the same callback, and the
                // listener is not called.
                if(!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }

            // A reply that never arrives ends the same way as an HTTP error: one toast, then the
            // dialog is closed if it was shown, and the listener is not called.
            public void onFailure(Call<PostToken> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    // Get token email connexion
    public void sendPostRequestForTokenEmailConnexion(Context context, String email, String password, final ResponseListener<PostToken> listener) {
        // This login request sends two plain Strings rather than multipart parts and shows no
        // dialog. The calling screen stays responsive while it waits, and a second tap enqueues a
        // second request.
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // email and password are both Strings passed by position in this order, so a swap would not be
        // caught by the compiler.
        retrofit2.Call<PostToken> call = service.getTokenEmailConnexion(email, password);
        call.enqueue(new Callback<PostToken>() {
            public void onResponse(Call<PostToken> call, Response<PostToken> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostToken> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Get token splashscreen
    public void sendPostRequestForTokenSplashscreen(Context context, String fbId, String email, final ResponseListener<PostToken> listener) {
        // Like the e-mail login, this sends plain Strings and shows no dialog. The listener gets
        // the same PostToken body type as the other login methods.
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // The Facebook id comes before the e-mail here. Both are
        // Strings passed by position, so swapping them still compiles and sends each value in the
        // other's place.
        retrofit2.Call<PostToken> call = service.getTokenSplashscreen(fbId, email);
        call.enqueue(new Callback<PostToken>() {
            public void onResponse(Call<PostToken> call, Response<PostToken> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostToken> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Get user
    public void sendPostRequestForUser(Context context, String token, final ResponseListener<PostUser> listener) {
        // The dialog steps match sendPostRequestForToken: the context is cast to Activity before
        // anything is sent, and the dialog is shown only if that activity is not finishing.
        final KProgressHUD progressDialog = getProgressDialog(context);
        // Disable user inputs screen and show progress bar dialog
        if(!(((Activity) context).isFinishing())) {
            progressDialog.show();
        }
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // Only the token is sent, and the reply is a PostUser body. The dialog stays on screen
        // until a reply or failure arrives.
        retrofit2.Call<PostUser> call = service.getUser(token);
        call.enqueue(new Callback<PostUser>() {
            public void onResponse(Call<PostUser> call, Response<PostUser> response) {
                // The listener is called before the dismiss below, so any view changes it makes
                // happen while the dialog still covers the screen.
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                    // Enable user inputs screen and hide progress bar dialog
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                // A 4xx or 5xx reply lands here and gets the toast. The dialog is still closed, so
                // the screen does not stay blocked after an error.
                if(!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
            public void onFailure(Call<PostUser> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    // Get user details
    public void sendPostRequestForUserDetails(Context context, String token, int otherId, final ResponseListener<PostUser> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // The body type is PostUser, as with getUser, but otherId is also sent and no dialog is
        // shown, so this can run while the screen is in use.
        retrofit2.Call<PostUser> call = service.getUserDetails(token, otherId);
        call.enqueue(new Callback<PostUser>() {
            public void onResponse(Call<PostUser> call, Response<PostUser> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostUser> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Accept general conditions
    public void sendPostRequestToAcceptGeneralConditions(Context context, String token, int version, final ResponseListener<PostUser> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // version is an int passed to acceptGeneralConditions unchanged. The listener receives a
        // PostUser body rather than a type of its own.
        retrofit2.Call<PostUser> call = service.acceptGeneralConditions(token, version);
        call.enqueue(new Callback<PostUser>() {
            public void onResponse(Call<PostUser> call, Response<PostUser> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostUser> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Create user
    public void sendPostRequestToCreateUser(Context context,
                                            RequestBody email,
                                            RequestBody firstName,
                                            RequestBody lastName,
                                            RequestBody pseudo,
                                            RequestBody gender,
                                            RequestBody relationship,
                                            RequestBody birthdate,
                                            RequestBody password,
                                            MultipartBody.Part multiPart,
                                            final ResponseListener<PostToken> listener) {

        // Registration shows a blocking dialog like the multipart token request, with the same
        // Activity cast before anything is sent.
        final KProgressHUD progressDialog = getProgressDialog(context);
        // Disable user inputs screen and show progress bar dialog
        if(!(((Activity) context).isFinishing())) {
            progressDialog.show();
        }

        ApiUtils.APIService service = ApiUtils.getAPIService();
        // Nine parts go to createUser by position, and the eight text fields are all RequestBody,
        // so a swap between them compiles. The reply is a PostToken body, the same type the login
        // methods return, not a PostUser.
        retrofit2.Call<PostToken> call = service.createUser(email, firstName, lastName, pseudo, gender, relationship, birthdate, password, multiPart);
        call.enqueue(new Callback<PostToken>() {
            public void onResponse(Call<PostToken> call, Response<PostToken> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                    // Enable user inputs screen and hide progress bar dialog
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                // An error reply shows the toast and closes the dialog; the listener gets nothing,
                // so a screen waiting for the new token learns of the failure only through the
                // toast.
                if(!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
            public void onFailure(Call<PostToken> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    // Delete account
    public void sendPostRequestToDeleteAccount(Context context, String token, final ResponseListener<PostUser> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // Only the token is sent. No dialog is shown, so nothing blocks further taps while the
        // request is pending, and each tap enqueues another deleteAccount call.
        retrofit2.Call<PostUser> call = service.deleteAccount(token);
        call.enqueue(new Callback<PostUser>() {
            @Override
            public void onResponse(Call<PostUser> call, Response<PostUser> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostUser> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Search for places
    public void sendPostRequestForPlacesSearch(Context context, String token, String search, final ResponseListener<PostUser_SearchPlaces> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // The search string goes to searchForPlaces as typed. Earlier searches are not cancelled
        // here, so when searches are sent one after another, their replies can arrive in any
        // order, and each reaches its own listener.
        retrofit2.Call<PostUser_SearchPlaces> call = service.searchForPlaces(token, search);
        call.enqueue(new Callback<PostUser_SearchPlaces>() {
            public void onResponse(Call<PostUser_SearchPlaces> call, Response<PostUser_SearchPlaces> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(Call<PostUser_SearchPlaces> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Search for new users
    public void sendPostRequestForNewUsersSearch(Context context, String token, String search, final ResponseListener<PostUser_SearchContacts> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // Follows the place search, using searchForContacts and a PostUser_SearchContacts body. No
        // dialog is shown, so typing is not interrupted while a search is pending.
        retrofit2.Call<PostUser_SearchContacts> call = service.searchForContacts(token, search);
        call.enqueue(new Callback<PostUser_SearchContacts>() {
            public void onResponse(Call<PostUser_SearchContacts> call, Response<PostUser_SearchContacts> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(Call<PostUser_SearchContacts> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Update profile
    public void sendPostRequestToUpdateUserProfile(Context context,
                                                   String token,
                                                   String mood,
                                                   String firstName,
                                                   String lastName,
                                                   String pseudo,
                                                   int nameType,
                                                   int gender,
                                                   int relationship,
                                                   long birthdate,
                                                   final ResponseListener<PostUser> listener) {
        // The profile update shows the blocking dialog and needs an Activity context like the
        // other dialog requests.
        final KProgressHUD progressDialog = getProgressDialog(context);
        // Disable user inputs screen and show progress bar dialog
        if(!(((Activity) context).isFinishing())) {
            progressDialog.show();
        }
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // Arguments go to updateProfile by position. nameType, gender and relationship are all ints, so
        // swapping two of them still compiles. birthdate is a long and is passed unchanged. No
        // value is range checked in this method.
        retrofit2.Call<PostUser> call = service.updateProfile(token, mood, firstName, lastName, pseudo, nameType, gender, relationship, birthdate);
        call.enqueue(new Callback<PostUser>() {
            public void onResponse(Call<PostUser> call, Response<PostUser> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                    // Enable user inputs screen and hide progress bar dialog
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                // On an error status the toast is shown and the dialog closed. The listener is not
                // called, so the caller gets no updated PostUser.
                if(!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
            public void onFailure(Call<PostUser> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    // Update user avatar
    public void sendPostRequestToUpdateAvatar(Context context, RequestBody token, MultipartBody.Part multiPart, final ResponseListener<PostUser_Avatar> listener) {

        // token is a RequestBody here rather than a String, matching the multipart form that
        // updateAvatar takes together with the image part.
        final KProgressHUD progressDialog = getProgressDialog(context);
        // Disable user inputs screen and show progress bar dialog
        if(!(((Activity) context).isFinishing())) {
            progressDialog.show();
        }
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // The token and image part go to updateAvatar as given. The listener gets a
        // PostUser_Avatar body, not a PostUser.
        retrofit2.Call<PostUser_Avatar> call = service.updateAvatar(token, multiPart);
        call.enqueue(new Callback<PostUser_Avatar>() {
            public void onResponse(Call<PostUser_Avatar> call, Response<PostUser_Avatar> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                    // Enable user inputs screen and hide progress bar dialog
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                if(!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<PostUser_Avatar> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    // Get place details
    public void sendPostRequestForPlaceDetails(Context context, String token, Integer placeId, final ResponseListener<PostPlace_Details> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // placeId is a boxed Integer here, while most ids in this class are int. It goes to
        // getPlaceDetails as given, null included, with no check in this method.
        retrofit2.Call<PostPlace_Details> call = service.getPlaceDetails(token, placeId);
        call.enqueue(new Callback<PostPlace_Details>() {
            public void onResponse(Call<PostPlace_Details> call, Response<PostPlace_Details> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostPlace_Details> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }
    // Get coupon details
    public void sendPostRequestForCouponDetails(Context context, String token, String code, final ResponseListener<PostCoupon> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // code is a String sent as given. The body type PostCoupon is shared with the coupon
        // validation and role invitation requests below.
        retrofit2.Call<PostCoupon> call = service.getCouponDetails(token, code);
        call.enqueue(new Callback<PostCoupon>() {
            public void onResponse(Call<PostCoupon> call, Response<PostCoupon> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostCoupon> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Get private event details
    public void sendPostRequestForPrivateEventDetails(Context context, String token, Integer eventId, final ResponseListener<PostPrivateEvent_Details> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        retrofit2.Call<PostPrivateEvent_Details> call = service.getPrivateEventDetails(token, eventId);
        call.enqueue(new Callback<PostPrivateEvent_Details>() {
            public void onResponse(Call<PostPrivateEvent_Details> call, Response<PostPrivateEvent_Details> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostPrivateEvent_Details> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Validate coupon
    public void sendPostRequestForCouponValidation(Context context, String token, String approbation, final ResponseListener<PostCoupon> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // approbation is a String passed unchanged to validateCoupon, and the listener gets a
        // PostCoupon body like the coupon details request. No dialog is shown, so a repeated tap
        // sends the request again.
        retrofit2.Call<PostCoupon> call = service.validateCoupon(token, approbation);
        call.enqueue(new Callback<PostCoupon>() {
            public void onResponse(Call<PostCoupon> call, Response<PostCoupon> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostCoupon> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Validate role invitation
    public void sendPostRequestForRoleInvitationValidation(Context context, String token, String approbation, int placeId, final ResponseListener<PostCoupon> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // The body type is PostCoupon, the same as coupon validation, so the listener casts to
        // that. approbation and placeId are passed unchanged.
        retrofit2.Call<PostCoupon> call = service.validateRoleInvitation(token, approbation, placeId);
        call.enqueue(new Callback<PostCoupon>() {
            public void onResponse(Call<PostCoupon> call, Response<PostCoupon> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostCoupon> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Get private event posts
    public void sendPostRequestForPrivateEventPosts(Context context, String token, int eventId, final ResponseListener<PostsActivity_GetPosts> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // eventId is an int, and the reply is a PostsActivity_GetPosts body, the same type as the
        // place post list.
        retrofit2.Call<PostsActivity_GetPosts> call = service.getPrivateEventPosts(token, eventId);
        call.enqueue(new Callback<PostsActivity_GetPosts>() {
            public void onResponse(Call<PostsActivity_GetPosts> call, Response<PostsActivity_GetPosts> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostsActivity_GetPosts> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Get private event newer or older posts
    public void sendPostRequestForPrivateEventNewerOrOlderPosts(Context context, String token, int eventId, String mode, long timestamp, final ResponseListener<PostsActivity_GetPosts> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // mode and timestamp are passed on unchanged and neither is checked here, so any mode
        // string and any long value are sent as given. The body type matches the first-page
        // request above, so one listener type can handle both.
        retrofit2.Call<PostsActivity_GetPosts> call = service.getPrivateEventNewerOrOlderPosts(token, eventId, mode, timestamp);
        call.enqueue(new Callback<PostsActivity_GetPosts>() {
            public void onResponse(Call<PostsActivity_GetPosts> call, Response<PostsActivity_GetPosts> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostsActivity_GetPosts> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Get private events
    public void sendPostRequestForPrivateEvents(Context context, String token, final ResponseListener<PostPrivateEvent> listener) {

        // The list of private events is fetched behind the blocking dialog, and only the token is
        // sent.
        final KProgressHUD progressDialog = getProgressDialog(context);
        // Disable user inputs screen and show progress bar dialog
        if(!(((Activity) context).isFinishing())) {
            progressDialog.show();
        }

        ApiUtils.APIService service = ApiUtils.getAPIService();
        retrofit2.Call<PostPrivateEvent> call = service.getPrivateEvents(token);
        call.enqueue(new Callback<PostPrivateEvent>() {
            public void onResponse(Call<PostPrivateEvent> call, Response<PostPrivateEvent> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                    // Enable user inputs screen and hide progress bar dialog
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                if(!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
            // A failure shows the toast and closes the dialog; no event list reaches the listener.
            public void onFailure(Call<PostPrivateEvent> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    // Like private event post
    public void sendPostRequestToLikePrivateEventPost(Context context, String token, int postId, final ResponseListener<PostsActivity_LikePost> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // postId is an int sent as given. No dialog is shown, so each tap enqueues a separate
        // likePrivateEventPost call, and each reply reaches its own listener.
        retrofit2.Call<PostsActivity_LikePost> call = service.likePrivateEventPost(token, postId);
        call.enqueue(new Callback<PostsActivity_LikePost>() {
            public void onResponse(Call<PostsActivity_LikePost> call, Response<PostsActivity_LikePost> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostsActivity_LikePost> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Ask for private event participation
    public void sendPostRequestForPrivateEventParticipation(Context context, String token, String code, final ResponseListener<PostPrivateEvent_Participation> listener) {

        // Joining by code shows the blocking dialog and needs an Activity context like the other
        // dialog requests.
        final KProgressHUD progressDialog = getProgressDialog(context);
        // Disable user inputs screen and show progress bar dialog
        if(!(((Activity) context).isFinishing())) {
            progressDialog.show();
        }

        ApiUtils.APIService service = ApiUtils.getAPIService();
        // code is a String here, while the other private event requests take an int id.
        retrofit2.Call<PostPrivateEvent_Participation> call = service.askForPrivateEventParticipation(token, code);
        call.enqueue(new Callback<PostPrivateEvent_Participation>() {
            public void onResponse(Call<PostPrivateEvent_Participation> call, Response<PostPrivateEvent_Participation> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                    // Enable user inputs screen and hide progress bar dialog
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                if(!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
            public void onFailure(Call<PostPrivateEvent_Participation> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    // Quit private event
    public void sendPostRequestToQuitPrivateEvent(Context context, String token, int eventId, final ResponseListener<PostPrivateEvent> listener) {

        // Leaving an event shows the blocking dialog, so the screen cannot be used until a reply
        // or failure arrives.
        final KProgressHUD progressDialog = getProgressDialog(context);
        // Disable user inputs screen and show progress bar dialog
        if(!(((Activity) context).isFinishing())) {
            progressDialog.show();
        }

        ApiUtils.APIService service = ApiUtils.getAPIService();
        // eventId is sent as given as the only id of quitPrivateEvent. The listener receives a
        // PostPrivateEvent body.
        retrofit2.Call<PostPrivateEvent> call = service.quitPrivateEvent(token, eventId);
        call.enqueue(new Callback<PostPrivateEvent>() {
            public void onResponse(Call<PostPrivateEvent> call, Response<PostPrivateEvent> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                    // Enable user inputs screen and hide progress bar dialog
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                if(!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
            public void onFailure(Call<PostPrivateEvent> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    // Get place event details
    public void sendPostRequestForEventDetails(Context context, String token, int eventId, final ResponseListener<PostPlace_Event> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // getPlaceEventDetails takes an int eventId and returns a PostPlace_Event body. No dialog
        // is shown.
        retrofit2.Call<PostPlace_Event> call = service.getPlaceEventDetails(token, eventId);
        call.enqueue(new Callback<PostPlace_Event>() {
            public void onResponse(Call<PostPlace_Event> call, Response<PostPlace_Event> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostPlace_Event> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Ask for place event participation
    public void sendPostRequestForEventParticipation(Context context, String token, int eventId, int choice, final ResponseListener<PostPlace_Participation> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // eventId and choice are both ints passed by position, so swapping them compiles. This
        // method does not check the range of choice.
        retrofit2.Call<PostPlace_Participation> call = service.askForPlaceEventParticipation(token, eventId, choice);
        call.enqueue(new Callback<PostPlace_Participation>() {
            public void onResponse(Call<PostPlace_Participation> call, Response<PostPlace_Participation> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostPlace_Participation> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Get places from list of categories
    public void sendPostRequestForPlaces(Context context, List<Integer> categories, String latitude, String longitude, String distance, String token, final ResponseListener<PostPlace> listener) {
        // Sends the same getPlaces call as the variant below, but behind the blocking dialog, so
        // it needs an Activity context.
        final KProgressHUD progressDialog = getProgressDialog(context);
        // Disable user inputs screen and show progress bar dialog
        if(!(((Activity) context).isFinishing())) {
            progressDialog.show();
        }
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // The list and the four strings reach getPlaces unchanged. This method does not check for
        // an empty list or empty strings.
        retrofit2.Call<PostPlace> call = service.getPlaces(categories, latitude, longitude, distance, token);
        call.enqueue(new Callback<PostPlace>() {
            public void onResponse(Call<PostPlace> call, Response<PostPlace> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                    // Enable user inputs screen and hide progress bar dialog
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                // Any status outside 200 to 299 lands here. The list of places is not passed on,
                // and the dialog is closed so the map or list screen is usable again.
                if (!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<PostPlace> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    // Get places from list of categories without progress bar
    public void sendPostRequestForPlacesWithoutProgressBar(Context context, List<Integer> categories, String latitude, String longitude, String distance, String token, final ResponseListener<PostPlace> listener) {
        // This sends the same getPlaces request as sendPostRequestForPlaces but with no dialog. It
        // never casts the context and shows no dialog, so it can run while another
        // request's dialog is showing.
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // Arguments go to getPlaces in the same order as in sendPostRequestForPlaces: categories,
        // latitude, longitude, distance, then token last. Most other methods send the token first.
        retrofit2.Call<PostPlace> call = service.getPlaces(categories, latitude, longitude, distance, token);
        call.enqueue(new Callback<PostPlace>() {
            public void onResponse(Call<PostPlace> call, Response<PostPlace> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if (!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<PostPlace> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Like or dislike place
    public void sendPostRequestForLikeSituation(Context context, String token, Integer id, final ResponseListener<PostPlace_Like> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // id is a boxed Integer sent as given, and only token and id go to likeOrDislikePlace, so
        // this method chooses no action of its own. The listener gets a PostPlace_Like body.
        retrofit2.Call<PostPlace_Like> call = service.likeOrDislikePlace(token, id);
        call.enqueue(new Callback<PostPlace_Like>() {
            public void onResponse(Call<PostPlace_Like> call, Response<PostPlace_Like> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostPlace_Like> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Give place note
    public void sendPostRequestToNotePlace(Context context, String token, Integer id, Integer stars, String title, String content, final ResponseListener<PostPlace_Comment> listener) {

        // Posting a note shows the blocking dialog and needs an Activity context like the other
        // dialog requests.
        final KProgressHUD progressDialog = getProgressDialog(context);
        // Disable user inputs screen and show progress bar dialog
        if(!(((Activity) context).isFinishing())) {
            progressDialog.show();
        }

        ApiUtils.APIService service = ApiUtils.getAPIService();
        // id and stars are boxed Integers, and title and content are Strings, all passed
        // unchanged. No range check on stars is made here.
        retrofit2.Call<PostPlace_Comment> call = service.givePlaceNote(token, id, stars, title, content);
        call.enqueue(new Callback<PostPlace_Comment>() {
            public void onResponse(Call<PostPlace_Comment> call, Response<PostPlace_Comment> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                    // Enable user inputs screen and hide progress bar dialog
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                if(!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
            public void onFailure(Call<PostPlace_Comment> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    // Get comments
    public void sendPostRequestForCommentsList(Context context, String token, Integer id, Integer loaded_comments, Integer number_of_comments, final ResponseListener<PostPlace_Comment> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // This method keeps no count of comments already loaded, so the caller supplies
        // loaded_comments and number_of_comments on every call. Both are boxed Integers passed as
        // given, and the body type PostPlace_Comment is shared with the note request above.
        retrofit2.Call<PostPlace_Comment> call = service.getPlaceComments(token, id, loaded_comments, number_of_comments);
        call.enqueue(new Callback<PostPlace_Comment>() {
            public void onResponse(Call<PostPlace_Comment> call, Response<PostPlace_Comment> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if (!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<PostPlace_Comment> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Get stories
    public void sendPostRequestForStories(Context context, String token, Integer id, final ResponseListener<PostPlace_Story> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // Only the token and the boxed Integer id are sent, and the listener gets a
        // PostPlace_Story body. No dialog is shown.
        retrofit2.Call<PostPlace_Story> call = service.getPlaceStories(token, id);
        call.enqueue(new Callback<PostPlace_Story>() {
            public void onResponse(Call<PostPlace_Story> call, Response<PostPlace_Story> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if (!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<PostPlace_Story> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Post in place
    public void sendPostRequestToPostInPlace(Context context, RequestBody token, RequestBody id, RequestBody text, MultipartBody.Part image, final ResponseListener<PostsActivity_AddPost> listener) {

        // Posting in a place shows the blocking dialog, so an upload with an image keeps the
        // screen covered until the reply or failure arrives.
        final KProgressHUD progressDialog = getProgressDialog(context);
        // Disable user inputs screen and show progress bar dialog
        if(!(((Activity) context).isFinishing())) {
            progressDialog.show();
        }

        ApiUtils.APIService service = ApiUtils.getAPIService();
        // token, id and text are RequestBody parts and image is a MultipartBody.Part, all passed
        // to addPlacePost by position. The three RequestBody parts can be swapped without a
        // compile error.
        retrofit2.Call<PostsActivity_AddPost> call = service.addPlacePost(token, id, text, image);
        call.enqueue(new Callback<PostsActivity_AddPost>() {
            public void onResponse(Call<PostsActivity_AddPost> call, Response<PostsActivity_AddPost> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                    // Enable user inputs screen and hide progress bar dialog
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                if(!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
            public void onFailure(Call<PostsActivity_AddPost> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    // Like place post
    public void sendPostRequestToLikePlacePost(Context context, String token, int postId, final ResponseListener<PostsActivity_LikePost> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // Follows the private event post like but uses likePlacePost. Both return a
        // PostsActivity_LikePost body, so one listener type serves both.
        retrofit2.Call<PostsActivity_LikePost> call = service.likePlacePost(token, postId);
        call.enqueue(new Callback<PostsActivity_LikePost>() {
            public void onResponse(Call<PostsActivity_LikePost> call, Response<PostsActivity_LikePost> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostsActivity_LikePost> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Delete place post
    public void sendPostRequestToDeletePlacePost(Context context, String token, int postId, final ResponseListener<PostPrivateEvent> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // The body type is PostPrivateEvent, the same type the private event list returns, so the
        // listener is typed to it even though this deletes a place post.
        retrofit2.Call<PostPrivateEvent> call = service.deletePlacePost(token, postId);
        call.enqueue(new Callback<PostPrivateEvent>() {
            public void onResponse(Call<PostPrivateEvent> call, Response<PostPrivateEvent> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostPrivateEvent> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Get place posts
    public void sendPostRequestForPlacePosts(Context context, String token, int placeId, final ResponseListener<PostsActivity_GetPosts> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // placeId is an int, and the body is PostsActivity_GetPosts, so the same listener type
        // serves place posts and private event posts. This class has no newer-or-older variant for
        // place posts.
        retrofit2.Call<PostsActivity_GetPosts> call = service.getPlacePosts(token, placeId);
        call.enqueue(new Callback<PostsActivity_GetPosts>() {
            public void onResponse(Call<PostsActivity_GetPosts> call, Response<PostsActivity_GetPosts> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostsActivity_GetPosts> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Post in private event
    public void sendPostRequestToPostInPrivateEvent(Context context, RequestBody token, RequestBody id, RequestBody text, MultipartBody.Part image, final ResponseListener<PostsActivity_AddPost> listener) {

        // Handles the dialog as posting in a place does, and needs an Activity context.
        final KProgressHUD progressDialog = getProgressDialog(context);
        // Disable user inputs screen and show progress bar dialog
        if(!(((Activity) context).isFinishing())) {
            progressDialog.show();
        }

        ApiUtils.APIService service = ApiUtils.getAPIService();
        // The four parts go to addPrivateEventPost in the same order as for addPlacePost: token,
        // id, text, image.
        retrofit2.Call<PostsActivity_AddPost> call = service.addPrivateEventPost(token, id, text, image);
        call.enqueue(new Callback<PostsActivity_AddPost>() {
            public void onResponse(Call<PostsActivity_AddPost> call, Response<PostsActivity_AddPost> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                    // Enable user inputs screen and hide progress bar dialog
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                if(!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
            public void onFailure(Call<PostsActivity_AddPost> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    // Delete private event post
    public void sendPostRequestToDeletePrivateEventPost(Context context, String token, int postId, final ResponseListener<PostPrivateEvent> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // postId is an int sent as given. The reply body is PostPrivateEvent, the same type as for
        // deleting a place post.
        retrofit2.Call<PostPrivateEvent> call = service.deletePrivateEventPost(token, postId);
        call.enqueue(new Callback<PostPrivateEvent>() {
            public void onResponse(Call<PostPrivateEvent> call, Response<PostPrivateEvent> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            public void onFailure(Call<PostPrivateEvent> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Reset password
    public void sendPostRequestToResetPassword(Context context, String mail, final ResponseListener<PostToken> listener) {

        // Password reset shows the blocking dialog and needs an Activity context like the other
        // dialog requests.
        final KProgressHUD progressDialog = getProgressDialog(context);
        // Disable user inputs screen and show progress bar dialog
        if(!(((Activity) context).isFinishing())) {
            progressDialog.show();
        }

        ApiUtils.APIService service = ApiUtils.getAPIService();
        // Only the mail String is sent, with no token, and the listener gets a PostToken body like
        // the login requests.
        retrofit2.Call<PostToken> call = service.getMailToResetPassword(mail);
        call.enqueue(new Callback<PostToken>() {
            public void onResponse(Call<PostToken> call, Response<PostToken> response) {
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                    // Enable user inputs screen and hide progress bar dialog
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                if(!response.isSuccessful()) {
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
            public void onFailure(Call<PostToken> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    // Re-send user mail for verification //
    public void sendPostRequestToDoubleCheckUserMail(Context context, String email, final ResponseListener<PostUser> listener) {
        ApiUtils.APIService service = ApiUtils.getAPIService();
        // Only the e-mail address is sent, and the listener receives a PostUser body. No dialog is shown,
        // so repeated taps can enqueue several requests.
        retrofit2.Call<PostUser> call = service.resendVerificationMail(email);
        call.enqueue(new Callback<PostUser>() {
            public void onResponse(Call<PostUser> call, Response<PostUser> response) {
                // As in every method here, a 2xx reply goes only to the listener and any other
                // status only to the toast below.
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                }
                if(!response.isSuccessful())
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
            // A call that produces no usable Response ends with the same toast, and the listener
            // is not called.
            public void onFailure(Call<PostUser> call, Throwable t) {
                Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
