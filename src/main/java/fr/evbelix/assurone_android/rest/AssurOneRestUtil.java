/*
 * Singleton bean that holds the GET and POST REST clients. Once injection has finished, it tunes
 * their templates and then hands the clients out through the two getters.
 */
package fr.evbelix.assurone_android.rest;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@EBean(scope = EBean.Scope.Singleton)
public class AssurOneRestUtil {

    @RestService
    AssurOneRestService restService;

    @RestService
    AssurOneRestServicePost restServicePost;

    @Bean
    AssurOneResponseHandler responseHandler;

    @AfterInject
    public void afterInject() {
        RestTemplate restTemplate = restService.getRestTemplate();
        if (restTemplate != null) {
            setRestTemplate(restTemplate);
            restTemplate.setErrorHandler(responseHandler);
        }
        // the POST callers also renew the session on a RestCustomException 401
        restServicePost.getRestTemplate().setErrorHandler(responseHandler);
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        // The cast assumes the template uses a simple request factory; any other factory type
        // throws ClassCastException here.
        final SimpleClientHttpRequestFactory requestFactory =
                (SimpleClientHttpRequestFactory) restTemplate.getRequestFactory();
        if (requestFactory != null ) {
            // Both limits are in milliseconds, so 60000 is one minute.
            requestFactory.setConnectTimeout(60000);
            requestFactory.setReadTimeout(60000);
        }
    }

    /**
     * Get the RestService for GET requests
     */
    public AssurOneRestService getRestService() {
        return restService;
    }

    /**
     * Get the RestService for POST requests
     */
    public AssurOneRestServicePost getRestServicePost() {
        return restServicePost;
    }

}
