/*
 * Builds and caches one Retrofit implementation of APIService for the app's web-service calls, and
 * rebuilds it whenever the "socialevents.baseUrl" system property names a different server than
 * the cached one was built for. getAPIService reads the property on each call and compares it with
 * sBaseUrl, so the two static fields are written together under the class lock. APIService
 * declares one POST method per endpoint: form-encoded ones send @Field values, multipart ones send
 * text parts plus an optional file part. Each method returns a Call typed with a response class
 * that Gson fills from the JSON, and callbacks of enqueued calls run on the main thread.
 */
package com.evnenia.se.socialevents.WebService;

import android.os.Handler;
import android.os.Looper;

import com.evnenia.se.socialevents.Utils.Constants;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Builds the Retrofit client of the web services. The base URL is Constants.BASE_URL unless the
 * system property "socialevents.baseUrl" names another server (a run against a local back-end).
 */
public class ApiUtils {

    /**
     * The cached service; null until the first call to getAPIService.
     */
    private static APIService sAPIService;
    private ApiUtils() {
    }

    /**
     * synchronized, so concurrent first calls build one service and never see the pair of fields
     * half updated.
     */
    public static synchronized APIService getAPIService() {
        String baseUrl = System.getProperty("socialevents.baseUrl", Constants.BASE_URL);
        // Rebuilds on the first call or when the property has changed since the last build; with
        // the property unset, every call compares Constants.BASE_URL and reuses the cache.
        if (sAPIService == null || !baseUrl.equals(sBaseUrl)) {
            // Uploads of photos can take a while on a slow network
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            // The whole chain runs before the assignment, so if Retrofit rejects the URL (for
            // instance one whose path does not end in "/"), the exception leaves both fields as
            // they were.
            sAPIService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    // Answers are handled on the main thread, which the screens update from
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(APIService.class);
            // Recorded only after a successful build; the next call compares against it.
            sBaseUrl = baseUrl;
        }
        return sAPIService;
    }

    /**
     * The base URL the cached service was built with, null until the first build.
     */
    private static String sBaseUrl;

    /**
     * Retrofit generates the implementation; every path is relative to the base URL, and most
     * endpoints identify the user by the "token" field.
     */
    public interface APIService {

        /**
         * Sends only the session token and the target user's id.
         */
        @FormUrlEncoded
        @POST("ws/user/contact")
        Call<PostUser_ManageContact> addOrRemoveContact(@Field("token") String token, @Field("id_utilisateur") int idUtilisateur);

        /**
         * The only form call besides the account-recovery and log-in ones that carries no token.
         */
        @FormUrlEncoded
        @POST("ws/user/pseudo")
        Call<PostUser> isPseudoAvailable(@Field("pseudo") String pseudo);

        @FormUrlEncoded
        @POST("ws/mentions")
        Call<PostMentions> getMentions(@Field("token") String token);

        @Multipart
        @POST("ws/token/facebook")
        Call<PostToken> getToken(@Part("fb_id") RequestBody fbId,
                                 @Part("email") RequestBody email,
                                 @Part("prenom") RequestBody prenom,
                                 @Part("nom") RequestBody nom,
                                 @Part("sexe") RequestBody sexe,
                                 @Part("dateNaissance") RequestBody dateNaissance,
                                 @Part("is_verified") RequestBody isVerified,
                                 @Part MultipartBody.Part imageAvatar);

        /**
         * Password log-in; both values go as form fields in the POST body.
         */
        @FormUrlEncoded
        @POST("ws/token/email")
        Call<PostToken> getTokenEmailConnexion(@Field("email") String email, @Field("password") String password);

        /**
         * Asks for a new token from the Facebook id and e-mail alone, with no picture or profile
         * fields.
         */
        @FormUrlEncoded
        @POST("ws/token/facebook/refresh")
        Call<PostToken> getTokenSplashscreen(@Field("fb_id") String fbId, @Field("email") String email);

        @FormUrlEncoded
        @POST("ws/user")
        Call<PostUser> getUser(@Field("token") String token);

        @FormUrlEncoded
        @POST("ws/user/details")
        Call<PostUser> getUserDetails(@Field("token") String token, @Field("id_utilisateur") int idUtilisateur);

        /**
         * The version number tells the server which revision of the terms was accepted.
         */
        @FormUrlEncoded
        @POST("ws/user/general-conditions")
        Call<PostUser> acceptGeneralConditions(@Field("token") String token, @Field("version") int version);

        /**
         * Same multipart layout as getToken, with the password and pseudo added and no Facebook
         * id.
         */
        @Multipart
        @POST("ws/user/create")
        Call<PostToken> createUser(@Part("email") RequestBody email,
                                   @Part("prenom") RequestBody prenom,
                                   @Part("nom") RequestBody nom,
                                   @Part("pseudo") RequestBody pseudo,
                                   @Part("sexe") RequestBody sexe,
                                   @Part("isInRelationShip") RequestBody isInRelationShip,
                                   @Part("dateNaissance") RequestBody dateNaissance,
                                   @Part("password") RequestBody password,
                                   @Part MultipartBody.Part imageAvatar);

        @FormUrlEncoded
        @POST("ws/user/delete")
        Call<PostUser> deleteAccount(@Field("token") String token);

        @FormUrlEncoded
        @POST("ws/places/search")
        Call<PostUser_SearchPlaces> searchForPlaces(@Field("token") String token, @Field("search") String search);

        @FormUrlEncoded
        @POST("ws/user/search")
        Call<PostUser_SearchContacts> searchForContacts(@Field("token") String token, @Field("search") String search);

        /**
         * Plain form fields; nameType, sexe and isInRelationShip go as numbers, and dateNaissance
         * as a long.
         */
        @FormUrlEncoded
        @POST("ws/user/update")
        Call<PostUser> updateProfile(@Field("token") String token,
                                     @Field("mood") String mood,
                                     @Field("prenom") String prenom,
                                     @Field("nom") String nom,
                                     @Field("pseudo") String pseudo,
                                     @Field("nameType") int nameType,
                                     @Field("sexe") int sexe,
                                     @Field("isInRelationShip") int isInRelationShip,
                                     @Field("dateNaissance") long dateNaissance);

        /**
         * The token has to be a RequestBody here, because a multipart call sends every value as a
         * part.
         */
        @Multipart
        @POST("ws/user/avatar")
        Call<PostUser_Avatar> updateAvatar(@Part("token") RequestBody token, @Part MultipartBody.Part imageAvatar);

        @FormUrlEncoded
        @POST("ws/place/details")
        Call<PostPlace_Details> getPlaceDetails(@Field("token") String token, @Field("id_lieu") Integer idLieu);

        @FormUrlEncoded
        @POST("ws/coupon/details")
        Call<PostCoupon> getCouponDetails(@Field("token") String token, @Field("code") String code);

        @FormUrlEncoded
        @POST("ws/private-event/details")
        Call<PostPrivateEvent_Details> getPrivateEventDetails(@Field("token") String token, @Field("id_evenement_prive") Integer idEvenementPrive);

        @FormUrlEncoded
        @POST("ws/coupon/validate")
        Call<PostCoupon> validateCoupon(@Field("token") String token, @Field("approbation") String approbation);

        @FormUrlEncoded
        @POST("ws/role/validate")
        Call<PostCoupon> validateRoleInvitation(@Field("token") String token, @Field("approbation") String approbation, @Field("id_lieu") int idLieu);

        /**
         * First page of a private event's posts; getPrivateEventNewerOrOlderPosts then pages from
         * a timestamp.
         */
        @FormUrlEncoded
        @POST("ws/private-event/posts")
        Call<PostsActivity_GetPosts> getPrivateEventPosts(@Field("token") String token, @Field("id_evenement_prive") int idEvenementPrive);

        /**
         * mode picks the direction of paging and timestamp is the reference point; both are passed
         * to the server as given.
         */
        @FormUrlEncoded
        @POST("ws/private-event/posts/more")
        Call<PostsActivity_GetPosts> getPrivateEventNewerOrOlderPosts(@Field("token") String token,
                                                                       @Field("id_evenement_prive") int idEvenementPrive,
                                                                       @Field("mode") String mode,
                                                                       @Field("timestamp") long timestamp);

        @FormUrlEncoded
        @POST("ws/private-events")
        Call<PostPrivateEvent> getPrivateEvents(@Field("token") String token);

        @FormUrlEncoded
        @POST("ws/private-event/post/like")
        Call<PostsActivity_LikePost> likePrivateEventPost(@Field("token") String token, @Field("id_post") int idPost);

        @FormUrlEncoded
        @POST("ws/private-event/join")
        Call<PostPrivateEvent_Participation> askForPrivateEventParticipation(@Field("token") String token, @Field("code") String code);

        @FormUrlEncoded
        @POST("ws/private-event/quit")
        Call<PostPrivateEvent> quitPrivateEvent(@Field("token") String token, @Field("id_evenement_prive") int idEvenementPrive);

        @FormUrlEncoded
        @POST("ws/event/details")
        Call<PostPlace_Event> getPlaceEventDetails(@Field("token") String token, @Field("id_evenement") int idEvenement);

        @FormUrlEncoded
        @POST("ws/event/participation")
        Call<PostPlace_Participation> askForPlaceEventParticipation(@Field("token") String token, @Field("id_evenement") int idEvenement, @Field("reponse") int reponse);

        /**
         * Each element of the list goes as a separate "categories[]" field, so an empty list sends
         * none; position and distance go as strings.
         */
        @FormUrlEncoded
        @POST("ws/places")
        Call<PostPlace> getPlaces(@Field("categories[]") List<Integer> categories,
                                  @Field("latitude") String latitude,
                                  @Field("longitude") String longitude,
                                  @Field("distance") String distance,
                                  @Field("token") String token);

        @FormUrlEncoded
        @POST("ws/place/like")
        Call<PostPlace_Like> likeOrDislikePlace(@Field("token") String token, @Field("id_lieu") Integer idLieu);

        @FormUrlEncoded
        @POST("ws/place/note")
        Call<PostPlace_Comment> givePlaceNote(@Field("token") String token,
                                              @Field("id_lieu") Integer idLieu,
                                              @Field("note") Integer note,
                                              @Field("titre") String titre,
                                              @Field("descriptif") String descriptif);

        /**
         * loaded_comments and number_of_comments are passed straight through as the paging values;
         * any that are null are left out.
         */
        @FormUrlEncoded
        @POST("ws/place/comments")
        Call<PostPlace_Comment> getPlaceComments(@Field("token") String token,
                                                 @Field("id_lieu") Integer idLieu,
                                                 @Field("loaded_comments") Integer loadedComments,
                                                 @Field("number_of_comments") Integer numberOfComments);

        @FormUrlEncoded
        @POST("ws/place/stories")
        Call<PostPlace_Story> getPlaceStories(@Field("token") String token, @Field("id_lieu") Integer idLieu);

        /**
         * Every value is a text part; image is the optional file part, and a null part is left out
         * of the body.
         */
        @Multipart
        @POST("ws/place/post/add")
        Call<PostsActivity_AddPost> addPlacePost(@Part("token") RequestBody token,
                                                 @Part("id_lieu") RequestBody idLieu,
                                                 @Part("texte") RequestBody texte,
                                                 @Part MultipartBody.Part image);

        @FormUrlEncoded
        @POST("ws/place/post/like")
        Call<PostsActivity_LikePost> likePlacePost(@Field("token") String token, @Field("id_post") int idPost);

        @FormUrlEncoded
        @POST("ws/place/post/delete")
        Call<PostPrivateEvent> deletePlacePost(@Field("token") String token, @Field("id_post") int idPost);

        @FormUrlEncoded
        @POST("ws/place/posts")
        Call<PostsActivity_GetPosts> getPlacePosts(@Field("token") String token, @Field("id_lieu") int idLieu);

        /**
         * Same layout as addPlacePost, with the private event's id instead of the place's.
         */
        @Multipart
        @POST("ws/private-event/post/add")
        Call<PostsActivity_AddPost> addPrivateEventPost(@Part("token") RequestBody token,
                                                        @Part("id_evenement_prive") RequestBody idEvenementPrive,
                                                        @Part("texte") RequestBody texte,
                                                        @Part MultipartBody.Part image);

        @FormUrlEncoded
        @POST("ws/private-event/post/delete")
        Call<PostPrivateEvent> deletePrivateEventPost(@Field("token") String token, @Field("id_post") int idPost);

        /**
         * Carries only the address; the result is parsed as PostToken.
         */
        @FormUrlEncoded
        @POST("ws/user/password/reset")
        Call<PostToken> getMailToResetPassword(@Field("email") String email);

        @FormUrlEncoded
        @POST("ws/user/email/resend")
        Call<PostUser> resendVerificationMail(@Field("email") String email);
    }
}
