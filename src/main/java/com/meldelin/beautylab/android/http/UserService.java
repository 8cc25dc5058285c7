/*
 * Wraps the user endpoints of the API server in one Retrofit interface: signup, email and Facebook
 * login, profile read and update, point totals, point awards, password reset and password change.
 * Signup, both logins and password reset send no Authorization header, so they work before any
 * token exists. The other calls use the Bearer token that BaseService built at construction.
 * Request bodies are small inner classes that Gson serializes by field name, and most replies are
 * reduced to a token, a point count or a 200 check.
 */
package com.meldelin.beautylab.android.http;

import android.content.Context;

import com.meldelin.beautylab.android.entity.User;
import com.meldelin.beautylab.android.entity.UserRequest;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.PATCH;
import retrofit.http.POST;

public class UserService extends BaseService {

    private interface OnUserRequest {
        @Headers("Content-Type: application/json")
        @POST("/api/v1/users/signup")
        public Response register(@Body User user);

        @Headers("Content-Type: application/json")
        @POST("/api/v1/users/login")
        public LoginResponse login(@Body LoginUser loginUser);

        @Headers("Content-Type: application/json")
        @POST("/api/v1/users/facebook")
        public FacebookResponse facebookLogin(@Body LoginFacebook loginFacebook);

        @GET("/api/v1/users/me")
        public UserRequest getInfo(@Header("Authorization") String token);

        @Headers("Content-Type: application/json")
        @PATCH("/api/v1/users/me")
        public Response setInfo(@Header("Authorization") String token, @Body User user);

        @GET("/api/v1/users/me/total-points")
        public Points getTotalPoints(@Header("Authorization") String token);

        @GET("/api/v1/users/me/available-points")
        @Headers("Content-Type: application/json")
        public Points getAvailablePoints(@Header("Authorization") String token);

        @Headers("Content-Type: application/json")
        @POST("/api/v1/users/password-reset")
        public Response recoverPassword(@Body RecoverPassword recoverPassword);

        /**
         * Points are awarded by POSTing to the same path that getTotalPoints reads with GET.
         */
        @Headers("Content-Type: application/json")
        @POST("/api/v1/users/me/total-points")
        public Response addSharePoints(@Header("Authorization") String token, @Body Points points);

        @Headers("Content-Type: application/json")
        @POST("/api/v1/users/password-secure-change")
        public Response changePassword(@Header("Authorization") String token, @Body Password password);

    }

    private OnUserRequest userService;

    public UserService(Context context) {
        super(context);
        RestAdapter restAdapter = new RestAdapter.Builder().
                setEndpoint(SERVER_URL).build();

        userService = restAdapter.create(OnUserRequest.class);
    }

    public boolean register(User user) {
        Response response = userService.register(user);
        return verifyResponse(response);
    }

    public String login(String email, String password) {
        // Returns the raw token from the login reply. This instance's own Authorization value is
        // not updated, since it was fixed at construction.
        return userService.login(new LoginUser(email, password)).token;
    }

    /**
     * The parameter shadows the inherited token field. It is sent in the body as accessToken, not
     * as a header, and the server's own token comes back.
     */
    public String facebookLogin(String token) {
        return userService.facebookLogin(new LoginFacebook(token)).token;
    }

    public UserRequest getInfo() {
        return userService.getInfo(token);
    }

    public boolean setInfo(User user) {
        Response response = userService.setInfo(token, user);
        return verifyResponse(response);
    }

    public int getTotalPoints() {
        // Only the points field of the reply is returned.
        return userService.getTotalPoints(token).points;
    }

    public int getAvailablePoints() {
        return userService.getAvailablePoints(token).points;
    }

    public boolean recoverPassword(String email) {
        return verifyResponse(userService.recoverPassword(new RecoverPassword(email)));
    }

    /**
     * Unlike the other calls, this returns the raw Response, so the caller must judge the status
     * itself.
     */
    public Response addPoints(int points, String action) {
        return userService.addSharePoints(token, new Points(points, action));
    }

    public boolean changePassword(String currentPassword, String newPassword) {
        return verifyResponse(userService.changePassword(token, new Password(currentPassword, newPassword)));
    }

    private class LoginUser {
        String email;
        String password;

        public LoginUser(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    /**
     * Only token is read from the login reply; Gson ignores any other JSON keys.
     */
    private class LoginResponse {
        String token;
    }

    /**
     * Holds the Facebook login reply; getAccessToken returns the server's token field.
     */
    public class FacebookResponse {
        String token;
        String email;
        String fullName;

        public String getEmail() {
            return email;
        }

        public String getFullName() {
            return fullName;
        }

        public String getAccessToken() {
            return token;
        }
    }

    private class LoginFacebook {
        String accessToken;

        public LoginFacebook(String token) {
            this.accessToken = token;
        }
    }

    /**
     * Serves as both request body and reply. getTotalPoints and getAvailablePoints read points
     * from it, while addPoints sends points and action, for example 10 points with an action
     * string.
     */
    private class Points {
        int points;
        String action;

        public Points(int points, String action) {
            this.points = points;
            this.action = action;
        }
    }

    private class RecoverPassword {
        String email;

        public RecoverPassword(String email) {
            this.email = email;
        }
    }

    /**
     * Sends the current password as password and the new one twice, as password1 and password2, so
     * the two always match.
     */
    private class Password {
        String password;
        String password1;
        String password2;

        public Password(String currentPassword, String newPassword) {
            this.password = currentPassword;
            this.password1 = newPassword;
            this.password2 = newPassword;
        }
    }

}
