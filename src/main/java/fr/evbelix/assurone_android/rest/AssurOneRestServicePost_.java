/*
 * Sends the app's POST requests to one HTTP API through a single Spring RestTemplate and decodes
 * each reply into a model object. Every call method follows the same path: it builds fresh
 * HttpHeaders, copies the Content-Type and, for most calls, the Authorization value out of the
 * shared header map, wraps the body, runs the exchange and returns the reply body. Callers must
 * store those header values through setHeader before calling. The converters installed once in the
 * constructor decide how each body is written. A Spring client exception is either rethrown or
 * handed to an installed RestErrorHandler, in which case the method returns null.
 */
package fr.evbelix.assurone_android.rest;

import android.content.Context;

import com.fasterxml.jackson.databind.node.ObjectNode;

import fr.evbelix.assurone_android.model.Authentification;
import fr.evbelix.assurone_android.model.ResultatWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class AssurOneRestServicePost_
    implements AssurOneRestServicePost
{

    /**
     * Header values keyed by name and shared by every call. Each call reads Content-Type, and
     * often Authorization, from here when it runs, so a value stored later applies to the next
     * request. A name that was never stored reads as null.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    /**
     * Base address for every path below except the login call, which writes out its full address.
     */
    private String rootUrl = "https://api.insurer.example";
    /**
     * Null until setRestErrorHandler is called. While it is null, every call rethrows its
     * exception instead of returning null.
     */
    private RestErrorHandler restErrorHandler;
    /**
     * One template reused by every call. getRestTemplate hands out this same instance, so an error
     * handler set on it from outside applies to these requests too.
     */
    private RestTemplate restTemplate = new RestTemplate();

    public AssurOneRestServicePost_(Context context) {
        // Drops the template's default converters so only the four below are tried, in this order.
        // RestTemplate writes a body with the first converter that accepts both its type and the
        // Content-Type header. With a form or multipart type, a MultiValueMap goes to the form
        // converter; with a JSON type, an ObjectNode goes to the Jackson converter.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        restTemplate.getMessageConverters().add(new ResourceHttpMessageConverter());
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
    }

    @Override
    public String getHeader(String headerName) {
        // Returns the stored value, or null when the name was never set.
        return availableHeaders.get(headerName);
    }

    @Override
    public void setHeader(String headerName, String headerValue) {
        // Replaces any earlier value for the same name. Nothing is sent until the next call reads
        // it.
        availableHeaders.put(headerName, headerValue);
    }

    @Override
    public RestTemplate getRestTemplate() {
        // Returns the live instance, which AssurOneRestUtil uses to install its response handler.
        return restTemplate;
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        // Passing null restores the rethrow behaviour in every call.
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public Authentification.Rauthentification setAuthentification(ObjectNode body) {
        // Stays null unless the exchange completes.
        Authentification.Rauthentification _result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            // Asks for JSON so the Jackson converter can read the reply into the result class.
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            headers_.setAccept(acceptableMediaTypes);
            // Copied from the shared map at call time, so setHeader must have stored it first. The
            // value also decides which converter writes the body.
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(body, headers_);
            // The full address is a literal, so changing rootUrl does not move this request.
            ResponseEntity<Authentification.Rauthentification> responseEntity = restTemplate.exchange("https://api.insurer.example/api/account/LoginUser", HttpMethod.POST, requestEntity, Authentification.Rauthentification.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                // Rethrown unchanged when no handler was installed.
                throw e;
            } else {
                // With a handler present the exception is consumed, and the method falls through
                // to return null.
                restErrorHandler.onRestClientExceptionThrown(e);
            }
        }
        return _result;
    }

    @Override
    public ResultatWS setChangePwd(String OldPassword, String NewPassword, String ConfirmPassword, String Id_client) {
        ResultatWS _result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            headers_.setAccept(acceptableMediaTypes);
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            headers_.set("Authorization", availableHeaders.get("Authorization"));
            // LinkedMultiValueMap keeps insertion order, so the fields go out as NewPassword,
            // Id_client, OldPassword, ConfirmPassword, whatever the argument order.
            MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
            params.add("NewPassword", NewPassword);
            params.add("Id_client", Id_client);
            params.add("OldPassword", OldPassword);
            params.add("ConfirmPassword", ConfirmPassword);
            HttpEntity<?> requestEntity = new HttpEntity<Object>(params, headers_);
            // The map is written by whichever converter accepts the stored Content-Type. A form or
            // multipart type gives form fields, while a JSON type would make the Jackson converter
            // write it as a JSON object.
            ResponseEntity<ResultatWS> responseEntity = restTemplate.exchange(rootUrl+"/api/account/ChangePassword", HttpMethod.POST, requestEntity, ResultatWS.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            } else {
                restErrorHandler.onRestClientExceptionThrown(e);
            }
        }
        return _result;
    }

    @Override
    public ResultatWS setRecoverPassword(String Email, String Courtier) {
        ResultatWS _result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            headers_.setAccept(acceptableMediaTypes);
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
            params.add("Email", Email);
            params.add("Courtier", Courtier);
            HttpEntity<?> requestEntity = new HttpEntity<Object>(params, headers_);
            ResponseEntity<ResultatWS> responseEntity = restTemplate.exchange(rootUrl+"/api/account/RequestPasswordReset", HttpMethod.POST, requestEntity, ResultatWS.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            } else {
                restErrorHandler.onRestClientExceptionThrown(e);
            }
        }
        return _result;
    }

    @Override
    public ResultatWS setPhoneParams(String Id_client, String Id_push) {
        ResultatWS _result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            headers_.setAccept(acceptableMediaTypes);
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            headers_.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
            params.add("Id_client", Id_client);
            params.add("Id_push", Id_push);
            HttpEntity<?> requestEntity = new HttpEntity<Object>(params, headers_);
            ResponseEntity<ResultatWS> responseEntity = restTemplate.exchange(rootUrl+"/api/account/SetPhoneParams", HttpMethod.POST, requestEntity, ResultatWS.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            } else {
                restErrorHandler.onRestClientExceptionThrown(e);
            }
        }
        return _result;
    }

    @Override
    public ResultatWS setParametresAlertes(ObjectNode body) {
        ResultatWS _result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            headers_.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(body, headers_);
            ResponseEntity<ResultatWS> responseEntity = restTemplate.exchange(rootUrl+"/api/clients/SetParametresAlertes", HttpMethod.POST, requestEntity, ResultatWS.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            } else {
                restErrorHandler.onRestClientExceptionThrown(e);
            }
        }
        return _result;
    }

    @Override
    public ResultatWS sendXPiecesContrat(MultiValueMap<String,Object> body) {
        ResultatWS _result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            headers_.setAccept(acceptableMediaTypes);
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            headers_.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(body, headers_);
            ResponseEntity<ResultatWS> responseEntity = restTemplate.exchange(rootUrl+"/api/Contrats/SendPiece", HttpMethod.POST, requestEntity, ResultatWS.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            } else {
                restErrorHandler.onRestClientExceptionThrown(e);
            }
        }
        return _result;
    }

    @Override
    public ResultatWS sendXPiecesDevis(MultiValueMap<String,Object> body) {
        ResultatWS _result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            headers_.setAccept(acceptableMediaTypes);
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            headers_.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(body, headers_);
            ResponseEntity<ResultatWS> responseEntity = restTemplate.exchange(rootUrl+"/api/Souscription/SendPieceDevis", HttpMethod.POST, requestEntity, ResultatWS.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            } else {
                restErrorHandler.onRestClientExceptionThrown(e);
            }
        }
        return _result;
    }

    @Override
    public ResultatWS souscrireDevisAuto(ObjectNode body) {
        ResultatWS _result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            headers_.setAccept(acceptableMediaTypes);
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            headers_.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(body, headers_);
            ResponseEntity<ResultatWS> responseEntity = restTemplate.exchange(rootUrl+"/api/Souscription/SouscrireDevisAuto", HttpMethod.POST, requestEntity, ResultatWS.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            } else {
                restErrorHandler.onRestClientExceptionThrown(e);
            }
        }
        return _result;
    }

    @Override
    public ResultatWS souscrireDevisMoto(ObjectNode body) {
        ResultatWS _result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            headers_.setAccept(acceptableMediaTypes);
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            headers_.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(body, headers_);
            ResponseEntity<ResultatWS> responseEntity = restTemplate.exchange(rootUrl+"/api/Souscription/SouscrireDevisMoto", HttpMethod.POST, requestEntity, ResultatWS.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            } else {
                restErrorHandler.onRestClientExceptionThrown(e);
            }
        }
        return _result;
    }

    @Override
    public ResultatWS souscrireDevisMRH(ObjectNode body) {
        ResultatWS _result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            headers_.setAccept(acceptableMediaTypes);
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            headers_.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(body, headers_);
            ResponseEntity<ResultatWS> responseEntity = restTemplate.exchange(rootUrl+"/api/Souscription/SouscrireDevisMRH", HttpMethod.POST, requestEntity, ResultatWS.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            } else {
                restErrorHandler.onRestClientExceptionThrown(e);
            }
        }
        return _result;
    }

    @Override
    public ResultatWS declarerSinistre(ObjectNode body) {
        ResultatWS _result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            headers_.setAccept(acceptableMediaTypes);
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            headers_.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(body, headers_);
            ResponseEntity<ResultatWS> responseEntity = restTemplate.exchange(rootUrl+"/api/Sinistres/DeclarerSinistre", HttpMethod.POST, requestEntity, ResultatWS.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            } else {
                restErrorHandler.onRestClientExceptionThrown(e);
            }
        }
        return _result;
    }

    @Override
    public ResultatWS setDemandeDocument(ObjectNode body) {
        ResultatWS _result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            headers_.setAccept(acceptableMediaTypes);
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            headers_.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(body, headers_);
            ResponseEntity<ResultatWS> responseEntity = restTemplate.exchange(rootUrl+"/api/Contrats/DemandeDocument", HttpMethod.POST, requestEntity, ResultatWS.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            } else {
                restErrorHandler.onRestClientExceptionThrown(e);
            }
        }
        return _result;
    }

    @Override
    public ResultatWS setWebCallBack(ObjectNode body) {
        ResultatWS _result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            headers_.setAccept(acceptableMediaTypes);
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            headers_.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(body, headers_);
            ResponseEntity<ResultatWS> responseEntity = restTemplate.exchange(rootUrl+"/api/Souscription/WebCallBack", HttpMethod.POST, requestEntity, ResultatWS.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            } else {
                restErrorHandler.onRestClientExceptionThrown(e);
            }
        }
        return _result;
    }

    @Override
    public ResultatWS setWebCallBackBranche(ObjectNode body) {
        ResultatWS _result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            headers_.setAccept(acceptableMediaTypes);
            headers_.set("Content-Type", availableHeaders.get("Content-Type"));
            headers_.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(body, headers_);
            ResponseEntity<ResultatWS> responseEntity = restTemplate.exchange(rootUrl+"/api/Souscription/WebCallBack", HttpMethod.POST, requestEntity, ResultatWS.class);
            _result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler == null) {
                throw e;
            } else {
                restErrorHandler.onRestClientExceptionThrown(e);
            }
        }
        return _result;
    }

}
