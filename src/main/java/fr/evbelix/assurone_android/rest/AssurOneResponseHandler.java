/*
 * Singleton Spring REST error handler: the default handler decides which responses count as
 * errors, and each one it flags is raised as a RestCustomException carrying the HTTP status code.
 */
package fr.evbelix.assurone_android.rest;

import fr.evbelix.assurone_android.rest.exception.RestCustomException;

import java.io.IOException;

import org.androidannotations.annotations.EBean;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.ResponseErrorHandler;

@EBean(scope = EBean.Scope.Singleton)
public class AssurOneResponseHandler implements ResponseErrorHandler {

    private ResponseErrorHandler myErrorHandler = new DefaultResponseErrorHandler();

    @Override
    public boolean hasError(ClientHttpResponse clientHttpResponse) throws IOException {
        // The default handler reports 4xx and 5xx status codes as errors.
        return myErrorHandler.hasError(clientHttpResponse);
    }

    @Override
    public void handleError(ClientHttpResponse clientHttpResponse) throws IOException {

        // Only the status code is kept; the response body is not read.
        throw new RestCustomException(clientHttpResponse.getStatusCode());
    }
}
