/*
 * Checks BaseTask's error parsing through SendLoginTask, built with null arguments since only
 * parseErrorMessage is used. parse wraps a status code and an optional text body in a Retrofit
 * HTTP error. A JSON message, plain text, no body, a 500 and a network error must all map to
 * FAILURE.
 */
package com.meldelin.beautylab.android.task;

import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.entity.ResponseStatus;

import org.junit.Test;

import java.io.IOException;
import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedString;

import static com.meldelin.beautylab.android.entity.ResponseStatus.FAILURE;
import static org.junit.Assert.assertEquals;

public class BaseTaskErrorTest extends AppTestBase {

    private static ResponseStatus parse(int code, String body) {
        Response response = new Response("u", code, "", Collections.<Header>emptyList(),
                body == null ? null : new TypedString(body));
        return new SendLoginTask(null, null).parseErrorMessage(RetrofitError.httpError("u", response, null, null));
    }

    @Test
    public void unknownErrorsGiveFailure() {
        assertEquals(FAILURE, parse(400, "{\"message\":\"Password is required\"}"));
        assertEquals(FAILURE, parse(400, "invalid email"));
        assertEquals(FAILURE, parse(400, null));
        assertEquals(FAILURE, parse(500, "Account is not active"));
        assertEquals(FAILURE, new SendLoginTask(null, null)
                .parseErrorMessage(RetrofitError.networkError("u", new IOException())));
    }
}
