/*
 * Implements the AssurOneRestService interface as a set of HTTP GET calls to one fixed server
 * root. Each call goes through a single Spring RestTemplate, and the JSON reply is decoded into a
 * model class. Every endpoint method follows the same path: build headers from the shared
 * availableHeaders map, fill a map of named URI template variables, let exchange expand them into
 * the URL and send the request, then cast the decoded body. Headers such as Authorization must be
 * stored with setHeader before the calls that read them. When a Spring REST exception occurs, an
 * installed RestErrorHandler turns it into a null result; without one it propagates to the caller.
 */
package fr.evbelix.assurone_android.rest;

import android.content.Context;

import fr.evbelix.assurone_android.model.Authentification;
import fr.evbelix.assurone_android.model.AvisEcheances;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.CoordonneesBancaires;
import fr.evbelix.assurone_android.model.Document;
import fr.evbelix.assurone_android.model.InformationsClient;
import fr.evbelix.assurone_android.model.ParametresAlertes;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.model.Sinistre;
import fr.evbelix.assurone_android.model.Version;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Holds no per-call state: the template, header map, error handler and root are read afresh by
 * each request method, so a change made through a setter affects only later calls.
 */
public final class AssurOneRestService_
        implements AssurOneRestService
{
    /**
     * Shared by every request method. The constructor configures it with a single Jackson
     * converter, and setRestTemplate can swap it for another instance.
     */
    private RestTemplate restTemplate;
    // HashMap of the available headers
    private HashMap<String, String> availableHeaders;
    /**
     * Null until setRestErrorHandler is called. While it is null, each request method rethrows the
     * Spring exception instead of returning null.
     */
    private RestErrorHandler restErrorHandler;
    /**
     * Prefix for every endpoint path. Each path begins with a slash and is appended with concat,
     * so if this value ended with a slash every URL would contain a double slash.
     */
    private String rootUrl = "https://api.insurer.example";

    /**
     * Builds a fresh template and an empty header map, so until setHeader is called every header
     * lookup in the request methods finds nothing.
     */
    public AssurOneRestService_(Context context)
    {
        restTemplate = new RestTemplate();
        availableHeaders = new HashMap<String, String>();

        // Clearing the default converters leaves Jackson as the only one. Each response must
        // therefore be JSON that maps onto the requested model class; a body of another media type
        // fails with a RestClientException, which the catch blocks below treat like any other
        // failure.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        // Returns the live instance, so converters or interceptors a caller adds to it apply to
        // every later request.
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        // Replaces the template wholesale. The Jackson-only converter list set up in the
        // constructor is not carried over, so the new template decodes with whatever converters it
        // was built with.
        this.restTemplate = restTemplate;
    }

    @Override
    public String getHeader(String headerName) {
        // Returns null for a header name that was never set. The request methods read the map
        // directly rather than going through this getter.
        return this.availableHeaders.get(headerName);
    }

    @Override
    public void setHeader(String headerName, String headerValue) {
        // A later call with the same name overwrites the earlier value. The request methods copy
        // only Content-Type and Authorization from this map, so other names stored here are never
        // put on a request by this class.
        this.availableHeaders.put(headerName, headerValue);
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler)
    {
        // Passing null restores the rethrowing behaviour, because each method tests this field
        // only at the moment a failure occurs.
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * GetClient
     * Retourne les informations Client.
     *
     * @param id_client Id client.
     * @return InformationsClient.RinformationsClient.
     */
    @Override
    public InformationsClient.RinformationsClient getClient(String id_client) {
        // The shape shared by every request method starts here. body stays unassigned until either
        // the call succeeds or the catch block sets it to null, so the compiler guarantees one of
        // the two paths runs before the return.
        ResponseEntity responseEntity = null;
        InformationsClient.RinformationsClient body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            // Accept is fixed to JSON for every call, matching the only converter the template
            // has. Headers are built per request rather than cached, so changes made through
            // setHeader take effect on the next call.
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // Copied from the map on each call. If setHeader was never called for these names, the
            // lookup yields null, and nothing here checks for a missing value.
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            // The Authorization value is sent exactly as stored, so any scheme prefix the server
            // expects has to be part of the stored string.
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            // Placeholders in the URL are filled by name from this map, so insertion order does
            // not matter. A placeholder whose name is missing from the map makes expansion throw
            // IllegalArgumentException. That exception is not a NestedRuntimeException, so it
            // escapes the catch below even with a handler installed.
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            // The argument is stored as given. A null value still counts as a present key, so
            // expansion does not fail for it.
            urlVariables.put("id_client", id_client);

            // Here the client id is a path segment, not a query parameter: with id_client "42" the
            // request goes to the root followed by /api/clients/42.
            String url = rootUrl.concat("/api/clients/{id_client}");
            // Sends a GET with the headers-only entity; the response class tells Jackson which
            // model to build. Under the template's default error handling, an HTTP 4xx or 5xx
            // status throws here rather than returning a response.
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, InformationsClient.RinformationsClient.class, urlVariables);
            // The raw ResponseEntity forces this cast. getBody is null when the server sends no
            // body, so a null result does not by itself mean the catch block ran.
            body = (InformationsClient.RinformationsClient)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            // NestedRuntimeException is the Spring base of RestClientException. It covers HTTP
            // status errors, I/O failures wrapped as ResourceAccessException, and conversion
            // failures; other runtime exceptions pass through untouched.
            if (restErrorHandler != null) {
                // The handler is notified before null is assigned. A handler that itself throws
                // therefore leaves this method through that exception instead of returning.
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                // Rethrowing the same instance keeps the original status and cause for the caller.
                throw e;
            }
        }

        return body;
    }

    /**
     * GetParametresAlertes
     * Retourne les paramètres alertes du client.
     *
     * @param id_client Id client.
     * @return ParametresAlertes.RparametresAlertes.
     */
    @Override
    public ParametresAlertes.RparametresAlertes getParametresAlertes(String id_client) {
        ResponseEntity responseEntity = null;
        ParametresAlertes.RparametresAlertes body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id_client", id_client);

            // Unlike getClient, the id travels as a query parameter: id_client "42" yields
            // /api/clients/GetParametresAlertes?id_client=42 after the root.
            String url = rootUrl.concat("/api/clients/GetParametresAlertes?id_client={id_client}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ParametresAlertes.RparametresAlertes.class, urlVariables);
            // The cast names the same class that was passed to exchange, so it cannot fail for a
            // non-null body.
            body = (ParametresAlertes.RparametresAlertes)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetListCoordBancaires
     * Retourne les coordonnées bancaires du client.
     *
     * @param id_client Id client.
     * @return CoordonneesBancaires.RcoordBancaires.
     */
    @Override
    public CoordonneesBancaires.RcoordBancaires getListCoordBancaires(String id_client) {
        ResponseEntity responseEntity = null;
        CoordonneesBancaires.RcoordBancaires body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id_client", id_client);

            // The client id is the only variable, so the map holds exactly one entry. The request
            // becomes /api/clients/GetListCoordBancaires?id_client=... and decodes into
            // RcoordBancaires.
            String url = rootUrl.concat("/api/clients/GetListCoordBancaires?id_client={id_client}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, CoordonneesBancaires.RcoordBancaires.class, urlVariables);
            body = (CoordonneesBancaires.RcoordBancaires)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                // The handler's method returns nothing; this method decides the result itself, and
                // the caller gets null.
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetNewTokens
     * Retourne les informations de Jeton d'authentification d'un refresh_token.
     *
     * @param refresh_token Refresh_token.
     * @return Authentification.Rauthentification.
     */
    @Override
    public Authentification.Rauthentification getNewTokens(String refresh_token) {
        ResponseEntity responseEntity = null;
        Authentification.Rauthentification body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            // The current Authorization value is still attached when asking for new tokens, so
            // whatever was stored before the refresh is sent with this request too.
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("refresh_token", refresh_token);

            // The refresh token is passed in the query string, not in the body or a header: a
            // token "abc" yields /api/account/getNewTokens?refresh_token=abc. The returned tokens
            // are not written back into availableHeaders, so the caller has to call setHeader with
            // the new value.
            String url = rootUrl.concat("/api/account/getNewTokens?refresh_token={refresh_token}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Authentification.Rauthentification.class, urlVariables);
            body = (Authentification.Rauthentification)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                // If the handler swallows a failure, null comes back and no new token is
                // available, so the caller must check for null before storing anything.
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * TelechargerDocumentContrat
     * Retour les information d'un document contrat.
     *
     * @param id_client Id client.
     * @param code Code du document.
     * @param branche Code de la branche.
     * @param produit Code du produit.
     * @param refContrat Id du contrat.
     * @return Document.DLdocument.
     */
    @Override
    public Document.DLdocument getTelechargerDocumentContrat(String id_client, String code, String branche, String produit, String refContrat) {
        ResponseEntity responseEntity = null;
        Document.DLdocument body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            // The five variables are stored in an order different from the URL's. Because
            // expansion is by name this is harmless, but each key must spell its placeholder
            // exactly, including the mixed-case refContrat.
            urlVariables.put("code", code);
            urlVariables.put("produit", produit);
            urlVariables.put("id_client", id_client);
            urlVariables.put("branche", branche);
            urlVariables.put("refContrat", refContrat);

            // Example: id_client "42", code "CG", branche "B", produit "P" and refContrat "R1"
            // expand to
            // /api/Contrats/TelechargerDocumentContrat?id_client=42&code=CG&branche=B&produit=P&refContrat=R1.
            String url = rootUrl.concat("/api/Contrats/TelechargerDocumentContrat?id_client={id_client}&code={code}&branche={branche}&produit={produit}&refContrat={refContrat}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Document.DLdocument.class, urlVariables);
            // The document arrives inside a JSON object decoded by Jackson, since that is the only
            // converter the template holds; a raw binary response would not be readable here.
            body = (Document.DLdocument)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * TelechargerAvisEcheance
     * Retour les information d'un document d'avis d'échéance.
     *
     * @param id_client Id client.
     * @param ref_contrat Id contrat.
     * @param numero_piece Numero de la piece.
     * @return AvisEcheances.DLavisEcheances.
     */
    @Override
    public AvisEcheances.DLavisEcheances getTelechargerAvisEcheance(String id_client, String ref_contrat, int numero_piece) {
        ResponseEntity responseEntity = null;
        AvisEcheances.DLavisEcheances body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id_client", id_client);
            // numero_piece is an int and is boxed to Integer on insertion; expansion uses its
            // string form, so 7 becomes numero_piece=7. Being primitive, it can never be null,
            // unlike the String arguments.
            urlVariables.put("numero_piece", numero_piece);
            urlVariables.put("ref_contrat", ref_contrat);

            // This query uses ref_contrat with an underscore, whereas the document downloads use
            // refContrat. The placeholder and the map key only have to agree within each method.
            String url = rootUrl.concat("/api/Contrats/TelechargerAvisEcheance?id_client={id_client}&ref_contrat={ref_contrat}&numero_piece={numero_piece}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, AvisEcheances.DLavisEcheances.class, urlVariables);
            body = (AvisEcheances.DLavisEcheances)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetContrat
     * Retour les donnée d'un contrat.
     *
     * @param ref_contrat Id contrat.
     * @param id_client Id client.
     * @return Contrat.Rcontrat.
     */
    @Override
    public Contrat.Rcontrat getContrat(String ref_contrat, String id_client) {
        ResponseEntity responseEntity = null;
        Contrat.Rcontrat body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id_client", id_client);
            urlVariables.put("ref_contrat", ref_contrat);

            // The signature takes ref_contrat before id_client, and both are Strings, so swapped
            // arguments compile and query the wrong pair. getContrat("R1", "42") builds
            // /api/Contrats/GetContrat?ref_contrat=R1&id_client=42.
            String url = rootUrl.concat("/api/Contrats/GetContrat?ref_contrat={ref_contrat}&id_client={id_client}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Contrat.Rcontrat.class, urlVariables);
            body = (Contrat.Rcontrat)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetTelechargerDocumentDevis
     * Retour les information d'un document devis.
     *
     * @param id_client Id client.
     * @param code Code du document.
     * @param branche Code de la branche.
     * @param produit Code du produit.
     * @param refContrat Id du contrat.
     * @return Document.DLdocument.
     */
    @Override
    public Document.DLdocument getTelechargerDocumentDevis(String id_client, String code, String branche, String produit, String refContrat) {
        ResponseEntity responseEntity = null;
        Document.DLdocument body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("code", code);
            urlVariables.put("produit", produit);
            urlVariables.put("id_client", id_client);
            urlVariables.put("branche", branche);
            urlVariables.put("refContrat", refContrat);

            // Takes the same parameters and builds the same query as
            // getTelechargerDocumentContrat. Only the first path segment differs, /api/devis
            // instead of /api/Contrats, while the action name TelechargerDocumentContrat stays the
            // same.
            String url = rootUrl.concat("/api/devis/TelechargerDocumentContrat?id_client={id_client}&code={code}&branche={branche}&produit={produit}&refContrat={refContrat}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Document.DLdocument.class, urlVariables);
            body = (Document.DLdocument)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * SuppressionDevis
     * Suppression d'un devis.
     *
     * @param id_client Id client.
     * @param refContrat Id du contrat.
     * @return ResultatWS.
     */
    @Override
    public ResultatWS suppressionDevis(String id_client, String refContrat) {
        ResponseEntity responseEntity = null;
        ResultatWS body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id_client", id_client);
            urlVariables.put("refContrat", refContrat);

            String url = rootUrl.concat("/api/devis/SuppressionDevis?id_client={id_client}&refContrat={refContrat}");
            // The deletion is requested with HTTP GET, like every other call in this class. The
            // outcome comes back as a ResultatWS body; an error status throws instead and lands in
            // the catch block.
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ResultatWS.class, urlVariables);
            body = (ResultatWS)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetDevis
     * Retour les donnée d'un devis.
     *
     * @param ref_contrat Id contrat.
     * @param id_client Id client.
     * @return Contrat.Rcontrat.
     */
    @Override
    public Contrat.Rcontrat getDevis(String ref_contrat, String id_client) {
        ResponseEntity responseEntity = null;
        Contrat.Rcontrat body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id_client", id_client);
            urlVariables.put("ref_contrat", ref_contrat);

            // Mirrors getContrat under /api/devis/GetDevis and decodes into the same Rcontrat
            // model, so a quote and a contract share one response type.
            String url = this.rootUrl.concat("/api/devis/GetDevis?ref_contrat={ref_contrat}&id_client={id_client}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Contrat.Rcontrat.class, urlVariables);
            body = (Contrat.Rcontrat)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetNaturesSinistres
     * Retour la liste des nature de sinistres déclocable sur un contrat.
     *
     * @param ref_contrat Id contrat.
     * @return Sinistre.RnatureSinistre.
     */
    @Override
    public Sinistre.RnatureSinistre getNaturesSinistres(String ref_contrat) {
        ResponseEntity responseEntity = null;
        Sinistre.RnatureSinistre body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            // Only the contract reference is sent. This request carries no client id, so the
            // Authorization header is the only other caller information included.
            urlVariables.put("ref_contrat", ref_contrat);

            String url = rootUrl.concat("/api/Sinistres/GetNaturesSinistres?ref_contrat={ref_contrat}");
            // Decodes into RnatureSinistre, the same class getDommagesSinistres uses for its
            // response.
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Sinistre.RnatureSinistre.class, urlVariables);
            body = (Sinistre.RnatureSinistre)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetDommagesSinistres
     * Retour la liste des dommages de sinistres d'un contrat.
     *
     * @param ref_contrat Id contrat.
     * @return Sinistre.RnatureSinistre.
     */
    @Override
    public Sinistre.RnatureSinistre getDommagesSinistres(String ref_contrat) {
        ResponseEntity responseEntity = null;
        Sinistre.RnatureSinistre body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("ref_contrat", ref_contrat);

            // Differs from getNaturesSinistres only in the action name: both take one contract
            // reference and return the same model type.
            String url = rootUrl.concat("/api/Sinistres/GetDommagesSinistres?ref_contrat={ref_contrat}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Sinistre.RnatureSinistre.class, urlVariables);
            body = (Sinistre.RnatureSinistre)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetSinistre
     * Retour les donnée d'un sinistre.
     *
     * @param id_sinistre Id sinistre.
     * @param id_client Id client.
     * @return Sinistre.Rsinistre.
     */
    @Override
    public Sinistre.Rsinistre getSinistre(String id_sinistre, String id_client) {
        ResponseEntity responseEntity = null;
        Sinistre.Rsinistre body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id_sinistre", id_sinistre);
            urlVariables.put("id_client", id_client);

            // id_sinistre comes first in both the signature and the query: ("S9", "42") builds
            // /api/Sinistres/GetSinistre?id_sinistre=S9&id_client=42.
            String url = rootUrl.concat("/api/Sinistres/GetSinistre?id_sinistre={id_sinistre}&id_client={id_client}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Sinistre.Rsinistre.class, urlVariables);
            body = (Sinistre.Rsinistre)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetSinistresList
     * Retour la liste des sinistres d'un client.
     *
     * @param id_client Id client.
     * @return Sinistre.RlisteSinistres.
     */
    @Override
    public Sinistre.RlisteSinistres getSinistresList(String id_client) {
        ResponseEntity responseEntity = null;
        Sinistre.RlisteSinistres body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id_client", id_client);

            // Lists by client alone. getSinistresListByContrat calls the same path with an extra
            // ref_contrat parameter.
            String url = rootUrl.concat("/api/Sinistres/GetSinistresList?id_client={id_client}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Sinistre.RlisteSinistres.class, urlVariables);
            body = (Sinistre.RlisteSinistres)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetSinistresListByContrat
     * Retour la liste des sinistres d'un contrat.
     *
     * @param id_client Id client.
     * @param ref_contrat Id contrat.
     * @return Sinistre.RlisteSinistres.
     */
    @Override
    public Sinistre.RlisteSinistres getSinistresListByContrat(String id_client, String ref_contrat) {
        ResponseEntity responseEntity = null;
        Sinistre.RlisteSinistres body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id_client", id_client);
            urlVariables.put("ref_contrat", ref_contrat);

            // Same endpoint as getSinistresList, narrowed by ref_contrat. The parameter order here
            // is client first, the reverse of getContrat, so callers must check each signature.
            String url = rootUrl.concat("/api/Sinistres/GetSinistresList?id_client={id_client}&ref_contrat={ref_contrat}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Sinistre.RlisteSinistres.class, urlVariables);
            body = (Sinistre.RlisteSinistres)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetSuivreSinistre
     * Retourne les étapes du suivi d'un sinistre donné.
     *
     * @param id_sinistre Id sinistre.
     * @param id_client Id client.
     * @return Sinistre.RetapesSinistre.
     */
    @Override
    public Sinistre.RetapesSinistre getSuivreSinistre(String id_sinistre, String id_client) {
        ResponseEntity responseEntity = null;
        Sinistre.RetapesSinistre body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id_sinistre", id_sinistre);
            urlVariables.put("id_client", id_client);

            // The action segment is SuivreSinistre without a Get prefix, unlike the sibling claim
            // endpoints; the response is decoded as RetapesSinistre.
            String url = rootUrl.concat("/api/Sinistres/SuivreSinistre?id_sinistre={id_sinistre}&id_client={id_client}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Sinistre.RetapesSinistre.class, urlVariables);
            body = (Sinistre.RetapesSinistre)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

   /*
    * GetVerifImmatriculation.
    * Vérifie l'immatriculation pour une branche donnée.
    *
    * @param branche Code de la branche.
    * @param immat Immatriculation à vérifier.
    * @return ResultatWS.
    */
    @Override
    public ResultatWS getVerifImmatriculation(String branche, String immat) {
        ResponseEntity responseEntity = null;
        ResultatWS body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("branche", branche);
            urlVariables.put("immat", immat);

            // Both the branch code and the registration go into the query: branche "B" and immat
            // "AB123" build /api/Souscription/VerifImmatriculation?branche=B&immat=AB123.
            String url = rootUrl.concat("/api/Souscription/VerifImmatriculation?branche={branche}&immat={immat}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ResultatWS.class, urlVariables);
            body = (ResultatWS)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetListAssureur.
     * Retourne la liste des assureurs.
     *
     * @return ResultatWS.ResultatWSlist.
     */
    @Override
    public ResultatWS.ResultatWSlist getListAssureur() {
        ResponseEntity responseEntity = null;
        ResultatWS.ResultatWSlist body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // No URI variables here, so no map is built. The exchange overload used below takes
            // varargs variables and receives none, which suits a URL without placeholders.
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            String url = rootUrl.concat("/api/Souscription/GetListAssureur");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ResultatWS.ResultatWSlist.class);
            body = (ResultatWS.ResultatWSlist)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetOffreCommerciale.
     * Retourne l'offre commerciale associé à un code devis.
     *
     * @param refDevis Code devis.
     * @return ResultatWS.
     */
    @Override
    public ResultatWS getOffreCommerciale(String refDevis) {
        ResponseEntity responseEntity = null;
        ResultatWS body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("refDevis", refDevis);

            // refDevis is camel-case in both the key and the placeholder: "D5" sends the request
            // to /api/Souscription/GetOffreCommerciale?refDevis=D5.
            String url = rootUrl.concat("/api/Souscription/GetOffreCommerciale?refDevis={refDevis}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ResultatWS.class, urlVariables);
            body = (ResultatWS)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetVerificationIbanBic.
     * Vérifie l'IBAN et le BIC.
     *
     * @param code_bic Code BIC.
     * @param code_iban Code IBAN.
     * @return ResultatWS.
     */
    @Override
    public ResultatWS getVerificationIbanBic(String code_bic, String code_iban) {
        ResponseEntity responseEntity = null;
        ResultatWS body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            // BIC is the first argument and the first query parameter, IBAN the second. Both are
            // Strings, so only argument order keeps them apart.
            urlVariables.put("code_bic", code_bic);
            urlVariables.put("code_iban", code_iban);

            // The action Verification_IBAN_BIC sits under /api/Contrats, not under
            // /api/Souscription like the registration check.
            String url = rootUrl.concat("/api/Contrats/Verification_IBAN_BIC?code_bic={code_bic}&code_iban={code_iban}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ResultatWS.class, urlVariables);
            body = (ResultatWS)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetPaiementQuittance.
     * Retourne les quittance à payer du contrat.
     *
     * @param ref_contrat Id contrat.
     * @return ResultatWS.
     */
    @Override
    public ResultatWS getPaiementQuittance(String ref_contrat) {
        ResponseEntity responseEntity = null;
        ResultatWS body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("ref_contrat", ref_contrat);

            // Queries PaiementQuittance with the contract alone. getPaiementQuittanceContrat hits
            // the same path with numQuittance added, and that parameter is the only difference
            // between the two requests.
            String url = rootUrl.concat("/api/Contrats/PaiementQuittance?ref_contrat={ref_contrat}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ResultatWS.class, urlVariables);
            body = (ResultatWS)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetPaiementQuittanceContrat.
     * Paiement d'une quittance donnée du contrat.
     *
     * @param ref_contrat Id contrat.
     * @param numQuittance Numéro de la quittance
     * @return ResultatWS.
     */
    @Override
    public ResultatWS getPaiementQuittanceContrat(String ref_contrat, String numQuittance) {
        ResponseEntity responseEntity = null;
        ResultatWS body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("ref_contrat", ref_contrat);
            // numQuittance is a String here, unlike numero_piece in getTelechargerAvisEcheance, so
            // it is inserted as given without boxing.
            urlVariables.put("numQuittance", numQuittance);

            // ("R1", "Q3") expands to
            // /api/Contrats/PaiementQuittance?ref_contrat=R1&numQuittance=Q3.
            String url = rootUrl.concat("/api/Contrats/PaiementQuittance?ref_contrat={ref_contrat}&numQuittance={numQuittance}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ResultatWS.class, urlVariables);
            body = (ResultatWS)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetVisualisationMandatSEPA.
     * Télécharge le mandat de prélèvement SEPA généré lors de la souscription du contrat.
     *
     * @param id_client Id client.
     * @param branche Code branche.
     * @param produit Code produit.
     * @param refContrat Id contrat.
     * @return Document.DLdocument.
     */
    @Override
    public Document.DLdocument getVisualisationMandatSEPA(String id_client, String branche, String produit, String refContrat) {
        ResponseEntity responseEntity = null;
        Document.DLdocument body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            // Uses the same identifiers as the document downloads minus code: four variables, each
            // matching one placeholder in the URL.
            urlVariables.put("produit", produit);
            urlVariables.put("id_client", id_client);
            urlVariables.put("branche", branche);
            urlVariables.put("refContrat", refContrat);

            // Like every download in this class, the result comes back as a JSON DLdocument
            // decoded by Jackson.
            String url = rootUrl.concat("/api/Contrats/VisualisationMandatSEPA?id_client={id_client}&branche={branche}&produit={produit}&refContrat={refContrat}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Document.DLdocument.class, urlVariables);
            body = (Document.DLdocument)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetSignerMandatSepa.
     * Signer le mandat de prélèvement SEPA.
     *
     * @param id_client Id client.
     * @param refContrat Id contrat.
     * @return ResultatWS.
     */
    @Override
    public ResultatWS getSignerMandatSepa(String id_client, String refContrat) {
        ResponseEntity responseEntity = null;
        ResultatWS body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id_client", id_client);
            urlVariables.put("refContrat", refContrat);

            // Signing is also triggered by a GET carrying only the client id and refContrat; the
            // ResultatWS body carries the outcome.
            String url = rootUrl.concat("/api/Contrats/SignerMandatSepa?id_client={id_client}&refContrat={refContrat}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ResultatWS.class, urlVariables);
            body = (ResultatWS)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetVisualisationContratSignature.
     * Télécharge le contrat générée lors de la souscription.
     *
     * @param id_client Id client.
     * @param branche Code branche.
     * @param produit Code produit.
     * @param refContrat Id contrat.
     * @return Document.DLdocument.
     */
    @Override
    public Document.DLdocument getVisualisationContratSignature(String id_client, String branche, String produit, String refContrat) {
        ResponseEntity responseEntity = null;
        Document.DLdocument body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("produit", produit);
            urlVariables.put("id_client", id_client);
            urlVariables.put("branche", branche);
            urlVariables.put("refContrat", refContrat);

            // Same four variables and query as getVisualisationMandatSEPA; only the action name
            // VisualisationContratSignature differs.
            String url = rootUrl.concat("/api/Contrats/VisualisationContratSignature?id_client={id_client}&branche={branche}&produit={produit}&refContrat={refContrat}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Document.DLdocument.class, urlVariables);
            body = (Document.DLdocument)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetSignerContrat.
     * Signer le contrat.
     *
     * @param id_client Id client.
     * @param refContrat Id contrat.
     * @return ResultatWS.
     */
    @Override
    public ResultatWS getSignerContrat(String id_client, String refContrat) {
        ResponseEntity responseEntity = null;
        ResultatWS body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // Populate the path variables
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id_client", id_client);
            urlVariables.put("refContrat", refContrat);

            // Parallels getSignerMandatSepa with the SignerContrat action and identical
            // parameters.
            String url = rootUrl.concat("/api/Contrats/SignerContrat?id_client={id_client}&refContrat={refContrat}");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ResultatWS.class, urlVariables);
            body = (ResultatWS)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetTelechargerDmdRemboursementChienChat.
     * Télécharger la demande de remboursement pour les chiens et chats.
     *
     * @return Document.DLdocument.
     */
    @Override
    public Document.DLdocument getTelechargerDmdRemboursementChienChat() {
        ResponseEntity responseEntity = null;
        Document.DLdocument body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", this.availableHeaders.get("Authorization"));

            // A fixed form request with no variables: the URL has no placeholders and no map is
            // built, but the Authorization header is still copied in above.
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);

            String url = rootUrl.concat("/api/Contrats/TelechargerDmdRemboursementChienChat");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Document.DLdocument.class);
            body = (Document.DLdocument)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetVideoUrl.
     * Retourner l'uel des vidéos.
     *
     * @return ResultatWS.
     */
    @Override
    public ResultatWS getVideoUrl() {
        ResponseEntity responseEntity = null;
        ResultatWS body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // Only Accept and Content-Type are set. No Authorization header is copied, so this
            // call sends the same request whether or not a token has been stored.
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));

            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);

            String url = rootUrl.concat("/api/Aide/GetVideoUrl");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ResultatWS.class);
            body = (ResultatWS)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

    /**
     * GetVersion.
     * Informe sur la version de l'application.
     *
     * @return Version.DVersion.
     */
    @Override
    public Version.DVersion getVersion() {
        ResponseEntity responseEntity = null;
        Version.DVersion body;

        try {
            // Populate the headers
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // As in getVideoUrl, no Authorization header is sent, so the version check can run
            // before any token exists.
            httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));

            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            // This path sits directly under the root, not under /api like every other endpoint in
            // this class.
            String url = rootUrl.concat("/GetVersion");
            responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Version.DVersion.class);
            // A null return means either a swallowed failure or an empty body, and callers cannot
            // tell which from the result alone.
            body = (Version.DVersion)responseEntity.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
                body = null;
            } else {
                throw e;
            }
        }

        return body;
    }

}
